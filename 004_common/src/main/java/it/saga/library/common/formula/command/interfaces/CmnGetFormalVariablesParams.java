package it.saga.library.common.formula.command.interfaces;

import it.saga.library.common.formula.command._CmnFormulaCommandNotation;

/**
 * CmnGetFormalVariablesParams è il contenitore di parametri utilizzato per la chiamata
 * al metodo CmdFormulaCommandFormalVariablesProducer.getFormalVariables().
 * 
 */
public class CmnGetFormalVariablesParams {
	
	/**
	 * The notation is stored as given, with no null check; producers receive exactly this
	 * instance.
	 */
	private _CmnFormulaCommandNotation notation;
	
	/**
	 * Costruttore
	 * 
	 * @param notation	è un'istanza di _CmnFormulaCommandNotation, specifica la notazione utilizzata
	 */
	public CmnGetFormalVariablesParams(_CmnFormulaCommandNotation notation) {
		// Kept by reference, so later changes to the notation object are seen through
		// getNotation().
		this.notation = notation;
	}

	/**
	 * @return	getter
	 */
	public _CmnFormulaCommandNotation getNotation() {
		return notation;
	}
}

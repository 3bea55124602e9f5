package it.saga.library.common.formula.command.interfaces;

/**
 * CmnGetFormalVariablesResult è il contenitore del risultato fornito dalla chiamata
 * al metodo CmdFormulaCommandFormalVariablesProducer.getFormalVariables().
 * 
 */
public class CmnGetFormalVariablesResult {
	
	/**
	 * The array is kept and returned as is, without a copy, so callers share it with the producer.
	 */
	private String[] varNames;
	
	/**
	 * Costruttore
	 * 
	 * @param varNames	è un array di stringhe con i nomi dei parametri formali del comando
	 */
	public CmnGetFormalVariablesResult(String[] varNames) {
		// A null array is accepted; callers of getVarNames() must handle it themselves.
		this.varNames = varNames;
	}

	/**
	 * @return	getter
	 */
	public String[] getVarNames() {
		return varNames;
	}
}

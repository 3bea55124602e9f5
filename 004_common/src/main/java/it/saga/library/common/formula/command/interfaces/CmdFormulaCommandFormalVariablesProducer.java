package it.saga.library.common.formula.command.interfaces;

import it.saga.library.messages.SagaException;

/**
 * Interfaccia che definisce il contratto di un datore di nomi dei parametri formali di un comando.
 */
public interface CmdFormulaCommandFormalVariablesProducer {
	/**
	 * Metodo per l'estrazione dei nomi delle variabili dei parametri (formali) di un comando.
	 * 
	 * @param params 	è un'oggetto CmnGetFormalVariablesParams
	 * @return			è un'oggetto CmnGetFormalVariablesResult
	 * @throws SagaException 
	 */
	public CmnGetFormalVariablesResult getFormalVariables(CmnGetFormalVariablesParams params) throws SagaException;
}

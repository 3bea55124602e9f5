package it.saga.library.common.eventLogger.interfaces;

import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetInfoParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetInfoResult;
import it.saga.library.messages.SagaException;

/**
 * Interfaccia per oggetti che possono leggere un log strutturato, ad esclusione di quelli che lo creano
 */
public interface CmnStructuredLogDistillerInterface {

	/**
	 * Dettaglia l'oggetto logInfo, inizializzando i parametri richiesti
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnLogDistillerGetInfoResult logDistillerGetInfo(CmnLogDistillerGetInfoParams params) throws SagaException;
	
}

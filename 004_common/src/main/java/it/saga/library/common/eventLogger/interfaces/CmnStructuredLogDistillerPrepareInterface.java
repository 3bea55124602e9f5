package it.saga.library.common.eventLogger.interfaces;

import it.saga.library.common.eventLogger.misc.CmnLogDistillerPrepareParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerPrepareResult;
import it.saga.library.messages.SagaException;

/**
 * Interfaccia per oggetti che possono preparare un logger strutturato, da parte di oggetti che lo creano
 */
public interface CmnStructuredLogDistillerPrepareInterface extends CmnStructuredLogDistillerInterface {

	/**
	 * Restituisce le informazioni richiesta per abilitare la creazione e la lettura di un logger strutturato
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnLogDistillerPrepareResult logDistillerPrepare(CmnLogDistillerPrepareParams params) throws SagaException;
	
}

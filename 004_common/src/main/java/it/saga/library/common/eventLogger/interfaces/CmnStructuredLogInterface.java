package it.saga.library.common.eventLogger.interfaces;

import it.saga.library.common.eventLogger.misc.CmnFillStructuredLogParams;
import it.saga.library.common.eventLogger.misc.CmnFillStructuredLogResult;
import it.saga.library.messages.SagaException;

/**
 * Implemented by objects that create a structured log, as opposed to the distiller interfaces that
 * only read or prepare one.
 */
public interface CmnStructuredLogInterface {

	/**
	 * Compila il log con l'entity strutturata richiesta e restituisce la struttura creata e compilata
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnFillStructuredLogResult fillStructuredLog(CmnFillStructuredLogParams params) throws SagaException;
	
}

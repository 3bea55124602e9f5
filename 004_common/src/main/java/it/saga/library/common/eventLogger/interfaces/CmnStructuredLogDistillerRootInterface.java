package it.saga.library.common.eventLogger.interfaces;

import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetNewDetailInstanceParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetNewDetailInstanceResult;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetNewHeaderInstanceParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetNewHeaderInstanceResult;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetSelParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerGetSelResult;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerPropagateParams;
import it.saga.library.common.eventLogger.misc.CmnLogDistillerPropagateResult;
import it.saga.library.messages.SagaException;

/**
 * Interfaccia per oggetti radice che possono leggere un log strutturato e/o propagare le istanze gia' create ai moduli figlio
 */

public interface CmnStructuredLogDistillerRootInterface extends CmnStructuredLogDistillerInterface {

	/**
	 * Propaga ai moduli figli le istanze dell'oggetto logInfo cosi' da bypassare l'instanziazione
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnLogDistillerPropagateResult logDistillerPropagate(CmnLogDistillerPropagateParams params) throws SagaException;
	
	/**
	 * Restituisce un oggetto Sel strutturato per l'oggetto logInfo
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnLogDistillerGetSelResult logDistillerGetSel(CmnLogDistillerGetSelParams params) throws SagaException;
	
	/**
	 * Restituisce un nuovo oggetto strutturato da usare per l'header di un logInfo
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnLogDistillerGetNewHeaderInstanceResult logDistillerGetNewHeaderInstance(CmnLogDistillerGetNewHeaderInstanceParams params) throws SagaException;
	
	/**
	 * Restituisce un nuovo oggetto strutturato da usare per il dettaglio del logInfo
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	CmnLogDistillerGetNewDetailInstanceResult logDistillerGetNewDetailInstance(CmnLogDistillerGetNewDetailInstanceParams params) throws SagaException;

}

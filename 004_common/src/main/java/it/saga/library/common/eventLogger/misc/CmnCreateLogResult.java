package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;

import java.io.Serializable;

/**
 * Classe del risultato per l'inserimento di un nuovo record di log
 *
 */
public class CmnCreateLogResult implements Serializable {

	
	/**
	 * Both references are stored as passed; either may be null when the log has no header or no
	 * detail.
	 */
	private CmnDACEventLogger eventLoggerHeader;
	private CmnEventLoggerDetailInterface eventLoggerDetail;
	
	/**
	 * Costruttore 
	 * @param eventLoggerHeader
	 * @param eventLoggerDetail
	 */	
	public CmnCreateLogResult(CmnDACEventLogger eventLoggerHeader, CmnEventLoggerDetailInterface eventLoggerDetail) {
		super();
		this.eventLoggerHeader = eventLoggerHeader;
		this.eventLoggerDetail = eventLoggerDetail;
	}
	
	/**
	 * Restituisce l'oggetto di testata del record di log inserito
	 * @return
	 */	
	public CmnDACEventLogger getEventLoggerHeader() {
		return this.eventLoggerHeader;
	}
	
	/**
	 * Restituisce l'oggetto di dettaglio del record di log inserito
	 * @return
	 */	
	public CmnEventLoggerDetailInterface getEventLoggerDetail() {
		return this.eventLoggerDetail;
	}
	
}

package it.saga.library.common.eventLogger.interfaces;

import it.saga.library.common.eventLogger.CmnDACEventLogger;

/**
 * Interfaccia da implementare per aggiungere i dettagli ad un evento di logging
 *
 */
public interface CmnEventLoggerDetailInterface {
	
	/**
	 * Metodo che restituisce la testata del log associata al dettaglio
	 * @return
	 */
	public CmnDACEventLogger getCmnLogTestata();
	
	
	/**
	 * metodo per l'associazione della testata all'evento
	 * @param cmnLogTestata
	 */
	public void setCmnLogTestata(CmnDACEventLogger cmnLogTestata);
	
}

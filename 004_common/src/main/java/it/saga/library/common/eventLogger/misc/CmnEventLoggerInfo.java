package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

/**
 * Classe che implementa il wrapper che comprende
 * le informazioni sul logger necessarie per il caricamento
 * del componente.
 *
 */
public class CmnEventLoggerInfo implements Serializable {

	private CmnEventLoggerContext[] contexts;
	
	/**
	 * The array is stored as passed, not copied; null is allowed and returned as is.
	 */
	public CmnEventLoggerInfo(CmnEventLoggerContext[] contexts) {
		this.contexts = contexts;
	}
	
	public CmnEventLoggerContext[] getContexts() {
		return this.contexts;
	}
	
	public CmnEventLoggerInfo setContexts(CmnEventLoggerContext[] value) {
		this.contexts = value;
		return this;
	}

}

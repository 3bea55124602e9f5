package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;

import java.io.Serializable;

/**
 * Classe che contiene i parametri per l'inserimento di un nuovo record di log
 *
 */

public class CmnCreateLogParams implements Serializable{

	/**
	 * Only one of these three fields is non-null after construction; none can be changed later.
	 */
	private CmnEventLogger logInfoProvider = null;
	private CmnEventLoggerWrapper logInfo = null;
	private CmnEventLoggerDetailInterface eventLoggerDetail = null;
	
	/**
	 * Override del cod. operazione da storare nel log
	 */
	private Integer codOperazioneOverride = null;
	
	/**
	 * Each constructor sets exactly one of the three sources and leaves the other two null, so a
	 * consumer must check which getter returned a value.
	 */
	public CmnCreateLogParams(CmnEventLogger logInfoProvider){
		this.logInfoProvider = logInfoProvider;
	}
	
	public CmnCreateLogParams(CmnEventLoggerWrapper logInfo){
		this.logInfo = logInfo;
	}

	public CmnCreateLogParams(CmnEventLoggerDetailInterface eventLoggerDetail){
		this.eventLoggerDetail = eventLoggerDetail;
	}
	
	/**
	 * Restituisce l'oggetto che fornisce le informazioni di logging per il modulo corrente
	 * 
	 * @return
	 */
	public CmnEventLogger getLogInfoProvider() {
		return logInfoProvider;
	}

	/**
	 * Restituisce l'oggetto che contiene tutte le informazioni da tracciare sul log
	 * 
	 * @return
	 */
	public CmnEventLoggerWrapper getLogInfo() {
		return logInfo;
	}

	
	/**
	 * Restituisce l'oggetto log
	 * @return the eventLoggerDetail
	 */
	public CmnEventLoggerDetailInterface getEventLoggerDetail() {
		return eventLoggerDetail;
	}

	/**
	 * Restituisce l'override del cod. operazione da storare nel log
	 * 
	 * @return
	 */
	public Integer getCodOperazioneOverride() {
		return this.codOperazioneOverride;
	}
	
	/**
	 * Imposta l'override per il cod. operazione da storare nel log
	 * 
	 * @param value
	 * @return
	 */
	public CmnCreateLogParams setCodOperazioneOverride(Integer value) {
		this.codOperazioneOverride = value;
		return this;
	}

}

/*
 * Holds the enabled event-log level for one app prefix and context, and describes itself for the
 * event log: getEventLoggerInfo turns the current settings into a CmnEventLoggerWrapper with a
 * readable level name. Remote calls go through the static myHome and the myEJB that initEJB
 * creates.
 */
package it.saga.library.common.eventLogger;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class CmnDACEventLoggerConfig extends CdtDACLogBaseClass implements CmnEventLogger {

	public static transient CmnBLGEventLoggerHome myHome;
	public void initEJB() throws RemoteException, CreateException {
		myHome = (CmnBLGEventLoggerHome)inizializeEJB(CmnBLGEventLoggerHome.class, myHome);
		myEJB = myHome.create();
	}
	
	public static final Integer _LEVEL_INFO = CmnEventLogger._LEVEL_INFO;
	public static final Integer _LEVEL_WARNING = CmnEventLogger._LEVEL_WARNING;
	public static final Integer _LEVEL_ERROR = CmnEventLogger._LEVEL_ERROR;
	public static final Integer _LEVEL_NONE = 999;
	
	/**
	 * Int twins of the levels for the switch below, since case labels must be constant
	 * expressions; keep them equal to the Integer values above so the labels match.
	 */
	public static final int _I_LEVEL_INFO = 1;
	public static final int _I_LEVEL_WARNING = 2;
	public static final int _I_LEVEL_ERROR = 3;
	public static final int _I_LEVEL_NONE = 999;


	private String appPrefix;
	private String context;

	private Integer enabledLevel;
	
	public String getAppPrefix() {
		return appPrefix;
	}

	public void setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Integer getEnabledLevel() {
		return enabledLevel;
	}

	public void setEnabledLevel(Integer enabledLevel) {
		this.enabledLevel = enabledLevel;
	}
	
	public CmnEventLoggerWrapper getEventLoggerInfo(AutCFGUserSession userSession) throws SagaException {
		
		// Stays "???" when enabledLevel is null or is not 1, 2, 3 or 999.
		String desLivello = "???";
		
		if ( enabledLevel!=null )
			switch (enabledLevel.intValue()) {
				case CmnDACEventLoggerConfig._I_LEVEL_INFO:		desLivello = "INFO"; break;
				case CmnDACEventLoggerConfig._I_LEVEL_WARNING:	desLivello = "WARNING"; break;
				case CmnDACEventLoggerConfig._I_LEVEL_ERROR:	desLivello = "ERROR"; break;
				case CmnDACEventLoggerConfig._I_LEVEL_NONE:		desLivello = "OFF"; break;
			}
		
		// Logs under app prefix "cmn" and context "log_configuration" at INFO with difference
		// logging on. For example, level 2, a null appPrefix and context "x" give "Impostato
		// livello WARNING per ---/x", while the current-value text shows "app prefix = null"
		// because only the description replaces nulls.
		return new CmnEventLoggerWrapper()
			.setAppPrefix(
				"cmn")
			.setClasseOggetto(
				CdtUtils.getPersistentClassNameNoProxy(this))
			.setIdOggetto(
				getPkid())
			.setContesto(
				"log_configuration")
			.setLevel(
				CmnEventLogger._LEVEL_INFO)
			.setLogDifferenze(
				true)
			.setDescrizioneOperazione(
				"Impostato livello " + desLivello + " per " + (appPrefix!=null?appPrefix:"---") + "/" + (context!=null?context:"---"))
			.setDescrizioneAttuale(
				"app prefix = " + appPrefix + "\n" +
				"context = " + context + "\n" +
				"level = " + desLivello + "");	
	}
	public void sel4EventLogger() {
	}
}

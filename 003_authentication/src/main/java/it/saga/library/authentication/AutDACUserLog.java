/*
 * One entry of the user access log: user, timestamp, action, text, log type and a logon event
 * code. The log type chooses the grid icon and row colour, and getEventLoggerInfo maps the entry
 * onto a CmnEventLoggerWrapper for the common event logger, with the detail code taken from the
 * action or the logon event. The constants define the log types and the logon event codes, where
 * failures are negative and successful logon and logoff are positive. initEJB binds the row to the
 * authentication EJB through a home shared by all instances.
 */
package it.saga.library.authentication;

import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.provider.CtlGridRowColorValuesProvider;
import it.saga.library.messages.MsgImages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Color;
import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.swing.Icon;

public class AutDACUserLog extends CdtDACPkBaseClass
		implements CtlGridMethodsProvider, CtlGridRowColorValuesProvider, CmnEventLogger, CmnEventLoggerDetailInterface
{
	/**
	 * Shifted up by one to form the event logger level in getEventLoggerInfo.
	 */
	public final static int LOGTYPE_INFO = 0;
	public final static int LOGTYPE_WARNING = 1;
	public final static int LOGTYPE_ERROR = 2;

	/**
	 * Failure codes below are negative. LOGONEVENT_LOGON_OK is the same object as LOGONEVENT_OK
	 * (10000), while logoff uses 100000.
	 */
	public final static Long LOGONEVENT_OK = new Long(10000l);

	public final static Long LOGONEVENT_USER_NOT_FOUND = new Long(-1000l);
	public final static Long LOGONEVENT_TOO_MANY_INTERACTIVE_SESSIONS = new Long(-2000l);
	public final static Long LOGONEVENT_MULTIPLE_SESSIONS_FOUND = new Long(-3000l);
	public final static Long LOGONEVENT_INTERACTIVE_INTERNAL_USER = new Long(-4000l);
	public final static Long LOGONEVENT_SINGLE_SIGNON_REQUIRED = new Long(-7000l);
	public final static Long LOGONEVENT_AUTHENTICATION_FAILURE = new Long(-10000l);
	public final static Long LOGONEVENT_AUTHENTICATION_DELAY = new Long(-11000l);
	public final static Long LOGONEVENT_ACCOUNT_DISABLED_DUE_INACTIVITY = new Long(-12000l);
	public final static Long LOGONEVENT_ACCOUNT_DISABLED_DUE_FAILURE = new Long(-13000l);

	public final static Long LOGONEVENT_LOGON_OK = LOGONEVENT_OK;
	public final static Long LOGONEVENT_LOGOFF_OK = new Long(100000l);


	private static AutBLGAuthenticationHome home = null;

	public void initEJB() throws RemoteException, CreateException
	{
		home = (AutBLGAuthenticationHome)this.inizializeEJB(AutBLGAuthenticationHome.class, home);
		this.myEJB = home.create();
	}

	private Long idUtenteRuolo = null;
	private Date dataIns = null;
	private String logAction = null;
	private String logText = null;
	// 0 - INFO
	// 1 - WARNING
	// 2 - ERR
	private Long logType = null;
	private Long logonEvent = null;
	private UtrDACUtentiruoli utenteRuolo = null;
	private String desUtenteRuolo = null;

	public Long getIdUtenteRuolo()
	{
		return(this.idUtenteRuolo);
	}

	public void setIdUtenteRuolo(Long idUtenteRuolo)
	{
		this.idUtenteRuolo = idUtenteRuolo;
	}

	public String getDesUtenteRuolo()
	{
		return(desUtenteRuolo);
	}

	public void setDesUtenteRuolo(String desUtenteRuolo)
	{
		this.desUtenteRuolo = desUtenteRuolo;
	}

	public UtrDACUtentiruoli getUtenteRuolo()
	{
		return(this.utenteRuolo);
	}

	public void setUtenteRuolo(UtrDACUtentiruoli value)
	{
		this.utenteRuolo = value;
	}

	public Date getDataIns()
	{
		return(this.dataIns);
	}

	public void setDataIns(Date dataIns)
	{
		this.dataIns = dataIns;
	}

	public String getLogAction()
	{
		return(this.logAction);
	}

	public void setLogAction(String logAction)
	{
		this.logAction = logAction;
	}

	public String getLogText()
	{
		return(this.logText);
	}

	public void setLogText(String logText)
	{
		this.logText = logText;
	}

	public Long getLogType()
	{
		return(this.logType);
	}

	public void setLogType(Long logType)
	{
		this.logType = logType;
	}

	public Long getLogonEvent()
	{
		return(this.logonEvent);
	}

	public void setLogonEvent(Long value)
	{
		this.logonEvent = value;
	}

	public Icon getLogTypeIcon()
	{
		// A null or unrecognised type shows no icon.
		if (logType == null)
			return(null);
		switch (logType.intValue())
		{
			case LOGTYPE_WARNING:
				return(MsgImages.exclamation);
			case LOGTYPE_ERROR:
				return(MsgImages.error);
			case LOGTYPE_INFO:
				return(MsgImages.info);
			default:
				return(null);
		}
	}

	/**
	 * Only the first element is set, giving white, pale yellow and pale red for info, warning and
	 * error; the second element is left null.
	 */
	private static final Color[] infoColor = {new Color(1f,1f,1f), null};
	private static final Color[] warnColor = {new Color(1f,1f,.9f), null};
	private static final Color[] errColor = {new Color(1f,.95f,.95f), null};
	public Color[] getRowColorValues(CtlWCNGrid grid)
	{
		// Null or unrecognised types return null, so such rows get no specific colouring.
		if (logType == null)
			return(null);
		switch (this.logType.intValue())
		{
			case LOGTYPE_WARNING:
				return(warnColor);
			case LOGTYPE_ERROR:
				return(errColor);
			case LOGTYPE_INFO:
				return(infoColor);
			default:
				return(null);
		}
	}

	private Integer getCmnLogCodOperazioneDettaglio()
	{
		// A "LOGOFF" action always maps to 100000, even when logonEvent is set. Otherwise the
		// event code is narrowed to int, or null if absent.
		if ("LOGOFF".equals(this.logAction))
			return(new Integer(LOGONEVENT_LOGOFF_OK.intValue()));
		if (this.logonEvent != null)
			return(new Integer(this.logonEvent.intValue()));
		return(null);
	}

	public CmnEventLoggerWrapper getEventLoggerInfo(AutCFGUserSession session)
	{
		return(new CmnEventLoggerWrapper()
			.setDataEveOverride(this.dataIns)
			.setIdUserOverride(this.idUtenteRuolo)
			.setDesUserOverride(this.desUtenteRuolo)
			.setLevel(new Integer(((this.logType != null) ? this.logType.intValue() : LOGTYPE_ERROR) + 1))
			.setAppPrefix("aut")
			.setClasseOggetto(AutDACUserLog.class.getName())
			.setContesto("access")
			.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_APP_DEFINED)
			.setCodOperazioneDettaglio(this.getCmnLogCodOperazioneDettaglio())
			.setIdOggetto(this.idUtenteRuolo)
			.setDescrizioneOperazione(this.logText));
	}

	public void sel4EventLogger()
	{
	}

	private CmnDACEventLogger cmnLogTestata;
	public CmnDACEventLogger getCmnLogTestata()
	{ return(cmnLogTestata); }
	public void setCmnLogTestata(CmnDACEventLogger value)
	{ cmnLogTestata = value; }
}

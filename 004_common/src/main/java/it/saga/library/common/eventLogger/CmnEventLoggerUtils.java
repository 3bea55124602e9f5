package it.saga.library.common.eventLogger;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnStructuredLogInterface;
import it.saga.library.common.eventLogger.misc.CmnCreateLogParams;
import it.saga.library.common.eventLogger.misc.CmnCreateLogResult;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.eventLogger.misc.CmnFillStructuredLogParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventLoggerContextsParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventLoggerContextsResult;
import it.saga.library.common.eventLogger.misc.CmnStructuredLog;
import it.saga.library.common.eventLogger.misc.GetEncodedStructuredLogParams;
import it.saga.library.common.eventLogger.misc.GetEncodedStructuredLogResult;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility per quanto riguarda l'inserimento di log.
 */
public class CmnEventLoggerUtils
{
	/**
	 * Shared by every caller in the JVM; both caches below start null and are filled together by
	 * the first call to getAppContexts.
	 */
	private static Log log = Log.getLog(CmnEventLoggerUtils.class);
	/**
	 * Maps an application prefix to its CmnEventLoggerContext[]. It holds ArrayLists only while it
	 * is being built, and arrays once that call returns.
	 */
	private static HashMap contextsMap = null;
	/**
	 * Flat array of every context as returned by the BLG. It is filled in the same step as
	 * contextsMap, so it stays null until getAppContexts has run once.
	 */
	private static CmnEventLoggerContext[] allContexts = null;

	/**
	 * Ritorna un riferimento al naming context, utilizzando
	 * eventualmente una sessione client.
	 * @return Context
	 * @throws NamingException
	 */
	public static Context getContext() throws NamingException
	{
		log.debug("Ricavo il context");
		// A client session supplies its own naming context. Otherwise a default InitialContext is
		// built from the environment.
		if (AutCFGClientSession.isClient())
		{
			return AutCFGClientSession.getContext();
		}
		
		return new javax.naming.InitialContext();
	}
	
	/**
	 * Ritorna l'oggetto CmnBLGEventLogger, catchando le eccezioni relative e rilanciandole
	 * come SagaException.
	 * @return CmnBLGEventLogger
	 */
	public static CmnBLGEventLogger getBLG() throws SagaException
	{
		try
		{
			log.debug("Ritorno la BLG");
			// A new bean is looked up and created on every call. Nothing here caches the BLG
			// reference.
			return ((CmnBLGEventLoggerHome)getContext().lookup(CmnUtils.getLookupName(CmnBLGEventLogger.class))).create();
		}
		catch (NamingException ex)
		{
			// The handle*AndThrow helpers convert the checked exception into a SagaException. The
			// compiler cannot tell that they always throw, which is why the trailing return is
			// needed.
			CdtUtils.handleNamingExceptionsAndThrow(ex);
		}
		catch (CreateException ex)
		{
			CdtUtils.handleCreateExceptionsAndThrow(ex);
		}
		catch (RemoteException ex)
		{
			CdtUtils.handleRemoteExceptionsAndThrow(ex);
		}
		// This is reached only if one of the handlers above returns without throwing. Callers such
		// as createLog would then fail on the null.
		return null;
	}

	/**
	 * Richiede la creazione di un nuovo log (ma non lo inserisce). Si utilizza il sistema simile
	 * a quello utilizzato dai CommandParams, i.e. utilizzando un wrapper per le informazioni da
	 * creare per il log.
	 * @param session AutCFGUserSession - la sessione dell'utente, tipicamente proveniente da
	 * AutCFGClientSession.getUserSession(). In questo modo, dalla sessione, verranno ricavati
	 * tutti i dati necessari.
	 * @param logInfo Wrapper - il wrapper per la creazione del log. Il contesto e il livello con
	 * ossia relativi al wrapper StessoV deve essere definito nella tabella Gpilvlog (e quindi
	 * presente per essere effettivamente inserito).
	 * @throws SagaException
	 */
	public static void createLog(AutCFGUserSession session, CmnEventLoggerWrapper logInfo) throws SagaException
	{
		createLog(session, new CmnCreateLogParams(logInfo));
	}
	
	/**
	 * Richiede la creazione di un nuovo log (ma non lo inserisce). Si utilizza il sistema simile
	 * a quello utilizzato dai CommandParams, i.e. utilizzando un wrapper per le informazioni da
	 * creare per il log.
	 * @param session AutCFGUserSession - la sessione dell'utente, tipicamente proveniente da
	 * AutCFGClientSession.getUserSession(). In questo modo, dalla sessione, verranno ricavati
	 * tutti i dati necessari.
	 * @param logProvider CmnEventLogger - il wrapper (mediante provider) per la creazione del log. Il
	 * contesto e il livello con ossia relativi al wrapper ritornato deve essere definito nella
	 * tabella Gpilvlog (e quindi presente per essere effettivamente inserito).
	 * @throws SagaException
	 */
	public static void createLog(AutCFGUserSession session, CmnEventLogger logProvider) throws SagaException
	{
		createLog(session, new CmnCreateLogParams(logProvider));
	}
	
	/**
	 * Richiede la creazione di un nuovo log di tipo INSERT (ma non lo inserisce). Si utilizza il sistema simile
	 * a quello utilizzato dai CommandParams, i.e. utilizzando un wrapper per le informazioni da
	 * creare per il log.
	 * @param session AutCFGUserSession - la sessione dell'utente, tipicamente proveniente da
	 * AutCFGClientSession.getUserSession(). In questo modo, dalla sessione, verranno ricavati
	 * tutti i dati necessari.
	 * @param logProvider CmnEventLogger - il wrapper (mediante provider) per la creazione del log. Il
	 * contesto e il livello con ossia relativi al wrapper ritornato deve essere definito nella
	 * tabella Gpilvlog (e quindi presente per essere effettivamente inserito).
	 * @throws SagaException
	 */
	public static void createLogForCDTInsert(AutCFGUserSession session, CmnEventLogger logProvider) throws SagaException
	{
		// The override forces the INSERT operation code whatever the provider itself reports. The
		// UPDATE and DELETE variants below work the same way with their own codes.
		createLog(session, new CmnCreateLogParams(logProvider).setCodOperazioneOverride(CmnEventLogger._OPERAZIONI_INSERT));
	}

	/**
	 * Richiede la creazione di un nuovo log di tipo UPDATE (ma non lo inserisce). Si utilizza il sistema simile
	 * a quello utilizzato dai CommandParams, i.e. utilizzando un wrapper per le informazioni da
	 * creare per il log.
	 * @param session AutCFGUserSession - la sessione dell'utente, tipicamente proveniente da
	 * AutCFGClientSession.getUserSession(). In questo modo, dalla sessione, verranno ricavati
	 * tutti i dati necessari.
	 * @param logProvider CmnEventLogger - il wrapper (mediante provider) per la creazione del log. Il
	 * contesto e il livello con ossia relativi al wrapper ritornato deve essere definito nella
	 * tabella Gpilvlog (e quindi presente per essere effettivamente inserito).
	 * @throws SagaException
	 */
	public static void createLogForCDTUpdate(AutCFGUserSession session, CmnEventLogger logProvider) throws SagaException
	{
		createLog(session, new CmnCreateLogParams(logProvider).setCodOperazioneOverride(CmnEventLogger._OPERAZIONI_UPDATE));
	}

	/**
	 * Richiede la creazione di un nuovo log di tipo DELETE (ma non lo inserisce). Si utilizza il sistema simile
	 * a quello utilizzato dai CommandParams, i.e. utilizzando un wrapper per le informazioni da
	 * creare per il log.
	 * @param session AutCFGUserSession - la sessione dell'utente, tipicamente proveniente da
	 * AutCFGClientSession.getUserSession(). In questo modo, dalla sessione, verranno ricavati
	 * tutti i dati necessari.
	 * @param logProvider CmnEventLogger - il wrapper (mediante provider) per la creazione del log. Il
	 * contesto e il livello con ossia relativi al wrapper ritornato deve essere definito nella
	 * tabella Gpilvlog (e quindi presente per essere effettivamente inserito).
	 * @throws SagaException
	 */
	public static void createLogForCDTDelete(AutCFGUserSession session, CmnEventLogger logProvider) throws SagaException
	{
		createLog(session, new CmnCreateLogParams(logProvider).setCodOperazioneOverride(CmnEventLogger._OPERAZIONI_DELETE));
	}

	/**
	 * Richiede la creazione di un nuovo log (ma non lo inserisce). Si utilizza il sistema simile
	 * a quello utilizzato dai CommandParams, i.e. utilizzando un wrapper per le informazioni da
	 * creare per il log.
	 * @param session AutCFGUserSession - la sessione dell'utente, tipicamente proveniente da
	 * AutCFGClientSession.getUserSession(). In questo modo, dalla sessione, verranno ricavati
	 * tutti i dati necessari.
	 * @param params CmnCreateLogParams - il set di parametri con cui si vuole inserire il log.
	 * Il contesto e il livello con ossia relativi al wrapper StessoV deve essere definito nella
	 * tabella Gpilvlog (e quindi presente per essere effettivamente inserito).
	 * @throws SagaException
	 */
	public static CmnCreateLogResult createLog(AutCFGUserSession session, CmnCreateLogParams params) throws SagaException
	{
		try
		{
			// Any NamingException, CreateException or RemoteException from the lookup is already
			// converted inside getBLG. This catch covers only the remote getNewLog call.
			return getBLG().getNewLog(session, params);
		}
		catch (java.rmi.RemoteException exc)
		{
			throw new SagaException(exc);
		}
	}
	
	/**
	 * Ricava dall'elenco dei context per l'applicazione quello corrispondente ai parametri
	 * forniti. Confronta nome del contesto esatto, oppure classe utilizzata in CmnObjectInfo
	 * per il contesto.
	 * @param appPrefix String - prefisso dell'applicazione
	 * @param contextName String - nome del contesto da cercare
	 * @param loggedObjectClassName String - classe di riferimento da utilizzare per la validazione
	 * del contesto. Si veda la definizione del contesto da parte di CmnObjectInfo per maggiori
	 * informazioni sulle classi di riferimento.
	 * @return CmnEventLoggerContext - il contesto trovato
	 * @throws SagaException
	 */
	public static CmnEventLoggerContext getAppContext(String appPrefix, String contextName, String loggedObjectClassName) throws SagaException
	{
		// The first call here may trigger the remote load of every context.
		CmnEventLoggerContext[] ctxs = getAppContexts(appPrefix);
		if (ctxs == null) return null;
		for (int c = 0; c < ctxs.length; c++)
		{
			CmnEventLoggerContext ctx = ctxs[c];
			if (ctx == null) continue;
			if (ctx.getContextName() == null) continue;
			// A context matches if its name equals either the requested context name or the logged
			// object's class name. The first match in array order wins, so later duplicates are
			// never returned.
			if (ctx.getContextName().equals(contextName) || ctx.getContextName().equals(loggedObjectClassName))
			{
				return ctx;
			}
		}
		return null;
	}

	/**
	 * Ritorna l'elenco dei context per l'applicazione relativa al prefisso fornito.
	 * @param appPrefix String - il prefisso dell'applicazione
	 * @return CmnEventLoggerContext[]
	 * @throws SagaException
	 */
	public static synchronized CmnEventLoggerContext[] getAppContexts(String appPrefix) throws SagaException
	{
		try
		{
			// The load runs only while the cache is unset. The method is synchronized, so other
			// threads wait until the map is fully built.
			if (contextsMap == null)
			{
				// Every application's contexts are loaded in one call, using the current client
				// session rather than a session passed in by the caller.
				CmnGetEventLoggerContextsResult result = getBLG().getEventLoggerContexts(AutCFGClientSession.getUserSession(), new CmnGetEventLoggerContextsParams());
				contextsMap = new HashMap();
				// A context with a null prefix is grouped under the null key, which HashMap
				// allows. getAppContexts(null) therefore returns those contexts.
				allContexts = result.getContexts();
				for (int c = 0; c < allContexts.length; c++)
				{
					CmnEventLoggerContext ctx = allContexts[c];
					String prefix = ctx.getAppPrefix();
					ArrayList list = (ArrayList)contextsMap.get(prefix);
					if (list == null)
					{
						list = new ArrayList();
						contextsMap.put(prefix, list);
					}
					list.add(ctx);
				}
				// Second pass: each ArrayList is swapped for a typed array. Replacing the value of
				// an existing key does not change the map's structure, so iterating the keySet
				// while doing this is allowed.
				Iterator keyItr = contextsMap.keySet().iterator();
				while (keyItr.hasNext())
				{
					String key = (String)keyItr.next();
					ArrayList list = (ArrayList)contextsMap.get(key);
					contextsMap.put(key, (CmnEventLoggerContext[])list.toArray(new CmnEventLoggerContext[list.size()]));
				}
			}
			// Returns null for a prefix that has no contexts. The returned array is the cached
			// instance, so a caller who changes it changes every later result.
			return (CmnEventLoggerContext[])contextsMap.get(appPrefix);
		}
		catch (java.rmi.RemoteException exc)
		{
			throw new SagaException(exc);
		}
	}
	
	/**
	 * Ritorna l'elenco di tutti i contexts, di tutte le applicazioni.
	 * @return CmnEventLoggerContext[]
	 * @throws SagaException
	 */
	public static CmnEventLoggerContext[] getAllAppContexts() throws SagaException
	{
		// This call is made only for its side effect of filling the cache. The prefix argument is
		// irrelevant and the result is discarded.
		getAppContexts(null);
		return allContexts;
	}
	
	/**
	 * Ritorna il livello di logging corrente, in base al livello passato.
	 * 
	 * @param value Integer
	 * @return Integer
	 */
	public static Integer protectCurrentLoggingLevel(Integer value)
	{
		// Null, or any code other than INFO, WARNING, ERROR or NONE, falls back to INFO.
		if (value == null) return CmnEventLoggerContext._LEVEL_INFO;
		if (value.intValue() != CmnEventLoggerContext._LEVEL_INFO.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_WARNING.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_ERROR.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_NONE.intValue()) return CmnEventLoggerContext._LEVEL_INFO;
		return value;
	}
	
	/**
	 * Ritorna il livello di logging predefinito, in base al livello passato.
	 * 
	 * @param value Integer
	 * @return Integer
	 */
	public static Integer protectDefaultLoggingLevel(Integer value)
	{
		// Same rule as protectCurrentLoggingLevel: null or an unknown code becomes INFO.
		if (value == null) return CmnEventLoggerContext._LEVEL_INFO;
		if (value.intValue() != CmnEventLoggerContext._LEVEL_INFO.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_WARNING.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_ERROR.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_NONE.intValue()) return CmnEventLoggerContext._LEVEL_INFO;
		return value;
	}
	
	/**
	 * Ritorna il livello di logging minimo, in base al livello passato.
	 * 
	 * @param value Integer
	 * @return Integer
	 */
	public static Integer protectMinimumLoggingLevel(Integer value)
	{
		// Unlike the other two, null here becomes NONE, while an unknown non-null code still
		// becomes INFO.
		if (value == null) return CmnEventLoggerContext._LEVEL_NONE;
		if (value.intValue() != CmnEventLoggerContext._LEVEL_INFO.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_WARNING.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_ERROR.intValue() && value.intValue() != CmnEventLoggerContext._LEVEL_NONE.intValue()) return CmnEventLoggerContext._LEVEL_INFO;
		return value;
	}
	
	/**
	 * Wrapper per la generazione dell'encoding di uno structured log, senza sessione utente.
	 * 
	 * @param structuredLog CmnStructuredLogInterface
	 * @return String - l'encoding dello structuredLog
	 * @throws SagaException
	 * @see #getEncodedStructuredLog
	 */
	public static String getEncodedStructuredLog(CmnStructuredLogInterface structuredLog) throws SagaException
	{
		// setNullEncodingIfEmpty(false) means a log with no details still produces an encoded XML
		// string. The only null result comes from a null structuredLog.
		return getEncodedStructuredLog(null, new GetEncodedStructuredLogParams(structuredLog).setNullEncodingIfEmpty(false)).getEncoding();
	}
	
	/**
	 * Ritorna l'encoding dello structured log relativo, in base ai parametri forniti.
	 * @param session AutCFGUserSession - la sessione relativa all'utente, può essere null in quanto viene utilizzata
	 * in CmnFillStructuredLogParams. Nella maggior parte dei casi, si dovrebbe quindi evitare di passare null.
	 * @param params GetEncodedStructuredLogParams - i parametri da utilizzare
	 * @return GetEncodedStructuredLogResult - il risultato
	 * @throws SagaException
	 */
	public static GetEncodedStructuredLogResult getEncodedStructuredLog(AutCFGUserSession session, GetEncodedStructuredLogParams params) throws SagaException
	{
		// A null params yields a null result, whereas a missing structured log yields a result
		// holding a null encoding.
		if (params == null) return null;
		if (params.getStructuredLog() == null) return new GetEncodedStructuredLogResult(null);
		CmnStructuredLog root = new CmnStructuredLog();
		CmnFillStructuredLogParams fillParams = new CmnFillStructuredLogParams(session, root);
		params.getStructuredLog().fillStructuredLog(fillParams);
		// The emptiness check runs after filling, because only fillStructuredLog can add details
		// to root.
		if (!root.containsDetails() && params.isNullEncodingIfEmpty()) return new GetEncodedStructuredLogResult(null);
		Document doc = CmnXmlUtils.newXmlDocument();
		Element xmlRoot = CmnXmlUtils.createTextElement("log", null, doc);
		root.createElement(doc, xmlRoot);
		// The root element is created while the document has none yet, and is attached only after
		// root has filled its children.
		doc.appendChild(xmlRoot);
		String str = CmnXmlUtils.writeXmlToString(doc);
		// The pipeline is XML string, then bytes, then zip, then Base64. getBytes() and new
		// String() both use the platform default charset, so decoding must use the same charset.
		str = new String(Base64.encode(CmnUtils.zipObject(str.getBytes())));
		return new GetEncodedStructuredLogResult(str);
	}
}

package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogJ2EE;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * <p>
 * Componente utilizzato per gestire una memorizzazione temporanea
 * delle HomeInterface in modo da ottimizzare le chiamate al
 * server J2EE.
 * </p>
 * <p>
 * La cache viene pulita secondo i valori impostati in
 * {@link AutHomeCache#CLIENT_LIFE_SPAN_MS} e
 * {@link AutHomeCache#SERVER_LIFE_SPAN_MS}.
 * </p>
 * <p>
 * Il controllo sull'esistenza di una home tiene conto della classe della home,
 * dei parametri di sessione e del thread di chiamata. Se anche uno di questi
 * elementi varia la home non viene considerata come la stessa.
 * </p>
 */
public class AutHomeCache {

	/**
	 * Classe che rappresenta un'entry nella cache
	 * degli oggetti.
	 * 
	 */
	private static class HomeWrapper {

		/**
		 * Il nome della classe dell'oggetto
		 */
		String homeClassName;

		/**
		 * L'oggetto wrappato
		 */
		Object home;

		/**
		 * L'ultima volta in cui l'entry
		 * e' stata richiesta
		 */
		long lastRequestMs;

		/**
		 * Costruttore
		 */
		public HomeWrapper(String homeClassName, Object home, long lastRequestMs) {
			this.homeClassName = homeClassName;
			this.home = home;
			this.lastRequestMs = lastRequestMs;
		}

		/**
		 * Restituisce il nome della classe dell'oggetto
		 * in cache.
		 */
		public String getHomeClassName() {
			return this.homeClassName;
		}

		/**
		 * Restituisce l'oggetto in cache
		 */
		public Object getHome() {
			return this.home;
		}

		/**
		 * Restituisce l'ultima volta in cui
		 * e' stato richiesto l'oggetto
		 */
		public long getLastRequestMs() {
			return this.lastRequestMs;
		}

		/**
		 * Imposta l'ultima richiesta all'oggetto
		 * in millisecondi.
		 */
		public void setLastRequestMs(long value) {
			this.lastRequestMs = value;
		}
	}

	private static AutLogJ2EE j2eeLog = new AutLogJ2EE(AutHomeCache.class);

	/**
	 * Shared, reused buffer of keys to drop; it is only touched inside the synchronized
	 * getHomeInterface, so it is never used by two threads at once.
	 */
	private static ArrayList deadKeyList = new ArrayList();

	private static HashMap cache = new HashMap();

	/**
	 * Time of the last sweep; starting at 0 makes the first call always sweep.
	 */
	private static long lastClear = 0;

	/**
	 * Se un oggetto e' restato inattivo per piu' di quindici minuti
	 * verra' cancellato dalla cache. Questo tempo e' utilizzato
	 * quando il modulo viene utilizzato da un client.
	 */
	private final static long CLIENT_LIFE_SPAN_MS = 900000L; // 15 minuti

	/**
	 * Se un oggetto e' restato inattivo per piu' di 30 secondi
	 * verra' cancellato dalla cache. Questo tempo e' utilizzato
	 * quando il modulo viene utilizzato lato server.
	 */
	private final static long SERVER_LIFE_SPAN_MS = 30000L;

	/*
	 * Costruttore
	 */
	private AutHomeCache() {
	}

	/**
	 * Uses the default lookup context chosen by getUniformLookupContext.
	 */
	public static Object getHomeInterface(Class remoteInterfaceClass,
			Class homeInterfaceClass) throws SagaException {
		return getHomeInterface(null, remoteInterfaceClass, homeInterfaceClass);
	}

	/**
	 * <p>
	 * Restituisce la HomeInterface richiesta, cercandola nella cache.
	 * </p>
	 * <p>
	 * Se non viene trovata creata una nuova HomeInterface, che poi verra'
	 * cachata.
	 * <p>
	 * 
	 * @return L'home richiesta.
	 */
	public synchronized static Object getHomeInterface(Context lookupContext,
			Class remoteInterfaceClass, Class homeInterfaceClass)
			throws SagaException {

		// The whole method is synchronized on the class, so the cache map, the key list and
		// lastClear are only changed by one thread at a time.
		try {

			if (lookupContext == null) {
				lookupContext = getUniformLookupContext();
			}

			// Se la pulizia della cache non e' stata fatta
			// da troppo tempo viene effettuata tenendo conto
			// delle politiche di sicurezza impostate per le sessioni
			// lato client o server-side.

			boolean isClient = AutCFGClientSession.isClient();
			long now = System.currentTimeMillis();
			// Sweeps at most once every 10 seconds. An entry expires after 15 minutes of no use on
			// the client, or 30 seconds on the server. An entry older than its limit can still be
			// returned until the next sweep.
			if (now - lastClear > 10000) {

				if (j2eeLog.isFineEnabled()) {
					j2eeLog.fine("Inizio pulizia cache");
				}

				deadKeyList.clear();

				// Expired keys are collected first and removed afterwards, because removing from
				// the HashMap while iterating its entry set would throw
				// ConcurrentModificationException.
				Iterator entryItr = cache.entrySet().iterator();
				while (entryItr.hasNext()) {

					Map.Entry entry = (Map.Entry) entryItr.next();

					// Prelevo la chiave dell'entry
					String cacheKey = (String) entry.getKey();

					// Prelevo l'oggetto in cache
					HomeWrapper wrapper = (HomeWrapper) entry.getValue();

					// Verifico quanto tempo e' passato
					// dall'ultima richiesta dell'oggetto
					long deltaMs = now - wrapper.getLastRequestMs();

					// Se il periodo di inutilizzo supera i tempi
					// previsti per i client o per il server
					// l'entry viene segnalata per l'eliminazione.
					if ((isClient && deltaMs > CLIENT_LIFE_SPAN_MS)
							|| (!isClient && deltaMs > SERVER_LIFE_SPAN_MS)) {

						deadKeyList.add(cacheKey);

						if (j2eeLog.isFineEnabled()) {
							j2eeLog.fine("Eliminata entry per " + wrapper.getHomeClassName() + " con chiave " + cacheKey);
						}
					}
				}

				Iterator keyItr = deadKeyList.iterator();
				while (keyItr.hasNext()) {
					cache.remove(keyItr.next());
				}

				deadKeyList.clear();

				lastClear = now;

				if (j2eeLog.isFineEnabled()) {
					j2eeLog.fine("Fine pulizia cache");
				}
			}

			/*
			 * Creo una chiave di cache univoca tenendo conto
			 * delle proprieta' dell'ambiente di lookup (Context)
			 * e della classe home interface
			 */

			StringBuffer keyBuffer = new StringBuffer();

			// The key joins the full home class name, the calling thread's toString and every
			// context environment pair, so the same home looked up from another thread or with
			// other credentials gets its own entry. Null keys or values are written as "{}" to
			// tell them apart from a bracketed value.
			String homeClassName = homeInterfaceClass.getName();

			// Creo la chiave in base al nome della classe dell'home
			keyBuffer.append("(" + homeClassName + ")");

			// Creo la chiave in base al thread di chiamata
			keyBuffer.append("(" + Thread.currentThread().toString() + ")");

			// Creo la chiave in base alle proprieta' del context
			Hashtable env = lookupContext.getEnvironment();
			if (env != null) {

				Iterator entryItr = env.entrySet().iterator();
				while (entryItr.hasNext()) {

					Map.Entry entry = (Map.Entry) entryItr.next();
					Object key = entry.getKey();
					Object value = entry.getValue();

					keyBuffer.append("("
							+ (key != null ? "[" + key.toString() + "]" : "{}")
							+ ","
							+ (value != null ? "[" + value.toString() + "]"
									: "{}") + ")");

				} // while
			} // if env != null

			// Genero la chiave
			String cacheKey = keyBuffer.toString();

			// Controllo se l'home e' in cache
			HomeWrapper wrapper = (HomeWrapper) cache.get(cacheKey);
			if (wrapper != null) {

				if (j2eeLog.isFineEnabled()) {
					j2eeLog.fine("Trovata entry per " + wrapper.getHomeClassName() + " con chiave " + cacheKey);
				}

				// Aggiorno e restituisco l'home
				wrapper.setLastRequestMs(now);
				return wrapper.getHome();
			}

			// L'home non e' stata trovata e quindi
			// devo peschiarla nuovamente

			// Prelevo l'interfaccia remota con lookup
			Object remoteHome = PortableRemoteObject.narrow(lookupContext
					.lookup(CmnUtils.getLookupName(remoteInterfaceClass)),
					homeInterfaceClass);

			// Elimino dal nome della home tutta la parte relativa
			// al package utilizzando l'ultimo punto
			int idx = homeClassName.lastIndexOf(".");
			if (idx >= 0) {
				homeClassName = homeClassName.substring(idx + 1);
			}

			wrapper = new HomeWrapper(homeClassName, remoteHome, now);

			if (j2eeLog.isFineEnabled()) {
				j2eeLog.fine("Creata nuova entry per " + wrapper.getHomeClassName() + " con chiave " + cacheKey);
			}

			// Aggiorno la cache
			cache.put(cacheKey, wrapper);

			return remoteHome;

		} catch (NamingException exc) {
			// Lookup and context errors are wrapped in SagaException; nothing is cached when the
			// lookup fails.
			throw new SagaException(exc);
		}

	}

	/*
	 * Restituisce il contesto di lookup: per il client o in contesto
	 * Vaadin quello della sessione client, altrimenti un nuovo
	 * InitialContext.
	 */
	private static Context getUniformLookupContext() throws SagaException {
		try {

			// Client and Vaadin callers reuse the session's context. Other callers get a fresh
			// InitialContext on each call that has no context passed in.
			if (AutCFGClientSession.isClient() || AutCFGClientSession.isVaadinContext()) {
				return AutCFGClientSession.getContext();
			}
			else {
				return new InitialContext();
			}

		} catch (NamingException exc) {
			throw new SagaException(exc);
		}
	}
}

/*
 * Keeps one user's session identity (J2EE username, session name, session id) and reads and writes
 * that user's parameters, which are held in a JNDI session object. On the server, each parameter
 * method first takes the session from a static LRU cache (or fetches it through
 * AutBLGJNDIManClient) with getUserSessionJNDI. It works on it, then hands it back with
 * setUserSessionJNDI, which writes it to JNDI when dirty and may drop it from the cache. On the
 * client, the public overloads forward to AutCFGClientSession instead. A single static lock guards
 * the cache, the counters and every instance method that touches them, so calls from all sessions
 * are serialized.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Context;

/**
 * Sessione utente: identifica un utente J2EE tramite username, nome di sessione
 * e session id, e consente di leggere e scrivere i parametri di sessione
 * mantenuti nella sessione JNDI (con una cache statica locale).
 * Lato client le richieste vengono delegate ad <code>AutCFGClientSession</code>.
 */
public class AutCFGUserSession implements Serializable {

    /**
     * JNDI cache item a key relativo alla sessione utente.
     */
    private static class SessionJNDICacheItem implements Serializable {

        /**
         * Sequence number taken from sessionJNDICacheCounter when the item is created.
         * setUserSessionJNDI compares it with the item currently cached under the same key to
         * detect that another item replaced this one in the meantime.
         */
        private long counter;
        /**
         * Session object obtained from AutBLGJNDIManClient.getUserSession; all server-side
         * parameter reads and writes go through it.
         */
        private AutDACUserSessionJNDI sessionJNDI;

        public SessionJNDICacheItem(long counter, AutDACUserSessionJNDI sessionJNDI) {
            this.counter = counter;
            this.sessionJNDI = sessionJNDI;
        }

        public long getCounter() {
            return counter;
        }

        public AutDACUserSessionJNDI getSessionJNDI() {
            return sessionJNDI;
        }

    }

    /**
     * LRU cache keyed by the string from getJNDICacheID. It is built in access order, so every get
     * moves an entry to the youngest end, and removeEldestEntry then evicts the least recently
     * used entry. Only the static sessionJNDICache instance is created in this class.
     */
    public static class AutLRUSessionJNDIMap extends LinkedHashMap implements Serializable {

        private static AutLogSession sessionLog = new AutLogSession(AutLRUSessionJNDIMap.class);

        /**
         * 8 * 1024 = 8192 entries; the map never keeps more than this after a put returns.
         */
        private static final int MAX_ENTRIES = 8 * 1024;
        /**
         * 60 * 15 * 1000 = 900000 ms, the minimum gap between two overflow warnings.
         */
        private static final long UN_QUARTO_DORA_MS = 60 * 15 * 1000;
        private final int maxEntries;
        /**
         * Starts at 0, so the first overflow always logs; later overflows log only once 900000 ms
         * have passed since the previous warning.
         */
        private long lastPrintWarning;

        private AutLRUSessionJNDIMap(int maxEntries) {
            // Initial capacity equal to the limit, load factor 0.75, and the third argument true
            // selects access order rather than insertion order, which is what makes the eviction
            // LRU.
            super(maxEntries, 0.75f, true);
            this.maxEntries = maxEntries;
        }

        public AutLRUSessionJNDIMap() {
            this(MAX_ENTRIES);
        }

        /**
         * LinkedHashMap calls this after each insertion, and returning true removes the eldest
         * entry. Example: with 8192 entries, the 8193rd put makes size() 8193 > 8192, so the least
         * recently accessed session is evicted and the map is back to 8192.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            if (size() > maxEntries) {
                if (System.currentTimeMillis() - lastPrintWarning > UN_QUARTO_DORA_MS) {
                    //printo un messaggio ogni 15 minuti
                    sessionLog.warn("***********************************************************");
                    sessionLog.warn("La cache JNDI sta oltrepassando la soglia dei " + MAX_ENTRIES + " elementi.");
                    sessionLog.warn("Il messaggio verra' ripresentato tra 15 minuti se il problema persiste.");
                    sessionLog.warn("***********************************************************");
                    lastPrintWarning = System.currentTimeMillis();
                }
                // Eviction happens whether or not the warning was printed this time; the time
                // check only throttles logging.
                return true;
            }
            return false;
        }

        /**
         * Drops the cached JNDI session of the given user session under the shared lock. A later
         * getUserSessionJNDI on that session, past its first access, then finds nothing and
         * fetches again through AutBLGJNDIManClient. Removing a key that is absent does nothing.
         */
        public static void removeSessionData(AutCFGUserSession session) {
            synchronized (LOCK_OBJECT) {
                String key = session.getJNDICacheID();

                if (sessionJNDICache.containsKey(key)) {
                    sessionLog.finest("Rimosso user: " + key);
                    sessionJNDICache.remove(key);
                }
            }
        }
    }

    private static final AutLogSession sessionLog = new AutLogSession(AutCFGUserSession.class);

    /**
     * Utilizzato per far eseguire tutte le istruzioni della classe
     * in maniera "atomica!"
     */
    private static final Object LOCK_OBJECT = new Object();

    /**
     * Cache LRU statica delle sessioni JNDI, indicizzata per utente e session id.
     */
    private static AutLRUSessionJNDIMap sessionJNDICache = new AutLRUSessionJNDIMap();

    /**
     * Indica se il parametro e' stato richiesto lato client.
     */
    boolean wasRequestedClientSide(int scope, String fullKey) throws AutEXCSessionException {
        // Same pairing as the other server methods: take the session, read the flag, then hand the
        // session back so nesting and write-back stay balanced before the result is returned.
        synchronized (LOCK_OBJECT) {
            SessionJNDICacheItem cacheItem = getUserSessionJNDI();
            boolean result = cacheItem.getSessionJNDI().wasRequestedClientSide(scope, fullKey);
            setUserSessionJNDI(cacheItem);
            return result;
        }
    }

    /**
     * Non esegue alcuna operazione.
     */
    public void resetCache() {
    }

    /**
     * Static and only incremented inside getUserSessionJNDI under LOCK_OBJECT, so every cache item
     * created by any instance gets a distinct counter value.
     */
    private static long sessionJNDICacheCounter = 0;

    //Variabili relative alla sessione utente
    private String//
            j2eeUsername, //
            j2eePassword, //
            logonUsername, //
            logonPassword,//
            sessionName;
    /**
     * lastRefreshMs is when setUserSessionJNDI last dropped this session from the static cache. It
     * starts at 0, so the first outermost write-back always drops the entry.
     * lastUpdateRequestDateMs throttles initializeCache to one activity update per minute.
     */
    private long//
            sessionID, //
            lastRefreshMs = 0, //
            lastUpdateRequestDateMs = 0; //
    /**
     * Depth of getUserSessionJNDI calls not yet matched by setUserSessionJNDI. Only the call that
     * brings it back to 0 writes to JNDI and considers refreshing the cache.
     */
    private int JNDINesting = 0;
    /**
     * Not transient, so a deserialized copy keeps the value it had when serialized.
     */
    private boolean firstJNDIAccess = true;

    /**
     * Transient, so it is null after deserialization; it is passed as the lookup context to every
     * AutBLGJNDIManClient get and set call made here.
     */
    private transient Context volatileLookupContext = null;

    /**
     * Transient holder that this class only stores and returns; it is lost on serialization.
     */
    private transient Object cdtHibernateSessionWrapperObject = null;

    /**
     * Throws an <code>AutEXCSessionException</code> when client code-base
     * have called it.
     */
    private void checkIfClient(String callerMethod) throws AutEXCSessionException {
        // The error message carries the caller's method name as the "methodName" parameter, so the
        // localized text can say which server-only method was called.
        if (AutCFGClientSession.isClient()) {
            throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                    AutCFGUserSession.class, "cannotUseMethodClientSide", //
                    new LocParameter[]{ // il metodo viene chiamato lato client.
                                new LocParameter("methodName", callerMethod) //
                            }
            ));
        }
    }

    /**
     * Costruttore per UserSession: il session id viene recuperato dalla sessione
     * idratata lato server.
     */
    public AutCFGUserSession(String j2eeUsername, String sessionName) {
        //Inizializza
        AutCFGUserSession hydratedUserSession = null;
        // The hydrated session is requested remotely only to learn its session id; any failure
        // leaves hydratedUserSession null and construction still completes.
        try {
            try {
                hydratedUserSession = AutUtils.getBLGAuthentication().getHydratedUserSession(j2eeUsername, sessionName);
            } catch (RemoteException exc) {
                // Wraps RemoteException into SagaException so a single outer handler deals with
                // both failure kinds.
                throw new SagaException(exc);
            }
        } catch (SagaException exc) {
            // On the client the error is shown to the user with no parent frame; on the server it
            // is only printed, and in both cases nothing is rethrown.
            if (AutCFGClientSession.isClient()) {
                exc.show((BsfFRMBaseInternalFrame) null);
            } else {
                exc.printStackTrace();
            }
        }
        //Variabili relative alla sessione utente
        this.j2eeUsername = j2eeUsername;
        this.sessionName = sessionName;
        // Falls back to session id 0 when hydration failed or returned null. The id becomes part
        // of the cache key built by getJNDICacheID.
        sessionID = (hydratedUserSession != null) ? hydratedUserSession.getSessionID() : 0;
    }

    /**
     * Costruzione normale!
     */
    public AutCFGUserSession(String j2eeUsername, String sessionName, long sessionID) {
        // Plain construction: neither setup mode nor service mode.
        this(j2eeUsername, sessionName, sessionID, false);
    }

    /**
     * Questo costruttore consente di attivare la modalita` setup.
     *
     * @param setupMode    true se attivata la modalita` setup.
     */
    public AutCFGUserSession(String j2eeUsername, String sessionName, long sessionID, boolean setupMode) {
        this(j2eeUsername, sessionName, sessionID, setupMode, false);
    }

    /**
     * Costruttore per UserSession.
     *
     * @param j2eeUsername UID (userID) in formato J2EE.
     * @param sessionName  Session Name.
     * @param sessionID    Session ID
     * @param setupMode    Entra in modalita` di setup.
     * @param serviceMode  Entra in modalita` di servizio.
     */
    public AutCFGUserSession(String j2eeUsername, String sessionName, long sessionID, boolean setupMode, boolean serviceMode) {
        //Variabili relative alla sessione utente
        this.j2eeUsername = j2eeUsername;
        this.sessionName = sessionName;
        this.sessionID = sessionID;
        // Both flags are set only here; serviceMode makes initializeCache skip reading the global
        // timeout parameter.
        this.setupMode = setupMode;
        this.serviceMode = serviceMode;
    }

    /**
     * Compone la chiave la cache...
     */
    private String getJNDICacheID() {
        // The key depends on j2eeUsername and sessionID. Because getUserSessionJNDI overwrites
        // j2eeUsername with the value read from JNDI, the key used after a fetch can differ from
        // the one used to look it up.
        return AutUtils.userParamsToJNDI(j2eeUsername, sessionID);
    }

    /**
     * Tipicamente viene chiamato all'inizio di un metodo: segnala
     * che si ha bisogno della sessione...
     */
    private SessionJNDICacheItem getUserSessionJNDI() throws AutEXCSessionException {
        // Returns the session to work on and raises JNDINesting. Every successful call must be
        // matched by setUserSessionJNDI, otherwise the depth never returns to 0 and changes are
        // never written to JNDI. The lock is reentrant, so nested calls from the same thread do
        // not block.
        synchronized (LOCK_OBJECT) {
            try {
                try {
                    try {
                        // Incremented before anything can fail, so the Throwable handler below can
                        // undo exactly this step.
                        JNDINesting++;

                        SessionJNDICacheItem cacheItem = null;
                        // The first access of each instance bypasses the static cache and always
                        // fetches from JNDI. The flag is cleared before the fetch, so even if that
                        // fetch fails, later calls consult the cache.
                        if (firstJNDIAccess) {
                            firstJNDIAccess = false;
                        } else {
                            cacheItem = (SessionJNDICacheItem) sessionJNDICache.get(getJNDICacheID());
                        }

                        if (cacheItem == null) {
                            // Each fetch consumes a new counter value. printErrors and the
                            // volatile lookup context are passed through to the JNDI client.
                            cacheItem = new SessionJNDICacheItem(sessionJNDICacheCounter++, AutBLGJNDIManClient.getUserSession(volatileLookupContext, j2eeUsername, sessionName, printErrors));
                            // A freshly loaded session starts clean, so setUserSessionJNDI writes
                            // it back only if something changes it afterwards.
                            cacheItem.getSessionJNDI().resetDirty();
                            // The four credential fields are refreshed from the JNDI copy on every
                            // fetch. getJ2eeUserName returns this field rather than reading JNDI.
                            j2eeUsername = cacheItem.getSessionJNDI().getJ2eeUserName();
                            j2eePassword = cacheItem.getSessionJNDI().getJ2eePassword();
                            logonUsername = cacheItem.getSessionJNDI().getLogonUserName();
                            logonPassword = cacheItem.getSessionJNDI().getLogonPassword();

                            //Memorizza la sessione...
                            sessionJNDICache.put(getJNDICacheID(), cacheItem);
                        }
                        // Nesting stays incremented on success; setUserSessionJNDI is the call
                        // that lowers it again.
                        return cacheItem;
                    } catch (SagaException exc) {
                        // Any SagaException from the fetch is wrapped here and is then caught by
                        // the Throwable handler just below.
                        throw AutEXCSessionException.wrap(exc);
                    }
                } catch (Throwable exc) {
                    // On any failure the caller receives an exception and never reaches its
                    // setUserSessionJNDI, so the increment is undone here. Example: depth 0
                    // becomes 1, the fetch fails, and depth returns to 0.
                    JNDINesting--;
                    throw AutEXCSessionException.wrap(exc);
                }
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Tipicamente viene chiamato al rilascio di un metodo: segnala
     * che si ha finito di utilizzare l'oggetto sessione...
     */
    private void setUserSessionJNDI(SessionJNDICacheItem cacheItem) throws AutEXCSessionException {
        // Lowers JNDINesting. Only when it reaches 0 does it persist a dirty session to JNDI and
        // decide whether to evict it from the static cache.
        synchronized (LOCK_OBJECT) {
            try {
                JNDINesting--;
                // Example: a nested get/set pair inside an outer pair moves the depth 2 to 1 and
                // returns here. The outer set then moves it 1 to 0 and does the single write.
                if (JNDINesting > 0) {
                    // This early return also skips the refresh logic in the inner finally, which
                    // only the outermost call reaches.
                    return; //Avendo finalmente carattare Atomico evitiamo di scrivere in continuazione su JNDI...
                }

                // Declared outside the try so the finally block can still evict the entry when the
                // JNDI write itself fails.
                boolean wasDirty = false;
                try {
                    if ((cacheItem != null) && (cacheItem.getSessionJNDI() != null)) {
                        wasDirty = cacheItem.getSessionJNDI().isDirty();
                        if (wasDirty) {
                            //Controlla se nel frattempo la cache contiene un'altra versione della sessione
                            SessionJNDICacheItem otherCacheItem = (SessionJNDICacheItem) sessionJNDICache.get(getJNDICacheID());
                            // Another item under the same key with a different counter means the
                            // session was fetched again since this item was taken. Before this
                            // copy is written, its DBMS-cached parameters are reloaded.
                            if ((otherCacheItem != null)//
                                    && (otherCacheItem.getCounter() != cacheItem.getCounter()) //
                                    ) {
                                if (sessionLog.isWarnEnabled()) {
                                    sessionLog.warn("Rilevato un conflitto di memorizzazione sessione JNDI in jbossCache. Forzo il reload dei parametri dal DB");
                                }
                                cacheItem.getSessionJNDI().forceDBMSCacheReload(null);
                            }
                            // The dirty mark is cleared before the write, so the stored copy is
                            // clean when it is fetched again.
                            cacheItem.getSessionJNDI().resetDirty();
                            AutBLGJNDIManClient.setUserSession(volatileLookupContext, j2eeUsername, sessionName, cacheItem.getSessionJNDI());
                        }
                    } else {
                        // Nothing is written and the failure is only logged; the depth has already
                        // been lowered.
                        if (sessionLog.isErrorEnabled()) {
                            sessionLog.error("Tentativo di salvataggio di una sessione nulla in JNDI!");
                        }
                    }
                } finally {
                    // Runs even when the write above throws, so a dirty session is still evicted
                    // and the next access reads JNDI.
                    Date now = new Date();
                    long nowMs = now.getTime();
                    // Example: lastRefreshMs = 100000 and now = 170000 gives 70000 > 60000, so the
                    // entry is dropped even if clean. At now = 150000 a clean session stays
                    // cached, because 50000 is not above 60000.
                    if ((wasDirty) || (nowMs - lastRefreshMs > 60000)) { //Ogni minuto
                        if (sessionLog.isFinestEnabled()) {
                            sessionLog.finest("Rimuovo la user session JNDI dalla cache statica per forzare il refresh al prossimo accesso");
                        }
                        // Removal is by the current key; the next getUserSessionJNDI then misses
                        // and fetches again, taking a new counter.
                        sessionJNDICache.remove(getJNDICacheID());
                        lastRefreshMs = nowMs;
                    }
                }
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public boolean containsKey(String app_prefix, String key) throws AutEXCSessionException {
        // Each wrapper has the same shape: on the server it calls the server overload with
        // isClientRequest = false, and elsewhere it forwards the same arguments to
        // AutCFGClientSession.
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return containsKey(false, app_prefix, key);
            }
            return AutCFGClientSession.containsKey(app_prefix, key);
        }
    }

    /**
     * Scopes are tried from the most specific to the most general: user session, user, global
     * session, global. The first scope that holds the key answers true. Each probe is a separate
     * get/set round on the JNDI session.
     */
    public boolean containsKey(boolean isClientRequest, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (containsKey(isClientRequest, AutCFGParamScope.SCOPE_USER_SESSION, app_prefix, key)) {
                return true;
            }
            if (containsKey(isClientRequest, AutCFGParamScope.SCOPE_USER, app_prefix, key)) {
                return true;
            }
            if (containsKey(isClientRequest, AutCFGParamScope.SCOPE_GLOBAL_SESSION, app_prefix, key)) {
                return true;
            }
            if (containsKey(isClientRequest, AutCFGParamScope.SCOPE_GLOBAL, app_prefix, key)) {
                return true;
            }
            return false;
        }
    }

    public boolean containsKey(UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return containsKey(false, user, app_prefix, key);
            }
            return AutCFGClientSession.containsKey(user, app_prefix, key);
        }
    }

    /**
     * When the user is the logged-on user, the question becomes the user scope of this session.
     * Otherwise the JNDI session answers for that other user. getLogonUser is itself a parameter
     * read and fails if "aut"/"logon_user" is not a UtrDACUtentiruoli.
     */
    public boolean containsKey(boolean isClientRequest, UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if ((user.getPkid()).equals(getLogonUser().getPkid())) {
                return containsKey(isClientRequest, AutCFGParamScope.SCOPE_USER, app_prefix, key);
            }
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                boolean result = cacheItem.getSessionJNDI().containsKey(this, isClientRequest, user, app_prefix, key);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public boolean containsKey(int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return containsKey(false, scope, app_prefix, key);
            }
            return AutCFGClientSession.containsKey(scope, app_prefix, key);
        }
    }

    /**
     * The result is captured before setUserSessionJNDI so that the write-back and possible
     * eviction happen before returning.
     */
    public boolean containsKey(boolean isClientRequest, int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                boolean result;
                result = cacheItem.getSessionJNDI().containsKey(this, isClientRequest, scope, app_prefix, key);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void remove(int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                remove(false, scope, app_prefix, key);
            } else {
                AutCFGClientSession.remove(scope, app_prefix, key);
            }
        }
    }

    /**
     * Rimuove un parametro dalla sessione (puo essere definito lato server o client).
     */
    public void remove(boolean isClientRequest, int scope, String app_prefix, String key) throws AutEXCSessionException {
        // A failure inside remove skips setUserSessionJNDI, so the nesting depth raised by
        // getUserSessionJNDI is not lowered on that path.
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                cacheItem.getSessionJNDI().remove(this, isClientRequest, scope, app_prefix, key);
                setUserSessionJNDI(cacheItem);
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void remove(UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                // The logged-on user's own parameters are removed through the user-scope wrapper
                // instead of the per-user JNDI method.
                if ((user.getPkid()).equals(getLogonUser().getPkid())) {
                    remove(AutCFGParamScope.SCOPE_USER, app_prefix, key);
                } else {
                    try {
                        SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                        cacheItem.getSessionJNDI().remove(this, user, app_prefix, key);
                        setUserSessionJNDI(cacheItem);
                    } catch (SagaException exc) {
                        throw AutEXCSessionException.wrap(exc);
                    }
                }
            } else {
                AutCFGClientSession.remove(user, app_prefix, key);
            }
        }
    }

    /**
     * Wrapper.
     */
    public Object get(String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, app_prefix, key);
            }
            return AutCFGClientSession.get(app_prefix, key);
        }
    }

    //Per debug
    private static final Log log4DisableAllGet = Log.getLog("it.saga.config.library.authentication.disableAllCacheGet");

    /**
     * A null return means either that no scope holds the key or that the stored value is null; the
     * two cases are not told apart here.
     */
    Object get(boolean isClientRequest, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            AutDACParamDescriptor value = getParam(isClientRequest, app_prefix, key);
            return (value != null) ? value.getParamValue() : null;
        }
    }

    /**
     * Wrapper.
     */
    public AutDACParamDescriptor getParam(String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return getParam(false, app_prefix, key);
            }
            return AutCFGClientSession.getParam(app_prefix, key);
        }
    }

    /**
     * Uses the same scope order as containsKey and returns from the first scope that has the key.
     * The existence check goes through the public wrapper, which on the server passes false as
     * isClientRequest, while the read passes the caller's flag.
     */
    public AutDACParamDescriptor getParam(boolean isClientRequest, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (containsKey(AutCFGParamScope.SCOPE_USER_SESSION, app_prefix, key)) {
                return getParam(isClientRequest, AutCFGParamScope.SCOPE_USER_SESSION, app_prefix, key);
            }
            if (containsKey(AutCFGParamScope.SCOPE_USER, app_prefix, key)) {
                return getParam(isClientRequest, AutCFGParamScope.SCOPE_USER, app_prefix, key);
            }
            if (containsKey(AutCFGParamScope.SCOPE_GLOBAL_SESSION, app_prefix, key)) {
                return getParam(isClientRequest, AutCFGParamScope.SCOPE_GLOBAL_SESSION, app_prefix, key);
            }
            if (containsKey(AutCFGParamScope.SCOPE_GLOBAL, app_prefix, key)) {
                return getParam(isClientRequest, AutCFGParamScope.SCOPE_GLOBAL, app_prefix, key);
            }
            // Null when no scope holds the key.
            return null;
        }
    }

    /**
     * Wrapper.
     */
    public Object get(int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, scope, app_prefix, key);
            }
            return AutCFGClientSession.get(scope, app_prefix, key);
        }
    }

    Object get(boolean isClientRequest, int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            // When this logger has debug enabled, this overload returns null for every key;
            // overloads that call getParam directly are not affected.
            if (log4DisableAllGet.isDebugEnabled()) {
                if (log4DisableAllGet.isTraceEnabled()) {
                    log4DisableAllGet.trace("get from cache disabled");
                }
                return null;
            }
            AutDACParamDescriptor value = getParam(isClientRequest, scope, app_prefix, key);
            return (value != null) ? value.getParamValue() : null;
        }
    }

    /**
     * Wrapper.
     */
    public AutDACParamDescriptor getParam(int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return getParam(false, scope, app_prefix, key);
            }
            return AutCFGClientSession.getParam(scope, app_prefix, key);
        }
    }

    /**
     * Reads one scope directly, without the fallback chain used by the scope-less overload.
     */
    public AutDACParamDescriptor getParam(boolean isClientRequest, int scope, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                AutDACParamDescriptor result = cacheItem.getSessionJNDI().getParam(this, isClientRequest, scope, app_prefix, key);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public Object get(UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, user, app_prefix, key);
            }
            return AutCFGClientSession.get(user, app_prefix, key);
        }
    }

    /**
     * Wrapper.
     */
    public Object get(UtrDACUtentiruoli user, boolean bypassPermissionCheck, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, user, bypassPermissionCheck, app_prefix, key);
            }
            return AutCFGClientSession.get(user, bypassPermissionCheck, app_prefix, key);
        }
    }

    /**
     * Defaults bypassPermissionCheck to false.
     */
    Object get(boolean isClientRequest, UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            return get(isClientRequest, user, false, app_prefix, key);
        }
    }

    Object get(boolean isClientRequest, UtrDACUtentiruoli user, boolean bypassPermissionCheck, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            AutDACParamDescriptor value = getParam(isClientRequest, user, bypassPermissionCheck, app_prefix, key);
            return (value != null) ? value.getParamValue() : null;
        }
    }

    /**
     * Wrapper.
     */
    public AutDACParamDescriptor getParam(UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return getParam(false, user, app_prefix, key);
            }
            return AutCFGClientSession.getParam(user, app_prefix, key);
        }
    }

    public AutDACParamDescriptor getParam(boolean isClientRequest, UtrDACUtentiruoli user, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            return getParam(isClientRequest, user, false, app_prefix, key);
        }
    }

    /**
     * For the logged-on user, the read goes through the public user-scope wrapper, which does not
     * receive isClientRequest or bypassPermissionCheck. Other users are read through the JNDI
     * session with both flags.
     */
    public AutDACParamDescriptor getParam(boolean isClientRequest, UtrDACUtentiruoli user, boolean bypassPermissionCheck, String app_prefix, String key) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if ((user.getPkid()).equals(getLogonUser().getPkid())) {
                return getParam(AutCFGParamScope.SCOPE_USER, app_prefix, key);
            }
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                AutDACParamDescriptor result = cacheItem.getSessionJNDI().getParam(this, isClientRequest, user, bypassPermissionCheck, app_prefix, key);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public Object get(int scope, String app_prefix, String key, Class paramClass) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, scope, app_prefix, key, paramClass);
            }
            return AutCFGClientSession.get(scope, app_prefix, key, paramClass);
        }
    }

    Object get(boolean isClientRequest, int scope, String app_prefix, String key, Class paramClass) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            AutDACParamDescriptor value = getParam(isClientRequest, scope, app_prefix, key, paramClass);
            return (value != null) ? value.getParamValue() : null;
        }
    }

    /**
     * Wrapper.
     */
    public AutDACParamDescriptor getParam(int scope, String app_prefix, String key, Class paramClass) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return getParam(false, scope, app_prefix, key, paramClass);
            }
            return AutCFGClientSession.getParam(scope, app_prefix, key, paramClass);
        }
    }

    /**
     * Same as the scoped read, plus paramClass, which is passed on unchanged to the JNDI session.
     */
    public AutDACParamDescriptor getParam(boolean isClientRequest, int scope, String app_prefix, String key, Class paramClass) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                AutDACParamDescriptor result = cacheItem.getSessionJNDI().getParam(this, isClientRequest, scope, app_prefix, key, paramClass);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public String[] getKeys(int scope, String app_prefix) throws SagaException {
        // Unlike most wrappers, the server-side work is done inline here rather than in a separate
        // boolean overload.
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                try {
                    SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                    String[] result = cacheItem.getSessionJNDI().getKeys(this, scope, app_prefix);
                    setUserSessionJNDI(cacheItem);
                    return result;
                } catch (SagaException exc) {
                    throw AutEXCSessionException.wrap(exc);
                }
            }
            return AutCFGClientSession.getKeys(scope, app_prefix);
        }
    }

    /**
     * Wrapper.
     */
    public String[] getKeys(UtrDACUtentiruoli user, String app_prefix) throws SagaException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                try {
                    SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                    String[] result = cacheItem.getSessionJNDI().getKeys(this, user, app_prefix);
                    setUserSessionJNDI(cacheItem);
                    return result;
                } catch (SagaException exc) {
                    throw AutEXCSessionException.wrap(exc);
                }
            }
            return AutCFGClientSession.getKeys(user, app_prefix);
        }
    }

    /**
     * Wrapper.
     */
    public AutDACParamDescriptor[] get(int scope, String app_prefix) throws SagaException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, scope, app_prefix);
            }
            return AutCFGClientSession.get(scope, app_prefix);
        }
    }

    /**
     * Returns every descriptor of the scope and prefix in a single get/set round.
     */
    public AutDACParamDescriptor[] get(boolean isClientRequest, int scope, String app_prefix) throws SagaException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                AutDACParamDescriptor[] result = cacheItem.getSessionJNDI().get(this, isClientRequest, scope, app_prefix);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public AutDACParamDescriptor[] get(UtrDACUtentiruoli user, String app_prefix) throws SagaException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                return get(false, user, app_prefix);
            }
            return AutCFGClientSession.get(user, app_prefix);
        }
    }

    public AutDACParamDescriptor[] get(boolean isClientRequest, UtrDACUtentiruoli user, String app_prefix) throws SagaException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                AutDACParamDescriptor[] result = cacheItem.getSessionJNDI().get(this, isClientRequest, user, app_prefix);
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void put(int scope, String app_prefix, String key, Object value) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                put(false, scope, app_prefix, key, value);
            } else {
                AutCFGClientSession.put(scope, app_prefix, key, value);
            }
        }
    }

    /**
     * setUserSessionJNDI is in a finally block, so the nesting depth is lowered and any dirty
     * state is handled even if the put throws.
     */
    public void put(boolean isClientRequest, int scope, String app_prefix, String key, Object value) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                try {
                    cacheItem.getSessionJNDI().put(this, isClientRequest, scope, app_prefix, key, value);
                } finally {
                    setUserSessionJNDI(cacheItem);
                }
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void put(UtrDACUtentiruoli user, String app_prefix, String key, Object value) throws AutEXCSessionException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                // Writes for the logged-on user go to the user scope of this session; writes for
                // others use the JNDI per-user put.
                if ((user.getPkid()).equals(getLogonUser().getPkid())) {
                    put(AutCFGParamScope.SCOPE_USER, app_prefix, key, value);
                } else {
                    try {
                        SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                        cacheItem.getSessionJNDI().put(this, user, app_prefix, key, value);
                        setUserSessionJNDI(cacheItem);
                    } catch (SagaException exc) {
                        throw AutEXCSessionException.wrap(exc);
                    }
                }
            } else {
                AutCFGClientSession.put(user, app_prefix, key, value);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void put(AutDACParamDescriptor[] parameters) throws SagaException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                put(false, parameters);
            } else {
                AutCFGClientSession.put(parameters);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void put(boolean isClientRequest, AutDACParamDescriptor[] parameters) throws SagaException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                // The whole array is stored during one get/set round, so any resulting write to
                // JNDI happens once, at the end.
                cacheItem.getSessionJNDI().put(this, isClientRequest, parameters);
                setUserSessionJNDI(cacheItem);
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void remove(AutDACParamDescriptor[] parameters) throws SagaException {
        synchronized (LOCK_OBJECT) {
            if (AutCFGClientSession.isServer()) {
                remove(false, parameters);
            } else {
                AutCFGClientSession.remove(parameters);
            }
        }
    }

    /**
     * Wrapper.
     */
    public void remove(boolean isClientRequest, AutDACParamDescriptor[] parameters) throws SagaException {
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                // Removes all given descriptors in one round, like the bulk put.
                cacheItem.getSessionJNDI().remove(this, isClientRequest, parameters);
                setUserSessionJNDI(cacheItem);
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Questo metodo consente di prelevare il nome della sessione definita all'atto
     * dell'autenticazione dell'utente.
     */
    public String getSessionName() {
        // Guarded by the shared lock; getSessionID below is not, and reads its long field without
        // it.
        synchronized (LOCK_OBJECT) {
            return sessionName;
        }
    }

    /**
     * Questo metodo consente di prelevare il session id della sessione.
     */
    public long getSessionID() {
        return sessionID;
    }

    /**
     * Questo e` l'utente-ruolo attuale, letto dal parametro di sessione "aut_logon_user".
     *
     * @return UtrDACUtentiruoli l'utenteruoli corrente.
     */
    public UtrDACUtentiruoli getLogonUser() throws AutEXCSessionException {
        try {
            synchronized (LOCK_OBJECT) {
                // Read through the public scoped get, so on the client it is forwarded to
                // AutCFGClientSession.
                Object result = get(AutCFGParamScope.SCOPE_USER_SESSION, "aut", "logon_user");
                // instanceof is false for null, so a missing parameter also ends in
                // badParameterType.
                if (result instanceof UtrDACUtentiruoli) {
                    return (UtrDACUtentiruoli) result;
                } else {
                    throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                            AutCFGUserSession.class, "badParameterType" //
                    ));
                }
            }
        } catch (AutEXCSessionException exc) {
            // Message resources are resolved with the default locale before rethrowing, and the
            // same exception object is rethrown.
            exc.resolveResources(LocLocalizator.getDefaultLocale());
            throw exc;
        }
    }

    /**
     * Accede al valore della stringa dove e` memorizzato l'UID (userID) dell'utente nel
     * formato application server.
     * E' utilizzato come chiave di ricerca in Jndi.
     */
    public String getJ2eeUserName() throws AutEXCSessionException {
        checkIfClient("getJ2eeUserName()");
        // Returns the field, which reflects the JNDI value only after at least one
        // getUserSessionJNDI call has fetched it.
        return j2eeUsername;
    }

    /**
     * Recupera la password J2EE della sessione.
     */
    public String getJ2eePassword() throws AutEXCSessionException {
        checkIfClient("getJ2eePassword()");
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                // Unlike getJ2eeUserName, this reads the password from the JNDI session and not
                // from the field.
                String result = cacheItem.getSessionJNDI().getJ2eePassword();
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Accede al valore stringa di logon dell'utente.
     */
    public String getLogonUserName() throws AutEXCSessionException {
        checkIfClient("getLogonUserName()");
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                String result = cacheItem.getSessionJNDI().getLogonUserName();
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Accede al valore stringa di logon password.
     */
    public String getLogonPassword() throws AutEXCSessionException {
        checkIfClient("getLogonPassword()");
        synchronized (LOCK_OBJECT) {
            try {
                SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                String result = cacheItem.getSessionJNDI().getLogonPassword();
                setUserSessionJNDI(cacheItem);
                return result;
            } catch (SagaException exc) {
                throw AutEXCSessionException.wrap(exc);
            }
        }
    }

    /**
     * Accede al logon descriptor...
     *
     * @return AutDACLogonDescriptor il logon descriptor
     */
    public AutDACLogonDescriptor getLogonDescriptor() throws AutEXCSessionException {
        checkIfClient("getLogonDescriptor()");
        synchronized (LOCK_OBJECT) {
            // Each of the four getters repeats the client check and, apart from the J2EE username,
            // performs its own get/set round.
            return new AutDACLogonDescriptor(getJ2eeUserName(), getJ2eePassword(), getLogonUserName(), getLogonPassword());
        }
    }

    /**
     * Aggiorna la password di logon della sessione attuale; lato server la
     * aggiorna anche nella sessione JNDI.
     */
    public void updateCurrentSessionLogonPassword(String newPassword) throws AutEXCSessionException {
        // The local field is updated on both sides; only the server also updates the JNDI session.
        logonPassword = newPassword;
        if (AutCFGClientSession.isServer()) {
            synchronized (LOCK_OBJECT) {
                try {
                    SessionJNDICacheItem cacheItem = getUserSessionJNDI();
                    cacheItem.getSessionJNDI().setLogonPassword(newPassword);
                    // The dirty mark is cleared right after the change, so whether
                    // setUserSessionJNDI writes back depends on what isDirty() then reports.
                    cacheItem.getSessionJNDI().resetDirty();
                    setUserSessionJNDI(cacheItem);
                } catch (SagaException exc) {
                    throw AutEXCSessionException.wrap(exc);
                }
            }
        }
    }

    /**
     * Aggiorna, al massimo una volta al minuto, la data di ultima attivita'
     * dell'utente (non in background). Restituisce sempre true.
     */
    public boolean initializeCache() throws AutEXCSessionException {
        // On the server it reports user activity at most once per minute per instance. It may read
        // the global timeout parameter, which re-enters this class's parameter methods.
        checkIfClient("initializeCache()");
        synchronized (LOCK_OBJECT) {
            Date now = new Date();
            long nowMs = now.getTime();
            // Example: last update at 0 and now 30000 gives no call; at 61000 the difference is
            // 61000 > 60000, so the update runs.
            if ((nowMs - lastUpdateRequestDateMs) > 60000) {
                // In background mode nothing is sent, and the timestamp is left unchanged, so the
                // next non-background call updates at once.
                if (!isBackground()) {
                    if (sessionLog.isFinestEnabled()) {
                        sessionLog.finest("Aggiorno il timer di attivita' utente");
                    }
                    Long sessionTimeoutMS = null;
                    // Reading the timeout goes through get, which can call initializeCache again.
                    // This flag makes such re-entrant calls skip the read and use a null timeout.
                    if (!sessionsTimeoutChecking) {
                        //Poiche' utilizza dei parametri sessione si rischia la ricorsione...
                        if (!isServiceMode()) {
                            sessionsTimeoutChecking = true;
                            try {
                                // Read from global scope and cast to String, then trimmed.
                                // Example: " 900000 " gives 900000L.
                                String strSessionTimeoutMS = (String) get(AutCFGParamScope.SCOPE_GLOBAL, "aut", "sessions_global_timeout_ms");
                                if (strSessionTimeoutMS != null) {
                                    strSessionTimeoutMS = strSessionTimeoutMS.trim();
                                    // A blank value leaves the timeout null, the same as an absent
                                    // one.
                                    if (strSessionTimeoutMS.length() > 0) {
                                        // A non-numeric value throws NumberFormatException from
                                        // here; the finally block still clears the guard.
                                        sessionTimeoutMS = Long.parseLong(strSessionTimeoutMS);
                                    }
                                }
                            } finally {
                                sessionsTimeoutChecking = false;
                            }
                        }
                    }
                    // sessionTimeoutMS is null in service mode, during re-entry, or when the
                    // parameter is missing or blank.
                    AutBLGJNDIManClient.updateLastActivityDate(j2eeUsername, sessionName, now, sessionTimeoutMS);
                    // Recorded only after the update call returns, so a failing call is attempted
                    // again on the next invocation.
                    lastUpdateRequestDateMs = nowMs;
                }
            }
        }
        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * Wrapper.
     */
    public void forceEverybodyDBMSCacheReload() throws SagaException {
        // Here the lock is taken before the client check, unlike the credential getters, which
        // check first.
        synchronized (LOCK_OBJECT) {
            checkIfClient("forceEverybodyDBMSCacheReload()");
            SessionJNDICacheItem cacheItem = getUserSessionJNDI();
            cacheItem.getSessionJNDI().forceEverybodyDBMSCacheReload(this);
            setUserSessionJNDI(cacheItem);
        }
    }

    /**
     * Flag per segnalare se gli errori vanno segnalati all'utente.
     */
    private boolean printErrors = true;

    /**
     * Stato di inizializzazione dell'oggetto.
     */
    private boolean initializing = false;

    /**
     * Flag per la modalita` setup.
     */
    private boolean setupMode = false;

    /**
     * Flag per la modalita` demone.
     */
    private boolean serviceMode = false;

    /**
     * Flag di lavoro in background.
     */
    private boolean background = false;

    /**
     * Recupera il flag per i messaggi di errore.
     *
     * @return boolean l'attuale opzione di stampa messaggi
     */
    public boolean isPrintErrors() {
        // Passed to AutBLGJNDIManClient.getUserSession on every fetch from JNDI.
        return printErrors;
    }

    /**
     * Definisce il flag per i messaggi di errore.
     *
     * @param value valore per definire l'opzione di stampa messaggi
     */
    public void setPrintErrors(boolean value) {
        printErrors = value;
    }

    /**
     * Indica se l'oggetto e' in stato di inizializzazione.
     *
     * @return boolean true se l'oggetto e' in fase di inizializzazione.
     */
    public boolean isInitializing() {
        // Only stored and returned here; nothing in this class reads it.
        return initializing;
    }

    /**
     * Definisce se e' in corso una inizializzazione.
     *
     * @param value stato di inizializzazione
     */
    public void setInitializing(boolean value) {
        initializing = value;
    }

    /**
     * Restituisce la modalita` di gestione sessione.
     */
    public boolean isSetupMode() {
        // Set only through the constructors.
        return setupMode;
    }

    /**
     * Restituisce se e` in gestione sessione in maniera daemon.
     */
    public boolean isServiceMode() {
        return serviceMode;
    }

    /**
     * Restituisce vero se la sessione e` in modalita` background.
     */
    public boolean isBackground() {
        // Consulted by initializeCache to skip activity updates.
        return background;
    }

    /**
     * Data il flag background alla sessione.
     *
     * @param value true passa in background oppure false non in background.
     */
    public void setBackground(boolean value) {
        background = value;
    }

    public Context getVolatileLookupContext() {
        return volatileLookupContext;
    }

    /**
     * Returns this so the call can be chained; because the field is transient, it has to be set
     * again after deserialization.
     */
    public AutCFGUserSession setVolatileLookupContext(Context volatileLookupContext) {
        this.volatileLookupContext = volatileLookupContext;
        return this;
    }

    /**
     * Per-instance re-entry guard for initializeCache; it is set only while the global timeout
     * parameter is being read.
     */
    private boolean sessionsTimeoutChecking;

    public Object getCdtHibernateSessionWrapperObject() {
        return cdtHibernateSessionWrapperObject;
    }

    /**
     * Returns this so it can be chained; the value is stored only and is not serialized.
     */
    public AutCFGUserSession setCdtHibernateSessionWrapperObject(Object cdtHibernateSessionWrapperObject) {
        this.cdtHibernateSessionWrapperObject = cdtHibernateSessionWrapperObject;
        return this;
    }
}

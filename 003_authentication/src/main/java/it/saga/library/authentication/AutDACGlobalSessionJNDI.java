package it.saga.library.authentication;

import it.saga.library.authentication.callback.AutCallbackParamChange;
import it.saga.library.authentication.log.AutLogParameters;
import it.saga.library.authentication.misc.AutScopeParametersCache;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Rappresenta uno storage di parametri cui si può accedere tramite chiavi
 * e di arbitrario tipo Object.
 * <br>Supporta i parametri globali di scope GLOBAL_SESSION (3) e GLOBAL (4); i secondi sono persistiti
 * nel DBMS come AutDACGlobalParams e indicizzati per prefisso di applicazione e chiave.
 * <br>Implementa cache per accesso ai parametri di tipo GLOBAL.
 * Implementa cache per accesso ai parametri di tipo GLOBAL_SESSION.
 * Tiene traccia delle modifiche tramite il flag dirty.
 */
public class AutDACGlobalSessionJNDI implements Serializable, AutScopeParametersCache.Dirtable
{
    /**
     * Consente accesso ai parametri relativi al logging.
     */
    private static AutLogParameters paramsLog = new AutLogParameters(AutDACGlobalSessionJNDI.class);
    
    // proprieta'
    /**
     * Username j2ee cui appartengono le sessioni da notificare.
     */
    private String j2eeUsername = null;

    /**
     * Parametri globali a livello di sessione globale (scope 3).
     */
    private AutScopeParametersCache globalSessionStore = null;
    /**
     * Parametri globali a livello di applicazione (scope 4), persistiti nel DBMS.
     */
    private AutScopeParametersCache globalStore = null;
    
    /**
     * Se dirty, l'oggetto va salvato.
     */
    private boolean dirty;

    /**
     * Builds both stores and loads GLOBAL from the DBMS at once. A DBMS failure aborts
     * construction with AutEXCSessionException.
     */
    public AutDACGlobalSessionJNDI(AutCFGUserSession tInitialUserSession, String tj2eeUsername) throws AutEXCSessionException
    {
        // istanzia le cache per l'accesso ai dati (3 = GLOBAL_SESSION, 4 = GLOBAL)
        globalSessionStore = new AutScopeParametersCache(3, AutScopeParametersCache.Behavior.STORE);
        globalStore = new AutScopeParametersCache(4, AutScopeParametersCache.Behavior.STORE);

        j2eeUsername = tj2eeUsername;

        // carica subito i parametri persistenti
        try { reloadDBMSParams(tInitialUserSession); }
        catch(SagaException exc) { throw AutEXCSessionException.wrap(exc); }
    }

    // ritorna la chiave completa
    private String getFullKey(AutDACGlobalParams u)
    {
        // The full key is "prefix/key" in lower case, so lookups ignore case. For example, "App"
        // and "Key" give "app/key". A null prefix or key throws NullPointerException.
        return u.getAppPrefix().toLowerCase() + "/" + u.getParamKey().toLowerCase();
    }
    // ritorna la chiave completa
    private String getFullKey(String appPrefix, String key)
    {
        // This must build the same lower-case "prefix/key" form as the other overload. Otherwise
        // keys loaded from the DBMS and keys looked up by callers would not match.
        return appPrefix.toLowerCase() + "/" + key.toLowerCase();
    }

    // ricarica i parametri globali dal DBMS
    void reloadDBMSParams(AutCFGUserSession userSession) throws SagaException
    {
        try
        {
            // The reload runs with a non-client call identifier.
            AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, false);

            if (paramsLog.isFineEnabled()) paramsLog.fine("reloadDBMSParameters global per " + callId.toString());

            // svuota la cache globale
            globalStore.clear(this, callId);

            // carica tutti i parametri globali
            CdtDACList result = AutUtils.getBLGAuthentication().readCollection(userSession, "from AutDACGlobalParams g",
                null);

            // ciclo di registrazione
            while (!result.getList().isEmpty())
            {
                // Rows are consumed from the head until the list is empty, so the returned list is
                // left empty.
                AutDACGlobalParams g = (AutDACGlobalParams)result.getList().get(0);
                // come chiave viene utilizzata la coppia prefisso/chiave
                globalStore.put(this, getFullKey(g), g.getParamValue(), callId, true);

                result.getList().remove(0);
            }
            
            // The container is marked dirty so the reloaded state is saved.
            setDirty();
        }
        catch(RemoteException exc) {throw new SagaException(exc);}
    }
    
    /**
     * Ritorna un oggetto etichettando un parametro sulla base della chiave specificata, nel caso ne sia
     * presente uno nel contenitore avente uno degli scopes possibili. Cerca nei vari storage nell'ordine di precedenza.
     * Alla prima corrispondenza, termina. 
     * 
     * @return oggetto con scope a livello di globalSession o global.
     * @param userSession sessione consumer
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, String appPrefix, String key)
        throws AutEXCSessionException
    {
        return get(userSession, false, appPrefix, key);
    }

    /**
     * GLOBAL_SESSION takes precedence: a key present in both scopes returns the scope 3 value.
     * Null means the key is absent from both.
     */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, boolean isClientCall, String appPrefix, String key)
        throws AutEXCSessionException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // compone la chiave
        String fullKey = getFullKey(appPrefix, key);

        // l'indexing viene eseguito con scope decrescente
        
        // lo cerca in GLOBAL_SESSION
        AutDACParamDescriptor value = globalSessionStore.getParam(this, fullKey, callId);
        if (value != null) return value;

        // lo cerca in GLOBAL
        value = globalStore.getParam(this, fullKey, callId);
        if (value != null) return value;

        // non trova niente
        return null;
    }

    /**
     * Ritorna un oggetto Object registrato nel contenitore, sulla base della chiave, dello scope e del prefisso
     * di appartenenza del parametro specificati.
     * 
     * @param userSession sessione consumer
     * @param scope scope di appartenenza
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     * @return oggetto, null se non esiste
     */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, int scope, String appPrefix, String key)
        throws AutEXCSessionException
    {
        return get(userSession, false, scope, appPrefix, key);
    }

    public AutDACParamDescriptor get(AutCFGUserSession userSession, boolean isClientCall, int scope, String appPrefix, String key)
        throws AutEXCSessionException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // compone la chiave
        String fullKey = getFullKey(appPrefix, key);

        // Only scopes 3 and 4 are valid; any other value throws AutEXCSesInvalidScope.
        switch(scope)
        {
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                return globalSessionStore.getParam(this, fullKey, callId);
            
            case AutCFGParamScope.SCOPE_GLOBAL:
                return globalStore.getParam(this, fullKey, callId);
        }

        // scope non valido
        throw new AutEXCSesInvalidScope(
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "invalidScopeSpecified"));
    }

    /**
     * Ritorna un oggetto, creandolo se necessario, sulla base della chiave, dello scope e del prefisso
     * di appartenenza del parametro specificati. L'accesso allo storage dello scope è sincronizzato.
     * Se l'oggetto creato è AutCFGCacheable, viene inizializzato con la sessione.
     * 
     * @param userSession sessione consumer
     * @param scope scope di appartenenza
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     * @param paramClass classe di creazione degli oggetti
     * @return oggetto esistente o appena creato
     * @throws AutEXCSesInitializationError istanza non idonea o con errore di inizializzazione
     */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, int scope, String appPrefix,
            String key, Class paramClass) throws AutEXCSessionException
    {
        return get(userSession, false, scope, appPrefix, key, paramClass);
    }

    public AutDACParamDescriptor get(AutCFGUserSession userSession, boolean isClientCall, int scope, String appPrefix,
            String key, Class paramClass) throws AutEXCSessionException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // compone la chiave
        String fullKey = getFullKey(appPrefix, key);

        // sceglie la cache dello scope richiesto
        AutScopeParametersCache scopeCache = null;
        // An invalid scope is rejected before any lock is taken or any object is created.
        switch(scope)
        {
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION: scopeCache = globalSessionStore; break;
            case AutCFGParamScope.SCOPE_GLOBAL: scopeCache = globalStore; break;
            default:
                throw new AutEXCSesInvalidScope(
                    new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "invalidScopeSpecified"));
        }

        // esegue il get-create-if-not-exists sullo storage, nel sync
        synchronized(scopeCache)
        {
            // The lookup, creation and registration all run inside one lock on the scope cache.
            // Two callers asking for the same missing key therefore cannot both create and
            // register their own instance.
            AutDACParamDescriptor value = scopeCache.getParam(this, fullKey, callId);

            // se non esiste, lo istanzia con il costruttore senza parametri
            if (value != null) return value;
    
            Object newObj = null;
            // paramClass needs an accessible no-argument constructor. Otherwise the
            // IllegalAccessException or InstantiationException is rethrown as
            // AutEXCSesInitializationError.
            try {newObj = paramClass.newInstance(); }
            catch(IllegalAccessException exc)
            { throw new AutEXCSesInitializationError(new SagaException(exc),
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "unableToInitializeCacheableObject"));
            }
            catch(InstantiationException exc)
            { throw new AutEXCSesInitializationError(new SagaException(exc),
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "unableToInitializeCacheableObject"));
            }
    
            // The object is initialized before it is registered, so it is never visible in the
            // store uninitialized.
            if (newObj instanceof AutCFGCacheable)
                // inizializza l'oggetto cacheable con la sessione
                ((AutCFGCacheable)newObj).initialize(userSession);
    
            // registra il nuovo oggetto nello scope richiesto
            put(userSession, scope, appPrefix, key, newObj);
    
            // The descriptor carries the lower-cased prefix and key, matching the form stored in
            // the cache.
            return new AutDACParamDescriptor(scope, appPrefix.toLowerCase(), key.toLowerCase(), newObj);
        }
    }

    /**
     * Registra un oggetto Object nel contenitore, sovrascrivendo l'oggetto eventualmente riferito dalla chiave 
     * specificata. Si occupa del mantenimento del dato nelle sessioni e dell'aggiornamento del DBMS.
     * Il tipo di storage viene scelto rispetto allo scope del parametro. 
     * 
     * @param userSession sessione consumer
     * @param scope scope di appartenenza
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     * @param value oggetto
     * @exception AutEXCSesPersistenceError errore DBMS
     * @exception AutEXCSesInvalidScope scope non idoneo alla scrittura
     */
    public void put(AutCFGUserSession userSession, int scope, String appPrefix, String key, Object value) throws AutEXCSessionException
    {
        put(userSession, false, scope, new String[] {appPrefix}, new String[] {key}, new Object[] {value});
    }

    /**
     * Registra un array di oggetti Object nel contenitore, sovrascrivendo l'oggetto eventualmente riferito dalla chiave 
     * specificata. Si occupa del mantenimento del dato nelle sessioni e dell'aggiornamento del DBMS.
     * Il tipo di storage viene scelto rispetto allo scope del parametro. 
     * 
     * @param userSession sessione consumer
     * @param isClientCall true se la chiamata proviene dal client
     * @param scope scope di appartenenza
     * @param appPrefixes array, lungo quanto keys e values, di prefissi di appartenenza
     * @param keys array di chiavi nel contenitore
     * @param values array di oggetti da registrare
     * @exception AutEXCSesPersistenceError errore DBMS
     * @exception AutEXCSesInvalidScope scope non idoneo alla scrittura
     */
    void put(AutCFGUserSession userSession, boolean isClientCall, int scope, String[] appPrefixes, String[] keys, Object[] values)
        throws AutEXCSessionException
    {
        // One call identifier is shared by every cache access made in this call.
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // elenco dei prefissi distinti utilizzati; se ne e' stato usato uno solo,
        //  l'invalidazione viene limitata a quel prefisso
        String[] appPrefsDistinct;
        // These are the distinct prefixes, in order of first use. With exactly one, invalidation
        // is limited to that prefix; otherwise null is passed. For example, {"a","a"} gives "a"
        // and {"a","b"} gives null. The comparison is case-sensitive.
        ArrayList appPrefsDistinctList = new ArrayList();
        if (appPrefixes != null)
            for (int c = 0; c < appPrefixes.length; c++)
                if (!appPrefsDistinctList.contains(appPrefixes[c])) appPrefsDistinctList.add(appPrefixes[c]);
        appPrefsDistinct = (String[])appPrefsDistinctList.toArray(new String[appPrefsDistinctList.size()]);
        
        try
        {
            // elementi null o disallineamento causa eccezione
            if (appPrefixes == null || keys == null || values == null || appPrefixes.length != keys.length ||
                    appPrefixes.length != values.length)
                throw AutEXCSessionException.wrap("Error calling put with different array parameters lenghts");

            switch(scope)
            {
                case AutCFGParamScope.SCOPE_GLOBAL_SESSION:

                    for (int c = 0; c < appPrefixes.length; c++)
                    {
                        // compone la chiave
                        String fullKey = getFullKey(appPrefixes[c], keys[c]);
                        
                        // recupera l'oggetto precedente (userSession può essere null)
                        AutDACParamDescriptor oldPar = ((userSession != null) && !userSession.isInitializing()) ?
                            get(userSession, appPrefixes[c].toLowerCase(), keys[c].toLowerCase()) : null;
            
                        // update o insert indifferenziato sulla cache locale
                        globalSessionStore.put(this, fullKey, values[c], callId, false);
                        
                        // logging
                        AutUtils.logParameterInsertOrUpdate(userSession, scope, fullKey, oldPar != null,
                            (oldPar != null) ? oldPar.getParamValue() : null, values[c]);
                    }
    
                    break;
    
                case AutCFGParamScope.SCOPE_GLOBAL:
    
                    // The read, save and cache update happen per element; there is no transaction
                    // over the whole array.
                    CdtDACList result;
                    
                    for (int c = 0; c < appPrefixes.length; c++)
                    {
                        // compone la chiave
                        String fullKey = getFullKey(appPrefixes[c], keys[c]);
                        
                        // recupera l'oggetto riflesso nel DBMS
                        result = null;
                        try {
                            try
                            {
                                // The query uses lower-cased values, matching how rows are
                                // written, so each prefix/key pair has at most one row.
                                result = AutUtils.getBLGAuthentication().readCollection(userSession,
                                    "from AutDACGlobalParams g where g.appPrefix = ? and g.paramKey = ?",
                                    new Object[] {appPrefixes[c].toLowerCase(), keys[c].toLowerCase()});
                            }
                            catch(RemoteException exc) {throw new SagaException(exc);}
                        }
                        catch(SagaException exc)
                        {
                            throw new AutEXCSesPersistenceError(exc,
                                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class,
                                    "unableToReadGlobalParametersFromDB"));
                        }
            
                        // valori precedenti
                        AutDACGlobalParams g;
                        Object oldValue = null;
                        boolean updated = false;
            
                        // se e' un insert, crea l'oggetto (sporco, non ancora persistito)
                        if (result.getList().isEmpty())
                        {
                            g = new AutDACGlobalParams();
                            g.setAppPrefix(appPrefixes[c].toLowerCase());
                            g.setParamKey(keys[c].toLowerCase());
            
                            // stato iniziale dell'oggetto
                            updated = false;
                        }
                        // altrimenti cattura il vecchio valore
                        else
                        {
                            g = (AutDACGlobalParams)result.getList().get(0);
            
                            // passa gli oggetti al vaglio di logParameterInsertOrUpdate
                            oldValue = g.getParamValue();
            
                            // stato iniziale dell'oggetto
                            updated = true;
                        }
    
                        // il valore scritto nel DBMS viene ora sovrascritto
                        if (values[c] == null || values[c] instanceof String)
                            g.setParamValue((String)values[c]);
                        // valori non String non possono essere memorizzati nel DBMS
                        else
                        {
                            g.setThrowUnableToStoreIntoDBObjectsOtherThanStringException(true);
            
                            // reset dell'oggetto precedentemente registrato
                            g.setParamValue((String)null);
                        }
                        
                        // salva l'oggetto nel DBMS
                        try {
                            try
                            {
                                // The DBMS save comes before the cache update. If it fails, this
                                // key's cache entry is unchanged, but keys earlier in the array
                                // stay written in both places.
                                AutUtils.getBLGAuthentication().save(userSession, g);
                            }
                            catch(RemoteException exc) {throw new SagaException(exc);}
                        }
                        catch(SagaException exc)
                        {
                            throw new AutEXCSesPersistenceError(exc,
                                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class,
                                    "unableToPersistGlobalParametersIntoDB"));
                        }
                        
                        // aggiorna la cache locale, senza riportare il dato nel DBMS
                        globalStore.put(this, fullKey, values[c], callId, false);
                        
                        // logging
                        AutUtils.logParameterInsertOrUpdate(userSession, scope, fullKey, updated, oldValue, values[c]);
                    }
                    break;
    
                default:
                    throw new AutEXCSesInvalidScope(
                        new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "invalidScopeSpecified"));
    
            }
            
            // applica il ciclo di invalidazioni sulle altre sessioni dell'utente
            invalidateUserSessionCache(userSession, j2eeUsername,
                (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION ? 0 : 1),
                appPrefsDistinct.length == 1 ? appPrefsDistinct[0] : null);
        }
        catch(SagaException exc) { throw AutEXCSessionException.wrap(exc); }
    }

    /**
     * Ritorna una stima sull'esistenza della chiave nel contenitore. Considera tutti gli scope.
     * Cerca nei vari storage nell'ordine di precedenza. Alla prima corrispondenza, termina. 
     * 
     * @param userSession sessione consumer
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     * @return true se la chiave esiste
     */
    public boolean containsKey(AutCFGUserSession userSession, String appPrefix, String key) throws AutEXCSessionException
    {
        return containsKey(userSession, false, appPrefix, key);
    }

    /**
     * The scopes are checked in the same order as get, and the first hit wins.
     */
    boolean containsKey(AutCFGUserSession userSession, boolean isClientCall, String appPrefix, String key) throws AutEXCSessionException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // compone la chiave
        String fullKey = getFullKey(appPrefix, key);

        // cerca la chiave in ordine di scope decrescente      
        // cerca in GLOBAL_SESSION
        if (globalSessionStore.containsKey(this, fullKey, callId)) return true;
        
        // cerca in GLOBAL
        if (globalStore.containsKey(this, fullKey, callId)) return true;

        // il dato non esiste
        return false;
    }

    /**
     * Ritorna una stima sull'esistenza della chiave nel contenitore, sulla base dello scope specificato.
     * 
     * @param userSession sessione consumer
     * @param scope scope di appartenenza
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     * @return true se la chiave esiste
     */
    public boolean containsKey(AutCFGUserSession userSession, int scope, String appPrefix, String key) throws AutEXCSessionException
    {
        return containsKey(userSession, false, scope, appPrefix, key);
    }

    boolean containsKey(AutCFGUserSession userSession, boolean isClientCall,
            int scope, String appPrefix, String key) throws AutEXCSessionException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // compone la chiave
        String fullKey = getFullKey(appPrefix, key);

        // cerca nella cache configurata
        switch(scope)
        {
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION: return globalSessionStore.containsKey(this, fullKey, callId);

            case AutCFGParamScope.SCOPE_GLOBAL: return globalStore.containsKey(this, fullKey, callId);
        }

        // scope non valido
        throw new AutEXCSesInvalidScope(
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "invalidScopeSpecified"));
    }

    /**
     * Rimuove un oggetto Object (valore) dal contenitore, sulla base della chiave e dello scope specificati. 
     * Si occupa del mantenimento del dato nelle sessioni e dell'aggiornamento del DBMS.
     * Il tipo di storage viene scelto rispetto allo scope del parametro. 
     * Il metodo non lancia mai l'eccezione di chiave inesistente.
     * 
     * @param userSession sessione consumer
     * @param scope scope di appartenenza
     * @param appPrefix prefisso di appartenenza
     * @param key chiave nel contenitore
     * @exception AutEXCSesPersistenceError errore DBMS
     * @exception AutEXCSesInvalidScope scope non idoneo alla scrittura
     */
    public void remove(AutCFGUserSession userSession, int scope, String appPrefix, String key) throws AutEXCSessionException
    {
        remove(userSession, false, scope, new String[] {appPrefix}, new String[] {key});
    }

    /**
     * Rimuove un array di oggetti Object dal contenitore, sulla base delle rispettive chiavi contenute
     * nell'array. Si occupa del mantenimento del dato nelle sessioni e dell'aggiornamento del DBMS.
     * Il tipo di storage viene scelto rispetto allo scope del parametro. 
     * Il metodo non lancia mai l'eccezione di chiave inesistente.
     * 
     * @param userSession sessione consumer
     * @param isClientCall true se la chiamata proviene dal client
     * @param scope scope di appartenenza
     * @param appPrefixes array, lungo quanto le keys, di prefissi di appartenenza
     * @param keys array di chiavi nel contenitore
     * @exception AutEXCSesPersistenceError errore DBMS
     * @exception AutEXCSesInvalidScope scope non idoneo alla scrittura
     */
    void remove(AutCFGUserSession userSession, boolean isClientCall, int scope,
            String[] appPrefixes, String[] keys) throws AutEXCSessionException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, isClientCall);

        // elenco dei prefissi distinti utilizzati; se ne e' stato usato uno solo,
        //  l'invalidazione viene limitata a quel prefisso
        String[] appPrefsDistinct;
        // This works as in put: a single distinct prefix limits invalidation to that prefix, and
        // several give null.
        ArrayList appPrefsDistinctList = new ArrayList();
        if (appPrefixes != null)
            for (int c = 0; c < appPrefixes.length; c++)
                if (!appPrefsDistinctList.contains(appPrefixes[c])) appPrefsDistinctList.add(appPrefixes[c]);
        appPrefsDistinct = (String[])appPrefsDistinctList.toArray(new String[appPrefsDistinctList.size()]);
        
        try
        {
            // elementi null o disallineamento causa eccezione
            if (appPrefixes == null || keys == null || appPrefixes.length != keys.length)
                throw AutEXCSessionException.wrap("Error calling put with different array parameters lenghts");

            switch(scope)
            {
                case AutCFGParamScope.SCOPE_GLOBAL_SESSION:

                    for (int c = 0; c < appPrefixes.length; c++)
                    {
                        // compone la chiave
                        String fullKey = getFullKey(appPrefixes[c], keys[c]);
                        
                        // recupera l'oggetto precedente (userSession può essere null)
                        AutDACParamDescriptor oldPar = ((userSession != null) && !userSession.isInitializing()) ?
                            get(userSession, scope, appPrefixes[c].toLowerCase(), keys[c].toLowerCase()) : null;
            
                        // rimozione dalla cache locale
                        globalSessionStore.remove(this, fullKey, callId);
                        
                        // logging
                        AutUtils.logParameterRemove(userSession, scope, fullKey, oldPar != null,
                            (oldPar != null) ? oldPar.getParamValue() : null);
                    }

                    break;

                case AutCFGParamScope.SCOPE_GLOBAL:

                    CdtDACList result;

                    for (int c = 0; c < appPrefixes.length; c++)
                    {
                        // compone la chiave
                        String fullKey = getFullKey(appPrefixes[c], keys[c]);
                        
                        // recupera l'oggetto riflesso nel DBMS
                        result = null;
                        try {
                            try
                            {
                                result = AutUtils.getBLGAuthentication().readCollection(userSession,
                                    "from AutDACGlobalParams g where g.appPrefix = ? and g.paramKey = ?",
                                    new Object[] {appPrefixes[c].toLowerCase(), keys[c].toLowerCase()});
                            }
                            catch(RemoteException exc) {throw new SagaException(exc);}
                        }
                        catch(SagaException exc)
                        {
                            throw new AutEXCSesPersistenceError(exc,
                                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class,
                                    "unableToFindGlobalParameterToBeRemovedFromDB"));
                        }
            
                        // se esiste nel DBMS, lo cancella
                        boolean existed = false;
                        Object oldValue = null;
                        // The row is deleted only if it exists. The cache entry is removed in
                        // either case, so a stale cache entry without a row is also cleared.
                        if (!result.getList().isEmpty())
                        {
                            AutDACGlobalParams g = (AutDACGlobalParams)result.getList().get(0);

                            // valore precedente
                            oldValue = g.getParamValue();
                            
                            // il parametro esisteva
                            existed = true;
            
                            // cancella l'oggetto dal DBMS
                            try {
                                try
                                {
                                    // The DBMS delete comes before the cache removal. A failure
                                    // leaves this key in the cache and throws, while earlier keys
                                    // are already removed.
                                    AutUtils.getBLGAuthentication().delete(userSession, g);
                                }
                                catch(RemoteException exc) {throw new SagaException(exc);}
                            }
                            catch(SagaException exc)
                            {
                                throw new AutEXCSesPersistenceError(exc,
                                    new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class,
                                        "unableToRemoveGlobalParameterFromDB"));
                            }
                        }
            
                        // aggiorna la cache locale, senza riportare il dato nel DBMS
                        globalStore.remove(this, fullKey, callId);
                        
                        // logging
                        AutUtils.logParameterRemove(userSession, scope, fullKey, existed, oldValue);
                    }
                    break;

                default:
                    throw new AutEXCSesInvalidScope(
                        new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "invalidScopeSpecified"));

            }

            // applica il ciclo di invalidazioni sulle altre sessioni dell'utente
            invalidateUserSessionCache(userSession, j2eeUsername,
                (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION ? 0 : 1),
                appPrefsDistinct.length == 1 ? appPrefsDistinct[0] : null);
        }
        catch(SagaException exc) { throw AutEXCSessionException.wrap(exc); }
    }
    
    // invalidazione lista sessioni attive per l'utente specificato
    private synchronized void invalidateUserSessionCache(AutCFGUserSession userSession, String j2eeUserName, int what,
        String appPrefix) throws AutEXCSessionException
    {
        try
        {
            // costruisce la lista delle sessioni appartenenti a quel j2eeUserName
            String[] sessionNames = AutBLGJNDIManClient.getAllUserSessionNames(j2eeUserName);
        
            // ciclo di notifica a ogni sessione
            for (int c = 0; c < sessionNames.length; c++)
            {   
                // la sessione corrente viene saltata
                if (userSession == null || !userSession.getSessionName().equals(sessionNames[c]))
                {
                    // legge dal map
                    AutDACUserSessionJNDI sessionJNDI = AutBLGJNDIManClient.getUserSession(
                        (userSession != null ? userSession.getVolatileLookupContext() : null),
                        j2eeUsername, sessionNames[c]);
        
                    // notifica la sessione, che si aggiorna in caso di necessita'
                    sessionJNDI.resetDirty();
                    sessionJNDI.globalChanged(userSession, what, appPrefix);
                    
                    // se la sessione è diventata sporca, la riscrive nel registro
                    if (sessionJNDI.isDirty())
                        AutBLGJNDIManClient.setUserSession(
                            (userSession != null ? userSession.getVolatileLookupContext() : null),
                            j2eeUsername, sessionNames[c], sessionJNDI);
                }
            }
        }
        catch(SagaException exc) { throw AutEXCSessionException.wrap(exc); }
    }

    /**
     * Ritorna l'elenco delle chiavi contenute nel globalContainer sulla base dello scope e del
     * prefisso di appartenenza.
     * 
     * @param userSession sessione consumer
     * @param scope scope richiesto
     * @param appPrefix prefisso richiesto
     * @return chiavi
     */
    public String[] getKeys(AutCFGUserSession userSession, int scope, String appPrefix)
        throws SagaException
    {
        // Only scopes 3 and 4 are valid. Keys come from the in-memory store, not from the DBMS.
        switch(scope)
        {
            case AutCFGParamScope.SCOPE_GLOBAL_SESSION:
                return globalSessionStore.extractParamKeysByPrefix(appPrefix);
            
            case AutCFGParamScope.SCOPE_GLOBAL:
                return globalStore.extractParamKeysByPrefix(appPrefix);
        }

        throw new AutEXCSesInvalidScope(
            new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACGlobalSessionJNDI.class, "invalidScopeSpecified"));
    }
    
    /**
     * Ritorna tutti gli oggetti registrati in globalContainer sulla base dello scope e del
     * prefisso di appartenenza.
     * 
     * @param userSession sessione consumer
     * @param scope scope richiesto
     * @param appPrefix prefisso richiesto
     * @return descrittori dei parametri
     */
    public AutDACParamDescriptor[] get(AutCFGUserSession userSession, int scope, String appPrefix)
        throws SagaException
    {
        return get(userSession, false, scope, appPrefix);
    }

    public AutDACParamDescriptor[] get(AutCFGUserSession userSession, boolean isClientRequest, int scope, String appPrefix)
        throws SagaException
    {
        // chiama il get per ogni chiave dello scope richiesto
        String[] keys = getKeys(userSession, scope, appPrefix);
        // The result has one entry per key returned by getKeys, in the same order. Each value is
        // fetched with an explicit scope, so there is no fallback to the other scope.
        AutDACParamDescriptor[] result = new AutDACParamDescriptor[keys.length];
        for (int c = 0; c < keys.length; c++)
        {
            AutDACParamDescriptor par = get(userSession, isClientRequest, scope, appPrefix, keys[c]);
            Object value = (par != null) ? par.getParamValue() : null;
            result[c] = new AutDACParamDescriptor(scope, appPrefix, keys[c], value);
        }

        return result;
    }
    
    /**
     * Registra gli oggetti in globalContainer con la propria chiave e scope.
     * 
     * @param userSession sessione consumer
     * @param parameters parametri
     */
    public void put(AutCFGUserSession userSession, AutDACParamDescriptor[] parameters)
        throws SagaException
    {
        // chiama la put con parametri specifici, ogni put fa un'operazione vs. diversa cache
        for (int c = 0; c < parameters.length; c++)
            put(userSession, parameters[c].getScope(), parameters[c].getAppPrefix(),
                parameters[c].getParamKey(), parameters[c].getParamValue());
    }
    
    /**
     * Rimuove i valori della chiave del globalContainer sulla base dei parametri scope e prefix.
     * 
     * @param userSession sessione consumer
     * @param parameters parametri
     */
    public void remove(AutCFGUserSession userSession, AutDACParamDescriptor[] parameters)
        throws SagaException
    {
        // chiama la remove con parametri specifici, ogni remove fa un'operazione vs. diversa cache
        for (int c = 0; c < parameters.length; c++)
            remove(userSession, parameters[c].getScope(), parameters[c].getAppPrefix(), parameters[c].getParamKey());
    }
    
    /**
     * Svuota le caches richieste; la cache globale viene ricaricata dal DBMS.
     * 
     * @param userSession sessione consumer
     * @param resetGlobalSession reset globalSession
     * @param resetGlobal reset globale
     */
    public void forceAllCachesReset(AutCFGUserSession userSession, boolean resetGlobalSession, boolean resetGlobal)
        throws SagaException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, false);

        // The GLOBAL_SESSION store is only cleared; it has no persistent source to reload from.
        if (resetGlobalSession) globalSessionStore.clear(this, callId);
        if (resetGlobal)
        {
            // GLOBAL is cleared and then reloaded from the DBMS, so afterwards it mirrors the
            // table again.
            globalStore.clear(this, callId);

            // ricarica il dbms
            reloadDBMSParams(userSession);
        }
    }
    
    // forza un reload dal DBMS dei parametri globali e lo propaga a tutte le altre sessioni dell'utente
    void forceEverybodyDBMSCacheReload(AutCFGUserSession userSession, String j2eeUserName) throws SagaException
    {
        AutScopeParametersCache.CallIdentifier callId = AutScopeParametersCache.newCallIdentifier(userSession, false);

        // reload DBMS per impostare i dati in memoria
        globalStore.clear(this, callId);
        // The local store is reloaded before the other sessions are told to reload, so all of them
        // read the same DBMS state.
        reloadDBMSParams(userSession);
        
        // ciclo su tutte le sessioni, ognuna delle quali ricarica la propria cache dal DBMS
        
        // costruisce la lista delle sessioni appartenenti a quel j2eeUsername
        try
        {
            String[] sessionNames = AutBLGJNDIManClient.getAllUserSessionNames(j2eeUsername);
        
            // ciclo di notifica a ogni sessione
            for (int c = 0; c < sessionNames.length; c++)
            {   
                // la sessione corrente viene saltata
                if (userSession == null || !userSession.getSessionName().equals(sessionNames[c]))
                {
                    // legge dal map
                    AutDACUserSessionJNDI sessionJNDI = AutBLGJNDIManClient.getUserSession(
                        (userSession != null ? userSession.getVolatileLookupContext() : null),
                        j2eeUsername, sessionNames[c]);
        
                    // la sessione ricarica la propria cache
                    sessionJNDI.resetDirty();
                    // This works as in invalidateUserSessionCache: the dirty flag is reset, the
                    // session reloads, and it is written back only if it changed.
                    sessionJNDI.forceDBMSCacheReload(userSession);
                    
                    // se la sessione è diventata sporca, la riscrive nel registro
                    if (sessionJNDI.isDirty())
                        AutBLGJNDIManClient.setUserSession(
                            (userSession != null ? userSession.getVolatileLookupContext() : null),
                            j2eeUsername, sessionNames[c], sessionJNDI);
                }
            }
        }
        catch(SagaException exc) { throw AutEXCSessionException.wrap(exc); }

        // notifica eseguita su tutte le sessioni
        CbkCFGCallbackNotifier.notifyAllSessions(userSession,
            new AutCallbackParamChange(null, false, true, false, true));
    }

    /**
     * Purga le tracce relative al session-id specificato dalle cache globali, per consentire la
     * rimozione di tutti i riferimenti a quella sessione.
     * 
     * @param sessionId sessione da pulire
     * @return true se esegue un'operazione
     */
    public boolean purgeSessionIdTracks(Long sessionId)
    {
        boolean result = false;
        // Both stores are always purged; neither call is short-circuited. The result is true if
        // either store changed.
        if (globalSessionStore.purgeSessionIdTracks(sessionId)) result = true;
        if (globalStore.purgeSessionIdTracks(sessionId)) result = true;

        return result;
    }

    /**
     * Ritorna true se l'oggetto e' stato modificato e va salvato.
     * 
     * @return stato dirty
     */
    public boolean isDirty()
    {
        return dirty;
    }
    /*
     * Se e' dirty, l'oggetto va salvato. Da richiamare nei metodi che alterano
     * lo stato dell'oggetto.
     */
    @Override
    public void setDirty()
    {
        dirty = true;
    }
    /*
     * Quando l'oggetto viene salvato, si ripulisce il segnalatore dirty.
     */
    public void resetDirty()
    {
        dirty = false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("j2eeUsername=").append(j2eeUsername).append("\n");
        sb.append("globalSessionStore=").append(globalSessionStore.toString()).append("\n");
        sb.append("globalStore=").append(globalStore.toString()).append("\n");
        sb.append("dirty=").append(dirty);
        return sb.toString();
    }
}

/*
 * Holds the server-side state of one user session: the credentials, plus two in-memory stores for
 * scope 1, which exists only here, and scope 2, which is mirrored to AutDACUserParams rows. The
 * scope-based read and write methods send scopes 3 and 4 to the J2EE user's global session,
 * fetched from AutBLGJNDIManClient on each call; after a change it is written back only if it
 * reports itself dirty. Scopes 1 and 2 are keyed by the lower-cased "prefix/key". Methods taking a
 * UtrDACUtentiruoli switch to scope 2 when its id equals idUtente, and otherwise work directly on
 * DBMS rows. The dirty flag marks changes that the holder of this object must save.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.misc.AutScopeParametersCache;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lo stato lato server di una sessione utente, registrato per nome di sessione: credenziali
 * dell'utente e parametri degli scope USER_SESSION (1, solo in memoria) e USER (2, salvati in
 * AutDACUserParams). I parametri degli scope 3 e 4 sono passati alla sessione globale
 * (AutDACGlobalSessionJNDI) dell'utente J2EE.
 */
public class AutDACUserSessionJNDI implements Serializable, AutScopeParametersCache.Dirtable {

    private final String j2eeUserName;
    private final String j2eePassword;
    private final String logonUserName;
    /**
     * This is the only credential that can change after construction, and changing it marks the
     * session dirty.
     */
    private String logonPassword;
    private final Long idUtente;

    /**
     * Scope 1 values have no persistence: they live only in this store.
     */
    private final AutScopeParametersCache userSessionStore = new AutScopeParametersCache(1, AutScopeParametersCache.Behavior.STORE);
    /**
     * The scope 2 cache is filled from the DBMS by forceDBMSCacheReload, and then kept in step by
     * put and remove for the session's own user.
     */
    private final AutScopeParametersCache userStore = new AutScopeParametersCache(2, AutScopeParametersCache.Behavior.STORE);

    private boolean dirty;

    public AutDACUserSessionJNDI(AutCFGUserSession initialSession, String j2eeUserName, String j2eePassword,
                                 String logonUserName, String logonPassword, Long idUtente) throws AutEXCSessionException {
        this.j2eeUserName = j2eeUserName;
        this.j2eePassword = j2eePassword;
        this.logonUserName = logonUserName;
        this.logonPassword = logonPassword;
        this.idUtente = idUtente;
        // The constructor loads the user's scope 2 rows at once. Any DBMS failure aborts
        // construction, and the reload leaves a new session marked dirty.
        forceDBMSCacheReload(initialSession);
    }

    // ----------------------------------------------------------------- identity

    public String getJ2eeUserName() {
        return j2eeUserName;
    }

    public String getJ2eePassword() {
        return j2eePassword;
    }

    public String getLogonUserName() {
        return logonUserName;
    }

    public String getLogonPassword() {
        return logonPassword;
    }

    public void setLogonPassword(String logonPassword) {
        this.logonPassword = logonPassword;
        setDirty();
    }

    public Long getIdUtente() {
        return idUtente;
    }

    // ------------------------------------------------------------------ helpers

    private static String fullKey(String appPrefix, String key) {
        // Both arguments must be non-null. Lower-casing makes lookups case-insensitive: "App" and
        // "Key" become "app/key".
        return appPrefix.toLowerCase() + "/" + key.toLowerCase();
    }

    private static AutEXCSessionException invalidScope() {
        return new AutEXCSesInvalidScope(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACUserSessionJNDI.class, "invalidScopeSpecified"));
    }

    /**
     * Only scopes 1 and 2 have a local store. Any other number, including 3 and 4, throws the
     * invalid-scope exception, so callers must divert the global scopes before calling this.
     */
    private AutScopeParametersCache store(int scope) throws AutEXCSessionException {
        switch (scope) {
            case AutCFGParamScope.SCOPE_USER_SESSION: return userSessionStore;
            case AutCFGParamScope.SCOPE_USER: return userStore;
            default: throw invalidScope();
        }
    }

    private AutDACGlobalSessionJNDI global(AutCFGUserSession session) throws AutEXCSessionException {
        // The global session is looked up on every call; this object keeps no reference to it.
        return AutBLGJNDIManClient.getGlobalSession(j2eeUserName, session);
    }

    private void saveGlobal(AutCFGUserSession session, AutDACGlobalSessionJNDI g) throws AutEXCSessionException {
        // The flag is cleared before the object is handed back, so it is stored clean. A global
        // session that did not change is not rewritten.
        if (g.isDirty()) {
            g.resetDirty();
            AutBLGJNDIManClient.setGlobalSession(j2eeUserName, session, g);
        }
    }

    private static AutScopeParametersCache.CallIdentifier callId(AutCFGUserSession session, boolean isClientRequest)
        throws AutEXCSessionException {
        // A fresh identifier is made for each cache call, carrying the session and whether the
        // request came from the client. wasRequestedClientSide later reports what was recorded for
        // a key.
        return AutScopeParametersCache.newCallIdentifier(session, isClientRequest);
    }

    private static Long idOf(UtrDACUtentiruoli user) {
        // A null user gives a null id, which never equals idUtente in the own-user checks below.
        return user != null ? user.getPkid() : null;
    }

    private CdtDACList readUserParams(AutCFGUserSession session, Long id, String appPrefix, String key) throws SagaException {
        // The HQL is built step by step, adding the positional parameters in the same order as the
        // placeholders. With a null prefix and a null key, every row of the user is read. The
        // prefix and key are compared lower-cased, matching how persistUserParam writes them.
        StringBuffer hql = new StringBuffer("from AutDACUserParams p where p.idUser = ?");
        List params = new ArrayList();
        params.add(id);
        if (appPrefix != null) {
            hql.append(" and p.appPrefix = ?");
            params.add(appPrefix.toLowerCase());
        }
        if (key != null) {
            hql.append(" and p.paramKey = ?");
            params.add(key.toLowerCase());
        }
        try {
            return AutUtils.getBLGAuthentication().readCollection(session, hql.toString(), params.toArray());
        }
        catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** Salva (o cancella, con valore null) il parametro USER dell'utente nel DBMS. */
    private Object persistUserParam(AutCFGUserSession session, Long id, String appPrefix, String key, Object value, boolean delete)
        throws AutEXCSessionException {
        try {
            // The lookup is exact on user, prefix and key, and only the first row found is used.
            CdtDACList found = readUserParams(session, id, appPrefix, key);
            AutDACUserParams p = found.size() > 0 ? (AutDACUserParams) found.get(0) : null;
            Object old = p != null ? p.getParamValue() : null;
            // Deleting when no row exists does nothing and returns null.
            if (delete) {
                if (p != null) {
                    p.setDeleted();
                    AutUtils.getBLGAuthentication().save(session, p);
                }
                return old;
            }
            // A new row gets a lower-cased prefix and key, so readUserParams can find it again.
            if (p == null) {
                p = new AutDACUserParams();
                p.setIdUser(id);
                p.setAppPrefix(appPrefix.toLowerCase());
                p.setParamKey(key.toLowerCase());
            }
            // The value is saved as its toString text. The returned old value is null when there
            // was no row, and callers read old != null as "existed".
            p.setParamValue(value != null ? value.toString() : null);
            AutUtils.getBLGAuthentication().save(session, p);
            return old;
        }
        catch (RemoteException ex) {
            // Both remote and application failures become the same persistence error.
            throw new AutEXCSesPersistenceError(new SagaException(ex),
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACUserSessionJNDI.class, "unableToPersistUserParametersIntoDB"));
        }
        catch (SagaException ex) {
            throw new AutEXCSesPersistenceError(ex,
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACUserSessionJNDI.class, "unableToPersistUserParametersIntoDB"));
        }
    }

    // ----------------------------------------------------------------- DBMS

    /** Ricarica dal DBMS i parametri USER dell'utente della sessione. */
    public void forceDBMSCacheReload(AutCFGUserSession session) throws AutEXCSessionException {
        try {
            // The reload is tagged as not being a client request.
            AutScopeParametersCache.CallIdentifier id = callId(session, false);
            // The cache is cleared first, so parameters deleted in the DBMS do not survive the
            // reload.
            userStore.clear(this, id);
            // A session without a user id keeps an empty scope 2 store.
            if (idUtente != null) {
                List list = readUserParams(session, idUtente, null, null).getList();
                for (int i = 0; i < list.size(); i++) {
                    AutDACUserParams p = (AutDACUserParams) list.get(i);
                    userStore.put(this, fullKey(p.getAppPrefix(), p.getParamKey()), p.getParamValue(), id, true);
                }
            }
            // The session is marked dirty so the reloaded state gets saved.
            setDirty();
        }
        catch (SagaException ex) {
            throw AutEXCSessionException.wrap(ex);
        }
    }

    /** Ricarica dal DBMS i parametri globali e quelli di tutte le sessioni dell'utente J2EE. */
    public void forceEverybodyDBMSCacheReload(AutCFGUserSession session) throws AutEXCSessionException {
        // This session's own scope 2 is reloaded before the global session's reload.
        forceDBMSCacheReload(session);
        try {
            AutDACGlobalSessionJNDI g = global(session);
            g.forceEverybodyDBMSCacheReload(session, j2eeUserName);
            saveGlobal(session, g);
        }
        catch (SagaException ex) {
            throw AutEXCSessionException.wrap(ex);
        }
    }

    /**
     * Avviso che un parametro globale (what 0 = GLOBAL_SESSION, 1 = GLOBAL) di un'applicazione
     * (null = tutte) è cambiato in un'altra sessione: la sessione va riscritta perché i client
     * rileggano i valori.
     */
    public void globalChanged(AutCFGUserSession session, int what, String appPrefix) throws AutEXCSessionException {
        // The arguments are not used: the call only marks the session dirty.
        setDirty();
    }

    public boolean wasRequestedClientSide(int scope, String fullKey) throws AutEXCSessionException {
        // Only the two local stores track client requests. Scopes 3 and 4 return false here
        // instead of reaching store(), which would throw.
        if (scope == AutCFGParamScope.SCOPE_USER_SESSION || scope == AutCFGParamScope.SCOPE_USER) {
            return store(scope).wasRequestedClientSide(fullKey);
        }
        return false;
    }

    // ------------------------------------------------------------------ reading

    public AutDACParamDescriptor getParam(AutCFGUserSession session, boolean isClientRequest, int scope, String appPrefix, String key)
        throws AutEXCSessionException {
        // A plain read of a global scope never writes the global session back.
        if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == AutCFGParamScope.SCOPE_GLOBAL) {
            return global(session).get(session, isClientRequest, scope, appPrefix, key);
        }
        return store(scope).getParam(this, fullKey(appPrefix, key), callId(session, isClientRequest));
    }

    /** Come getParam, ma crea l'oggetto (classe paramClass) se il parametro non c'è. */
    public AutDACParamDescriptor getParam(AutCFGUserSession session, boolean isClientRequest, int scope, String appPrefix, String key,
                                          Class paramClass) throws AutEXCSessionException {
        if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == AutCFGParamScope.SCOPE_GLOBAL) {
            AutDACGlobalSessionJNDI g = global(session);
            AutDACParamDescriptor d = g.get(session, isClientRequest, scope, appPrefix, key, paramClass);
            saveGlobal(session, g);
            return d;
        }
        AutScopeParametersCache s = store(scope);
        // Locking the store makes the check and the creation one step for callers locking the same
        // store, so a missing object is built once.
        synchronized (s) {
            AutDACParamDescriptor d = s.getParam(this, fullKey(appPrefix, key), callId(session, isClientRequest));
            if (d != null) {
                return d;
            }
            Object obj;
            try {
                // paramClass needs an accessible no-argument constructor; any reflection failure
                // becomes an initialization error.
                obj = paramClass.getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException ex) {
                throw new AutEXCSesInitializationError(new SagaException(new Exception(ex)),
                    new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutDACUserSessionJNDI.class, "unableToInitializeCacheableObject"));
            }
            // An AutCFGCacheable is initialized with the session before it is stored.
            if (obj instanceof AutCFGCacheable) {
                ((AutCFGCacheable) obj).initialize(session);
            }
            // The object is stored through put, so in scope 2 it is also saved as toString text
            // and logged. The descriptor is built directly, not read back.
            put(session, isClientRequest, scope, appPrefix, key, obj);
            return new AutDACParamDescriptor(scope, appPrefix.toLowerCase(), key.toLowerCase(), obj);
        }
    }

    /** Il parametro USER di un altro utente, letto dal DBMS. */
    public AutDACParamDescriptor getParam(AutCFGUserSession session, boolean isClientRequest, UtrDACUtentiruoli user,
                                          boolean bypassPermissionCheck, String appPrefix, String key) throws AutEXCSessionException {
        Long id = idOf(user);
        // For the session's own user the in-memory scope 2 answers. For other users the DBMS is
        // queried, and appPrefix and key must be non-null.
        if (id != null && id.equals(idUtente)) {
            return getParam(session, isClientRequest, AutCFGParamScope.SCOPE_USER, appPrefix, key);
        }
        try {
            CdtDACList found = readUserParams(session, id, appPrefix, key);
            if (found.size() == 0) {
                return null;
            }
            // This descriptor carries the user rather than a scope, and its value is the stored
            // text.
            return new AutDACParamDescriptor(user, appPrefix.toLowerCase(), key.toLowerCase(), ((AutDACUserParams) found.get(0)).getParamValue());
        }
        catch (SagaException ex) {
            throw AutEXCSessionException.wrap(ex);
        }
    }

    public boolean containsKey(AutCFGUserSession session, boolean isClientRequest, int scope, String appPrefix, String key)
        throws AutEXCSessionException {
        if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == AutCFGParamScope.SCOPE_GLOBAL) {
            return global(session).containsKey(session, scope, appPrefix, key);
        }
        return store(scope).containsKey(this, fullKey(appPrefix, key), callId(session, isClientRequest));
    }

    public boolean containsKey(AutCFGUserSession session, boolean isClientRequest, UtrDACUtentiruoli user, String appPrefix, String key)
        throws AutEXCSessionException {
        // Existence is decided by a full read of the parameter.
        return getParam(session, isClientRequest, user, true, appPrefix, key) != null;
    }

    public String[] getKeys(AutCFGUserSession session, int scope, String appPrefix) throws SagaException {
        if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == AutCFGParamScope.SCOPE_GLOBAL) {
            return global(session).getKeys(session, scope, appPrefix);
        }
        // For scopes 1 and 2, keys are taken from the local store by prefix; an invalid scope
        // throws in store().
        return store(scope).extractParamKeysByPrefix(appPrefix);
    }

    public String[] getKeys(AutCFGUserSession session, UtrDACUtentiruoli user, String appPrefix) throws SagaException {
        Long id = idOf(user);
        if (id != null && id.equals(idUtente)) {
            // 2 is the scope 2 (USER) number.
            return getKeys(session, 2, appPrefix);
        }
        // For other users, keys come from the DBMS in lower case. A null prefix returns keys of
        // all applications, so the same key can appear more than once.
        List list = readUserParams(session, id, appPrefix, null).getList();
        String[] keys = new String[list.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = ((AutDACUserParams) list.get(i)).getParamKey();
        }
        return keys;
    }

    public AutDACParamDescriptor[] get(AutCFGUserSession session, boolean isClientRequest, int scope, String appPrefix) throws SagaException {
        // Keys are read first, then each descriptor. A key that yields null is dropped.
        String[] keys = getKeys(session, scope, appPrefix);
        List result = new ArrayList();
        for (int i = 0; i < keys.length; i++) {
            AutDACParamDescriptor d = getParam(session, isClientRequest, scope, appPrefix, keys[i]);
            if (d != null) {
                result.add(d);
            }
        }
        return (AutDACParamDescriptor[]) result.toArray(new AutDACParamDescriptor[result.size()]);
    }

    public AutDACParamDescriptor[] get(AutCFGUserSession session, boolean isClientRequest, UtrDACUtentiruoli user, String appPrefix)
        throws SagaException {
        String[] keys = getKeys(session, user, appPrefix);
        List result = new ArrayList();
        for (int i = 0; i < keys.length; i++) {
            AutDACParamDescriptor d = getParam(session, isClientRequest, user, true, appPrefix, keys[i]);
            if (d != null) {
                result.add(d);
            }
        }
        return (AutDACParamDescriptor[]) result.toArray(new AutDACParamDescriptor[result.size()]);
    }

    // ------------------------------------------------------------------ writing

    public void put(AutCFGUserSession session, boolean isClientRequest, int scope, String appPrefix, String key, Object value)
        throws AutEXCSessionException {
        if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == AutCFGParamScope.SCOPE_GLOBAL) {
            AutDACGlobalSessionJNDI g = global(session);
            // The global session takes arrays, so the single parameter is wrapped in one-element
            // arrays.
            g.put(session, isClientRequest, scope, new String[] {appPrefix}, new String[] {key}, new Object[] {value});
            saveGlobal(session, g);
            return;
        }
        String fk = fullKey(appPrefix, key);
        try {
            AutScopeParametersCache s = store(scope);
            // Whether the key existed, and its old value, are captured before the write so the
            // audit log can tell an insert from an update.
            boolean existed = s.containsKey(this, fk, callId(session, isClientRequest));
            Object old = existed ? s.get(this, fk, callId(session, isClientRequest)) : null;
            // The DBMS is written before memory, so a persistence failure leaves the store
            // unchanged. Without a user id, scope 2 is kept in memory only.
            if (scope == AutCFGParamScope.SCOPE_USER && idUtente != null) {
                persistUserParam(session, idUtente, appPrefix, key, value, false);
            }
            s.put(this, fk, value, callId(session, isClientRequest), false);
            AutUtils.logParameterInsertOrUpdate(session, scope, fk, existed, old, value);
        }
        catch (SagaException ex) {
            throw AutEXCSessionException.wrap(ex);
        }
    }

    /** Scrive il parametro USER di un utente (nel DBMS; per l'utente della sessione anche in memoria). */
    public void put(AutCFGUserSession session, UtrDACUtentiruoli user, String appPrefix, String key, Object value)
        throws AutEXCSessionException {
        Long id = idOf(user);
        if (id != null && id.equals(idUtente)) {
            // For the session's own user the write goes through the scope 2 path with the client
            // flag false.
            put(session, false, AutCFGParamScope.SCOPE_USER, appPrefix, key, value);
            return;
        }
        // For other users the write goes to the DBMS only, and "existed" is inferred from old !=
        // null, so a row that held a null value is logged as an insert.
        Object old = persistUserParam(session, id, appPrefix, key, value, false);
        AutUtils.logParameterInsertOrUpdate(session, 2, fullKey(appPrefix, key), old != null, old, value);
    }

    public void put(AutCFGUserSession session, boolean isClientRequest, AutDACParamDescriptor[] parameters) throws AutEXCSessionException {
        // The array must be non-null. A descriptor with a user takes the user path whatever its
        // scope.
        for (int i = 0; i < parameters.length; i++) {
            AutDACParamDescriptor p = parameters[i];
            if (p.getUser() != null) {
                put(session, p.getUser(), p.getAppPrefix(), p.getParamKey(), p.getParamValue());
            }
            else {
                put(session, isClientRequest, p.getScope(), p.getAppPrefix(), p.getParamKey(), p.getParamValue());
            }
        }
    }

    public void remove(AutCFGUserSession session, boolean isClientRequest, int scope, String appPrefix, String key)
        throws AutEXCSessionException {
        if (scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION || scope == AutCFGParamScope.SCOPE_GLOBAL) {
            AutDACGlobalSessionJNDI g = global(session);
            g.remove(session, scope, appPrefix, key);
            saveGlobal(session, g);
            return;
        }
        String fk = fullKey(appPrefix, key);
        try {
            AutScopeParametersCache s = store(scope);
            boolean existed = s.containsKey(this, fk, callId(session, isClientRequest));
            Object old = existed ? s.get(this, fk, callId(session, isClientRequest)) : null;
            // The DBMS row is deleted before the entry leaves memory, so a persistence failure
            // keeps the in-memory value.
            if (scope == AutCFGParamScope.SCOPE_USER && idUtente != null) {
                persistUserParam(session, idUtente, appPrefix, key, null, true);
            }
            s.remove(this, fk, callId(session, isClientRequest));
            AutUtils.logParameterRemove(session, scope, fk, existed, old);
        }
        catch (SagaException ex) {
            throw AutEXCSessionException.wrap(ex);
        }
    }

    public void remove(AutCFGUserSession session, UtrDACUtentiruoli user, String appPrefix, String key) throws AutEXCSessionException {
        Long id = idOf(user);
        if (id != null && id.equals(idUtente)) {
            remove(session, false, AutCFGParamScope.SCOPE_USER, appPrefix, key);
            return;
        }
        // For other users nothing is held in memory, so only the DBMS row is deleted.
        Object old = persistUserParam(session, id, appPrefix, key, null, true);
        AutUtils.logParameterRemove(session, 2, fullKey(appPrefix, key), old != null, old);
    }

    public void remove(AutCFGUserSession session, boolean isClientRequest, AutDACParamDescriptor[] parameters) throws AutEXCSessionException {
        for (int i = 0; i < parameters.length; i++) {
            AutDACParamDescriptor p = parameters[i];
            if (p.getUser() != null) {
                remove(session, p.getUser(), p.getAppPrefix(), p.getParamKey());
            }
            else {
                remove(session, isClientRequest, p.getScope(), p.getAppPrefix(), p.getParamKey());
            }
        }
    }

    // -------------------------------------------------------------------- dirty

    public boolean isDirty() {
        return dirty;
    }

    /**
     * This is public as part of the Dirtable contract; this object is passed to the stores on each
     * call.
     */
    public void setDirty() {
        dirty = true;
    }

    public void resetDirty() {
        dirty = false;
    }

    public String toString() {
        // The output includes both stores but leaves out both passwords.
        return "j2eeUserName=" + j2eeUserName + ", logonUserName=" + logonUserName + "\nuserSessionStore=" + userSessionStore
            + "\nuserStore=" + userStore + "\ndirty=" + dirty;
    }
}

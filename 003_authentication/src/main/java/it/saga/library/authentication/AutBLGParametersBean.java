/*
 * A stateless remote bean that does no work of its own: each method hands the call to the
 * AutCFGUserSession the caller passes in and returns its result unchanged. Most methods pass true
 * as the leading flag, which AutDACUserSessionJNDI receives as isClientRequest. Overloads taking
 * an int scope target one scope. Overloads taking a UtrDACUtentiruoli target the parameters of
 * that user. alterParameters applies the edits of a parameter grid as a batch of removals followed
 * by additions.
 */
package it.saga.library.authentication;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

/**
 * Bean dei parametri (remote AutBLGParameters): le richieste del client sui parametri della sua
 * sessione, eseguite lato server sulla sessione utente registrata (AutCFGUserSession, richiesta
 * del client). Scope: 1 sessione utente, 2 utente, 3 sessione globale, 4 globale.
 *
 * @ejb.bean name="AutBLGParameters" type="Stateless" view-type="remote"
 *           jndi-name="AutBLGParameters"
 */
public class AutBLGParametersBean extends CdtBLGPkBaseClassBean {

    /** Il parametro nel primo scope (da 1 a 4) che lo contiene. */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, String ownerName, String propName) throws AutEXCSessionException {
        // The search across scopes is done by the user session; this method only adds the true
        // flag.
        return userSession.getParam(true, ownerName, propName);
    }

    /**
     * This variant has no scope, so the check is not limited to one scope, as it is in the next
     * overload.
     */
    public boolean containsKey(AutCFGUserSession userSession, String ownerName, String propName) throws AutEXCSessionException {
        return userSession.containsKey(true, ownerName, propName);
    }

    /**
     * This checks a single scope. Per the class Javadoc that is 1 to 4: 1 and 2 are kept in the
     * user session, 3 and 4 in the global session.
     */
    public boolean containsKey(AutCFGUserSession userSession, int scope, String owner, String propName) throws AutEXCSessionException {
        return userSession.containsKey(true, scope, owner, propName);
    }

    public AutDACParamDescriptor get(AutCFGUserSession userSession, int scope, String owner, String propName) throws AutEXCSessionException {
        return userSession.getParam(true, scope, owner, propName);
    }

    /**
     * A write in scope 2 is also saved to the DBMS when the session has a user id.
     */
    public void put(AutCFGUserSession userSession, int scope, String owner, String propName, Object propValue) throws AutEXCSessionException {
        userSession.put(true, scope, owner, propName, propValue);
    }

    /**
     * A removal in scope 2 also deletes the matching DBMS row when the session has a user id.
     */
    public void remove(AutCFGUserSession userSession, int scope, String owner, String propName) throws AutEXCSessionException {
        userSession.remove(true, scope, owner, propName);
    }

    /** Crea il parametro (oggetto della classe propValueType) se non c'e`. */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, int scope, String owner, String propName, Class propValueType)
        throws AutEXCSessionException {
        return userSession.getParam(true, scope, owner, propName, propValueType);
    }

    /**
     * For the session's own user this reads scope 2; for any other user it queries the DBMS.
     */
    public boolean containsKey(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName) throws AutEXCSessionException {
        return userSession.containsKey(true, userRole, owner, propName);
    }

    public AutDACParamDescriptor get(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName) throws AutEXCSessionException {
        return userSession.getParam(true, userRole, owner, propName);
    }

    /**
     * This forwards the same call as the user-role get above; only the method and argument names
     * differ.
     */
    public AutDACParamDescriptor getParam(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String idOwner, String paramName)
        throws AutEXCSessionException {
        return userSession.getParam(true, userRole, idOwner, paramName);
    }

    /** Il boolean e` ignorato: il controllo dei permessi sui parametri dell'altro utente resta sempre attivo. */
    public AutDACParamDescriptor get(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, boolean bypassPermissionCheck, String owner,
                                     String propName) throws AutEXCSessionException {
        return userSession.getParam(true, userRole, false, owner, propName);
    }

    public void put(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName, Object propValue)
        throws AutEXCSessionException {
        // Unlike the scope-based put, no client-request flag is forwarded here.
        userSession.put(userRole, owner, propName, propValue);
    }

    public void remove(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName) throws AutEXCSessionException {
        userSession.remove(userRole, owner, propName);
    }

    /**
     * This returns only key names and passes no client-request flag; get(userSession, iScope,
     * owner) returns the full descriptors instead.
     */
    public String[] getKeys(AutCFGUserSession userSession, int iScope, String owner) throws SagaException {
        return userSession.getKeys(iScope, owner);
    }

    public String[] getKeys(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner) throws SagaException {
        return userSession.getKeys(userRole, owner);
    }

    public AutDACParamDescriptor[] get(AutCFGUserSession userSession, int iScope, String owner) throws SagaException {
        return userSession.get(true, iScope, owner);
    }

    public AutDACParamDescriptor[] get(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner) throws SagaException {
        return userSession.get(true, userRole, owner);
    }

    /**
     * Each descriptor is applied on its own: one that carries a user goes to that user's
     * parameters, the others go to their own scope.
     */
    public void put(AutCFGUserSession userSession, AutDACParamDescriptor[] descriptors) throws SagaException {
        userSession.put(true, descriptors);
    }

    public void remove(AutCFGUserSession userSession, AutDACParamDescriptor[] descriptors) throws SagaException {
        userSession.remove(true, descriptors);
    }

    /**
     * Le modifiche della griglia dei parametri (AutFRMParameters): prima toglie, poi scrive; un
     * descrittore con utente riguarda i parametri di quell'utente.
     */
    public void alterParameters(AutCFGUserSession userSession, AutDACStringParamDescriptor[] toBeRemoved, AutDACStringParamDescriptor[] toBeAdded)
        throws AutEXCSessionException {
        // A null array is simply skipped. Removals run before additions, so a key present in both
        // lists ends up written with the new value rather than deleted.
        for (int i = 0; toBeRemoved != null && i < toBeRemoved.length; i++) {
            AutDACStringParamDescriptor p = toBeRemoved[i];
            // A descriptor with a user id is routed through the user-role overload, using a
            // UtrDACUtentiruoli built by user(). Otherwise it is removed from its own scope with
            // the client flag set.
            if (p.getIdUser() != null) userSession.remove(user(p), p.getAppPrefix(), p.getParamKey());
            else userSession.remove(true, p.getScope(), p.getAppPrefix(), p.getParamKey());
        }
        // Additions mirror the removals: descriptors with a user id are written to that user, the
        // others to their scope with the client flag.
        for (int i = 0; toBeAdded != null && i < toBeAdded.length; i++) {
            AutDACStringParamDescriptor p = toBeAdded[i];
            if (p.getIdUser() != null) userSession.put(user(p), p.getAppPrefix(), p.getParamKey(), p.getParamValue());
            else userSession.put(true, p.getScope(), p.getAppPrefix(), p.getParamKey(), p.getParamValue());
        }
    }

    /**
     * This builds a UtrDACUtentiruoli that holds only the primary key. The user-role put and
     * remove in AutDACUserSessionJNDI match users by that key alone.
     */
    private static UtrDACUtentiruoli user(AutDACStringParamDescriptor p) {
        UtrDACUtentiruoli user = new UtrDACUtentiruoli();
        user.setPkid(p.getIdUser());
        return user;
    }
}

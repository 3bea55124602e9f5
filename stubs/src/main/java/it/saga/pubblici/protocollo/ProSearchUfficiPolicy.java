// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

public class ProSearchUfficiPolicy {
    public static Object createUfficiAppartenenzaPolicy(String arg0, String arg1) {
        return null; // STUBTODO
    }

    public static Object createDefaultPolicy() {
        return null; // STUBTODO
    }

    public static Object createSmistamentoPolicy(OrgDACOrganigramma arg0, boolean arg1) {
        return null; // STUBTODO
    }

    public static Object createPrimaAssegnazionePolicy() {
        return null; // STUBTODO
    }

    private boolean aooObbligatoria;

    public boolean getAooObbligatoria() {
        return aooObbligatoria;
    }

    public void setAooObbligatoria(boolean aooObbligatoria) {
        this.aooObbligatoria = aooObbligatoria;
    }

    private AutCFGUserSession session;

    public AutCFGUserSession getSession() {
        return session;
    }

    public void setSession(AutCFGUserSession session) {
        this.session = session;
    }

    public OrgDACOrganigramma[] getUfficiByPolicy(AutCFGUserSession arg0) {
        return null; // STUBTODO
    }
}

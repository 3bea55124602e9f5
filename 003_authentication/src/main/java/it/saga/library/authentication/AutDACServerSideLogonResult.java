package it.saga.library.authentication;

import java.io.Serializable;

/**
 * Esito di un logon eseguito lato server (web service, servlet): la sessione utente da usare
 * nelle chiamate e da chiudere con AutBLGUtils.serverSideLogoff.
 */
public class AutDACServerSideLogonResult implements Serializable {

    /**
     * Both references are final, so the pairing of session and logon result cannot change after
     * construction.
     */
    private final AutCFGUserSession userSession;
    private final AutDACLogonResult logonResult;

    public AutDACServerSideLogonResult(AutCFGUserSession userSession, AutDACLogonResult logonResult) {
        this.userSession = userSession;
        this.logonResult = logonResult;
    }

    public AutCFGUserSession getUserSession() {
        return userSession;
    }

    public AutDACLogonResult getLogonResult() {
        return logonResult;
    }
}

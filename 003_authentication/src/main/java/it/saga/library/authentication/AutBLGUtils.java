/*
 * Provides static helpers for logging on and off on the server side by connection alias.
 * getLogonDescriptor resolves an alias to a server-side logon descriptor that carries both the
 * J2EE credentials and the application credentials. serverSideLogon runs the logon through the
 * authentication bean and wraps the resulting session. serverSideLogoff closes that session. The
 * intended sequence is: descriptor, logon, use the session, logoff. RemoteExceptions are converted
 * to SagaException through MsgUtils.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Logon e logoff eseguiti lato server, per conto di un web service o di una servlet, con le
 * credenziali di un alias di connessione.
 */
public class AutBLGUtils {

    private static final Log log = Log.getLog(AutBLGUtils.class);

    /**
     * The constructor is private because the class has only static members.
     */
    private AutBLGUtils() {
    }

    /**
     * Le credenziali dell'alias di connessione ("@nome" o "nome"), come configurate in
     * AutFRMLogonAliasConfig.
     */
    public static AutDACLogonDescriptor getLogonDescriptor(String connectionAlias) throws SagaException {
        // A null, empty or whitespace-only alias is rejected before any remote call is made.
        if (connectionAlias == null || connectionAlias.trim().length() == 0) {
            throw new SagaException(new IllegalArgumentException("Specificare l'alias di connessione al sistema."));
        }
        String name = connectionAlias.trim();
        // The leading "@" is optional and is stripped once after trimming, so " @x " and "x" both
        // look up alias x.
        if (name.startsWith("@")) {
            name = name.substring(1);
        }
        AutCfgLogonAlias[] aliases;
        try {
            // The aliases are loaded from the authentication bean on every call; nothing is cached
            // here.
            aliases = AutUtils.getBLGAuthentication().loadLogonAliases(null);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        if (aliases != null) {
            for (int i = 0; i < aliases.length; i++) {
                // Names match case-insensitively, the first match wins, and null entries in the
                // array are skipped.
                if (aliases[i] != null && name.equalsIgnoreCase(aliases[i].getName())) {
                    return AutDACLogonDescriptor.getServerSideLogonDescriptor(aliases[i].getJ2eeUser(),
                        aliases[i].getJ2eePassword(), aliases[i].getUserName(), aliases[i].getUserPassword());
                }
            }
        }
        // The same error is raised when the bean returns a null alias array.
        throw new SagaException(new Exception("Alias di connessione sconosciuto: " + name));
    }

    /** Esegue il logon lato server; un logon rifiutato è segnalato con l'eccezione. */
    public static AutDACServerSideLogonResult serverSideLogon(AutDACLogonDescriptor descriptor) throws SagaException {
        try {
            AutDACLogonResult result = AutUtils.getBLGAuthentication().serverSideLogon(descriptor);
            // A result with no server session counts as a failure even when isError is false. The
            // error code is added to the message only when a result object exists.
            if (result == null || result.isError() || result.getServerUserSession() == null) {
                throw new SagaException(new Exception("Logon lato server non riuscito per l'utente "
                    + descriptor.getLogonUserName() + (result != null ? " (codice " + result.getErrorCode() + ")" : "")));
            }
            if (log.isDebugEnabled()) log.debug("logon lato server di " + descriptor.getLogonUserName());
            return new AutDACServerSideLogonResult(result.getServerUserSession(), result);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (AutEXCAuthenticationException ex) {
            // Authentication exceptions from the bean are propagated as they are, not wrapped.
            throw ex;
        }
    }

    /** Chiude la sessione aperta con serverSideLogon. */
    public static void serverSideLogoff(AutDACServerSideLogonResult logon) throws SagaException {
        // A null result, or one without a session, is ignored, so callers can call this
        // unconditionally after a logon attempt.
        if (logon == null || logon.getUserSession() == null) {
            return;
        }
        try {
            AutUtils.getBLGAuthentication().logoff(logon.getUserSession());
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}

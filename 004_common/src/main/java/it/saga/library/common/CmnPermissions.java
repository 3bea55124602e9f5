package it.saga.library.common;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;

/**
 * Permessi per Common.
 *
 */
public class CmnPermissions {

    /* ******************************************************************************************** */
    /* CAMPI                                                                                        */
    /* ******************************************************************************************** */

    /**
     *  Prefisso assegnate all'applicazione.
     */
    public static final String APP_PREFIX = "cmn";

    /**
     * Permesso: consentire o no l'attivazione di operazioni di configurazione del log dell'applicazione client.
     */
    public static final String PERMIT_LOG_CONFIG = "log_config";
    /**
     * Permesso: consentire o no l'attivazione di operazioni di configurazione del servizio Web.
     */
    public static final String PERMIT_WS_CONFIG = "ws_config";
    /**
     * Permesso: consentire o no di configurare altri DAZ
     */
    public static final String PERMIT_DZ_CONFIG = "dz_config";
    /**
     * Permesso: consentire o no l'attivazione di strumenti di diagnostica.
     */
    public static final String PERMIT_DIAGNOSTICS = "diagnostics";
    /**
     * Permesso: consentire o no la modifica della data/ora del computer per il server.
     */
    public static final String PERMIT_CLIENT_TIME_MODIFY = "client_time_modify";
    /**
     * Permesso: consentire o no di effettuare assistenza remota.
     */
    public static final String PERMIT_TELEASSISTENZA = "teleassistenza";

    /** Permesso gestione utenti mobile. */
    public static final String PERMIT_MOBILE_USER = "mobile_user";

    /** Permesso gestione a livello amministrativo utenti mobile. */
    public static final String PERMIT_MOBILE_ADMIN = "mobile_admin";


    /* ******************************************************************************************** */
    /* METODI                                                                                       */
    /* ******************************************************************************************** */


    /**
     * Ritorna il permesso "Attivazione di operazioni di configurazione del log dell'applicazione client".
     */
    public static boolean isLogConfig() {
        // Checks the user of the current session; the overload taking a session asks the remote
        // BLG for a given user.
        return UtrService.userHasPermission(APP_PREFIX, PERMIT_LOG_CONFIG);
    }
    /**
     * Ritorna il permesso "Attivazione di operazioni di configurazione del log dell'applicazione client".
     */
    public static boolean isLogConfig(AutCFGUserSession usersession) throws SagaException {
        try {
            // Used when the caller holds a specific session, for example on the server;
            // RemoteException from the remote call is wrapped in SagaException.
            return UtrService.getBLG().userHasPermission(usersession, APP_PREFIX, PERMIT_LOG_CONFIG);
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }
    /**
     * Ritorna il permesso "Attivazione di operazioni di configurazione del servizio Web".
     */
    public static boolean isWSConfig() {
        // Same application prefix as every other check here: permissions are looked up as a pair
        // of prefix and permission name.
        return UtrService.userHasPermission(APP_PREFIX, PERMIT_WS_CONFIG);
    }


    /**
     * Ritorna il permesso "Configurazione di altri DAZ".
     */
    public static boolean isDZConfig() {
        // There is no overload taking a session for this permission; only the current session's
        // user can be checked.
        return UtrService.userHasPermission(APP_PREFIX, PERMIT_DZ_CONFIG);
    }

    /**
     * Ritorna il permesso "Attivazione di operazioni di configurazione del servizio Web".
     */
    public static boolean isWSConfig(AutCFGUserSession usersession) throws SagaException {
        try {
            // Same as isWSConfig(), but for the given session, through the remote BLG.
            return UtrService.getBLG().userHasPermission(usersession, APP_PREFIX, PERMIT_WS_CONFIG);
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }

    /**
     * Ritorna il permesso "Attivazione di strumenti di diagnostica".
     */
    public static boolean isDiagnostics() {
        return UtrService.userHasPermission(APP_PREFIX, PERMIT_DIAGNOSTICS);
    }
    /**
     * Ritorna il permesso "Attivazione di strumenti di diagnostica".
     */
    public static boolean isDiagnostics(AutCFGUserSession usersession) throws SagaException {
        try {
            // Remote variant of isDiagnostics() for an explicit session.
            return UtrService.getBLG().userHasPermission(usersession, APP_PREFIX, PERMIT_DIAGNOSTICS);
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }
    /**
     * Ritorna il permesso "Modifica della data/ora del computer per il server.".
     */
    public static boolean isClientTimeModify() {
        // Only a current-session check is provided for this permission.
        return UtrService.userHasPermission(APP_PREFIX, PERMIT_CLIENT_TIME_MODIFY);
    }

    /**
     * Indica se l'utente è abilitato ad effettuare assistenza remota.
     *
     * @return true se l'utente ha questa abilitazione, false altrimenti
     */
    public static boolean isTeleassistenza() {
        // Only a current-session check is provided for this permission.
        return UtrService.userHasPermission(APP_PREFIX, PERMIT_TELEASSISTENZA);
    }
}

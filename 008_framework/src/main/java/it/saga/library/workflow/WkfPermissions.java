/*
 * Answers whether a user may reassign or refuse workflow activities, and every check goes to
 * UtrService under the application prefix "wkf". ReassignMode pairs each kind of activity, from a
 * workflow or standalone, with its two permission names. The overloads without a session check the
 * current user. Those taking an AutCFGUserSession go through hasPermission, which falls back to
 * the same current-user check on the client or when no session is given.
 */
package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

/**
 * Permessi del modulo workflow ("wkf").
 */
public class WkfPermissions {
    /**
     * Prefix under which every permission name of this class is looked up.
     */
    public static final String APP_PREFIX = "wkf";

    /** Tipo di attivita' da riassegnare: generata da un flusso di workflow o standalone. */
    public static enum ReassignMode {
        /**
         * The first name is the reassign permission and the second the refuse permission; the
         * getters below return them unchanged.
         */
        WORKFLOW("riassegna_workflow", "rifiuta_workflow"),
        STANDALONE("riassegna_standalone", "rifiuta_standalone");

        private final String reassignPermission;
        private final String refusePermission;

        private ReassignMode(String reassignPermission, String refusePermission) {
            this.reassignPermission = reassignPermission;
            this.refusePermission = refusePermission;
        }

        public String getReassignPermission() {
            return reassignPermission;
        }

        public String getRefusePermission() {
            return refusePermission;
        }
    }

    /** L'utente corrente puo' riassegnare (smistare) attivita' del tipo dato. */
    public static boolean canReassign(ReassignMode mode) {
        return UtrService.userHasPermission(APP_PREFIX, mode.getReassignPermission());
    }

    public static boolean canReassign(AutCFGUserSession session, ReassignMode mode) throws SagaException {
        return hasPermission(session, mode.getReassignPermission());
    }

    /** L'utente corrente puo' rifiutare (restituire) attivita' del tipo dato. */
    public static boolean canReassignRefuse(ReassignMode mode) {
        return UtrService.userHasPermission(APP_PREFIX, mode.getRefusePermission());
    }

    public static boolean canReassignRefuse(AutCFGUserSession session, ReassignMode mode) throws SagaException {
        return hasPermission(session, mode.getRefusePermission());
    }

    private static boolean hasPermission(AutCFGUserSession session, String permission) throws SagaException {
        // On the client, or with a null session, the session passed in is ignored and the check
        // applies to the current user, exactly as in the session-less overloads.
        if (AutCFGClientSession.isClient() || session == null) {
            return UtrService.userHasPermission(APP_PREFIX, permission);
        }
        return UtrService.userHasPermission(session, APP_PREFIX, permission);
    }
}

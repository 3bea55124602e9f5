// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrService;

/** Permissions the protocol register checks in the ACL of a protocol. */
public class ProACL {
    public static final String APP_PREFIX = "pro";
    /** Seeing a protocol (and its document) through its ACL. */
    public static final String PERMESSO_VISUALIZZA = "visualizza";

    public static UtrDACPermessi getPermessoACLToViewProtocollo() {
        return getPermessoACLToViewProtocollo(AutCFGClientSession.getUserSession());
    }

    public static UtrDACPermessi getPermessoACLToViewProtocollo(AutCFGUserSession session) {
        return UtrService.readPermesso(session, APP_PREFIX, PERMESSO_VISUALIZZA);
    }

    /** Whether the protocol's ACL lets the logged user see it (no ACL: everyone). */
    public static boolean userHasPermissionToViewInAcl(Long idAcl) throws SagaException {
        try {
            return UtrService.getBLG().userHasPermissionInACL(AutCFGClientSession.getUserSession(), APP_PREFIX, PERMESSO_VISUALIZZA, idAcl);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** A confidential protocol may be worked on only by who may see confidential protocols; false, with a message, otherwise. */
    public static boolean validateRiservato(BsfFRMBaseInternalFrame parent, ProDACProtocollo protocollo) {
        if (protocollo == null || protocollo.isVisibleRiservato())
            return true;
        if (parent != null)
            parent.setStatusMessage("Il protocollo " + protocollo.getDesProtocolloBreve() + " e' riservato.");
        return false;
    }
}

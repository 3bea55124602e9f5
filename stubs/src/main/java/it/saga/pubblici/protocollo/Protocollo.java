// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.utentiruoli.UtrService;

/**
 * The protocol register in the client: its permissions ("pro" prefix) and the AOO the user works
 * in, chosen once (the AOO of his offices, else the default one).
 */
public class Protocollo {
    public static final String APP_PREFIX = "pro";
    private static ProDACAoo aoo;

    public static boolean userHasPermission(String permesso) {
        try {
            return UtrService.userHasPermission(APP_PREFIX, permesso);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static boolean userHasPermission(AutCFGUserSession session, String permesso) {
        try {
            return UtrService.userHasPermission(session, APP_PREFIX, permesso);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static boolean initAoo() {
        try {
            return initAoo(false);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** Chooses the AOO once (again when forced); false when there is none. */
    public static synchronized boolean initAoo(boolean force) {
        try {
            try {
                if (aoo == null || force) {
                    Long id = getUserAooId();
                    aoo = id != null ? ProService.readAoo(id) : ProService.getBLG().readDefaultAoo(AutCFGClientSession.getUserSession());
                }
                return aoo != null;
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static Long initAndGetAooID(boolean force) throws SagaException {
        return initAoo(force) ? aoo.getPkid() : null;
    }

    public static ProDACAoo getAoo() {
        try {
            initAoo();
            return aoo;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static Long getAooID() {
        try {
            return initAndGetAooID(false);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static synchronized void setAoo(ProDACAoo value) {
        aoo = value;
    }

    /** The AOO of the first office of the user that has one. */
    public static Long getUserAooId() {
        try {
            for (OrgDACOrganigramma uff : OrgService.readUfficiUtenteCorrente())
                if (uff.getIdAoo() != null)
                    return uff.getIdAoo();
            return null;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}

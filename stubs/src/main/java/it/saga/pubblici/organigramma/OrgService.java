// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteResult;
import it.saga.pubblici.protocollo.ProDACAoo;

import java.util.ArrayList;
import java.util.List;

/** Client facade of the organisation chart. */
public class OrgService {

    public static OrgBLG getBLG() throws SagaException {
        return (OrgBLG) CdtBeanBuilder.getBlg(OrgBLG.class);
    }

    public static OrgDACOrganigramma readUfficio(Long idUfficio) throws SagaException {
        try {
            if (idUfficio == null)
                return null;
            return getBLG().read(AutCFGClientSession.getUserSession(), new OrgDACOrganigramma(), idUfficio);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** The offices in force of the AOO (all of them when no AOO is given). */
    public static List readUffici(ProDACAoo aoo) throws SagaException {
        try {
            List all = getBLG().readUffici(AutCFGClientSession.getUserSession());
            List result = new ArrayList();
            for (Object o : all)
                if (aoo == null || aoo.getPkid().equals(((OrgDACOrganigramma) o).getIdAoo()))
                    result.add(o);
            return result;
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static OrgReadUfficiUtenteResult readUfficiUtenteCorrente(OrgReadUfficiUtenteParams params) {
        try {
            try {
                return getBLG().readUfficiUtente(AutCFGClientSession.getUserSession(), params);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** The logged user's offices in force. */
    public static OrgDACOrganigramma[] readUfficiUtenteCorrente() {
        try {
            return readUfficiUtenteCorrente(new OrgReadUfficiUtenteParams()).getUffici();
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static OrgDACOrganigramma[] readUfficiUtenteCorrente(Long idAoo) {
        try {
            return readUfficiUtenteCorrente(idAoo, false);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static OrgDACOrganigramma[] readUfficiUtenteCorrente(Long idAoo, boolean includiCessati) throws SagaException {
        return readUfficiUtenteCorrente(new OrgReadUfficiUtenteParams().setIdAoo(idAoo).setIncludiUfficiCessati(includiCessati)).getUffici();
    }

    /** Subquery of the ids of the users belonging to any of the offices. */
    public static ExpQuery getQueryUtentiInUfficio(List idUffici) {
        StringBuilder where = new StringBuilder("m.idUfficio in (");
        for (int i = 0; i < idUffici.size(); i++)
            where.append(i == 0 ? "?" : ",?");
        where.append(")");
        return new ExpQuery("m.idUtente", "UtrDACMembri m", where.toString(), idUffici.toArray());
    }
}

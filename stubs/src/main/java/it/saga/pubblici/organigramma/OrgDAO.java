// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.List;

/** Data access of the organisation chart over a client or server DAO. */
public class OrgDAO extends CmnDataAccessProvider {

    public OrgDAO(CmnDAO dao) {
        super(dao);
    }

    /** The offices the user belongs to. */
    public OrgDACOrganigramma[] readUfficiUtente(UtrDACUtentiruoli utente) throws SagaException {
        List list = readCollection("select o from OrgDACOrganigramma o, UtrDACMembri m where m.idUfficio=o.pkid and m.idUtente=? order by o.descrizione",
                                   new Object[]{utente.getPkid()}).getList();
        return (OrgDACOrganigramma[]) list.toArray(new OrgDACOrganigramma[list.size()]);
    }
}

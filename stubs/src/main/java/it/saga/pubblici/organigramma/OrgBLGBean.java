// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteResult;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.Date;
import java.util.List;

/** Session bean of the organisation chart: offices and the users belonging to them. */
public class OrgBLGBean extends CdtBLGPkBaseClassBean {

    /** The offices in force, by description. */
    public List readUffici(AutCFGUserSession session) throws SagaException {
        return readCollection(session, "from OrgDACOrganigramma o where o.idProxy is null and (o.dataFin is null or o.dataFin>?) order by o.descrizione",
                              new Object[]{new Date()}).getList();
    }

    public OrgDACOrganigramma readUfficioByCodUfficio(AutCFGUserSession session, String codUfficio) throws SagaException {
        List list = readCollection(session, "from OrgDACOrganigramma o where o.codUfficio=? and o.idProxy is null order by o.dataIni desc",
                                   new Object[]{codUfficio}).getList();
        return list.isEmpty() ? null : (OrgDACOrganigramma) list.get(0);
    }

    /** The offices the user (the logged one when none is given) belongs to. */
    public OrgReadUfficiUtenteResult readUfficiUtente(AutCFGUserSession session, OrgReadUfficiUtenteParams params) throws SagaException {
        Long idUtente = params.getIdUtente() != null ? params.getIdUtente() : session.getLogonUser().getPkid();
        List list = readCollection(session, "select o from OrgDACOrganigramma o, UtrDACMembri m where m.idUfficio=o.pkid and m.idUtente=? order by o.descrizione",
                                   new Object[]{idUtente}).getList();
        for (int i = list.size() - 1; i >= 0; i--) {
            OrgDACOrganigramma o = (OrgDACOrganigramma) list.get(i);
            if ((!params.getIncludiUfficiCessati() && o.isCessato()) || (params.getIdAoo() != null && !params.getIdAoo().equals(o.getIdAoo())))
                list.remove(i);
        }
        return new OrgReadUfficiUtenteResult((OrgDACOrganigramma[]) list.toArray(new OrgDACOrganigramma[list.size()]));
    }

    public UtrDACUtentiruoli[] readUtentiInUfficio(AutCFGUserSession session, Long idUfficio) throws SagaException {
        List list = readCollection(session, "select u from UtrDACUtentiruoli u, UtrDACMembri m where m.idUtente=u.pkid and m.idUfficio=? order by u.descrizione",
                                   new Object[]{idUfficio}).getList();
        return (UtrDACUtentiruoli[]) list.toArray(new UtrDACUtentiruoli[list.size()]);
    }
}

// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.List;

/** Data access of the protocol register over a client or server DAO. */
public class ProDAO extends CmnDataAccessProvider {

    public ProDAO(CmnDAO dao) {
        super(dao);
    }

    /** The AOO flagged as default, else the first one. */
    public ProDACAoo readDefaultAoo() throws SagaException {
        List list = readCollection("from ProDACAoo a order by a.flgDefault desc, a.pkid", new Object[0]).getList();
        return list.isEmpty() ? null : (ProDACAoo) list.get(0);
    }

    /** The AOO of the first office of the current user, or null when the user has no office. */
    public ProDACAoo readAooForCurrentUser() throws SagaException {
        UtrDACUtentiruoli user = getDAO().getCurrentUser();
        if (user == null)
            return null;
        List list = readCollection("select o from OrgDACOrganigramma o, UtrDACMembri uu where uu.idUfficio=o.pkid and uu.idUtente=? order by o.pkid",
                                   new Object[]{user.getPkid()}).getList();
        for (Object o : list) {
            OrgDACOrganigramma uff = (OrgDACOrganigramma) o;
            if (uff.getIdAoo() != null)
                return (ProDACAoo) read(new ProDACAoo(), uff.getIdAoo());
        }
        return null;
    }

    /**
     * The version in force of a classification entry: itself when current, else the current row
     * with the same history code (hcod); null when none is in force.
     */
    public ProDACTitolario caricaClassificaCorrente(ProDACTitolario classifica) throws SagaException {
        if (classifica == null)
            return null;
        ProDACTitolario t = (ProDACTitolario) read(new ProDACTitolario(), classifica.getPkid());
        if (t == null || !t.isCessato())
            return t;
        List list = readCollection("from ProDACTitolario t where t.hcod=? and (t.dataFin is null or t.dataFin>?) order by t.dataIni desc",
                                   new Object[]{t.getHcod(), new java.util.Date()}).getList();
        return list.isEmpty() ? null : (ProDACTitolario) list.get(0);
    }

    /** A recipient filled in from a registry entry (see ProBLGBean.buildDestinatarioFromAnagrafica). */
    public ProDACDestinatari buildDestinatarioFromAnagrafica(An1DACAnagrafeUnica anagrafica, Integer tipoMittdest, ProDACMezziInvio mezzoInvio) {
        ProDACDestinatari d = new ProDACDestinatari();
        d.setAnagraficaMittDest(anagrafica);
        d.setMezzoInvio(mezzoInvio);
        d.setTipoMittdest(tipoMittdest != null ? tipoMittdest : (mezzoInvio != null ? mezzoInvio.getTipoMittdest() : null));
        if (anagrafica != null) {
            d.setNominativo(anagrafica.getNominativo());
            d.setIdAn1Mittdest(anagrafica.getPkid());
            d.setCodFiscale(anagrafica.getCodiceFiscale());
        }
        return d;
    }
}

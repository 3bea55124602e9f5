// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Session bean of the protocol register (remote ProBLG and local ProBLGLocal).
 * A protocol gets its number at registration: the next number of its AOO in the current year.
 */
public class ProBLGBean extends CdtBLGPkBaseClassBean {

    public ProDACProtocollo readProtocollo(AutCFGUserSession session, Long idProtocollo) throws SagaException {
        return readProtocollo(session, new ProDACProtocollo(), idProtocollo);
    }

    public ProDACProtocollo readProtocollo(AutCFGUserSession session, ProDACProtocollo qbe, Long idProtocollo) throws SagaException {
        if (idProtocollo == null)
            return null;
        return read(session, qbe, idProtocollo);
    }

    public ProDACProtocollo readProtocolloByNumAnno(AutCFGUserSession session, Long idAoo, Long numProt, Long annoProt) throws SagaException {
        List list = readCollection(session, "from ProDACProtocollo p where p.idAoo=? and p.numProt=? and p.annoProt=?",
                                   new Object[]{idAoo, numProt, annoProt}).getList();
        return list.isEmpty() ? null : (ProDACProtocollo) list.get(0);
    }

    /**
     * Registers a protocol: a new one gets the current year, today's date and the next number
     * of its AOO in that year; then it is saved.
     */
    public ProDACProtocollo registra(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        if (protocollo.getIdAoo() == null) {
            ProDACAoo aoo = readDefaultAoo(session);
            if (aoo == null)
                throw new ProException("Nessuna AOO definita: impossibile registrare il protocollo");
            protocollo.setIdAoo(aoo.getPkid());
            protocollo.setCodAoo(aoo.getCodice());
        }
        if (protocollo.getNumProt() == null) {
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            Long anno = Long.valueOf(cal.get(Calendar.YEAR));
            List max = readCollection(session, "select max(p.numProt) from ProDACProtocollo p where p.idAoo=? and p.annoProt=?",
                                      new Object[]{protocollo.getIdAoo(), anno}).getList();
            Number last = max.isEmpty() ? null : (Number) max.get(0);
            protocollo.setAnnoProt(anno);
            protocollo.setNumProt(Long.valueOf(last == null ? 1 : last.longValue() + 1));
            protocollo.setDataProt(now);
        }
        return save(session, protocollo);
    }

    public ProDACProtocollo save(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        return (ProDACProtocollo) super.save(session, (CdtDACPkBaseClass) protocollo);
    }

    public List readAllegati(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        return readCollection(session, "from ProDACAllegati a where a.idProtocollo=? order by a.pkid",
                              new Object[]{protocollo.getPkid()}).getList();
    }

    public List readDestinatari(AutCFGUserSession session, Long idProtocollo, String ruolo) throws SagaException {
        if (ruolo == null)
            return readCollection(session, "from ProDACDestinatari d where d.idProtocollo=? order by d.pkid",
                                  new Object[]{idProtocollo}).getList();
        return readCollection(session, "from ProDACDestinatari d where d.idProtocollo=? and d.ruolo=? order by d.pkid",
                              new Object[]{idProtocollo, ruolo}).getList();
    }

    public ProDACTitolario readTitolario(AutCFGUserSession session, Long idTitolario) throws SagaException {
        if (idTitolario == null)
            return null;
        return read(session, new ProDACTitolario(), idTitolario);
    }

    /** The classification entries of an AOO, in code order; only those in force unless asked otherwise. */
    public List readTitolario(AutCFGUserSession session, ProReadTitolarioParams params) throws SagaException {
        return readCollection(session, "from ProDACTitolario t where t.idAoo=? and t.dataFin is null order by t.codClassifica",
                              new Object[]{params.getIdAoo()}).getList();
    }

    public ProDACTitolario readTitolarioByCodClassificaExp(AutCFGUserSession session, String codClassifica, ProDACAoo aoo) throws SagaException {
        return readTitolarioByCodClassificaExp(session, codClassifica, aoo, true);
    }

    public ProDACTitolario readTitolarioByCodClassificaExp(AutCFGUserSession session, String codClassifica, ProDACAoo aoo, boolean soloValidi) throws SagaException {
        if (aoo == null)
            aoo = readDefaultAoo(session);
        String hql = "from ProDACTitolario t where t.codClassifica=? and t.idAoo=?" + (soloValidi ? " and t.dataFin is null" : "");
        List list = readCollection(session, hql, new Object[]{codClassifica, aoo == null ? null : aoo.getPkid()}).getList();
        return list.isEmpty() ? null : (ProDACTitolario) list.get(0);
    }

    public ProDACAoo readAoo(AutCFGUserSession session, Long idAoo) throws SagaException {
        if (idAoo == null)
            return null;
        return read(session, new ProDACAoo(), idAoo);
    }

    public ProDACAoo readAooByCodice(AutCFGUserSession session, String codAoo) throws SagaException {
        List list = readCollection(session, "from ProDACAoo a where a.codice=?", new Object[]{codAoo}).getList();
        return list.isEmpty() ? null : (ProDACAoo) list.get(0);
    }

    /** The AOOs of the offices the user belongs to (ceased offices too when asked), each once. */
    public List readAooUfficiUser(AutCFGUserSession session, Long idUtente, Boolean includiCessati) throws SagaException {
        String hql = "select distinct a from ProDACAoo a, OrgDACOrganigramma o, UtrDACMembri m where m.idUfficio=o.pkid and o.idAoo=a.pkid and m.idUtente=?"
                     + (Boolean.TRUE.equals(includiCessati) ? "" : " and o.dataFin is null");
        return readCollection(session, hql, new Object[]{idUtente}).getList();
    }

    /** The AOO flagged as default, else the first one. */
    public ProDACAoo readDefaultAoo(AutCFGUserSession session) throws SagaException {
        List list = readCollection(session, "from ProDACAoo a order by a.flgDefault desc, a.pkid", null).getList();
        return list.isEmpty() ? null : (ProDACAoo) list.get(0);
    }

    public ProDACMezziInvio readMezzoInvioDefault(AutCFGUserSession session, Integer tipoMittdest) throws SagaException {
        List list = readCollection(session, "from ProDACMezziInvio m where m.tipoMittdest=? order by m.flgDefault desc, m.pkid",
                                   new Object[]{tipoMittdest}).getList();
        return list.isEmpty() ? null : (ProDACMezziInvio) list.get(0);
    }

    /** A recipient filled in from a registry entry, with the given kind and delivery means. */
    public ProDACDestinatari buildDestinatarioFromAnagrafica(AutCFGUserSession session, An1DACAnagrafeUnica anagrafica,
                                                             Integer tipoMittdest, ProDACMezziInvio mezzoInvio) throws SagaException {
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

    /** Registers a protocol for a document element that has none yet, and links the element to it. */
    public ProProtocollaElementoDocumentaleResult protocollaElementoDocumentale(AutCFGUserSession session,
                                                                               ProProtocollaElementoDocumentaleParams params) throws SagaException {
        ProProtocollaElementoDocumentaleResult result = new ProProtocollaElementoDocumentaleResult();
        ProValidationResult validation = new ProValidationResult();
        result.setValidationResult(validation);
        if (params.getDocumento() == null) {
            validation.add(new ProValidationMessage(new MsgDACMessage(new ProException("Elemento documentale mancante"))));
            return result;
        }
        ProDACProtocollo prot = new ProDACProtocollo();
        prot.setElementoDocumentale(params.getDocumento());
        prot.setOggetto(params.getDocumento().getOggetto());
        prot = registra(session, prot);
        // the document is linked to its protocol
        executeHQL(session, "update DocDACElementi e set e.protocollo = ? where e.pkid = ?", new Object[]{prot, params.getDocumento().getPkid()});
        result.setProtocollo(prot);
        return result;
    }

    /** The protocols whose sending office is one of the given offices, newest first. */
    public List readViewList(AutCFGUserSession session, OrgDACOrganigramma[] uffici) throws SagaException {
        List result = new ArrayList();
        if (uffici == null)
            return result;
        for (OrgDACOrganigramma uff : uffici)
            result.addAll(readCollection(session, "from ProDACProtocollo p where p.idUfficioMitt=? order by p.annoProt desc, p.numProt desc",
                                         new Object[]{uff.getPkid()}).getList());
        return result;
    }
}

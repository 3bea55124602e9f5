package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.expressions.query.ExpEntity;
import it.saga.library.expressions.query.ExpQueryContainer;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoRicercaOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTipiDocumento;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Web service di ricerca: costruisce le query di ricerca di documenti e protocolli
 * a partire dai filtri di ricerca e converte i risultati in documenti di output.
 */
public class DocWSRicerche extends DocWS {

    /**
     * Logger della classe
     */
    private final static Log log = Log.getLog(DocWSRicerche.class);

    /* ***************************************************
     *  R  I  C  E  R  C  A                             *
     *************************************************** */
    /**
     * Costruisce la query di ricerca dei documenti.
     *
     * @param session sessione di autenticazione
     * @param filtroDocumento filtri di ricerca
     * @param aoo aoo servita in sessione
     * @return ritorna un riferimento all'oggetto query
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException se una data dei filtri non è valida
     */
    private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriDocumento filtroDocumento, ProDACAoo aoo) throws SagaException, RemoteException {
        try {
            List listaCriteriFiltroDocumento = new ArrayList();

            ExpQueryDescriptor qd = new ExpQueryDescriptor("Documento").addEntity(
                    new ExpEntity(DocDACDocumenti.class, "doc").addJoin("tipoDocumento", true, true).addJoin("fascicolo", true, true).addJoin("titolario", true, true)).addOrdering("doc.pkid asc");

            ExpQueryContainer eqc = new ExpQueryContainer(qd);

            if (filtroDocumento == null) {
                if (log.isTraceEnabled()) {
                    log.trace("Filtro documento null");
                }
                return eqc;
            }
            ExpQueryDescriptor cc;
            if (filtroDocumento.getId() != null) {
                cc = new ExpQueryDescriptor("identificativo (pkid) " + filtroDocumento.getId()).addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.pkid=?", new Long(filtroDocumento.getId()));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }

            if (filtroDocumento.getData() != null) {
                cc = new ExpQueryDescriptor("registrati in data " + filtroDocumento.getData()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("{doc}.data>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getData()).getTime())).addCriteria("{doc}.data<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getData())));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }

            if (filtroDocumento.getTipo() != null) {
                cc = new ExpQueryDescriptor("tipo documento " + filtroDocumento.getTipo()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("upper({doc}.tipoDocumento.codice)=?", filtroDocumento.getTipo().toUpperCase());
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }

            if (filtroDocumento.getClassifica() != null) {
                ProDACTitolario titolario = getTitolario(session, filtroDocumento.getClassifica(), aoo);
                if (titolario != null) {
                    cc = new ExpQueryDescriptor("classificati con " + titolario).addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.titolario=?", titolario.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            String tipoRicerca = "1";

            if (filtroDocumento.getTipoRicercaOggetto() != null) {
                tipoRicerca = filtroDocumento.getTipoRicercaOggetto();
            }

            if (filtroDocumento.getOggetto() != null) {
                String oggetto = filtroDocumento.getOggetto().trim();
                String criteriOggetto = getOggettoCriteria("upper(doc.oggetto)", tipoRicerca, oggetto.toUpperCase());// confronto in uppercase
                if (criteriOggetto != null) {
                    cc = new ExpQueryDescriptor("oggetto " + oggetto).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria(criteriOggetto);
                    if (cc != null) {
// aggiungiamo cc alla lista sottostante
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

// filtro su ORIGINE
            if (filtroDocumento.getOrigine() != null) {
                String origine = ProUtil.convertiFromOrigineIrideToOrigineSicraweb(filtroDocumento.getOrigine());
                if (origine != null
                        && !"".equalsIgnoreCase(origine)) {
// se è stato specificato coerentemente aggiungiamo criteria
                    cc = new ExpQueryDescriptor("origine " + origine).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria("{doc}.origine=?", origine);
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            String codUfficioCarico = filtroDocumento.getCarico();
            if (codUfficioCarico != null) {
                codUfficioCarico = codUfficioCarico.trim();
                OrgDACOrganigramma ufficio = readUfficioByCodUfficio(session, codUfficioCarico.toUpperCase());
                if (ufficio != null) {
                    cc = new ExpQueryDescriptor("CodiceUfficio di carico " + codUfficioCarico).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria(
                            "exists (select ass.pkid from DocDACAssegnazioni ass"
                            + " where {doc}.pkid = ass.elemento"
                            + " and ass.dataFin is null"
                            + " and (ass.flgCessato = 0 or ass.flgCessato is null)"
                            + " and ass.assegnazioneOri is not null"
                            + " and ( (ass.stato = " + DocDACAssegnazioni.STATO_ACCETTATA + " and ass.ufficioCarico = ?)"
                            + " or (ass.stato = " + DocDACAssegnazioni.STATO_ASSEGNATA + " and ass.ufficioDest = ?) )"
                            + ")", new Object[]{ufficio.getPkid(), ufficio.getPkid()});
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            String destinatarioInterno = filtroDocumento.getDestinatarioInterno();
            if (destinatarioInterno != null) {
                destinatarioInterno = destinatarioInterno.trim();
                if (!"".equals(destinatarioInterno)) {
                    cc = null;
// tipo destinatario interno: 2 = utente, 1 = ufficio
                    if (filtroDocumento.getDestinatarioInternoTipo() == 2) {
                        UtrDACUtentiruoli userRole = readUserRoleByName(session, destinatarioInterno);
                        cc = buildAclCriteria(session, DocDACDocumenti.class, "doc", userRole);
                    } else if (filtroDocumento.getDestinatarioInternoTipo() == 1) {
                        OrgDACOrganigramma ufficio = readUfficioByCodUfficio(session, destinatarioInterno);
                        cc = buildAclCriteria(session, DocDACDocumenti.class, "doc", ufficio);
                    }
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            if (filtroDocumento.getUtenteInserimento() != null) {
                UtrDACUtentiruoli utenteInserimento = readUtente(session, filtroDocumento.getUtenteInserimento());
                if (utenteInserimento != null) {
                    cc = new ExpQueryDescriptor("inserito dall'utente " + filtroDocumento.getUtenteInserimento()).addEntity(
                            DocDACDocumenti.class, "doc").addCriteria("{doc}.idUtenteIns=?", utenteInserimento.getPkid());
                    if (cc != null) {

                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }
            if (filtroDocumento.getDataInserimento() != null) {
                cc = new ExpQueryDescriptor("inseriti in data " + filtroDocumento.getDataInserimento()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("{doc}.dataIns>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento()).getTime())).addCriteria("{doc}.dataIns<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento())));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }
            if (filtroDocumento.getDataSorteggio() != null) {
                cc = new ExpQueryDescriptor("sorteggiati in data " + filtroDocumento.getDataSorteggio()).addEntity(
                        DocDACDocumenti.class, "doc").addCriteria("{doc}.dataSorteggio>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio()).getTime())).addCriteria("{doc}.dataSorteggio<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio())));
                if (cc != null) {
                    listaCriteriFiltroDocumento.add(cc);
                }
            }
            if (filtroDocumento.getMittenteDestinatario() != null) {
                String mittenteDestinatario = filtroDocumento.getMittenteDestinatario().trim();

                String criteriMittDest = getOggettoCriteria("upper(dest.nominativo)", tipoRicerca, mittenteDestinatario.toUpperCase());
                if (criteriMittDest != null) {
                    cc = new ExpQueryDescriptor("MittenteDestinatario " + mittenteDestinatario).addEntity(DocDACDocumenti.class, "doc").addCriteria(
                            "exists (select dest.pkid from ProDACDestinatari dest where dest.elementoDocumentale = {doc}.pkid and " + criteriMittDest + ")");
                    if (cc != null) {
                        listaCriteriFiltroDocumento.add(cc);
                    }
                }
            }

            eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriFiltroDocumento.toArray(new ExpQueryDescriptor[listaCriteriFiltroDocumento.size()]));
            return eqc;
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Costruisce la query di ricerca dei protocolli della AOO.
     *
     * @param session sessione di autenticazione
     * @param filtroDocumento filtri di ricerca
     * @param aoo aoo servita in sessione
     * @return ritorna un riferimento all'oggetto query
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException se una data dei filtri non è valida
     */
    private ExpQueryContainer buildQueryRicercaProtocolli(AutCFGUserSession session, RicercaFiltriDocumento filtroDocumento, ProDACAoo aoo) throws SagaException, RemoteException {
        try {
            List listaCriteriFiltroProtocollo = new ArrayList();

            ExpQueryDescriptor qd = new ExpQueryDescriptor("Protocolli della AOO: " + aoo).addEntity(new ExpEntity(ProDACProtocollo.class, "pro")).addOrdering("pro.idAoo asc, pro.annoProt asc, pro.numProt asc");

            ExpQueryDescriptor cc;

            if (filtroDocumento.getId() != null) {
                cc = new ExpQueryDescriptor("identificativo (pkid) " + filtroDocumento.getId()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.pkid=?", new Long(filtroDocumento.getId()));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }

            if (filtroDocumento.getData() != null) {
                cc = new ExpQueryDescriptor("registrati in data " + filtroDocumento.getData()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getData()).getTime())).addCriteria("{pro}.dataProt<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getData())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }

            if (filtroDocumento.getTipo() != null) {
                ProDACTipiDocumento tipoDocumento = readTipiDocumento(session, aoo, filtroDocumento.getTipo());
                if (tipoDocumento != null) {
                    cc = new ExpQueryDescriptor("tipo documento " + tipoDocumento).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.idTipoDocumento=?", tipoDocumento.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }

            if (filtroDocumento.getClassifica() != null) {
                ProDACTitolario titolario = getTitolario(session, filtroDocumento.getClassifica(), aoo);
                if (titolario != null) {
                    cc = new ExpQueryDescriptor("classificati con " + titolario).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.titolario=?", titolario.getPkid());
                    if (cc != null) {
// aggiungiamo cc alla lista sottostante
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }

            if (filtroDocumento.getMittenteInterno() != null) {
                cc = new ExpQueryDescriptor("MittenteInterno " + filtroDocumento.getMittenteInterno()).addEntity(
                        new ExpEntity(OrgDACOrganigramma.class, "orgPro").addJoin("ufficioMitt")).addCriteria("{orgPro}.dataFin is null and upper({orgPro}.codUfficio)=?", filtroDocumento.getMittenteInterno().toUpperCase());
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }

            String tipoRicerca = "1";

            if (filtroDocumento.getTipoRicercaOggetto() != null) {
                tipoRicerca = filtroDocumento.getTipoRicercaOggetto();
            }

            if (filtroDocumento.getOggetto() != null) {
                String oggetto = filtroDocumento.getOggetto().trim();
                String criteriOggetto = getOggettoCriteria("pro.oggetto", tipoRicerca, oggetto);
                if (criteriOggetto != null) {
                    cc = new ExpQueryDescriptor("oggetto " + oggetto).addEntity(ProDACProtocollo.class, "pro").addCriteria(criteriOggetto);
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }

            if (filtroDocumento.getOrigine() != null) {
                String origine = ProUtil.convertiFromOrigineIrideToOrigineSicraweb(filtroDocumento.getOrigine());
                if (origine != null
                        && !"".equalsIgnoreCase(origine)) {
// se è stato specificato coerentemente aggiungiamo criteria
                    cc = new ExpQueryDescriptor("origine " + origine).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.tipoEui=?", origine);
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            if (filtroDocumento.getUtenteInserimento() != null) {
                UtrDACUtentiruoli utenteInserimento = readUtente(session, filtroDocumento.getUtenteInserimento());
                if (utenteInserimento != null) {
                    cc = new ExpQueryDescriptor("inserito dall'utente " + filtroDocumento.getUtenteInserimento()).addEntity(
                            ProDACProtocollo.class, "pro").addCriteria("{pro}.idUtenteIns=?", utenteInserimento.getPkid());
                    if (cc != null) {

                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            if (filtroDocumento.getDataInserimento() != null) {
                cc = new ExpQueryDescriptor("inseriti in data " + filtroDocumento.getDataInserimento()).addEntity(
                        ProDACProtocollo.class, "pro").addCriteria("{pro}.dataIns>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento()).getTime())).addCriteria("{pro}.dataIns<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataInserimento())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroDocumento.getDataSorteggio() != null) {
                cc = new ExpQueryDescriptor("sorteggiati in data " + filtroDocumento.getDataSorteggio()).addEntity(
                        ProDACProtocollo.class, "pro").addCriteria("{pro}.dataSorteggio>=?",
                        new java.sql.Timestamp(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio()).getTime())).addCriteria("{pro}.dataSorteggio<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroDocumento.getDataSorteggio())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroDocumento.getMittenteDestinatario() != null) {
            }

            ExpQueryContainer eqc = new ExpQueryContainer(qd);
            eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriFiltroProtocollo.toArray(new ExpQueryDescriptor[listaCriteriFiltroProtocollo.size()]));
            return eqc;
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Legge l'utente dal nome utente.
     *
     * @param session sessione di autenticazione
     * @param userName nome utente
     * @return l'utente trovato
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException in caso di errore remoto
     */
    private UtrDACUtentiruoli readUtente(AutCFGUserSession session, String userName) throws SagaException, RemoteException {
        return UtrService.getBLG().readUserByName(session, userName);
    }

    /**
     * Legge il tipo documento attivo della AOO con il codice indicato.
     *
     * @param session sessione di autenticazione
     * @param aoo aoo del tipo documento
     * @param codice codice del tipo documento
     * @return il tipo documento, null se non trovato
     * @throws SagaException in caso di errore di lettura
     * @throws RemoteException in caso di errore remoto
     */
    private ProDACTipiDocumento readTipiDocumento(AutCFGUserSession session, ProDACAoo aoo, String codice) throws SagaException, RemoteException {

        ProDACTipiDocumento tipo = (ProDACTipiDocumento) getProBLG().readCollection(session, "from ProDACTipiDocumento td where td.dataFin is null and td.idAoo=? and upper(td.codice)=?", new Object[]{aoo.getPkid(), codice.toUpperCase()}).getFirstDAC();

        if (tipo == null) {
            return null;
        } else {
            return tipo;
        }

    }

    /**
     * Converte i risultati della ricerca in documenti di output.
     *
     * @param session sessione di autenticazione
     * @param results risultati della ricerca
     * @return lista dei documenti di output
     * @throws SagaException in caso di errore di conversione
     */
    private List<DocumentoRicercaOut> getDocumentiRicerca(AutCFGUserSession session, List results) throws SagaException {
        List<DocumentoRicercaOut> documentiRicerca = new ArrayList<DocumentoRicercaOut>();
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                Object result = results.get(i);
                documentiRicerca.add(getDocumentoRicerca(session, result));
            }
        }
        return documentiRicerca;
    }

    /**
     * Converte un risultato (protocollo o documento) in documento di output.
     *
     * @param session sessione di autenticazione
     * @param result risultato della ricerca
     * @return il documento di output, null se il tipo non è gestito
     * @throws SagaException in caso di errore di conversione
     */
    private DocumentoRicercaOut getDocumentoRicerca(AutCFGUserSession session, Object result) throws SagaException {
        DocumentoRicercaOut docOut = null;

        if (result instanceof ProDACProtocollo) {
            if (log.isTraceEnabled()) {
                log.trace("Il result da processare è di tipo ProDACProtocollo");
            }
            docOut = getDocumentoRicercaFromProtocollo(session, (ProDACProtocollo) result);

        } else if (result instanceof DocDACDocumenti) {
            if (log.isTraceEnabled()) {
                log.trace("Il result da processare è di tipo DocDACDocumenti");
            }
            docOut = getDocumentoRicercaFromDocumento(session, (DocDACDocumenti) result);
        } else {
            log.trace("Object non codificato!");
        }
        return docOut;
    }

    /**
     * Converte il primo elemento di una riga di risultato in documento di output.
     *
     * @param session sessione di autenticazione
     * @param results riga di risultato
     * @return il documento di output, null se la riga è vuota o il tipo non è gestito
     * @throws SagaException in caso di errore di conversione
     */
    private DocumentoRicercaOut getDocumentoRicercaArray(AutCFGUserSession session, Object[] results) throws SagaException {
        DocumentoRicercaOut docOut = null;

        if (results != null && results.length > 0) {
            Object result = results[0];

            if (result instanceof DocDACDocumenti) {
                if (log.isTraceEnabled()) {
                    log.trace("Il result da processare è di tipo DocDACDocumenti");
                }
                docOut = getDocumentoRicercaFromDocumento(session, (DocDACDocumenti) result);
            } else if (result instanceof ProDACProtocollo) {
                if (log.isTraceEnabled()) {
                    log.trace("Il result da processare è di tipo ProDACProtocollo");
                }
                docOut = getDocumentoRicercaFromProtocollo(session, (ProDACProtocollo) result);

            } else {
                log.trace("Object non codificato!");
            }
        } else {
            log.trace("Object nullo!");
        }

        return docOut;
    }

}

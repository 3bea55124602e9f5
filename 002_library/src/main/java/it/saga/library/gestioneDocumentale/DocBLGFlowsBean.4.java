package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocBLGConservazioneLogic;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocPianoFascicolazioneParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProInfoConservazione;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {
/* ======================================= FLUSSI ============================================= */
    private static final Log log = Log.getLog(DocBLGFlowsBean.class);

    /**
     * Propaga un fascicolo all'anno successivo
     * <p/>
     * se f e' un fascicolo d'anno, crea il fascicolo nell'anno successivo copiando alcuni
     * dati di f
     * <p/>
     * se f e' un fascicolo annuale si occupa di chiuderlo
     *
     * @param session sessione applicativa
     * @param f il fascicolo da propagare
     * @param params parametri per il piano di fascicolazione
     * @return il nuovo fascicolo se creato
     * @throws SagaException
     */
    public DocDACFascicoli propagaFascicoloAnnuale(AutCFGUserSession session, DocDACFascicoli f, DocPianoFascicolazioneParams params) throws SagaException {
        // The two DocEr flags are set on the object passed in, and readFascicolo returns a fresh
        // instance without them. They are saved here and copied back so the reload does not drop
        // them.
        boolean skipDocErCalling=f.isSkipDocErCalling();
        boolean skipDocErIntegration=f.isSkipDocErIntegration();
        //carico il fascicolo completo
        DocDACFascicoli qbe = new DocDACFascicoli();
        qbe.selTipoDocumento();
        f = readFascicolo(session, qbe, f.getPkid());
        f.setSkipDocErCalling(skipDocErCalling);
        f.setSkipDocErIntegration(skipDocErIntegration);
        //il fascicolo precedente e' un fascicolo annuale da chiudere
        if (params.getDataChiusura() != null && f.getDataChiusura() == null) {
            f.setDataChiusura(params.getDataChiusura());
            f.setDataArchCorrente(params.getDataArchCorrente());
            f = saveFascicolo(session, f);
        }
        //propagazione del fascicolo
        DocDACFascicoli fascicoloNew = null;
        // With no opening date nothing is propagated and null is returned, even if the fascicolo
        // was just closed.
        if (params.getDataApertura() != null) {
            // The clone starts from the reloaded fascicolo, so it carries the closing date just
            // set above. That is why the closing and archive dates are cleared again on the copy
            // below.
            fascicoloNew = (DocDACFascicoli) CmnUtils.cloneObj(f);
            f.setSkipDocErCalling(skipDocErCalling);
            f.setSkipDocErIntegration(skipDocErIntegration);
            //azzero i dati del vecchio fascicolo
            fascicoloNew.prepareForNewInsert();
            fascicoloNew.setNumero(null);
            fascicoloNew.setProgressivo(null);
            //imposto i dati nuovi
            fascicoloNew.setDataApertura(params.getDataApertura());
            fascicoloNew.setDataChiusura(null);
            fascicoloNew.setDataArchCorrente(null);
            //cerco se nella descrizione c'e' l'anno e lo cambio
            String des = fascicoloNew.getOggetto();
            Integer annoVecchio = CmnDateUtil.getYear(f.getDataApertura());
            Integer annoNuovo = CmnDateUtil.getYear(params.getDataApertura());
            if (log.isDebugEnabled())
                log.debug("anno vecchio: " + annoVecchio);
            if (log.isDebugEnabled()) log.debug("des=" + des);
            if (des != null && des.endsWith(" " + annoVecchio.toString())) {
                // Cutting the last 5 characters assumes the old year has four digits: with the
                // suffix " 2023" checked by endsWith, "Pratiche 2023" becomes "Pratiche 2024". A
                // year with a different digit count would cut the wrong number of characters.
                des = des.substring(0, des.length() - 5) + " " + annoNuovo.toString();
                if (log.isTraceEnabled())
                    log.trace("--> nuova descrizione: " + des);
                fascicoloNew.setOggetto(des);
            }
            //fascicolo relativo al fascicolo annuale
            if (fascicoloNew.getAnno() != null && fascicoloNew.getAnno() != 0) {
                fascicoloNew.setAnno(new Integer(annoNuovo.intValue()));
            }
            //fascicolo padre relativo al fascicolo annuale
            if (fascicoloNew.getFascicoloPadre() != null) {
                DocDACFascicoli fascicoloPadre = fascicoloNew.getFascicoloPadre();
                if (CdtUtils.isProxy(fascicoloPadre))
                    fascicoloPadre = readFascicolo(session, fascicoloPadre.getPkid());
                // A subfascicolo must hang under the parent of the new year. The parent's
                // successor is found through the TIPO_PRECEDENTE_ANNUALE relation written further
                // down when the parent itself was propagated. The parent has to be propagated
                // first, otherwise an exception is thrown.
                if (!annoNuovo.equals(fascicoloPadre.getAnno())) {
                    if (log.isTraceEnabled())
                        log.trace("il fascicolo padre e' nell'anno " + fascicoloPadre.getAnno() + " -> cerco il nuovo padre");
                    //cerco il fascicolo padre nel nuovo anno
                    DocDACFascicoli fascicoloPadreNew = (DocDACFascicoli)readCollection(session, "select r.elemento from DocDACRelazioni r where r.tipo=? and r.elementoRelazione=?", new Object[]{DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE, fascicoloPadre.getPkid()}).getFirstAndOnlyItem("fascicolo successivo annuale", false);
                    if (fascicoloPadreNew==null)
                        throw newSagaException(session, "Il fascicolo padre del sottofascicolo " + f + " non è presente nell'anno " + annoNuovo + ".\nPropagare il fascicolo padre nel nuovo anno e poi ripetere l'operazione.");
                    if (log.isDebugEnabled()) log.debug("imposto il fascicolo '" + fascicoloPadreNew +"' come nuovo fascicolo padre del fascicolo");
                    fascicoloNew.setFascicoloPadre(fascicoloPadreNew);
                }
            }
            //salvo il nuovo fascicolo
            fascicoloNew = saveFascicolo(session, fascicoloNew);
            //creo la relazione fra il nuovo fascicolo e quello vecchio
            DocDACRelazioni r = new DocDACRelazioni();
            r.setCreated();
            r.setTipo(DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE);
            r.setElemento(fascicoloNew);
            r.setElementoRelazione(f);
            r = saveRelazione(session, r);
            //aggiorno i prontuari di classificazione
            if (params.isUpdateDocTemplates()) {
                // Templates that pointed at the old fascicolo are moved to the new one, so later
                // classifications use the current year.
                int cc = executeHQL(session, "update DocDACTemplate t set t.fascicolo=? where t.fascicolo=?", new Object[]{fascicoloNew.getPkid(), f.getPkid()});
                if (log.isTraceEnabled())
                    log.trace("updateDocTemplates: ho aggiornato " + cc + " prontuari di classificazione");
            }
        }
        return fascicoloNew;
    }

    /**
     * Calcola le informazioni relative alla conservazione di un fascicolo o di un documento
     *
     * @throws SagaException
     */
    public ProInfoConservazione calcolaInfoConservazione(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        DocBLGConservazioneLogic blgConservazione = new DocBLGConservazioneLogic(new CmnDAOServer(getSessionContext(), session));
        // Only documents and fascicoli are handled. Any other DocDACElementi subtype fails with
        // IllegalStateException, and a null elemento would throw NullPointerException when its
        // class is read.
        if (elemento instanceof DocDACDocumenti)
            return blgConservazione.calcolaInfoConservazione((DocDACDocumenti)elemento);
        else if (elemento instanceof DocDACFascicoli)
            return blgConservazione.calcolaInfoConservazione((DocDACFascicoli)elemento);
        else throw new IllegalStateException("Elemento di tipo non riconosciuto: "+elemento.getClass().getName());
    }



    /**
     * Archivia fascicoli, documenti e sottofascicoli (ricorsivamente)
     *
     * @throws SagaException
     */
    public DocDACFascicoli archiviaFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        DocBLGConservazioneLogic blgConservazione = new DocBLGConservazioneLogic(new CmnDAOServer(getSessionContext(), session));
        Date now = new Date();
        log.trace("Archiviazione fascicolo '" + fascicolo.toString() + "' data deposito: " + now);
        //cerco l'oggetto completo
        if (CdtUtils.isProxyAndNotNull(fascicolo.getTitolario()))
            fascicolo.setTitolario(getProBLGLocal().readTitolario(session, fascicolo.getTitolario().getPkid()));
        //archivio i sottofascicoli
        List<DocDACFascicoli> subFascicoli = readSottoFascicoli(session, fascicolo, false);
        for (int i = 0; i < subFascicoli.size(); i++) {
            DocDACFascicoli subf = subFascicoli.get(i);
            if (log.isTraceEnabled())
                log.trace("Sottofascicolo: " + subf);
            // Subfascicoli that already have a deposit date are skipped. Archiving is done depth
            // first, so children get their deposit date before the parent.
            if (subf.getDataDeposito() == null) {
                if (log.isTraceEnabled())
                    log.trace("Archiviazione Sottofascicolo");
                archiviaFascicolo(session, subf);
            } else {
                if (log.isTraceEnabled())
                    log.trace("Il sottofascicolo e' gia stato archiviato in data " + CmnDateUtil.dateToString(subf.getDataDeposito()));
            }
        }
        fascicolo.setDataDeposito(now);
        //creo il dettaglio archiviazione
        DocDACElementiArchiviazione datiArchviazione = new DocDACElementiArchiviazione();
        fascicolo.setDatiArchiviazione(datiArchviazione);
        // The deposit year comes from the same "now" stored as the deposit date, so the two always
        // agree.
        datiArchviazione.setAnnoDeposito(new Integer(CmnDateUtil.getYearFromDate(now).intValue()));
        //conservazione
        ProInfoConservazione info = blgConservazione.calcolaInfoConservazione(fascicolo);
        if (info!=null) {
            fascicolo.setConservazioneEffettiva(info.getConservazione());
            fascicolo.setMotivoConservazione(info.getDesScarto());
        }
        if (fascicolo.getTipoDocumento() != null) {
            if (CdtUtils.isProxyAndNotNull(fascicolo.getTipoDocumento()))
                fascicolo.setTipoDocumento(readTipoElemento(session, fascicolo.getTipoDocumento().getPkid()));
            datiArchviazione.setDesTipoFascicolo(fascicolo.getTipoDocumento().getDes());
        } else if (fascicolo.getTitolario().getDesFascicoli() != null) {
            datiArchviazione.setDesTipoFascicolo(fascicolo.getTitolario().getDesFascicoli());
        } else {
            datiArchviazione.setDesTipoFascicolo(fascicolo.getTitolario().getDenominazione());
        }
        //preparo i dati per l'archiviazione dei documenti
        Date dataMax = null;
        Date dataMin = null;
        int numDocumenti = 0;
        if (log.isTraceEnabled())
            log.trace("Leggo tutti i documenti contenuti nel fascicolo id=" + fascicolo.getPkid());
        //recupero i documenti collegati e li archivio
        List<DocDACRelazioni> result = readCollection(session,
                "select r from DocDACRelazioni r join fetch r.elemento where r.elementoRelazione=? and r.tipo=? and r.elemento.class=DocDACDocumenti order by r.pkid",
                new Object[]{fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO}
        ).getList();
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                DocDACRelazioni relazione = result.get(i);
                DocDACDocumenti doc = (DocDACDocumenti) relazione.getElemento();
                //recupero la data dalla relazione
                Date dataFascicolazione = relazione.getDataUpd();
                if (dataMax == null)
                    dataMax = dataFascicolazione;
                if (dataMin == null)
                    dataMin = dataFascicolazione;
                if (dataMax.before(dataFascicolazione))
                    dataMax = dataFascicolazione;
                if (dataMin.after(dataFascicolazione))
                    dataMin = dataFascicolazione;
                doc.setFascicolo(fascicolo);
                //conservazione
                info = blgConservazione.calcolaInfoConservazione(doc);
                if (info!=null) {
                    doc.setConservazioneEffettiva(info.getConservazione());
                    doc.setMotivoConservazione(info.getDesScarto());
                }
                // A document with no retention result of its own inherits the fascicolo's
                // effective retention, which was computed just above.
                if (doc.getConservazioneEffettiva()==null) {
                    //ereditiamo dal fascicolo padre
                    doc.setConservazioneEffettiva(fascicolo.getConservazioneEffettiva());
                }
                if (log.isTraceEnabled())
                    log.trace("Archiviazione documento: " + doc.toString());
                doc.setDataDeposito(now);
                doc = saveDocumento(session, doc);
            }
            numDocumenti = result.size();
        }
        //aggiorno i dati di deposito relativi al fascicolo
        datiArchviazione.setDataDocMax(dataMax);
        datiArchviazione.setDataDocMin(dataMin);
        datiArchviazione.setNumDocumenti(new Integer(numDocumenti));
        // The fascicolo is saved last, after all children and documents, with the new deposit data
        // attached.
        fascicolo = saveFascicolo(session, fascicolo);
        return fascicolo;
    }

    /**
     * De-Archivia fascicoli, documenti e sottofascicoli (ricorsivamente)
     *
     * @throws SagaException
     */
    public DocDACFascicoli dearchiviaFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        if (log.isTraceEnabled())
            log.trace("Dearchiviazione fascicolo: " + fascicolo.toString());
        //dearchivio i sottofascicoli
        List<DocDACFascicoli> subFascicoli = readSottoFascicoli(session, fascicolo, false);
        for (int i = 0; i < subFascicoli.size(); i++) {
            DocDACFascicoli subf = subFascicoli.get(i);
            if (log.isTraceEnabled())
                log.trace("Sottofascicolo: " + subf);
            // Only subfascicoli that have a deposit date are restored.
            if (subf.getDataDeposito() != null) {
                if (log.isTraceEnabled())
                    log.trace("Archiviazione Sottofascicolo");
                dearchiviaFascicolo(session, subf);
            } else {
                if (log.isTraceEnabled())
                    log.trace("Il sottofascicolo e' gia stato dearchiviato");
            }
        }
        //elimino i dati di deposito
        executeHQL(session, "delete from DocDACElementiArchiviazione ea where ea.elemento=?", new Object[]{fascicolo.getPkid()});
        //dearchivio il fascicolo
        fascicolo.setDataDeposito(null);
        fascicolo.setConservazioneEffettiva(null);
        fascicolo.setMotivoConservazione(null);
        // This counter is filled in but never read in this method.
        int numDocumenti = 0;
        if (log.isTraceEnabled())
            log.trace("Leggo tutti i documenti contenuti nel fascicolo id=" + fascicolo.getPkid());
        //recupero i documenti collegati e li dearchivio
        List<DocDACRelazioni> result = readCollection(session,
                "select r from DocDACRelazioni r join fetch r.elemento where r.elementoRelazione=? and r.tipo=? and r.elemento.class=DocDACDocumenti order by r.pkid",
                new Object[]{fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO}
        ).getList();
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                DocDACRelazioni relazione = result.get(i);
                DocDACDocumenti doc = (DocDACDocumenti) relazione.getElemento();
                doc = dearchiviaDocumento(session, doc);
            }
            numDocumenti = result.size();
        }
        //salvo il fascicolo
        fascicolo = saveFascicolo(session, fascicolo);
        return fascicolo;
    }

    /**
     * De-Archivia un documento
     *
     * @throws SagaException
     */
    public DocDACDocumenti dearchiviaDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        if (log.isTraceEnabled())
            log.trace("Dearchiviazione documento: " + documento.toString());
        //elimino i dati di deposito
        executeHQL(session, "delete from DocDACElementiArchiviazione ea where ea.elemento=?", new Object[]{documento.getPkid()});
        //dearchivio il documento
        documento.setDataDeposito(null);
        documento.setConservazioneEffettiva(null);
        documento.setMotivoConservazione(null);
        return saveDocumento(session, documento);
    }

    /**
     * Sposta un fascicolo e tutti i suoi documenti su una diversa voce di classificazione
     *
     * @param remapClassificaDocumenti true per aggiornare la classificazione anche dei documenti del fascicolo
     * @throws SagaException
     */
    public void spostaFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo, ProDACTitolario titolario, boolean remapClassificaDocumenti) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("== SPOSTAMENTO FASCICOLO " + fascicolo + " [id=" + fascicolo.getPkid() + "] --> classificazione: " + titolario + " [id=" + titolario.getPkid() + "] ==");
        fascicolo.setTitolario(titolario);
        ProDACAoo aoo=fascicolo.getAoo();
        if (CdtUtils.isProxyAndNotNull(aoo)) aoo=readAoo(session, fascicolo.getAoo().getPkid());
        // When the AOO numbers fascicoli by position, the number is cleared because it depends on
        // the old classification.
        if (aoo.isNumerazionePerPosizione())
            fascicolo.setNumero(null);
        //se i documenti mantengono la vecchia classificazione il fascicolo diventa eterogeneo
        fascicolo.setTipoDocumento(null);
        if (!remapClassificaDocumenti && !fascicolo.getFlgEterogeneo()) {
            int docs = count(session, "from DocDACRelazioni r where r.elementoRelazione=? and r.tipo=?", new Object[]{fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO});
            if (log.isDebugEnabled()) log.debug("totale documenti nel fascicolo: "+docs);
            if (docs>0) {
                if (log.isDebugEnabled()) log.debug("marco il fascicolo come eterogeneo");
                fascicolo.setFlgEterogeneo(Boolean.TRUE);
            }
        }
        //salviamo il fascicolo
        fascicolo = saveFascicolo(session, fascicolo);
        if (remapClassificaDocumenti){
            if (log.isDebugEnabled()) log.debug("aggiornamento classificazione su tutti i documenti del fascicolo");
            // This is native SQL on DOC_ELEMENTI, so count_upd is bumped by hand to keep the
            // version counter in step with the ORM. It runs after the fascicolo is saved, so the
            // new titolario is already stored.
            int docs=executeSQL(session, "update DOC_ELEMENTI set count_upd=count_upd+1, id_titolario=? where tipo=0 and pkid in (select r.id_elemento from DOC_RELAZIONI r where r.id_elemento_relazione=? and r.tipo=?)", new Object[]{titolario.getPkid(), fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO});
            if (log.isTraceEnabled()) log.trace("- aggiornata la classificazione su "+docs+" documenti");
        }
        //spostiamo i sottofascicoli
        List<DocDACFascicoli> sottofascicoli = readSottoFascicoli(session, fascicolo, false);
        for (int i = 0; i < sottofascicoli.size(); i++) {
            DocDACFascicoli sottof = sottofascicoli.get(i);
            if (log.isDebugEnabled())
                log.debug("#" + i + " - sposto il sottofascicolo: " + sottof);
            // Subfascicoli are moved recursively to the same titolario with the same remap choice.
            spostaFascicolo(session, sottof, titolario, remapClassificaDocumenti);
        }
    }

    public List<DocDACFascicoli> readSottoFascicoli(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean recursive) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("leggo i sottofascicoli di " + fascicolo.getOggetto() + " [id=" + fascicolo.getPkid() + "]");
        // Results are ordered by year and number. In the recursive case, each level's children are
        // listed first and their descendants are appended after them, so this is not a depth-first
        // order.
        List<DocDACFascicoli> sottofascicoli = readCollection(session, "from DocDACFascicoli f where f.fascicoloPadre=? order by f.anno, f.numero", new Object[]{fascicolo.getPkid()}).getList();
        List<DocDACFascicoli> result = new ArrayList<DocDACFascicoli>(sottofascicoli);
        if (recursive) {
            for (int i = 0; i < sottofascicoli.size(); i++) {
                DocDACFascicoli f = sottofascicoli.get(i);
                List<DocDACFascicoli> subs = readSottoFascicoli(session, f, recursive);
                result.addAll(subs);
            }
        }
        return result;
    }

    /* ======================================= PROTO ============================================= */

    private ProDACAoo readAoo(AutCFGUserSession session, Long pkid) throws SagaException {
        return (ProDACAoo)read(session, new ProDACAoo(), pkid);
    }

    private ProDACAoo readDefaultAoo(AutCFGUserSession session) throws SagaException {
        return getProDAO(session).readDefaultAoo();
    }


}

package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.docer.DocErCollegatiServerSidePlugin;
import it.saga.library.gestioneDocumentale.docer.DocErElementoDocumentaleIntegrazioneInfo;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.docer.ProDocEr;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {
    private static final Log log = Log.getLog(DocBLGFlowsBean.class);
    private static final Log logStats = Log.getLog("it.saga.library.gestioneDocumentale.stats");

    /**
     * salvataggio di un elemento
     */
    private DocDACDocumenti saveDocumento(AutCFGUserSession session, DocDACDocumenti elemento) throws SagaException {

        // The insert flag is fixed here from the incoming pkid and is never recomputed. It stays
        // true even after the pre-save below gives the element an id, so later steps still treat
        // the call as a creation.
        boolean insert = (elemento.getPkid() == null);
        
 
        CmnChrono cron = new CmnChrono(logStats, Level.FINE);
        cron.start(insert ? (elemento.isContestoBonifica() ? "== SALVATAGGIO DOCUMENTO ==" :"== INSERIMENTO DOCUMENTO ==") : ("== AGGIORNAMENTO DOCUMENTO [id=" + elemento.getPkid() + ", count upd=" + elemento.getCountUpd() + "] =="));
        StringBuffer cronSummary = new StringBuffer();
        
        DocFlowsConfig config = new DocFlowsConfig(session);
        ProConfig proConfig = new ProConfig(session);

        if (log.isDebugEnabled())
            log.debug("salvataggio documento");

        // calcolo l'anno solare
        if (elemento.getData() != null && elemento.getAnno() == null)
            elemento.setAnno(CmnDateUtil.getYear(elemento.getData()));

        // elabora e salva il numero (progressivo)
        if (elemento.getNumero() != null) {
            try {
                // A numeric number also fills the integer progressivo. A value that does not
                // parse, such as "123A" or "ABC", leaves progressivo as it was rather than
                // clearing it.
                Integer progressivo = Integer.valueOf(elemento.getNumero().trim());
                elemento.setProgressivo(progressivo);
            } catch (java.lang.NumberFormatException ex) {
                // assegna niente al numero progressivo...
                // per esempio con i numeri 123A oppure ABC
            }
        }

        // An element saved without an assignment state defaults to accepted.
        if (elemento.getStatoAssegnazione() == null)
            elemento.setStatoAssegnazione(DocDACAssegnazioni.STATO_ACCETTATA);

        if (insert) {
            // se il tipo documento e' un proxy (solo pkid impostato)
            // recupero dal DB l'istanza effettiva
            if (CdtUtils.isProxy(elemento.getTipoDocumento())) {
                if (log.isTraceEnabled())
                    log.trace("tipo documento e' proxy -> lo leggo");
                // A proxy carries only its pkid, so the full type is read here. Without it, the
                // ACL template, prefix and handler below would be taken from an empty object.
                elemento.setTipoDocumento(readTipoDocumento(session, elemento.getTipoDocumento().getPkid()));
            }

            // An ACL template set by the caller takes precedence. Otherwise the document type's
            // template is used, which may itself be null and then leaves the element without one.
            if (elemento.getIdAclTemplate() == null) {
                // se non e' impostato l'id ACL template, lo ricavo dal tipo documento associato all'elemento
                // magari anche lui null...
                if (elemento.getTipoDocumento().getIdAclTemplate() != null) {
                    if (log.isDebugEnabled())
                        log.debug("- imposto l'acl template in base al tipo documento: acl template id=" + elemento.getTipoDocumento().getIdAclTemplate());
                    elemento.setIdAclTemplate(elemento.getTipoDocumento().getIdAclTemplate());
                }
            } else {
                if (log.isDebugEnabled())
                    log.debug("- acl template impostato dall'esterno: acl template id=" + elemento.getIdAclTemplate());
            }
            
            // App prefix and handler class are inherited from the document type only on insert and
            // only when not already set, so updates never overwrite them.
            if (elemento.getAppPrefix() == null && CdtUtils.isInitializedAndNotNull(elemento.getTipoDocumento()))
                elemento.setAppPrefix(elemento.getTipoDocumento().getAppPrefix());
            if (elemento.getHandlerClassName() == null && CdtUtils.isInitializedAndNotNull(elemento.getTipoDocumento()))
            	elemento.setHandlerClassName(elemento.getTipoDocumento().getHandlerClassName());
        }

        // tutti in maiuscolo
        if (elemento.getOggetto() != null)
            elemento.setOggetto(elemento.getOggetto().toUpperCase());

        long elaps = cron.printElapsed("inizializzazione documento");
        cronSummary.append("ini: " + elaps + " ms");
        
        /*
         * preparo l'integrazione dell'elemento documentale in DOC/ER
         */
        DocErElementoDocumentaleIntegrazioneInfo buildIntegrazioneResult = DocEr.buildIntegrazioneDocumentiInDocEr(session, config, proConfig, elemento);
        String integrazioneDocEr = buildIntegrazioneResult.getIntegrazione();
        boolean isDaRiversareInDocEr = buildIntegrazioneResult.isDaRiversareInDocEr();
        if (log.isTraceEnabled())
            log.trace("documento da riversare/appena riversato in DOC/ER = " + isDaRiversareInDocEr);
        if (integrazioneDocEr != null)
            elemento.setIntegrazione(integrazioneDocEr);
        
        elaps = cron.printElapsed("integrazione docer");
        cronSummary.append(", docer1: " + elaps + " ms");
        
        if (log.isDebugEnabled())
            log.debug("\n=========================================================================\n"
                    + "       SALVATAGGIO DOCUMENTO  [id=" + elemento.getPkid() + ", count upd=" + elemento.getCountUpd() + "]\n"
                    + "=========================================================================\n");

        // calcolo il tipo iter da avviare (se esiste)
        DocDACTipiElemento tipoDocumento = elemento.getTipoDocumento();
        // An iter is chosen automatically only for new, non-reclamation documents with a type and
        // no iter set by the caller. If several match, the first returned is used and a warning is
        // logged.
        if (insert && !elemento.isContestoBonifica() && tipoDocumento != null && elemento.getTipoIter() == null) {
            CdtDACQuery query = DocFlowsUtils.buildIterQuery(elemento, true);

            List ttii = readCollection(session, query, null).getList();
            if (ttii.size() > 0) {
                if (log.isTraceEnabled())
                    log.trace("tipi iter: " + ttii);
                elemento.setTipoIter((DocDACTipiIter) ttii.get(0));
                elemento.setStartWorkflow(true);
                if (ttii.size() > 1)
                    log.warn("ho trovato piu' di un tipo iter per il tipo documento: " + tipoDocumento + " [id=" + tipoDocumento.getPkid() + "] --> uso il primo: " + elemento.getTipoIter());
            }
            
            elaps = cron.printElapsed("calcolo iter workflow da avviare");
            cronSummary.append(", iter: " + elaps + " ms");
        }

        // A tipo iter with a null pkid is only a placeholder and is dropped, so no workflow is
        // bound to it.
        if (elemento.getTipoIter() != null && elemento.getTipoIter().getPkid() == null)
            elemento.setTipoIter(null); // e' un mock solo col pkid null

        /*
         * registrazione protocollo?
         */
        ProDACProtocollo prot = elemento.getProtocollo();
        if (prot != null && log.isTraceEnabled())
            log.trace("protocollo associato all'elemento: id=" + prot.getPkid());

        // Two distinct protocol cases exist. An initialized protocol without a pkid means it must
        // be registered now from this document. An existing protocol on a new document means the
        // document is being created for an already registered protocol.
        boolean registrazioneProtocolloDaDocumento = CdtUtils.isInitializedAndNotNull(prot) && prot.getPkid() == null;
        boolean registrazioneProtocolloDaProtocollo = (insert && prot != null && prot.getPkid() != null);
        
        if (registrazioneProtocolloDaDocumento)
            if (log.isDebugEnabled())
                log.debug("- registrazione protocollo da documento: " + registrazioneProtocolloDaDocumento);
        
        if (registrazioneProtocolloDaProtocollo)
            if (log.isDebugEnabled())
                log.debug("- registrazione protocollo da protocollo: " + registrazioneProtocolloDaProtocollo);

        boolean assegnazioniEseguite = false;

        if (registrazioneProtocolloDaDocumento) {
            ProDACProtocollo proSaved = null;
            
            // Whether protocol registration goes through DOC/ER also decides, below, whether
            // attachments are taken from the linked documents locally.
            boolean isProtocollazioneInDocEr = !elemento.isSkipDocErIntegration() && ProDocEr.isDocErActivated(session, config.isDocEr() || proConfig.isDocEr(), prot);
            if (log.isTraceEnabled())
                log.trace("Protocollazione in DOC/ER attiva = " + isProtocollazioneInDocEr);
            
            // The skip flag is derived from the protocol's DOC/ER metadata setting. It is reset to
            // false at the end of this method so that it cannot leak into the next save.
            elemento.setSkipDocErCalling (!prot.isMetadatiDocEr());
            elemento.setUpdateMetadata(prot.isUpdateMetadata());
            if (log.isDebugEnabled())
                log.debug("chiamate ai WS DOC/ER: " + (elemento.isSkipDocErCalling() ? "NON ATTIVE" : "ATTIVE") + " (SkipDocErCalling = " + elemento.isSkipDocErCalling() + ")");
            if (log.isDebugEnabled())
                log.debug("aggiornamento metadati: " + (elemento.isUpdateMetadata() ? "ATTIVO" : "NON ATTIVO") + " (updateMetadata = " + elemento.isUpdateMetadata() + ")");
            
            /*
             * disassocio il protocollo dall'elemento documentale
             * prima della registrazione del protocollo
             */
            elemento.setProtocollo(null);            
            
            // A new element is saved first so that its id exists when the protocol is registered
            // and linked to it. The protocol was detached just above so this early save does not
            // cascade into it.
            if (elemento.getPkid() == null) {
                /*
                 * se l'elemento documentale e' in fase di inserimento,
                 * lo salvo prima, per averne l'id al momento
                 * della registrazione del protocollo
                 */
                if (log.isTraceEnabled())
                    log.trace("devo protocollare --> salvo preventivamente il documento (e i suoi documenti collegati)");
                elemento = (DocDACDocumenti) super.save(session, elemento);
            }

            if (!isProtocollazioneInDocEr)
            	impostaAllegatiProtocolloDaiDocumentiCollegati (session, elemento, prot);

            /*
             * segnalo l'esecuzione delle assegnazioni
             */
            elemento.setExecuteAssignment(true);

            /*
             * lego il protocollo all'elemento documentale
             */
            prot.setElementoDocumentale(elemento);
            
            /*
             * trasferisco all'ACL del protocollo l'ACL
             * del documento...
             */
            if (prot.getIdAcl() == null) {
                if (log.isTraceEnabled())
                    log.trace("imposto l'ACL del documento nel protocollo [id_acl=" + elemento.getIdAcl() + "]");
                prot.setIdAcl(elemento.getIdAcl());
            }

            if (log.isTraceEnabled())
                log.trace("registro il protocollo associato al documento");

            if (isProtocollazioneInDocEr) {
                proSaved = getDocBLGDocErLocal().protocollaInDocEr (session, prot);
                // With DOC/ER protocol registration the element is replaced by the one returned
                // with the protocol. Any state set on the previous instance that the protocol does
                // not carry back is lost.
                elemento = proSaved.getElementoDocumentale(); //completo la parte dell'elemento con quelle restituitomi dal protocollo
            } else
                proSaved = registraProtocollo(session, prot);
            elemento.setProtocollo(proSaved);
            if (log.isTraceEnabled())
                log.trace("ho registrato il protocollo: " + proSaved);
            
            // annulla gli assegnatari precedentemente impostati
            elemento.setAssegnatari(null);
            assegnazioniEseguite = true;

            // When the protocol subject differs, the document takes it over and flags the to-do
            // assignments for update.
            if (!CmnUtils.areEquals(proSaved.getOggetto(), elemento.getOggetto())) {
                elemento.setOggetto(proSaved.getOggetto()); // allineo l'oggetto a quello del protocollo
                elemento.setUpdateTodos(true); // per segnalare l'aggiornamento delle TODO assegnazioni
            }

            // da protocollo a documento
            if (log.isTraceEnabled())
                log.trace("classificazione=" + proSaved.getClassificazione());
            if (!CdtUtils.equalsDacWithProxy(proSaved.getClassificazione(), elemento.getTitolario())) {
                elemento.setTitolario(proSaved.getClassificazione());
            }

            if (log.isTraceEnabled())
                log.trace("note=" + proSaved.getNote());
            if (!CmnUtils.areEquals(proSaved.getNote(), elemento.getNote()))
                elemento.setNote(proSaved.getNote());

            if (log.isTraceEnabled())
                log.trace("fascicolo documentale=" + proSaved.getFascicoloDocumentale());
            if (!CdtUtils.equalsDacWithProxy(proSaved.getFascicoloDocumentale(), elemento.getFascicolo())) {
                elemento.setFascicolo(proSaved.getFascicoloDocumentale());
            }

            /*
             * se il documento non ha l'acl, uso quella del protocollo
             */
            if (log.isTraceEnabled())
                log.trace("acl protocollo=" + proSaved.getIdAcl() + " - acl documento=" + elemento.getIdAcl());
            // The protocol's ACL is copied to the document only when the document has none of its
            // own.
            if (proSaved.getIdAcl() != null && elemento.getIdAcl() == null) {
                if (log.isDebugEnabled())
                    log.debug("- il protocollo ha l'acl id=" + proSaved.getIdAcl() + " --> la uso nell'elemento");
                elemento.setIdAcl(proSaved.getIdAcl());
            }
            
            /*
             * allineo i destinatari tra documento e protocollo
             */
           	elemento.setDestinatari(proSaved.getDestinatari());           
        }

        elaps = cron.printElapsed("protocollazione");
        cronSummary.append(", proto: " + elaps + " ms");

        // Only when DOC/ER is inactive for this element but configured globally is a plugin
        // attached to the linked documents. That plugin runs inside the save below.
        if (!elemento.isSkipDocErCalling()) {
            if (DocEr.isDocErActivated(session, config.isDocEr(), elemento)) {
                if (log.isDebugEnabled())
                    log.debug("doc/er configurato");

                ProDocErContext docErContext = DocEr.getContext(session, config, elemento);

                initDocErMetadata (session, docErContext, elemento);
                
                elaps = cron.printElapsed("metadati doc/er");
                cronSummary.append(", docer meta: " + elaps + " ms");
                
            } else if (elemento.getDocCollegati() != null && config.isDocEr()) { //aggiungo plugin per allineare documenti collegati se doc/er configurato
                if (log.isDebugEnabled())
                    log.debug("documento non da riversare in Doc/ER ma innesto comunque un plugin DOC/ER per i documenti collegati");

                ProDocErContext docErContext = DocEr.getContext(session, config, elemento);

                DocErCollegatiServerSidePlugin plugin = new DocErCollegatiServerSidePlugin(docErContext, getDocBLGFlowsLocal(), getProBLGDocERLocal(), getRepBLGRepositoryLocal(), elemento, null, null);
                elemento.getDocCollegati().setPlugin(plugin);

                elaps = cron.printElapsed("plugin doc/er");
                cronSummary.append(", docer plugin: " + elaps + " ms");
            }
        }

        // This save runs the linked-documents plugin. The plugin is removed right after so that
        // later saves of the same element do not run it again.
        elemento = (DocDACDocumenti) super.save(session, elemento); //qui viene eseguito documenti collegati plugin

        elaps = cron.printElapsed("salvataggio documento");
        cronSummary.append(", save: " + elaps + " ms");
        
        if (elemento.getDocCollegati() != null)
            elemento.getDocCollegati().setPlugin(null);

        //-----------------------------------------------------------------//
        // segnalo al log della PA l'operazione
        if (!elemento.isContestoBonifica()) {
            if (insert)
                writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_INSERT, "Creazione del documento"));
            else if (!elemento.isNoLogging())
                writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Aggiornamento del documento"));
    
            elaps = cron.printElapsed("salvataggio log");
            cronSummary.append(", log: " + elaps + " ms");
            
            /*
             * applico le regole di registrazione previste
             * per l'evento (registrazione o protocollazione)
             */
            if (insert || registrazioneProtocolloDaDocumento) {
                
                // The query excludes registers on which this element already holds a non-cancelled
                // number. This keeps a repeated save from taking a second number on the same
                // register.
                String query = "from DocDACRegistriRegole rr join fetch rr.registro where rr.flgCessato=0 and not exists (select n.pkid from DocDACElementiNumeri n where n.registro=rr.registro and n.elemento=? and n.flgAnnullato=0)";
                List params = new ArrayList();
                params.add(elemento.getPkid());

                // For a new document of an existing protocol, both registration and
                // protocol-registration rules apply. A new plain document uses only registration
                // rules, and protocol registration of an existing document uses only
                // protocol-registration rules.
                if (insert) {
                    if (registrazioneProtocolloDaProtocollo) {
                        if (log.isTraceEnabled())
                            log.trace("registrazione nuovo protocollo");
                        query += " and rr.evento in (?, ?)";
                        params.add(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
                        params.add(DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE);
                    } else {
                        if (log.isTraceEnabled())
                            log.trace("registrazione documento");
                        query += " and rr.evento=?";
                        params.add(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
                    }
                } else if (registrazioneProtocolloDaDocumento) {
                    if (log.isTraceEnabled())
                        log.trace("registrazione protocollo da documento");
                    query += " and rr.evento=?";
                    params.add(DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE);
                }
                
                if (elemento.getTipoDocumento() != null) {
                    query += " and (rr.tipoDocumento is null or rr.tipoDocumento=?)";
                    params.add(elemento.getTipoDocumento().getPkid());
                } else
                    query += " and rr.tipoDocumento is null";
                
                // voglio i record piu' "precisi" per primi:
                query += " order by coalesce(rr.tipoDocumento.pkid, 999999)";
                List<DocDACRegistriRegole> regole = readCollection(session, query, params.toArray()).getList();
                
                if (log.isTraceEnabled())
                    log.trace("regole di registrazione: " + regole);

                // verifico se sono stati passati numeri dal chiamante
                
                DocDACElementiNumeri[] numeri = elemento.getNumeriRegistri();
                // Numbers supplied by the caller are stored only for registers marked modifiable
                // and only when a number is present. The rules are then read again so that the
                // registers just filled drop out through the not-exists clause.
                if (numeri != null) {
                    if (log.isTraceEnabled())
                        log.trace("sono stati passati dei numeri di registro dal chiamante");
                    
                    /*
                     * per ciascun numero su registro modificabile lo inserisco com'e'
                     */
                    for (int i = 0; i < numeri.length; i++) {
                        DocDACElementiNumeri numero = numeri[i];
                        if (numero.getRegistro() != null && numero.getRegistro().isNumModificabile() && numero.getNumero() != null) {
                            if (log.isDebugEnabled())
                                log.debug("- #" + i + " numero di registro (passato dall'esterno): " + numero.getNumero() + " - registro: " + numero.getRegistro());
                            DocBLGRegistriWorker.saveNumeroRegistroForced(session, this, numero, elemento, regole);
                        }
                    }
                    
                    // ri-eseguo la lettura delle regole (ho inserito dei numeri di registro)
                    regole = readCollection(session, query, params.toArray()).getList();
                    if (log.isTraceEnabled())
                        log.trace("regole di registrazione (dopo inserimento): " + regole);
                }
                
                // The map is keyed by register pkid, so a register reached by several rules gets
                // only one number. The first, most specific rule takes it.
                HashMap registriUtilizzati = new HashMap();
                for (int i = 0; i < regole.size(); i++) {
                    DocDACRegistriRegole regola = regole.get(i);
                    if (log.isDebugEnabled())
                        log.debug("- regola #" + (i+1) + ": " + regola);
                    
                    DocDACElementiNumeri numero = (DocDACElementiNumeri) registriUtilizzati.get(regola.getRegistro().getPkid());
                    if (numero == null) {
                        numero = iscrizioneRegistro(session, elemento, regola.getRegistro(), regola);
                        if (log.isDebugEnabled())
                            log.debug("==> ho staccato dal registro il numero: " + numero);
                        registriUtilizzati.put(regola.getRegistro().getPkid(), numero);
                    }
                }
                
                elaps = cron.printElapsed("registri");
                cronSummary.append(", registri: " + elaps + " ms");
            }
        }
        
        List<ProDACDestinatari> destinatari = elemento.getDestinatari();
        if (destinatari != null) {
            for (int i = 0; i < destinatari.size(); i++) {
                ProDACDestinatari d = (ProDACDestinatari) destinatari.get(i);
                // A recipient that is new, modified or not yet linked is saved. Deletion is
                // considered only when none of these applies, so a recipient both updated and
                // deleted is saved. The list is then reread from storage.
                if (d.getPkid() == null || d.isUpdated() || d.getElementoDocumentale() == null) {
                    if (log.isDebugEnabled())
                        log.debug("- salvo il destinatario #" + i + ": " + d.toString());
                    d.setElementoDocumentale(elemento);
                    d = (ProDACDestinatari) save(session, d);
                } else if (d.isDeleted()) {
                    if (log.isDebugEnabled())
                        log.debug("- cancello il destinatario #" + i + ": " + d.toString());
                    d = (ProDACDestinatari) delete(session, d, true, false);
                }
            }
            elemento.setDestinatari(readDestinatari(session, elemento));
            
            elaps = cron.printElapsed("destinatari");
            cronSummary.append(", dest: " + elaps + " ms");
        }

        List<DocDACRelazioni> relazioni = elemento.getRelazioni();
        if (relazioni != null) {
            // salvo solo le relazioni nuove (senza pkid)
            for (int i = 0; i < relazioni.size(); i++) {
                DocDACRelazioni rel = (DocDACRelazioni) relazioni.get(i);
                // Only relations without a pkid are saved. The list is then cleared so a later
                // save of the element does not process it again.
                if (rel.getPkid() == null) {
                    if (log.isDebugEnabled())
                        log.debug("- salvo la relazione #" + i);
                    rel.setElemento(elemento);
                    rel = (DocDACRelazioni) save(session, rel);
                }
            }
            elemento.setRelazioni(null);
        }

        // (cambio fascicolo)
        boolean docErOn = !elemento.isSkipDocErCalling() && DocEr.isDocErActivated(session, config.isDocEr() || proConfig.isDocEr(), elemento);

        if (log.isTraceEnabled())
            log.trace("fascicolo documentale: NEW=" + (elemento.getFascicolo() != null ? elemento.getFascicolo().getPkid() : null) + ", OLD=" + (elemento.getFascicoloPrec() != null ? elemento.getFascicoloPrec().getPkid() : null));
        // Filing runs when the folder changed, or when the element must be transferred to DOC/ER,
        // has a folder and DOC/ER calls are active. Otherwise only classification is aligned.
        if (!CdtUtils.equalsDacWithProxy(elemento.getFascicolo(), elemento.getFascicoloPrec())
        		|| (isDaRiversareInDocEr 
        				&& elemento.getFascicolo() != null
        				&& docErOn)) {
            if (log.isDebugEnabled())
                log.debug("fascicolo changed! --> aggiorno le relazioni");
            fascicolaDocumento(session, elemento, elemento.getFascicolo(), elemento.getTitolario(), null, insert, false);
        } else {
            if (log.isTraceEnabled()) {
                log.trace("DOC/ER configurato = " + (config.isDocEr() || proConfig.isDocEr()));
                log.trace("SkipDocErCalling = " + elemento.isSkipDocErCalling());
                log.trace("classifica: NEW=" + (elemento.getTitolario() != null ? "[id=" + elemento.getTitolario().getPkid() + "]" : null) + ", OLD=" + (elemento.getTitolarioPrec() != null ? "[id=" + elemento.getTitolarioPrec().getPkid() + "]" : null));
            }
            // Classification is sent to DOC/ER only while calls are active, and only when the
            // classification changed or the element must be transferred and has one.
            if (docErOn
                    && (!CdtUtils.equalsDacWithProxy(elemento.getTitolario(), elemento.getTitolarioPrec())
                    		|| (isDaRiversareInDocEr && elemento.getTitolario() != null) //classifica in DOC/ER se e' da riversare, è configurato, e e' impostata una classifica sul client
                    		)) {
                if (log.isTraceEnabled())
                    log.trace("classifica modificata! --> allineo DOC/ER");
                // se il titolario e' un proxy lo leggo
                if (CdtUtils.isProxy(elemento.getTitolario())) {
                    elemento.setTitolario(getProBLGLocal().readTitolario(session, elemento.getTitolario().getPkid()));
                }
                
                getDocBLGDocErLocal().classificaDocumentoDocER (session, elemento, elemento.getTitolario());
            }
        }

        elaps = cron.printElapsed("fascicolazione");
        cronSummary.append(", fasc: " + elaps + " ms");
        
        /**
         ***************************************************************
         * ASSEGNAZIONI
         ***************************************************************
         */

        if (!elemento.isContestoBonifica() || elemento.isCreaAssegnazioneMittente()) {

            boolean isWorkflowBound = isWorkflowBound(elemento);

            // When the protocol registration already created the assignments, only the ACL is
            // refreshed and published. This happens only when a template is present.
            if (!assegnazioniEseguite)
                creaAssegnazioniElemento(session, elemento, insert, isWorkflowBound);
            else if (elemento.getIdAclTemplate() != null) {
                if (log.isTraceEnabled())
                    log.trace("aggiorno l'acl (e' presente l'id acl template)");
                updateACL(session, elemento, insert);
                DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
            }

            /**
             ****************************************************************
             * AGGIORNA LE ASSEGNAZIONI (to do)
             ****************************************************************
             */
            elaps = cron.printElapsed("assegnazioni");
            cronSummary.append(", ass: " + elaps + " ms");

            if (elemento.isUpdateTodos() || elemento.isCancelTodos()) {
                // aggiorno le assegnazioni to do
                updateTodoAssegnazioni(session, elemento);
                // Both flags are reset so the same to-do update is not repeated by a following
                // save.
                elemento.setUpdateTodos(false);
                elemento.setCancelTodos(false);

                elaps = cron.printElapsed("update todos");
                cronSummary.append(", todos: " + elaps + " ms");
            }

            if (isWorkflowBound) {
                startWorkflow(session, elemento);
                elaps = cron.printElapsed("start workflow");
                cronSummary.append(", wkf: " + elaps + " ms");
            }
        }

        // The previous classification is aligned to the current one so that the next save compares
        // against what was just stored.
        elemento.setTitolarioPrec(elemento.getTitolario());
        
        if (log.isTraceEnabled())
            log.trace("reset di SkipDocErCalling (impostato a false)");
        
        elemento.setSkipDocErCalling(false);

        elaps = cron.printElapsed("fine");
        long totElapsed = cron.stop(null);
        cronSummary.append(", post: " + elaps + " ms");
        log.info("riassunto tempi " + (insert ? "inserimento " : "salvataggio ") + "documento id=" + elemento.getPkid() + ": " + totElapsed + " ms [" + cronSummary.toString() + "]");
        
        return elemento;
    }
}

package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtBLGServerUtils;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriver;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriverLocal;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriverLocalHome;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneDocumentale;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.messages.email.MsgMailException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProBLGIntegrazioni;
import it.saga.pubblici.protocollo.ProBLGIntegrazioniLocal;
import it.saga.pubblici.protocollo.ProBLGIntegrazioniLocalHome;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProException;
import it.saga.pubblici.protocollo.ProImpresaInUnGiorno;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.integrazioni.unipass.ProEmailMessageProcess;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

    private static final Log log = Log.getLog(DocBLGFlowsBean.class);

    /**
     * Looks up a file by year and number for the web service, using the AOO's numbering rules.
     * Returns null when nothing compatible with the classification is found. With a null AOO,
     * numbering by position and by year both stay true, and the number is never copied into
     * numFascicolo.
     */
    public DocDACFascicoli getFascicoloAnnoNumeroByWS(AutCFGUserSession session, ProDACAoo aoo, ProDACTitolario classificaDocumento, String annoFascicolo, String numeroFascicolo) throws SagaException {
        boolean numeraPerPosizione = true;
        boolean numeraPerAnno = true;
        boolean classificaByParam = false;
        String numFascicolo = null;
        DocDACFascicoli fascicolo = new DocDACFascicoli();
        if (aoo != null) {
            numeraPerPosizione = aoo.isNumerazionePerPosizione();
            ProDACTitolario classifFascicolo = null;
            // A number written as "classification/number" uses its own classification. For example
            // "1.2/15" looks up classification "1.2" and file number "15". The number must not be
            // null here.
            if(numeroFascicolo.indexOf("/")>=0) {
                 String [] numClassFascicolo = numeroFascicolo.split("/");
                 String codClassifFascicolo = numClassFascicolo[0];
                 classifFascicolo = getTitolario(session, codClassifFascicolo, aoo);
                 if((classifFascicolo == null)) {
                     throw MsgUtils.toSagaException(new Exception("Nessuna classifica trovata per codice: " + codClassifFascicolo + "."));
                 }
                 classificaByParam = true;
                 numFascicolo = numClassFascicolo[1];
            } else {
                numFascicolo = numeroFascicolo;
            }
            // Without a classification in the number, the document's classification is used. It is
            // applied to the search only when numbering is by position.
            if(classifFascicolo == null) {
                classifFascicolo = classificaDocumento;
            }
            if (numeraPerPosizione && (classifFascicolo != null)) {
                fascicolo.setTitolario(classifFascicolo);
                fascicolo.setFlgArchivistico(Boolean.TRUE);
                fascicolo.setAoo(aoo);
            }
            numeraPerAnno = aoo.isFascicolazionePerAnno();
        }
        // The year must be numeric text. Anything else makes Integer.valueOf throw
        // NumberFormatException.
        if (annoFascicolo != null)
            fascicolo.setAnno(Integer.valueOf(annoFascicolo));
        if (numeroFascicolo != null) {
            fascicolo.setNumero(numFascicolo);
        }
        DocDACFascicoli fascicoloRes = readFascicoloByAnnoNumero(
                session,
                fascicolo,
                numeraPerPosizione,
                numeraPerAnno,
                null,
                false);

        // A result is accepted when either side has no classification, when the classifications
        // are equal, or when the file is marked heterogeneous. Otherwise a second read is
        // attempted below.
        if((fascicoloRes != null) &&
                (
                (fascicoloRes.getTitolario() == null || fascicolo.getTitolario() == null) ||
                fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) ||
                (!fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) && fascicoloRes.getFlgEterogeneo())
                )
            ) {
            return fascicoloRes;
        } else {
            // Effettua una seconda lettura NON per classifica
            if(!classificaByParam && Boolean.TRUE.equals(fascicolo.getFlgArchivistico())) {
                fascicolo.setFlgArchivistico(Boolean.FALSE);
                fascicoloRes = readFascicoloByAnnoNumero(
                    session,
                    fascicolo,
                    numeraPerPosizione,
                    numeraPerAnno,
                    null
                    );
                if((fascicoloRes != null) &&
                    (
                    (fascicoloRes.getTitolario() == null || fascicolo.getTitolario() == null) ||
                    fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) ||
                    (!fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) && fascicoloRes.getFlgEterogeneo())
                    )
                ) {
                    return fascicoloRes;
                }
            }
        }
        return null;
    }

    /**
     * Restituisce la codifica di titolario per il codice indicato, cercandola prima
     * per codTitolario e poi per codClassificaExp.
     *
     * @param session  sessione applicativa corrente
     * @param classifica codice della classifica
     * @param aoo AOO di riferimento
     * @return titolario letto, null se la classifica e' nulla o vuota
     * @throws it.saga.library.messages.SagaException
     */
    private ProDACTitolario getTitolario(AutCFGUserSession session, String classifica, ProDACAoo aoo)
            throws SagaException {
        // A null or empty code returns null. Whitespace is trimmed only after that check, so a
        // blank string of spaces still queries with an empty code.
        if (classifica != null && !"".equals(classifica)) {
            classifica = classifica.trim();
            // The code is searched first among the AOO's open classifications. The
            // codClassificaExp lookup is the fallback when that search finds nothing.
            ProDACTitolario titolario = (ProDACTitolario)readCollection(session, "FROM ProDACTitolario o WHERE o.dataFin is null and o.codTitolario=? and o.idAoo=?", new Object[] { classifica, aoo.getPkid()}).getFirstDAC();
            
            if(titolario == null) {
                titolario = getProBLGLocal().readTitolarioByCodClassificaExp(session, classifica, aoo);
            }
            if (log.isTraceEnabled())
                log.trace("Titolario per codClassificaExp: " + titolario);
            return titolario;
        } else {
            return null;
        }
    }

    public void modificaMittente(AutCFGUserSession session, DocDACElementi elemento, OrgDACOrganigramma ufficioMitt) throws SagaException {
        modificaMittente(session, elemento, ufficioMitt, null);
    }

    public void modificaMittente(AutCFGUserSession session, DocDACElementi elemento, UtrDACUtentiruoli utenteMitt) throws SagaException {
        modificaMittente(session, elemento, null, utenteMitt);
    }

    /**
     * At least one of the office or the user is required. The same value becomes both the holder
     * and the recipient of the initial assignment.
     */
    private void modificaMittente(AutCFGUserSession session, DocDACElementi elemento, OrgDACOrganigramma ufficioMitt, UtrDACUtentiruoli utenteMitt) throws SagaException {
        if (ufficioMitt == null && utenteMitt == null)
            throw new IllegalArgumentException("indicare ufficio o utente mittente");
        DocAssegnazioneDocumentale assegnazioneDocumentale = new DocAssegnazioneDocumentale(elemento, null);
        DocDACAssegnazioni assIni = assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew(session).getAssegnazioneIniziale();

        DocAssegnazioneParams params = new DocAssegnazioneParams();

        params.setModificaAssegnazione(true);
        params.setUfficioMittenteIniziale(ufficioMitt);

        assIni.setUfficioCarico(ufficioMitt);
        assIni.setUfficioDest(ufficioMitt);
        assIni.setUtenteCarico(utenteMitt);
        assIni.setUtenteDest(utenteMitt);
        assIni.setElemento(elemento);
        params.setAssegnazioneIniziale(assIni);

        eseguiAssegnazione(session, params);
    }

    public Long eseguiAclPermessiAfterImport(AutCFGUserSession session) throws SagaException{
        if (log.isTraceEnabled())
            log.trace("eseguiAclPermessiAfterImport method: ");

        try{
            long tot = 0;
            int pgSize = 1000;
            int pgNo = 1;
            boolean lastList = false;

            // The ORDER BY on pkid keeps paging stable. Rows that get processed have their note
            // set to null, so they stop matching the LIKE filter while paging continues.
            String query = "SELECT acl FROM UtrDACACL acl WHERE acl.appPrefix = ? AND acl.note LIKE '@LINKTO={\"table_name\":\"doc_elementi\"%' ORDER BY acl.pkid ";
            List result = readCollection(session, query,new Object[]{"doc"}, pgSize, pgNo).getList();

            if(log.isTraceEnabled())
                log.trace("result query per acl create: "+result.size());

            // A first page with fewer than pgSize rows is the last one. With pgSize 1000, a page
            // of 999 rows ends the loop after it is processed.
            if(result.size()< pgSize)
                lastList = true;

            while(result.size()>0){
                for(int i=0; i<result.size(); i++){
                    Object[] objRes = (Object[])result.get(i);
                    UtrDACACL acl = (UtrDACACL) objRes[0];
                    String note = acl.getNote();

                    if(log.isTraceEnabled())
                        log.trace("note: "+note);

                    // Only an exactly empty note is skipped. The query's LIKE already guarantees
                    // the "@LINKTO=" prefix, so dropping the first 8 characters leaves the JSON
                    // that follows it, for example "@LINKTO={\"table_name\":\"doc_elementi\"}"
                    // yields "{\"table_name\":\"doc_elementi\"}".
                    if(!"".equalsIgnoreCase(note)){                       
                        String noteJson = note.substring(8, note.length());

                        if(log.isTraceEnabled())
                            log.trace("noteJson: "+noteJson);
                        
                        if(ProUtil.isJsonString(noteJson)){
                            JSONObject jdata = new JSONObject(noteJson);

                            if(jdata.has("applicazione") && jdata.has("codice_trasco")){
                                // Only elements that have no ACL yet are matched. If several share
                                // the same application and transfer code, the one with the lowest
                                // pkid gets the ACL.
                                List elementi = readCollection(session, "SELECT doc FROM DocDACElementi doc WHERE doc.applicazione = ? AND doc.codiceTrasco= ? AND doc.idAcl is null ORDER BY doc.pkid ", new Object[]{jdata.getString("applicazione"), jdata.getString("codice_trasco")}).getList();

                                if(elementi!=null && elementi.size()>0){
                                    DocDACElementi elemento = (DocDACElementi)elementi.get(0);

                                    if(log.isTraceEnabled())
                                        log.trace("Trovato elemento con pkid: "+elemento.getPkid());

                                    elemento.setIdAcl(acl.getPkid());
                                    // The element is saved before its ACL description and name are
                                    // read. The ACL is then saved with those values and its note
                                    // is cleared, which makes each ACL linkable at most once.
                                    elemento.setContestoDiLavoro(1);
                                    elemento = (DocDACElementi) save(session, elemento);

                                    acl.setNote(null);
                                    acl.setDescription(elemento.getAclDescription());

                                    if(log.isTraceEnabled())
                                        log.trace("elemento.getAclDescription: "+elemento.getAclDescription());

                                    acl.setName(elemento.getAclName());

                                    if(log.isTraceEnabled())
                                        log.trace("elemento.getAclName: "+elemento.getAclName());

                                    acl = (UtrDACACL) save(session, acl);

                                    if(log.isTraceEnabled())
                                        log.trace("elemento elaborato: "+elemento.getPkid());

                                    if(log.isTraceEnabled())
                                        log.trace("acl elaborata: "+acl.getPkid());

                                    tot++;
                                }else{
                                    if(log.isDebugEnabled())
                                        log.debug("Elemento in doc_elementi NON TROVATO per ACL con pkid: "+acl.getPkid());
                                }
                            }
                        }
                    }
                }
                pgNo++;
                // The loop ends after a short page, or when the next read returns no rows. A full
                // final page therefore costs one extra empty read.
                if(lastList)
                    break;

                result = readCollection(session, query,new Object[]{"doc"}, pgSize, pgNo).getList();
                if(result.size()< pgSize)
                    lastList = true;
            }
            return new Long(tot);
        }catch (JSONException jsone) {
                throw MsgUtils.handleException(jsone);
        }
    }

    /**
     * Determina se l'elemento documentale è coinvolto in riferenze.
     */
    public boolean isReferenziato(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        // Null means not referenced. Only documents and files are supported; any other element
        // type throws.
        if(elemento == null)
            return false;
        else if (elemento instanceof DocDACDocumenti)
            return isReferenziato(session, (DocDACDocumenti)elemento);
        else if (elemento instanceof DocDACFascicoli)
            return isReferenziato(session, (DocDACFascicoli)elemento);
        else
            throw new IllegalArgumentException("tipo elemento non supportato: " + elemento.getClass().getName());
    }

    /**
     * Determina se il documento è coinvolto in riferenze.
     */
    public boolean isReferenziato(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        // Tables joined with delete-cascade are excluded from the check, because deleting the
        // document removes their rows as well.
        if(documento == null)
            return false;
        else {
            // prepara i join delle classi correlate con ON DELETE CASCADE
            List<String> onDeleteCascadeTables = new ArrayList<String>();
            // prende le relazioni con flag del delete cascade abilitato
            CdtDACRelation[] cascadedJoins = CdtBLGServerUtils.getClassesForDeleteOnCascade(CdtUtils.getPersistentClassNoProxy(documento));
            if(cascadedJoins != null)
                for(int i=0; i<cascadedJoins.length; i++) {
                    CdtDACRelation join = cascadedJoins[i];
                    // determina il nome della tabella dalla classe
                    String tableName = getTableNameFromClass(join.getMainClass(), getSessionContext());
                    if(log.isTraceEnabled()) log.trace("- escludo la tabella '" + tableName + "' dai controlli per la cancellazione");
                    onDeleteCascadeTables.add(tableName);
                }
            // verifica i riferimenti al documento
            return isReferenziato(session, documento, onDeleteCascadeTables);
        }
    }

    /**
     * Determina se il documento è coinvolto in riferenze.
     * @param extraTables lista delle tabelle da escludere in aggiunta a quelle standard.
     */
    private boolean isReferenziato(AutCFGUserSession session, DocDACDocumenti documento, List<String> extraTables) throws SagaException {
        // Assignments, element numbers, element lists and recipients are always excluded from the
        // reference check. The caller's tables are added to these.
        if(documento == null)
            return false;
        else {
            // prepara la lista delle tabelle da escludere
            List<String> tablesToExclude = new ArrayList<String>();
            tablesToExclude.add("doc_assegnazioni");
            tablesToExclude.add("doc_elementi_numeri");
            tablesToExclude.add("doc_elementi_liste");
            tablesToExclude.add("pro_destinatari");
            // aggiunge le eventuali tabelle ulteriori
            if(extraTables != null)
                tablesToExclude.addAll(extraTables);
            // esegue
            boolean referenziato = isRecordReferenziato(session, documento, tablesToExclude.toArray(new String[tablesToExclude.size()]), new String[] {"doc_rel_ele_fk"});
            if(log.isTraceEnabled()) log.trace("is referenziato: " + referenziato);
            return referenziato;
        }
    }

    /**
     * Determina se il fascicolo è coinvolto in riferenze.
     */
    public boolean isReferenziato(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        // A file only excludes assignments and recipients from the check, with no cascade tables
        // and no excluded constraint.
        if(fascicolo == null)
            return false;
        else {
            boolean referenziato = isRecordReferenziato(session, fascicolo, new String[] {"doc_assegnazioni", "pro_destinatari"});
            if(log.isTraceEnabled()) log.trace("is referenziato: " + referenziato);
            return referenziato;
        }
    }

    /**
     * Rimuove il collegamento all'iter di workflow con l'elemento documentale.
     * @param dropInstance se impostato a <code>true</code> elimina l'istanza di workflow, altrimenti
     * la lascia. Il metodo non esegue il commit né il rollback della transazione.
     */
    public void removeWorkflow(AutCFGUserSession session, DocDACElementi elemento, boolean dropInstance) throws SagaException {
        // scollega l'iter di workflow dall'elemento
        executeHQL(session, "update DocDACElementi d set d.idWorkflowInstance=null, d.tipoIter=null where d.pkid=?", new Object[] {elemento.getPkid()});
        // legge l'istanza e la classe di workflow
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        WkfDACInstance workflowInstance = (WkfDACInstance)wkfBLG.read(session, new WkfDACInstance(), elemento.getIdWorkflowInstance());
        WkfDACClass workflowClass = (WkfDACClass)wkfBLG.read(session, new WkfDACClass(), workflowInstance.getIdClass());
        String desWkf = "Iter di workflow '" + workflowClass.getName() + "' [id=" + elemento.getIdWorkflowInstance()+"]";
        if(dropInstance) {
            // elimina le attività documentali
            int count = executeHQL(session, "delete DocDACAttivita a where a.elemento=? and a.idWorkflowInstance=?", new Object[] {elemento.getPkid(), elemento.getIdWorkflowInstance()});
            if(count > 0)
                if(log.isTraceEnabled()) log.trace("- righe di attivita' documentali eliminate: " + count);
            // elimina l'istanza di iter di workflow
            if(log.isTraceEnabled()) log.trace("Eliminazione istanza di workflow id=" + elemento.getIdWorkflowInstance());
            wkfBLG.dropInstance(session, workflowInstance);
            // scrive il tracciamento
            writeLogRow(session ,newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Eliminazione iter di workflow", desWkf).setContesto("workflow"));
        } else {
            // scrive il tracciamento
            writeLogRow(session ,newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Rimozione associazione iter workflow", desWkf).setContesto("workflow"));
        }
    }

    /**
     * Only assignments that are roots of their own history, still assigned, have history rows
     * pointing to a different origin, and have an open to-do with no flow are corrected. Returns
     * the number of assignments corrected.
     */
    public int fixAssegnazioniFusePerBugSmistamentoConIterAttivo(AutCFGUserSession session) throws SagaException {
        log.info("== FIX ASSEGNAZIONI FUSE PER BUG SMISTAMENTO CON ITER ATTIVO ==");
        // identifica le assegnazioni con iter di workflow ancora aperto
        List aass = readCollection(session, "select a, "+
                                            "(select max(ax.pkid) from DocDACAssegnazioni ax where ax.hcod=a.pkid and ax.pkid!=ax.hcod and ax.stato=" + DocDACAssegnazioni.STATO_ASSEGNATA + ") " +
                                      "from DocDACAssegnazioni a where " +
                                            "a.pkid=a.assegnazioneOri.pkid and " +
                                            "a.hcod=a.pkid and " +
                                            "a.stato=" + DocDACAssegnazioni.STATO_ASSEGNATA + " and " +
                                            "exists (select ax.pkid from DocDACAssegnazioni ax where ax.hcod=a.pkid and ax.assegnazioneOri<>a.assegnazioneOri) and " +
                                            "exists (select t.pkid from WkfDACToDo t where t.customObjectClassName='it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni' and t.idCustomObject=a.pkid and t.dataFin is null and t.idFlow is null) " +
                                        "order by a.pkid desc"
                , null).getList();
        // scorre la lista
        for(int i=0; i<aass.size(); i++) {
            // items[1] is the highest pkid among the assigned history rows. The chain is split at
            // that row and it is reopened.
            Object[] items = (Object[])((Object[])aass.get(i));
            DocDACAssegnazioni a = (DocDACAssegnazioni)items[0];
            Long idAssOri = (Long)items[1];
            log.info("- correggo la catena storica dell'assegnazione id=" + a.getPkid() + " spezzando la catena sull'assegnazione id=" + idAssOri);
            // modifica i riferimenti storici dell'assegnazione
            int c1 = executeHQL(session, "update DocDACAssegnazioni a set a.assegnazioneOri=? where a.pkid=?", new Object[] {idAssOri, a.getPkid()});
            // Every history row of the root, except the root itself, is moved under the new head.
            int c2 = executeHQL(session, "update DocDACAssegnazioni a set a.hcod=? where a.hcod=? and a.pkid!=a.hcod", new Object[] {idAssOri, a.getPkid()});
            // riapre l'assegnazione su cui viene spezzata la catena
            int c3 = executeHQL(session, "update DocDACAssegnazioni a set a.dataFin=null where a.pkid=?", new Object[] {idAssOri});
            log.info("  record aggiornati: " + c1 + ", " + c2 + ", " + c3);
        }
        log.info("== FIX ASSEGNAZIONI FUSE PER BUG SMISTAMENTO CON ITER ATTIVO ["+aass.size()+" assegnazioni corrette] - FINE ==");
        return aass.size();
    }

    private DocBLGDriverLocalHome getDocBLGDriverLocalHome() throws NamingException {
        final InitialContext context = new InitialContext();
        return (DocBLGDriverLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(DocBLGDriver.class));
    }

    private DocBLGDriverLocal getDocBLGDriverLocal() throws SagaException {
        try {
            return getDocBLGDriverLocalHome().create();
        } catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Crea l'elemento documentale da una PEC di impresa in un giorno, riconosciuta dalla presenza
     * dell'allegato SUAPENTE.XML. Negli altri casi restituisce un risultato senza documento.
     * @param session
     * @param params
     * @return risultato con l'eventuale documento creato e i messaggi di posta da collegare
     * @throws it.saga.library.messages.SagaException
     */
    public DocFlowsEmailIncomingInterceptor.Result creaElementoDocumentaleDaEmailIIUG(
            AutCFGUserSession session,
            DocFlowsEmailIncomingInterceptor.Params params) throws SagaException {

        DocFlowsEmailIncomingInterceptor.Result result = new DocFlowsEmailIncomingInterceptor.Result();
        try {
            MsgDACEmailMessages emailMessage = params.getEmailMessage();
            if(log.isTraceEnabled()) log.trace("estraggo il messaggio di posta");
            //controllo se posso procedere con l'import
            ProConfig config = new ProConfig(session);
            // Only non-interoperability messages are examined, and only when "impresa in un
            // giorno" is enabled. The SUAPENTE.XML attachment name is matched without regard to
            // case.
            if (config.isImpresaInUnGiorno() && emailMessage.getTipoMsgInterop()==null){
                Integer messageIIUG = null;
                RepDACDocument[] attachments = emailMessage.getAttachments(session);
                for (int i = 0; i < attachments.length; i++) {
                    if ("SUAPENTE.XML".equalsIgnoreCase(attachments[i].getDocumentName())) {
                        messageIIUG = 0;
                        break;
                    }
                }
                if (messageIIUG != null && messageIIUG==0){
                    if (log.isTraceEnabled()) log.trace("Crea documento: individuata PEC di impresa in un giorno.");
                    ProEmailMessageProcess messageProcess = ProImpresaInUnGiorno.messageProcessing(
                            session,
                            this,
                            emailMessage);
                    // A document is created only when processing yields attachments. Otherwise the
                    // result comes back without a document.
                    if (messageProcess!=null && messageProcess.getAttachList()!=null && messageProcess.getAttachList().size()>0){
                        DocDACDocumenti doc = getProBLGIntegrazioniLocal().importElementoDocFromImpresaInUnGiorno(
                                session,
                                emailMessage,
                                messageProcess.getAttachList(),
                                messageIIUG);
                        result.setDocumento(doc);
                        if (messageProcess.getEmailMessageList()!=null && messageProcess.getEmailMessageList().size()>0){
                            result.setEmailMessagesToLink(messageProcess.getEmailMessageList());
                        }
                        return result;
                    }
                }
            }
        } catch (IOException ioex) {
            // Each checked failure rolls back the session before being rethrown as a
            // SagaException.
            rollback(session);
            throw MsgUtils.toSagaException(ioex);
        } catch (MsgMailException me) {
            rollback(session);
            throw new SagaException(me);
        }catch (ProException pe) {
            rollback(session);
            throw new SagaException(pe);
        }
        return result;
    }

    private ProBLGIntegrazioniLocalHome getProBLGIntegrazioniLocalHome() throws NamingException {
        final InitialContext context = new InitialContext();
        return (ProBLGIntegrazioniLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(ProBLGIntegrazioni.class));
    }

    private ProBLGIntegrazioniLocal getProBLGIntegrazioniLocal() throws SagaException {
        try {
            return getProBLGIntegrazioniLocalHome().create();
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw MsgUtils.toSagaException(ex);
        } catch (CreateException ex) {
            ex.printStackTrace();
            throw MsgUtils.toSagaException(ex);
        }
    }    

}

package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocEr;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocErLocal;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocErLocalHome;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAttivita;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEvent;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEventListener;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfDACClassState;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProBLGDocER;
import it.saga.pubblici.protocollo.ProBLGDocERLocal;
import it.saga.pubblici.protocollo.ProBLGDocERLocalHome;
import it.saga.pubblici.protocollo.ProBLGLocal;
import it.saga.pubblici.protocollo.ProBLGLocalHome;
import java.util.List;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;

/**
 * Classe base specifica per la gestione dei flussi.
 * Per gli altri servizi vedere {@link DocBLGFlows}
 */
public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

    private static final Log log = Log.getLog(DocBLGFlowsBean.class);
    private static CmnAppDescriptor[] apps;

    protected void notifyEvent(AutCFGUserSession session, DocFlowsEvent event) throws SagaException {
        try {
            event.setSession(session);
            // Listeners are notified one at a time in the order of the descriptor array. Each
            // descriptor must implement DocFlowsEventListener, or the cast fails.
            CmnAppDescriptor[] apps = DocBLGFlowsBean.getEventListenerAppDescriptors(session);
            for (int i = 0; i < apps.length; i++) {
                DocFlowsEventListener app = (DocFlowsEventListener) apps[i];
                if (log.isDebugEnabled()) {
                    String des = "";
                    if (event.getSource() != null) {
                        des += " - " + event.getSource().getClass().getName();
                        if (event.getSource() instanceof CdtDACPkBaseClass)
                            des += " pkid=" + ((CdtDACPkBaseClass) event.getSource()).getPkid();
                    }
                    log.debug("EVENT NOTIFICATION: " + event.getName() + des);
                }
                app.eventPerformed(event);
            }
        } catch (SagaException ex) {
            rollback(session);
            throw ex;
        }
    }

    /**
     * Migra (cioe' aggiorna) i todo di attivita' relativi a delle assegnazioni facendoli puntare alla classe DocDACAssegnazioni
     */
    public MsgDACContainer aggiornaToDoAssegnazione(AutCFGUserSession session) throws SagaException {
        MsgDACContainer msg = new MsgDACContainer();
        if (log.isDebugEnabled()) log.debug("== MIGRAZIONE TODO ASSEGNAZIONI ==");
        int count = 0;
        List todos = readCollection(session,
                "select t from WkfDACToDo t" +
                        " where t.clientClassName='it.saga.library.gestioneDocumentale.actions.DocACTAttivitaClient' and t.dataFin is null " +
                        " and t.customFilter like 'id_assegnazione=%' and t.idCustomObject is null " +
                        "order by t.pkid", new Object[0]).getList();
        for (int i = 0; i < todos.size(); i++) {
            WkfDACToDo todo = (WkfDACToDo) todos.get(i);
            String customFilter = todo.getCustomFilter();
            if (log.isDebugEnabled()) log.debug("todo #" + i + ": " + todo + " - customFilter=" + customFilter);
            // Values of 16 characters or fewer are skipped. The prefix "id_assegnazione=" is
            // exactly 16 characters, so a longer value is needed to leave any digits after it.
            if (customFilter != null && customFilter.length() > 16) {
                try {
                    // salta il prefisso "id_assegnazione=" (16 caratteri)
                    Long idAss = Long.valueOf(customFilter.substring(16));
                    if (log.isTraceEnabled()) log.trace("- leggo l'assegnazione con id_assegnazione=" + idAss);
                    DocDACAssegnazioni ass = (DocDACAssegnazioni) readCollection(session, "from DocDACAssegnazioni a where a.pkid=?", new Object[]{idAss}).getFirstDAC();
                    if (ass != null) {
                        todo.setIdCustomObject(ass.getPkid());
                        todo.setCustomObjectClassName(DocDACAssegnazioni.class.getName());
                        if (ass.isAssegnazionePerConoscenza()) {
                            // le assegnazioni per conoscenza vengono sempre associate a todo carbon copy
                            todo.setAssignmentType(WkfDACToDo.ASSIGNMENT_TYPEL_CARBON_COPY);
                        }
                        executeHQL(session,
                                "update WkfDACToDo t set t.idCustomObject=?, t.customObjectClassName=?, t.assignmentType=? where t.hcod=?",
                                new Object[]{ass.getPkid(), DocDACAssegnazioni.class.getName(), todo.getAssignmentType(), todo.getPkid()});
                        count++;
                    } else {
                        log.warn("il todo " + todo + " dovrebbe essere associato all'assegnazione id=" + idAss + ", ma tale assegnazione non esiste");
                    }
                } catch (NumberFormatException ex) {
                    log.error("il custom filter '" + customFilter + "' del todo " + todo + " non e' associato ad un ID di assegnazione numerico");
                }
            }
        }
        msg.add(BsfMsg.newInfoMessage("Aggiornati " + count + " todo di assegnazione"));
        if (log.isDebugEnabled()) log.debug("== MIGRAZIONE TODO ASSEGNAZIONI: " + count + "] ==");
        return msg;
    }

    /**
     * A new InitialContext is created for each lookup. Each call to the matching get...Local
     * method creates a fresh local bean.
     */
    private ProBLGLocalHome getProBLGLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (ProBLGLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(ProBLG.class));
    }

    public ProBLGLocal getProBLGLocal() throws SagaException {
        try {
            return getProBLGLocalHome().create();
        } catch (CreateException ex) {
            // Creation and naming failures are both turned into a SagaException.
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    public void generateTasks(AutCFGUserSession session, Long idElemento, WkfDACClassState classState, String guid, String config, DocDACAttivita[] steps, Long idWorkflowInstance) throws SagaException {
        // When no steps are given, they are built from the XML configuration, so config must be
        // readable in that case.
        if (steps == null) steps = DocDACAttivita.parseXml(config);
        DocDACElementi elemento = readElemento(session, idElemento);
        // Every step is bound to the same element, state guid, class state and workflow instance
        // before it is saved. An empty array saves nothing.
        for (int i = 0; i < steps.length; i++) {
            DocDACAttivita step = steps[i];
            step.setElemento(elemento);
            step.setStateGuid(guid);
            step.setClassState(classState);
            step.setIdWorkflowInstance(idWorkflowInstance);
            step = (DocDACAttivita) save(session, step);
        }
    }

    @Override
    public MsgDACContainer updateCollection(AutCFGUserSession session, List dacs) throws SagaException {
        return super.updateCollection(session, dacs);
    }

    /**
     * Corregge i ToDo migrati in modo errato in quelle assegnazioni che originariamente derivavano da uno smistamento
     * che era stato rifiutato dall'owner originario e accettato da un nuovo owner (in parole povere: rinnovo owner).
     * In questi casi il ToDo associato all'assegnazione originaria non e' stato eliminato ma e' rimasto con un owner
     * diverso da quello del ToDo dell'assegnazione rifiutata, rendendo invisibili le attivita'.
     * Pertanto per ogni assegnazione si risale all'assegnazione rifiutata e si associa al ToDo dell'assegnazione
     * originaria l'owner del ToDo dell'assegnazione rifiutata.
     */
    public int correctRefusedTodoOwnerBug(AutCFGUserSession session) throws SagaException {
        // Each result row is Object[]{t1, a1, a2, t2}. The positions used below depend on the
        // order of entities in this from clause.
        List result = readCollection(session,
                "from WkfDACToDo t1, DocDACAssegnazioni a1 join fetch a1.elemento, DocDACAssegnazioni a2, WkfDACToDo t2" +
                        " where t1.customObjectClassName='" + DocDACAssegnazioni.class.getName() + "'" +
                        " and t1.idCustomObject=a1.pkid and t1.dataFin is null and t1.stopTime is null" +

                        " and t2.customObjectClassName='" + DocDACAssegnazioni.class.getName() + "'" +
                        " and t2.idCustomObject=a2.pkid and t2.dataFin is null and t2.stopTime is null" +

                        " and a2.assegnazioneOri=a1" +
                        " and a2.stato=" + DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO + " and a2.flgCessato=1" +
                        " and a1.stato=" + DocDACAssegnazioni.STATO_ACCETTATA + " and a1.flgCessato=0" +
                        " and t1.owner!=t2.owner " +
                        " and not exists (select a.pkid from DocDACAssegnazioni a where a.assegnazioneOri=a1 and a.dataFin is null and a.dataIni>a2.dataIni)" +
                        "order by t1.pkid desc"
                , null).getList();

        WkfBLGLocal wkfBlg = getWkfBLGLocal();
        log.debug("== CORREZIONE VISIBILITA' ATTIVITA' RIFIUTATE (" + result.size() + " todo) ==");
        for (int i = 0; i < result.size(); i++) {
            Object[] items = (Object[]) result.get(i);
            WkfDACToDo todo1 = (WkfDACToDo) items[0];
            WkfDACToDo todo2 = (WkfDACToDo) items[3];
            DocDACAssegnazioni a = (DocDACAssegnazioni) items[1];
            log.info("#" + (i + 1) + ": correzione assegnazione id=" + a.getPkid()
                    + " [todo=" + todo1.getPkid() + "]"
                    + " - OWNER old=" + todo1.getOwner().getPkid() + " --> new=" + todo2.getOwner().getPkid());
            todo1.setOwner(todo2.getOwner());
            todo1 = (WkfDACToDo) wkfBlg.save(session, todo1);
        }
        // The return value is the number of rows matched by the query, and each matched row is
        // corrected.
        return result.size();
    }

    public int deleteOrphanAssignmentTodos(AutCFGUserSession session) throws SagaException {
        log.info("== DELETE ORPHAN ASSIGNMENT TODOS CORRECTION ==");
        List todos = readCollection(session, "from WkfDACToDo t where t.customObjectClassName='" + DocDACAssegnazioni.class.getName() + "'" +
                " and t.dataFin is null" +
                " and not exists (select a.pkid from DocDACAssegnazioni a where t.idCustomObject=a.pkid) " +
                "order by t.pkid desc", null).getList();
        for (int i = 0; i < todos.size(); i++) {
            WkfDACToDo todo = (WkfDACToDo) todos.get(i);
            log.info("- elimino il todo: " + todo);
            deleteToDo(session, todo);
        }
        log.info("== DELETE ORPHAN ASSIGNMENT TODOS CORRECTION [" + todos.size() + " todo deleted] - FINE ==");
        return todos.size();
    }

    public DocDACElementiNumeri iscrizioneRegistro(AutCFGUserSession session, DocDACElementi elemento, DocDACRegistri registro, DocDACRegistriRegole regola) throws SagaException {
        // The work is delegated to the registry worker, with this bean supplied for data access.
        return DocBLGRegistriWorker.iscrizioneRegistro(session, this, elemento, registro, regola);
    }

    public DocDACRegistriContatori getContatoreCorrente(AutCFGUserSession session, DocDACRegistri registro, DocDACElementi elemento) throws SagaException {
        return DocBLGRegistriWorker.getContatoreCorrente(session, this, registro, elemento);
    }

    private void writeLogRow(AutCFGUserSession session, CmnEventLoggerWrapper logRow) throws SagaException {
        if (log.isTraceEnabled()) log.trace("scrivo una riga nel log di sicraweb: " + logRow.getDescrizioneOperazione());
        CmnEventLoggerUtils.createLog(session, logRow);
    }

    /**
     * Metodo che viene eseguito dopo che e' stata eseguita la migrazione dei dati a partire da sicraweb e scrive il riferimento alla
     * assegnazione a partire dall'assegnazione di conoscenza, qualora fosse stato impossible scriverla a migrazione
     */
    public Long eseguiAssegnazioneOriAfterImport(AutCFGUserSession session) throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("eseguiAssegnazioneOriAfterImport method: ");
        }
        long tot = 0;
        int pgSize = 1000;
        int pgNo = 1;
        boolean lastList = false;
        // The first page filters on dataFin is null. Rows whose assegnazioneOri gets set here no
        // longer match the filter on later reads.
        List<Object[]> result = readCollection(session, "SELECT a FROM DocDACAssegnazioni a WHERE a.dataFin is null and a.assegnazioneOri is null AND a.tipoAssegnazione=? AND a.codiceTrasco is not null ORDER BY a.pkid ",
                new Object[]{DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA}, pgSize, pgNo).getList();
        // A first page shorter than 1000 rows is known to be the last one. The loop then stops
        // after processing it, without another read.
        if (result.size() < pgSize) {
            lastList = true;
        }
        while (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                // Each row is read as an Object[] and the entity is taken from position 0.
                Object[] objRes = (Object[]) result.get(i);
                DocDACAssegnazioni dac = (DocDACAssegnazioni) objRes[0];
                String codiceTrasco = dac.getCodiceTrasco();
                if (log.isDebugEnabled()) {
                    log.debug("codice_trasco: " + codiceTrasco);
                }
                // This skips assignments with an empty codiceTrasco. The query already excludes a
                // null codice_trasco.
                if (!"".equalsIgnoreCase(dac.getCodiceTrasco())) {
                    // Only "per competenza" assignments with the same codiceTrasco and a start
                    // date no earlier than this one qualify. Ordering by pkid makes the lowest
                    // pkid the one chosen below.
                    List<DocDACAssegnazioni> assegnazioniOri = readCollection(session, "SELECT assOri FROM DocDACAssegnazioni assOri WHERE assOri.tipoAssegnazione=? AND assOri.codiceTrasco=? AND assOri.dataIni>=? ORDER BY assOri.pkid ",
                            new Object[]{DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, dac.getCodiceTrasco(), dac.getDataIni()}).getList();
                    if (assegnazioniOri != null && assegnazioniOri.size() > 0) {
                        DocDACAssegnazioni assOri = (DocDACAssegnazioni) assegnazioniOri.get(0);
                        if (log.isDebugEnabled()) {
                            log.debug("Trovata assegnazione originaria con pkid: " + assOri.getPkid());
                        }
                        dac.setAssegnazioneOri(assOri);
                        dac = (DocDACAssegnazioni) save(session, dac);
                        if (log.isDebugEnabled()) {
                            log.debug("Assegnazione processata: " + dac.getPkid());
                        }
                        tot++;
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("Assegnazione originaria NON TROVATA per assegnazione con pkid: " + dac.getPkid());
                        }
                    }
                }
            }
            pgNo++;
            // The last page is only known after it has been processed, so the break comes after
            // the loop body, not in the while condition.
            if (lastList) {
                break;
            }
            // This follow-up query has no dataFin condition, unlike the first page query.
            result = readCollection(session, "SELECT a FROM DocDACAssegnazioni a WHERE a.assegnazioneOri is null AND a.tipoAssegnazione =? AND a.codiceTrasco is not null ORDER BY a.pkid ",
                    new Object[]{DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA}, pgSize, pgNo).getList();
            if (result.size() < pgSize) {
                lastList = true;
            }
        }
        // The total counts only assignments that had a link written. Assignments with no matching
        // original are logged and left unchanged.
        return new Long(tot);
    }

    private ProBLGDocERLocalHome getProBLGDocERLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (ProBLGDocERLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(ProBLGDocER.class));
    }

    private ProBLGDocERLocal getProBLGDocERLocal() throws SagaException {
        try {
            return getProBLGDocERLocalHome().create();
        } catch (CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    private DocBLGFlowsLocalHome getDocBLGFlowsLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGFlowsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class));
    }

    private DocBLGFlowsLocal getDocBLGFlowsLocal() throws SagaException {
        try {
            return getDocBLGFlowsLocalHome().create();
        } catch (CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    private DocBLGDocErLocalHome getDocBLGDocErLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGDocErLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGDocEr.class));
    }

    DocBLGDocErLocal getDocBLGDocErLocal() throws SagaException {
        try {
            return getDocBLGDocErLocalHome().create();
        } catch (CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    /**
     * Crea i todo di assegnazione per tutte le assegnazioni identificate dalla query;
     * come se il metodo fosse stato chiamato piu' volte su ogni assegnazione
     */
    public MsgDACContainer creaToDoAssegnazioneMassiva(AutCFGUserSession session, CdtDACQuery query) throws SagaException {
        boolean aggiornamento= false;
        try {
            // The timeout is 24 * 60 * 60 = 86400 seconds, one day. This lets a bulk run over many
            // pages finish inside a single transaction.
            getTransactionManager().setTransactionTimeout(24 * 60 * 60);
        } catch (SystemException ex) {
            throw new SagaException(ex);
        }
        MsgDACContainer msg = new MsgDACContainer();
        CmnChrono crono = new CmnChrono(log);
        crono.start("== CREAZIONE TODO ASSEGNAZIONE ==");
        int pageSize = 500;
        boolean hasNext = true;
        int count = 0;
        int page = 1;
        while (hasNext) {
            // Because aggiornamento is always false here, every pass reads page 1 rather than the
            // page counter. The loop stops only when a read returns fewer than 500 rows, so page
            // only numbers the progress log.
            List data = readCollection(session, query.buildQuery(), query.getParams(), pageSize, aggiornamento ? page : 1).getList();
            // A page of exactly 500 rows counts as "maybe more", so one further read follows. If
            // that read returns no rows, the for loop does nothing and the while loop ends.
            hasNext = data.size() == pageSize;
            for (int i = 0; i < data.size(); i++) {
                Object[] items = (Object[]) data.get(i);
                DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) items[0];
                // A failure on one assignment is collected into msg and the loop goes on. The
                // returned container therefore carries one entry per failed assignment, and count
                // only counts successes.
                try {
                    if (log.isTraceEnabled()) log.trace("assegnazione #" + count + ": " + assegnazione.toString() + " [id=" + assegnazione.getPkid() + "]");
                    this.creaToDoAssegnazioneDaMigrazione(session, assegnazione);
                    count++;
                } catch (SagaException ex) {
                    // The messages are resolved in Italian before the exception is added to the
                    // container returned to the caller.
                    ex.resolveResources(Locale.ITALY);
                    ex.printStackTrace();
                    msg.add(ex);
                }
            }
            crono.writeElapsed("- elaborata PAGINA N." + page);
            page++;
        }
        crono.stop();
        return msg;
    }

    public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione, boolean numeraPerAnno) throws SagaException {
        // This overload passes null for includiFascicoliNoCtlNum.
        return readFascicoloByAnnoNumero(session, fascicolo, numeraPerPosizione, numeraPerAnno, null);
    }

    /**
     * Metodo per verificare l'esistenza di un fascicolo con anno e numero uguale a quelli del fascicolo passato
     */
    public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione, boolean numeraPerAnno,
        Boolean includiFascicoliNoCtlNum) throws SagaException {
        // This overload passes true for ctlFascicoloPadre.
        return readFascicoloByAnnoNumero(session, fascicolo, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum, true);
    }


    public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione,
            boolean numeraPerAnno, Boolean includiFascicoliNoCtlNum, boolean ctlFascicoloPadre) throws SagaException {
        DocDACFascicoli fascicoloTrovato = null;
        // A folder without a number is never looked up, and null is returned.
        if (fascicolo.getNumero() != null) {
            if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                    + ", anno=" + fascicolo.getAnno());
            CdtDACQuery q = buildQueryNumerazioneFascicoli(fascicolo, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum, ctlFascicoloPadre);
            // The number condition is added on top of the year and position rules from
            // buildQueryNumerazioneFascicoli. The first match is returned, or null when there is
            // none.
            q.addAndClauseInWhere("f.numero=?", fascicolo.getNumero());
            fascicoloTrovato = (DocDACFascicoli) readCollection(session, q).getFirstDAC();
        }
        return fascicoloTrovato;
    }

    /**
     * Metodo per verificare l'esistenza di un fascicolo con anno , numero e anagrafica uguale a quelli del fascicolo passato
     */
    public DocDACFascicoli readFascicoloByAnnoNumeroAnagrafica(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione, boolean numeraPerAnno,
            Boolean includiFascicoliNoCtlNum) throws SagaException {
        DocDACFascicoli fascicoloTrovato = null;
        if (fascicolo.getNumero() != null) {
            // This overload does not pass ctlFascicoloPadre.
            CdtDACQuery q = buildQueryNumerazioneFascicoli(fascicolo, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum);
            q.addAndClauseInWhere("f.numero=?", fascicolo.getNumero());
            if (fascicolo.getAnagrafica() != null) {
                // The hcod filter is used only when the anagrafica is loaded and its pkid differs
                // from its hcod. Otherwise the filter is on the pkid itself.
                if (CdtUtils.isInitializedAndNotNull(fascicolo.getAnagrafica())
                        && !fascicolo.getAnagrafica().getPkid().equals(fascicolo.getAnagrafica().getHcod())) {
                    q.addAndClauseInWhere("f.anagrafica.hcod=?", fascicolo.getAnagrafica().getHcod());
                    if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                            + ", anno=" + fascicolo.getAnno() + ", anagrafica.hcod=" + fascicolo.getAnagrafica().getHcod());
                } else {
                    q.addAndClauseInWhere("f.anagrafica=?", fascicolo.getAnagrafica().getPkid());
                    if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                            + ", anno=" + fascicolo.getAnno() + ", anagrafica.pkid=" + fascicolo.getAnagrafica().getPkid());
                }
            } else {
                if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                        + ", anno=" + fascicolo.getAnno());
            }
            fascicoloTrovato = (DocDACFascicoli) readCollection(session, q).getFirstDAC();
        }
        return fascicoloTrovato;
    }

    /**
     * Elimina tutte le righe di ACL associate ad un elemento
     */
    public DocDACElementi deleteAclElemento(AutCFGUserSession session, Long idElemento) throws SagaException {
        // The element is read by id first and then passed to the overload that takes the entity.
        DocDACElementi elemento = readElemento(session, idElemento);
        return deleteAclElemento(session, elemento);
    }

}

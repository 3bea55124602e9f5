package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaClient;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfDACStandaloneToDoParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfDACToDoArchive;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

    private static final Log log = Log.getLog(DocBLGFlowsBean.class);
    private static final Log logAcl = Log.getLog("it.saga.library.gestioneDocumentale.acl");

    private boolean modificaMittenteToDo(AutCFGUserSession session, WkfDACToDo todo,
                                         OrgDACOrganigramma ufficioMitt,
                                         String desRichiedente) throws SagaException {
        if (todo != null) {
            WkfBLGLocal wkfBLG = getWkfBLGLocal();
            todo.setRequestor(desRichiedente);
            todo = (WkfDACToDo) wkfBLG.save(session, todo);
            if (log.isDebugEnabled()) {
                log.debug(" --> modifico l'ufficio mittente del todo=" + todo + " --> ufficio id="
                        + ufficioMitt.getPkid());
            }
            WkfAssignToDoParams p = new WkfAssignToDoParams(todo);
            p.setOpDirect();
            p.setHistoricMode(WkfAssignToDoParams.HistoricMode.FIRST_ASSIGNMENT_BLOCK);
            p.setOwnerNote("mittente modificato (da " + session.getLogonUser().getDescrizione() + ")");
            p.setIdActorOffice(ufficioMitt.getPkid());
            p.setIdActorUserrole(null);
            wkfBLG.assignToDo(session, p);
            return true;
        }
        return false;
    }

    /**
     * Calcola lo stato di un elemento prendendo come riferimento le assegnazioni per competenza non cessate
     * del singolo elemento in questione
     *
     * @param session
     * @param elemento l'elemento di cui si vuole calcolare lo stato
     * @return il nuovo stato calcolato
     * @throws it.saga.library.messages.SagaException
     */
    private Integer calcolaStatoAssegnazione(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        // Only open competence assignments count: no end date and not ceased. Grouping by state
        // gives one row per state with its count.
        List result = readCollection(session, "select count(a.pkid), a.stato from DocDACAssegnazioni a where a" +
                ".elemento=? and a.tipoAssegnazione=" + DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA +
                " and a.dataFin is null and a" +
                ".flgCessato=0 group by a.stato", new Object[]{elemento.getPkid()}).getList();
        HashMap assByState = new HashMap();
        int tot = 0;
        for (int i = 0; i < result.size(); i++) {
            Object[] items = (Object[]) ((Object[]) result.get(i));
            int count = CdtUtils.getCountResult(items[0]);
            assByState.put(items[1], new Integer(count));
            if (log.isTraceEnabled()) log.trace("stato " + items[1] + " --> " + count + " assegnazioni");
            tot += count;
        }
        int respinte = getCount(assByState.get(DocDACAssegnazioni.STATO_RESPINTA));
        // Priority is fixed: any rejected assignment wins, then any still-assigned one, so both
        // are checked before the accepted count.
        if (respinte > 0) return DocDACAssegnazioni.STATO_RESPINTA;
        int assegnate = getCount(assByState.get(DocDACAssegnazioni.STATO_ASSEGNATA));
        if (assegnate > 0) return DocDACAssegnazioni.STATO_ASSEGNATA;
        int incarico = getCount(assByState.get(DocDACAssegnazioni.STATO_ACCETTATA));
        // Accepted is returned only when every open competence assignment is accepted, e.g. 3
        // accepted of tot=3. With no open assignments tot=0 and incarico=0, so the result is also
        // accepted.
        if (incarico == tot) return DocDACAssegnazioni.STATO_ACCETTATA;
        // errore!!!!! caso non previsto:
        log.error("ASSEGNAZIONI IN UNO STATO NON PREVISTO per l\'elemento id=" + elemento.getPkid() + ": respinte=" +
                respinte + ", assegnate=" + assegnate + ", in carico=" + incarico + " [totali=" + tot + "] (alzare " +
                "log a FINEST per dettagli)");
        // The exception is never thrown; it only prints the calling stack at trace level.
        if (log.isTraceEnabled()) new Exception("STACK TRACE FITTIZIO").printStackTrace();
        // Any mix the checks above miss, e.g. 2 accepted plus 1 in another state, falls back to
        // assigned.
        return DocDACAssegnazioni.STATO_ASSEGNATA; // default!
    }

    /**
     * Turns a map entry into a count; a state absent from the query result counts as zero.
     */
    private int getCount(Object count) throws SagaException {
        if (count == null) return 0;
        return ((Integer) count).intValue();
    }

    // documenti di un fascicolo
    private List<DocDACDocumenti> readDocumentiFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws
            SagaException {
        String select = "select d";
        String from = "from DocDACDocumenti d";
        String where = "";
        String order = "order by d.pkid desc";

        ArrayList params = new ArrayList();
        String desFiltri = "";
        if (fascicolo != null) {
            where = where + " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo="
                    + DocDACRelazioni.TIPO_CONTENIMENTO + " and r.elementoRelazione=?)";
            params.add(fascicolo.getPkid());
        }

        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        // Filters are added with a leading " and "; the first one is rewritten to "where ". With
        // no folder the where clause stays empty and every document is read, newest first.
        if (where.startsWith(" and ")) where = "where " + where.substring(5);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());

        return readCollection(session, query.getHQLText(), query.getParams()).getList();
    }

    private DocDACAssegnazioni eseguiAssegnazione(
            AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean updateACL, boolean updateToDo) throws
            SagaException {
        CmnChrono crono = new CmnChrono(logAcl, java.util.logging.Level.FINE);
        DocChronoSummary summary = new DocChronoSummary(crono, 200);
        summary.start("== ESEGUI ASSEGNAZIONE id=" + assegnazione.getPkid() + " - (update acl=" + updateACL + ") " +
                "count upd=" + assegnazione.getCountUpd() + " " +
                "==");
        if (log.isDebugEnabled())
            log.debug("\n== ESEGUI ASSEGNAZIONE id=" + assegnazione.getPkid() + " - (update acl=" + updateACL +
                    ") count upd=" + assegnazione.getCountUpd() + " " +
                    "==\n");
        DocDACElementi elemento = assegnazione.getElemento();
        assegnazione.setDataIni(currentDateTime());
        // An accepted assignment keeps its state; any other is reset to assigned when it is run
        // again.
        if (!assegnazione.isAccettata()) assegnazione.setStato(DocDACAssegnazioni.STATO_ASSEGNATA);
        assegnazione = saveAssegnazione(session, assegnazione);
        summary.computeElapsed("save ass");
        writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Assegnazione a " + assegnazione.getDesDestinatarioAssegnazione()));
        summary.computeElapsed("log");
        if (updateACL) {
            updateACL(session, elemento, false);
            summary.computeElapsed("acl");
            if (assegnazione.isAssegnazionePerCompetenza()) {
                if (log.isTraceEnabled()) log.trace("assegnazione per competenza - aggiorno il documento");
                boolean updated = aggiornaDatiAssegnazioneElemento(session, assegnazione);
                if (log.isTraceEnabled()) log.trace("document updated: " + updated);
                summary.computeElapsed("doc update");
            }
        }
        if (updateToDo && !assegnazione.isAccettata() && !assegnazione.getFlgCessato()) {
            if (log.isTraceEnabled()) log.trace("creo o riassegno il todo di workflow");
            createOrUpdateToDoAssegnazione(session, assegnazione, updateACL);
            summary.computeElapsed("todo");
        }
        summary.stop();
        return assegnazione;
    }

    public WkfDACToDo readToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws
            SagaException {
        return readToDoAssegnazione(session, assegnazione, false, false);
    }

    private WkfDACToDo readToDoAssegnazione(
            AutCFGUserSession session, DocDACAssegnazioni assegnazione,
            boolean onlyUncompleted, boolean archived) throws SagaException {
        return readToDoAssegnazione(session, assegnazione.getPkid(), onlyUncompleted, archived);
    }

    private WkfDACToDo readToDoAssegnazione(AutCFGUserSession session, Long idAssegnazione,
                                            boolean onlyUncompleted, boolean archived) throws SagaException {
        String query = "from WkfDACToDo t left join fetch t.owner where t.customObjectClassName=? and " +
                "t.idCustomObject=? and t.dataFin is null";
        if (onlyUncompleted)
            query += " and t.stopTime is null";
        query += " order by t.pkid desc";
        List<WkfDACToDo> todos = readCollection(session, query, new Object[]{DocDACAssegnazioni.class.getName(),
                idAssegnazione}).getList();
        if (log.isTraceEnabled())
            log.trace("ho trovato " + todos.size() + " todo associati alla assegnazione id=" + idAssegnazione);
        if (todos.size() > 0) {
            WkfDACToDo todo = todos.get(0);
            if (todos.size() > 1) {
                log.warn("ho trovato " + todos.size() + " todo associati all\'assegnazione id=" + idAssegnazione);
                if (log.isConfigEnabled())
                    new Exception("STACK FITTIZIO (serve per rintracciare la chiamata)").printStackTrace();
            }
            if (log.isTraceEnabled()) log.trace("todos: " + todos);
            return todo;
        } else if (archived && !onlyUncompleted) {
            // Only the entity name changes, so the archive query keeps the same filters and
            // parameters.
            String query2 = query.replaceAll("WkfDACToDo", "WkfDACToDoArchive");
            List<WkfDACToDoArchive> todosArc = readCollection(session, query2, new Object[]{DocDACAssegnazioni.class.getName(),
                    idAssegnazione}).getList();
            if (log.isTraceEnabled())
                log.trace("ho trovato " + todosArc.size() + " todo archiviati associati alla assegnazione id=" + idAssegnazione);
            if (todosArc.size() > 0) {
                // The archived row is cast to WkfDACToDo, so the archive entity must be assignable
                // to it.
                WkfDACToDo todo = (WkfDACToDo) todosArc.get(0);
                if (todosArc.size() > 1) {
                    log.warn("ho trovato " + todosArc.size() + " todo archiviati associati all\'assegnazione id=" +
                            idAssegnazione);
                    if (log.isConfigEnabled())
                        new Exception("STACK FITTIZIO (serve per rintracciare la chiamata)").printStackTrace();
                }
                if (log.isTraceEnabled()) log.trace("todo archiviati: " + todosArc);
                return todo;
            }
        }
        return null;
    }

    public WkfDACToDo readToDoElemento(AutCFGUserSession session, DocDACElementi elemento, Integer stato) throws
            SagaException {
        String query = "select t from WkfDACToDo t left join fetch t.owner, DocDACAssegnazioni a where " +
                "t.customObjectClassName=? " +
                "and t.idCustomObject=a.pkid and t.dataFin is null and a.dataFin is null " +
                "and a.elemento=?";
        List params = new ArrayList();
        params.add(DocDACAssegnazioni.class.getName());
        params.add(elemento.getPkid());
        boolean onlyUncompleted = true;
        if (onlyUncompleted) query += " and t.stopTime is null";
        // ora aggiungo il filtro di stato di assegnazione
        if (stato != null) {
            query += " and a.stato=?";
            params.add(stato);
        }
        query += " order by t.pkid desc";
        // anche qui si dà per scontato che possa essere solo uno sia per il ToDo, sia per l'assegnazione
        List<WkfDACToDo> todos = readCollection(session, query, params.toArray()).getList();
        if (log.isTraceEnabled())
            log.trace("ho trovato " + todos.size() + " todo associati all\'elemento id=" + elemento.getPkid());
        if (todos.size() > 0) {
            WkfDACToDo todo = todos.get(0);
            if (todos.size() > 1) {
                log.warn("ho trovato " + todos.size() + " todo associati all\'elemento id=" + elemento.getPkid());
                if (log.isConfigEnabled())
                    new Exception("STACK FITTIZIO (serve per rintracciare la chiamata)").printStackTrace();
            }
            if (log.isTraceEnabled()) log.trace("todos: " + todos);
            return todo;
        }
        return null;
    }

    /**
     * Follows the chain of origin assignments until one has an office or user in charge. It uses
     * the office name when there is one. Otherwise it falls back to the logged-on user's
     * description. Proxies are loaded before reading them.
     */
    private String calcolaDesRichiedente(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws
            SagaException {
        String desRichiedente = session.getLogonUser().getDescrizione();
        if (assegnazione.getUfficioCarico() == null && assegnazione.getUtenteCarico() == null &&
                assegnazione.getAssegnazioneOri() != null) {
            if (CdtUtils.isProxy(assegnazione.getAssegnazioneOri()))
                assegnazione.setAssegnazioneOri(readAssegnazione(session,
                        assegnazione.getAssegnazioneOri().getPkid()));
            // Recursion ends at the first assignment with an office or user in charge, or with no
            // origin assignment.
            return calcolaDesRichiedente(session, assegnazione.getAssegnazioneOri());
        } else if (assegnazione.getUfficioCarico() != null) {
            try {
                if (CdtUtils.isProxy(assegnazione.getUfficioCarico()))
                    assegnazione.setUfficioCarico((OrgDACOrganigramma) OrgService.getBLG()
                            .read(session, new OrgDACOrganigramma(),
                                    assegnazione.getUfficioCarico().getPkid()));
                desRichiedente = "ufficio \"" + assegnazione.getUfficioCarico().getDenominazione() + "\"";
            } catch (RemoteException ex) {
                throw MsgUtils.handleException(ex);
            }
        }
        return desRichiedente;
    }

    private WkfDACToDo createOrUpdateToDoAssegnazione(
            AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean updateAcl)
            throws SagaException {
        // se esiste un todo non completato lo riassegno, altrimenti ne creo uno ex-novo
        WkfDACToDo todo = readToDoAssegnazione(session, assegnazione, true, false);
        if (todo == null) {
            // questa assegnazione senza todo è stata originata da un'altra assegnazione
            if (assegnazione.getAssegnazioneOri() != null) {
                DocDACAssegnazioni assOri = readAssegnazione(session, assegnazione.getAssegnazioneOri().getPkid());
                if (assOri.getTipoAssegnazione().equals(assegnazione.getTipoAssegnazione()) && !assegnazione.isCopia()) {
                    if (log.isDebugEnabled())
                        log.debug("completo il todo associato alla assegnazione originaria id=" + assOri.getPkid());
                    hideToDoAssegnazione(session, assOri);
                }
            }

            assegnazione.setStato(DocDACAssegnazioni.STATO_ACCETTATA);
            assegnazione = saveAssegnazione(session, assegnazione);

            if (log.isDebugEnabled()) log.debug("creo un nuovo todo di assegnazione - stato: " + assegnazione.getStato
                    ());
            todo = creaToDoAssegnazione(session, assegnazione, false);
            if (log.isDebugEnabled()) log.debug("imposto la presa in carico a " + assegnazione
                    .getDesAssegnatario());
            todo = becomeToDoOwner(session, todo, null, true, false, updateAcl);
            assegnazione.setStato(DocDACAssegnazioni.STATO_ASSEGNATA);
            assegnazione = saveAssegnazione(session, assegnazione);
        }

        // chiedo il cambio di proprietà del todo
        todo = requestNewOwner(session, todo, assegnazione, false);
        return todo;
    }

    private WkfDACToDo requestNewOwner(
            AutCFGUserSession session, WkfDACToDo todo, DocDACAssegnazioni assegnazione, boolean direct) throws
            SagaException {
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (log.isTraceEnabled()) log.trace("aggiorno il todo id=" + todo.getPkid());
        // risolvo gli eventuali proxy dell'elemento prima di calcolare la descrizione
        if (CdtUtils.isProxyAndNotNull(assegnazione.getElemento().getTipoDocumento()))
            assegnazione.getElemento().setTipoDocumento(readTipoElemento(session,
                    assegnazione.getElemento().getTipoDocumento().getPkid()));
        if (CdtUtils.isProxyAndNotNull(assegnazione.getElemento().getProtocollo()))
            assegnazione.getElemento().setProtocollo(readProtocollo(session,
                    assegnazione.getElemento().getProtocollo().getPkid()));
        String des = assegnazione.getToDoDescription();

        // ora lo aggiorno
        todo.setDescription(des);
        String desRichiedente = calcolaDesRichiedente(session, assegnazione);
        todo.setRequestor(desRichiedente);
        todo = (WkfDACToDo) wkfBLG.save(session, todo);

        // e lo assegno al nuovo destinatario
        boolean reassign = true;
        if (reassign) {
            if (log.isTraceEnabled()) log.trace("riassegno il todo [id=" + todo.getPkid() + "] --> " + assegnazione
                    .getDesDestinatarioAssegnazione());

            WkfAssignToDoParams p = new WkfAssignToDoParams();
            p.setToDo(todo);
            boolean propagaUnione = false;
            // The custom parameter is always set to false, since propagaUnione is a constant.
            if (!propagaUnione) p.putCustomParameter("propagaUnione", Boolean.FALSE);
            if (direct) {
                p.setOpDirect();
                p.setIdOwner(null);
                p.setOwnerNote("");
            } else {
                // Without direct, the change is a request for a new owner rather than an immediate
                // assignment.
                p.setOpRequestNewOwner();
            }
            if (log.isDebugEnabled()) log.debug("assegno a ufficio: " + assegnazione.getUfficioDest());
            if (log.isDebugEnabled()) log.debug("assegno a utente: " + assegnazione.getUtenteDest());
            // Office and user are set independently; either or both may be given.
            if (assegnazione.getUfficioDest() != null) p.setIdActorOffice(assegnazione.getUfficioDest().getPkid());
            if (assegnazione.getUtenteDest() != null) p.setIdActorUserrole(assegnazione.getUtenteDest().getPkid());
            todo = (wkfBLG.assignToDo(session, p)).getToDo();
        }
        return todo;
    }

    public WkfDACToDo creaToDoAssegnazioneDaMigrazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws
            SagaException {
        if (log.isTraceEnabled()) log.trace(" -- inizio creaToDoAssegnazioneDaMigrazione --");
        Boolean statoAssegnata = !assegnazione.isAccettata() && !assegnazione.isLavorato();
        WkfDACToDo todo = creaToDoAssegnazione(session, assegnazione, statoAssegnata);

        UtrDACUtentiruoli utenteCarico = assegnazione.getUtenteCarico();
        if ((assegnazione.isAccettata() || assegnazione.isLavorato()) && utenteCarico != null) {
            if (log.isTraceEnabled()) log.trace(" - assegnazione presa in carico o completata");
            todo = becomeToDoOwner(session, todo, utenteCarico, false, true);
            if (log.isTraceEnabled())
                log.trace(" - eseguita presa in carico: utenteCarico [" + utenteCarico.getPkid() + "]");
            if (assegnazione.isLavorato()) {
                String ownerNote = todo.getOwnerNote();
                WkfDACToDo todoPrecedente = todo;
                todo = completeToDo(session, todo, ownerNote, new Integer(1));
                if (log.isTraceEnabled()) log.trace(" - eseguito completeToDo");

                // The user in charge is loaded if it is a proxy, since its description goes into
                // the owner note.
                if (CdtUtils.isProxy(utenteCarico)) {
                    utenteCarico = (UtrDACUtentiruoli) read(session, new UtrDACUtentiruoli(), utenteCarico.getPkid());
                }
                WkfAssignToDoParams p = new WkfAssignToDoParams();
                p.setToDo(todo);
                p.setDoNotify(false);
                p.setOwner(utenteCarico);
                p.setOpDirect();
                p.setOwnerNote("Completata da " + utenteCarico.getDescrizione());
                if (log.isTraceEnabled())
                    log.trace(" - completamento eseguito a carico di " + utenteCarico.getDescrizione() + " id[" +
                            utenteCarico.getPkid() + "]");

                todo = (getWkfBLGLocal().assignToDo(session, p)).getToDo();
            }
        }
        return todo;
    }

    private WkfDACToDo creaToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean
            statoAssegnata)
            throws SagaException {
        if (log.isDebugEnabled())
            log.debug("\n== CREATE TODO ASSEGNAZIONE id=" + assegnazione.getPkid() + " ==\n");

        String des = assegnazione.getNote();
        if (log.isTraceEnabled()) log.trace("descrizione dell'attivita': " + des);
        if ((des == null) || ("".equals(des.trim()))) {
            if (assegnazione.getElemento() instanceof DocDACDocumenti && CdtUtils.isInitializedAndNotNull(assegnazione
                    .getElemento())
                    &&
                    CdtUtils.isProxy(assegnazione.getElemento().getTipoDocumento()))
                assegnazione.getElemento().setTipoDocumento(readTipoDocumento(session,
                        assegnazione.getElemento().getTipoDocumento().getPkid()));

            des = assegnazione.getToDoDescription();
            if (log.isTraceEnabled()) log.trace("descrizione attivita' non definita: la imposto a --> " + des);
        }
        if (log.isTraceEnabled()) log.trace("descrizione todo=" + des);

        WkfDACStandaloneToDoParameters todoBuilder = new WkfDACStandaloneToDoParameters(
                des, null, DocACTAttivitaClient.class);
        todoBuilder.put("id_assegnazione", assegnazione.getPkid());
        todoBuilder.setActorWho(creaToDoActorWho(session, assegnazione, statoAssegnata));
        if (assegnazione.isAssegnazionePerConoscenza()) {
            todoBuilder.setAssignmentType(WkfDACStandaloneToDoParameters.ASSIGNMENT_TYPEL_CARBON_COPY);
        } else {
            todoBuilder.setAssignmentType(WkfDACStandaloneToDoParameters.ASSIGNMENT_TYPEL_MAIN);
        }
        fillAssegnazioneToDoParameters(session, todoBuilder, assegnazione);

        WkfDACToDo todo = todoBuilder.getNewStandaloneToDoSameTransaction(session);
        return todo;
    }


}

package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.actions.DocACTNotificaElementoClient;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.docer.DocErCollegatiServerSidePlugin;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.metadata.RepMetadataDataSource;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.misc.RepReadMetaParams;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACStandaloneToDoParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStartNewInstanceInfo;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDAO;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermit;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

    private static final Log log = Log.getLog(DocBLGFlowsBean.class);
    private static final Log logStats = Log.getLog("it.saga.library.gestioneDocumentale.stats");

    public int updateTodoAssegnazioni(AutCFGUserSession session, DocDACDocumenti elemento) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("modifica/annullamento dei todo del documento id=" + elemento.getPkid() + " - tipo documento=" + (elemento.getTipoDocumento() != null ? elemento.getTipoDocumento().getPkid().toString() : "NULL"));
        int count = 0;

        // The reserved ACL map is built only for a reserved protocol. For any other document the
        // map stays empty and unused.
        boolean protocolloRiservato = CdtUtils.isInitializedAndNotNull(elemento.getProtocollo()) && elemento.getProtocollo().isRiservato();
        HashMap mapRiservati = new HashMap();
        if (protocolloRiservato)
            mapRiservati = buildMapRiservati(session, elemento);

        List aa = readCollection(session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[] { elemento.getPkid() }).getList();
        for (int i = 0; i < aa.size(); i++) {
            DocDACAssegnazioni a = (DocDACAssegnazioni) aa.get(i);
            WkfDACToDo todo = readToDoAssegnazione(session, a);
            if (todo != null) {
                if (elemento.isUpdateTodos()) {
                    boolean mascheramento = true;
                    if (protocolloRiservato)
                        mascheramento = computeMascheramento(a, mapRiservati);
                    todo.setGroupDescription(mascheramento ? elemento.getOggettoRsv() : elemento.getOggetto());
                    // The target ID, sort key and type are recomputed for every assignment,
                    // although they depend only on the element.
                    todo.setTargetID(computeTargetID(session, elemento));
                    todo.setTargetIDSort(computeTargetIDSort(session, elemento));
                    // The document type is loaded before getDesTipoElemento() is read. A proxy
                    // would not yet hold that description. The loaded type is written back onto
                    // the element, so later iterations skip the read.
                    if (CdtUtils.isProxy(elemento.getTipoDocumento()))
                        elemento.setTipoDocumento(readTipoElemento(session, elemento.getTipoDocumento().getPkid())); // inizializza il tipo-elemento
                    todo.setTargetType(elemento.getDesTipoElemento());

                    // The element is attached to the assignment first so that getToDoDescription()
                    // is built from the current element data.
                    a.setElemento(elemento);
                    todo.setDescription(a.getToDoDescription());
                    if (log.isTraceEnabled())
                        log.trace("- aggiorno il todo id=" + todo.getPkid());
                    getWkfBLGLocal().saveAndNotify(session, todo);
                    count++;
                }
                if (elemento.isCancelTodos()) {
                    hideToDo(session, todo);
                    count++;
                }
            }
        }
        return count;
    }

    private boolean computeMascheramento(DocDACAssegnazioni a, HashMap mapRiservati) {
        boolean mascheramento = true; // true->mostra oggetto mascherato  false->mostra oggetto

        // When both user and office are set, either key is enough to unmask: the user need not
        // belong to a listed office, and the office need not hold a listed user.
        if (a.getUtenteDest() != null && a.getUfficioDest() != null) {
            if (log.isTraceEnabled())
                log.trace("assegnazione all'utente id=" + a.getUtenteDest().getPkid() + " dell'ufficio id=" + a.getUfficioDest().getPkid());
            if (mapRiservati.get("u" + a.getUtenteDest().getPkid()) != null)
                mascheramento = false;
            if (mapRiservati.get("o" + a.getUfficioDest().getPkid()) != null)
                mascheramento = false;
        }
        else if (a.getUtenteDest() != null) {
            if (log.isTraceEnabled())
                log.trace("assegnazione all'utente id=" + a.getUtenteDest().getPkid());
            if (mapRiservati.get("u" + a.getUtenteDest().getPkid()) != null)
                mascheramento = false;
        }
        else if (a.getUfficioDest() != null) {
            if (log.isTraceEnabled())
                log.trace("assegnazione all'ufficio id=" + a.getUfficioDest().getPkid());
            if (mapRiservati.get("o" + a.getUfficioDest().getPkid()) != null)
                mascheramento = false;
        }

        if (log.isDebugEnabled())
            log.debug("- mascheramento: " + mascheramento);
        return mascheramento;
    }

    /**
     * Builds the lookup of who may see reserved subjects. Keys are "u"+pkid for users and "o"+pkid
     * for offices, so a user and an office with the same pkid never collide. Example: user 42 and
     * office 42 give the two keys "u42" and "o42".
     */
    private HashMap buildMapRiservati(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        HashMap mapRiservati = new HashMap();
        if (elemento.isUpdateTodos() || (elemento.getProtocollo().getAclUfficiRiservati() == null && elemento.getProtocollo().getAclUtentiRiservati() == null)) {
            try {
                if (log.isTraceEnabled())
                    log.trace("leggo dalla ACL l'elenco dei permessi di visualizzazione dei riservati");
                List<UtrDACACLPermit> aclPermessi = UtrService.getBLG().readACLPermissions(session, elemento.getIdAcl(), "pro", "visualizza_riservati");
                if (log.isTraceEnabled())
                    log.trace("aclPermessi: " + aclPermessi);
                // A permit with both a user and an office is stored only under its user key,
                // because the office branch is an else.
                for (int i = 0; i < aclPermessi.size(); i++) {
                    UtrDACACLPermit ap = aclPermessi.get(i);
                    if (ap.getUtenteruolo() != null) {
                        if (log.isTraceEnabled())
                            log.trace("map -> u"+ap.getUtenteruolo().getPkid());
                        mapRiservati.put("u"+ap.getUtenteruolo().getPkid(), ap);
                    }
                    else if (ap.getOrganigramma() != null) {
                        if (log.isTraceEnabled())
                            log.trace("map -> o"+ap.getOrganigramma().getPkid());
                        mapRiservati.put("o"+ap.getOrganigramma().getPkid(), ap);
                    }
                }
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        else {
            if (log.isTraceEnabled())
                log.trace("dati acl riservatezza presenti in RAM");
            UtrDACUtentiruoli[] utentiRiservati = elemento.getProtocollo().getAclUtentiRiservati();
            if (utentiRiservati != null)
                for (int i = 0; i < utentiRiservati.length; i++) {
                    if (log.isTraceEnabled())
                        log.trace("map -> u"+utentiRiservati[i].getPkid());
                    mapRiservati.put("u"+utentiRiservati[i].getPkid(), utentiRiservati[i]);
                }
            OrgDACOrganigramma[] ufficiRiservati = elemento.getProtocollo().getAclUfficiRiservati();
            if (ufficiRiservati != null)
                for (int i = 0; i < ufficiRiservati.length; i++) {
                    if (log.isTraceEnabled())
                        log.trace("map -> o"+ufficiRiservati[i].getPkid());
                    mapRiservati.put("o"+ufficiRiservati[i].getPkid(), ufficiRiservati[i]);
                }
        }
        return mapRiservati;
    }

    /**
     * Prepares DOC/ER saving. It makes sure the metadata and the AOO are loaded, and it hooks a
     * plugin onto the linked documents so they are saved along with the element.
     */
    public void initDocErMetadata(AutCFGUserSession session, ProDocErContext docErContext, DocDACDocumenti elemento) throws SagaException {
        RepDACMetadataClassDescriptor docCollegatiMetaClass = null;
        RepDACMeta meta = elemento.getMeta();
        // The metadata is read again when it is missing, a proxy or not filled. The freshly read
        // object replaces the one on the element.
        if (CdtUtils.isProxyOrNull(meta) || !meta.isFilled()) {
            try {
                if (log.isDebugEnabled())
                    log.debug("leggo il meta");
                meta = RepMetaUtils.getBLG().readMeta(session, new RepReadMetaParams(elemento)).getMeta();
                elemento.setMeta(meta);
            }
            catch (RemoteException ex) {
                throw MsgUtils.handleException(ex);
            }
        }
        if (log.isDebugEnabled())
            log.debug("meta is filled: " + meta.isFilled());
        if (log.isDebugEnabled())
            log.debug("meta is valued: " + meta.isValued());
        // The metadata class template is built only from filled metadata. When it is not filled,
        // null is handed to the plugin.
        if (meta.isFilled()) {
            if (log.isDebugEnabled())
                log.debug("trovato contenitore metadati");
            CmnDAO dao = new CmnDAOServer(getSessionContext(), session);
            RepMetadataDataSource metadataDataSource = null;
            if (metadataDataSource == null) {
                if (log.isDebugEnabled())
                    log.debug("nessun handler che implementa RepMetadataDataSourceProvider --> istanzio il metadata provider del documento");
                metadataDataSource = elemento.getMetadataDataSource(dao);
            }
            docCollegatiMetaClass = DocEr.buildMetadataClassTemplate(meta, metadataDataSource);
        }
        // The AOO of the current user is preferred, with the default AOO as fallback. Either
        // result, even null, is stored on the element.
        if (elemento.getAoo() == null) {
            ProDAO proDAO = getProDAO(session);
            ProDACAoo aoo = proDAO.readAooForCurrentUser();
            if (aoo == null)
                aoo = proDAO.readDefaultAoo();
            elemento.setAoo(aoo);
        }
        if (elemento.getDocCollegati() != null || elemento.isUpdateMetadata()) {
            // For a metadata update without linked documents but with a master id,
            // DocUtils.getDocMaster is called before the check below, so that it can populate the
            // linked documents.
            if (elemento.isUpdateMetadata() && elemento.getDocCollegati() == null && elemento.getMasterId() != null)
                DocUtils.getDocMaster(session, getInitialContext(), elemento);

            if (elemento.getDocCollegati() != null) {
                UtrDACACLDescriptor acl = null;
                if (elemento.getIdAcl() != null)
                    acl = getUtrBLGLocal().getACLDescriptorById(session, elemento.getIdAcl());

                if (log.isDebugEnabled())
                    log.debug("innesto un plugin per il savataggio dei documenti collegati su DOC/ER");
                DocErCollegatiServerSidePlugin plugin = new DocErCollegatiServerSidePlugin(docErContext, getDocBLGFlowsLocal(), getProBLGDocERLocal(), getRepBLGRepositoryLocal(), elemento, docCollegatiMetaClass, acl);
                elemento.getDocCollegati().setPlugin(plugin);
            }
        }
    }

    /**
     * Tells whether a workflow should be started for the element. The iteration type must be
     * loaded and name a workflow class, no instance may exist yet, and either the type starts
     * automatically or a start was requested explicitly.
     */
    private boolean isWorkflowBound(DocDACElementi elemento) {
        boolean isWorkflowBound = CdtUtils.isInitializedAndNotNull(elemento.getTipoIter())
                && elemento.getTipoIter().getWorkflowClassName()!=null
                && elemento.getIdWorkflowInstance() == null
                && (elemento.getTipoIter().getFlgAutoStart() || elemento.isStartWorkflow());
        return isWorkflowBound;
    }

    /**
     * A notification is sent for the document's own folder (as containment) and for every folder
     * reached through a relation, but only when enabled in the configuration. Each
     * getElementoRelazione() is cast to a folder, so the list must hold only folder relations.
     */
    private void creaTodoNotificaFascicolazione(AutCFGUserSession session, DocDACDocumenti documento, List relazioni) throws SagaException {
        DocFlowsConfig config = new DocFlowsConfig(session);
        if (!config.isNotificaFascicolazione())
            return;
        if (documento.getFascicolo() != null) {
            DocDACFascicoli f = documento.getFascicolo();
            creaTodoNotificaFascicolazione(session, documento, f, DocDACRelazioni.TIPO_CONTENIMENTO);
        }
        if (relazioni != null) {
            for (int i = 0; i < relazioni.size(); i++) {
                DocDACRelazioni r = (DocDACRelazioni) relazioni.get(i);
                creaTodoNotificaFascicolazione(session, documento, (DocDACFascicoli) r.getElementoRelazione(), r.getTipo());
            }
        }
    }

    private void creaTodoNotificaFascicolazione(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, Integer tipoRelazione) throws SagaException {
        if (CdtUtils.isProxy(fascicolo))
            fascicolo = readFascicolo(session, fascicolo.getPkid());
        // leggo i destinatari carico
        if (log.isTraceEnabled())
            log.trace("leggo le assegnazioni del fascicolo: " + fascicolo);
        DocDACAssegnazioni[] aa = readAssegnazioniCarico(session, fascicolo, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
        // creo un todo di notifica per ogni assegnazione al carico
        for (int i = 0; i < aa.length; i++) {
            DocDACAssegnazioni a = aa[i];
            if (log.isTraceEnabled())
                log.trace("- assegnazione fascicolo #" + i + ": " + a);

            if (a.isAccettata())
                creaTodoNotificaFascicolazione(session, documento, fascicolo, a, tipoRelazione);
        }
    }

    private void creaTodoNotificaFascicolazione(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, DocDACAssegnazioni assegnazione, Integer tipoRelazione) throws SagaException {
        WkfDACStandaloneToDoParameters todoBuilder = new WkfDACStandaloneToDoParameters("Notifica di Fascicolazione", "Destinazione: Fascicolo " + fascicolo.toString(), DocACTNotificaElementoClient.class);
        todoBuilder.put("tipo", "fascicolazione");
        todoBuilder.put("id_fascicolo", fascicolo.getPkid());
        if (tipoRelazione != null)
            todoBuilder.put("tipo_relazione", new Long(tipoRelazione.longValue()));
        todoBuilder.setActorWho(creaToDoActorWho(session, assegnazione, false));
        fillAssegnazioneToDoParameters(session, todoBuilder, assegnazione);
        todoBuilder.setAssignmentType(WkfDACStandaloneToDoParameters.ASSIGNMENT_TYPEL_CARBON_COPY);
        todoBuilder.setIcon((WkfIndexedIcon) (Object) WkfIndexedIcons.folderInto);
        todoBuilder.setEventHandlerServerClass(null);
        todoBuilder.setCustomFilter(null); // le competenze NON DEVONO essere filtrate!!!
        todoBuilder.setIdCustomObject(documento.getPkid());
        todoBuilder.setCustomObjectClassName(DocDACDocumenti.class.getName());
        WkfDACToDo todo = todoBuilder.getNewStandaloneToDoSameTransaction(session);
        if (log.isDebugEnabled())
            log.debug("- creato il todo: " + todo);
    }

    /**
     * Starts the workflow, stores its instance id and clears the start flag, then saves the
     * element again. Clearing the flag before the save keeps isWorkflowBound from triggering a
     * second start.
     */
    private void startWorkflow(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("AVVIO UN'ISTANZA DI WORKFLOW DI CLASSE: "+elemento.getTipoIter().getWorkflowClassNameWithPrefix());
        if (log.isTraceEnabled())
            log.trace("preparo i dati di avvio del workflow");
        WkfStartNewInstanceInfo winfo = getStartWorkflowInfo(session, elemento);
        WkfBLGLocal blg = getWkfBLGLocal();
        Long idInstance = blg.startNewInstance(session, winfo);
        if (log.isDebugEnabled())
            log.debug("Workflow Instance: id="+idInstance+" started!");
        elemento.setIdWorkflowInstance(idInstance);
        elemento.setStartWorkflow(false);
        if (elemento.getGenericDataContainer() == null)
            elemento.setGenericDataContainer("Il "+elemento.getNomeElemento().toLowerCase()+" è stato associato al flusso di workflow con ID: " + elemento.getIdWorkflowInstance() + ".");
        if (elemento.getTipoIter() != null && elemento.getTipoIter().isCloseAfterStart())
            elemento.setForceFrameClose(true);
        if (log.isTraceEnabled())
            log.trace("risalvo l'elemento");
        // The save returns a new instance, and the instance link is set on that returned object,
        // not on the caller's reference.
        elemento = (DocDACElementi) super.save(session, elemento);
        if (log.isTraceEnabled())
            log.trace("elemento count upd=" + elemento.getCountUpd());
        if (elemento.getIdWorkflowInstance() != null && elemento.getWorkflowInstance() == null) {
            WkfDACInstance instance = (WkfDACInstance) blg.read(session, new WkfDACInstance(), elemento.getIdWorkflowInstance());
            elemento.setWorkflowInstance(instance);
        }
    }

    private CmnEventLoggerWrapper newLogRow(DocDACElementi elemento, Integer codOperazione, String desOperazione) {
        return newLogRow(elemento, codOperazione, desOperazione, null);
    }

    /**
     * When no details are given, the element's toString() is logged as the current description.
     */
    private CmnEventLoggerWrapper newLogRow(DocDACElementi elemento, Integer codOperazione, String desOperazione, String dettagli) {
        if (dettagli == null) {
            dettagli = elemento.toString();
        }
        CmnEventLoggerWrapper logRow = new CmnEventLoggerWrapper()
                .setLevel(CmnEventLoggerWrapper._LEVEL_INFO)
                .setAppPrefix("doc")
                .setIdOggetto(elemento.getPkid())
                .setClasseOggetto(elemento.getClass().getName())
                .setCodOperazione(codOperazione)
                .setDescrizioneOperazione(desOperazione)
                .setDescrizioneAttuale(dettagli);
        return logRow;
    }

    /**
     * Records the sender's competence assignment, already accepted. It returns null when the
     * current user's existing assignment already matches the sender's office and user.
     */
    private DocDACAssegnazioni creaAssegnazioneMittente(AutCFGUserSession session, DocDACElementi elemento, OrgDACOrganigramma ufficioMittente, UtrDACUtentiruoli utenteMittente, boolean insert, boolean forceUpdateACL) throws SagaException {
        CmnChrono crono = new CmnChrono(logStats, Level.FINE);

        DocChronoSummary summary = new DocChronoSummary(crono, 200);
        summary.start("== ASSEGNAZIONE MITTENTE");

        if (log.isTraceEnabled())
            log.trace("creaAssegnazioneMittente elemento id=" + elemento.getPkid() + ", idAcl=" + elemento.getIdAcl() + " -> ufficioMittente=" + ufficioMittente + ", utenteMittente=" + utenteMittente + ", insert=" + insert);

        // An element without an ACL first gets a base ACL with no entries, so that later
        // assignments have an ACL to work with.
        if (elemento.getIdAcl() == null) {
            updateACL(session, elemento, insert, new ArrayList()); // crea l'ACL di base
            summary.computeElapsed("create acl");
        }

        // crea l'assegnazione del mittente
        DocDACAssegnazioni assMittente = DocDACAssegnazioni.createAssegnazioneCompetenza(elemento, ufficioMittente, utenteMittente, elemento.getNoteAssegnazioneMittente());
        // cerca l'assegnazione di carico attuale dell'utente e la cessa, creando l'assegnazione per il mittente come originaria
        if (!insert) {
            if (log.isTraceEnabled())
                log.trace("cerco l'assegnazione di carico corrente");
            DocDACAssegnazioni assCarico = readAssegnazioneCaricoUtenteCorrente(session, elemento);
            if (assCarico != null) {
                if (log.isTraceEnabled())
                    log.trace("assegnazione di carico trovata: " + assCarico);
                // Proxy-aware comparison: a proxy and a loaded object with the same identity count
                // as equal, so no duplicate assignment is created.
                if (CdtUtils.equalsDacWithProxy(assCarico.getUfficioCarico(), ufficioMittente) && CdtUtils.equalsDacWithProxy(assCarico.getUtenteCarico(), utenteMittente)) {
                    if (log.isDebugEnabled())
                        log.debug("l'assegnazione di carico corrente e' identica a quella da creare -> non faccio nulla");
                    assMittente = null;
                }
                else {
                    if (log.isDebugEnabled())
                        log.debug("la cesso e creo la nuova assegnazione di carico come originaria di questa");
                    // cessa l'assegnazione di carico dell'utente corrente
                    assCarico = cessaAssegnazione(session, assCarico);
                    // imposta la catena di provenienza tra le due assegnazioni
                    assMittente.setAssegnazioneOri(assCarico);
                }
            }
        }
        if (assMittente != null) {
            // accetta questa assegnazione
            assMittente.accettaAssegnazione();
            if (log.isDebugEnabled())
                log.debug("assegnazione al mittente: "+assMittente.getDesAssegnatario());
            assMittente = saveAssegnazione(session, assMittente);
        }

        summary.computeElapsed("ass save");

        // The ACL is refreshed only on request. Without the flag the new assignment is not yet
        // reflected in the ACL.
        if (forceUpdateACL) {
            updateACL(session, elemento, insert);
            summary.computeElapsed("update acl");
        }

        summary.stop();
        return assMittente;
    }

    /**
     * Always returns true.
     */
    private boolean isTurbo() {
        return true;
    }
}

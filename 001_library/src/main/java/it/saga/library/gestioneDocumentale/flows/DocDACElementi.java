package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Elemento della gestione documentale (tabella doc_elementi): base comune di documenti
 * ({@link DocDACDocumenti}) e fascicoli ({@link DocDACFascicoli}), distinti dalla colonna tipo.
 * Oltre ai dati salvati porta le opzioni di salvataggio (assegnazioni, todo, integrazioni) che il
 * bean dei flussi legge, e i dati calcolati (mittente, assegnatari) che non hanno colonna propria.
 */
public class DocDACElementi extends CdtDACLogBaseClass implements Serializable, RepMetaOwnerInterface {

    private static final Log log = Log.getLog(DocDACElementi.class);

    /** Tipo elemento (colonna tipo): documento. */
    public static final Integer TIPO_DOCUMENTO = new Integer(0);
    /** Tipo elemento (colonna tipo): fascicolo. */
    public static final Integer TIPO_FASCICOLO = new Integer(1);

    /** Lunghezza delle colonne oggetto, oggetto2 e oggetto3. */
    public static final int MAX_LEN_OGGETTO = 2000;
    /** Lunghezza della colonna note. */
    public static final int MAX_LEN_NOTE = 2000;

    // -------------------- dati salvati -------------------------------------

    protected Integer tipo;
    protected Integer progressivo;
    protected String numero;
    protected Integer anno;
    protected Date data;
    protected String oggetto;
    protected String oggetto2;
    protected String oggetto3;
    protected ProDACAoo aoo;
    protected Long idAcl;
    protected ProDACTitolario titolario;
    protected DocDACTipiElemento tipoDocumento;
    protected ProDACProtocollo protocollo;
    protected String appPrefix;
    protected String handlerClassName;
    protected Long handlerId;
    protected Date dataAnnullamento;
    protected Long idUtenteAnnullamento;
    protected String motivoAnnullamento;
    protected Date dataDeposito;
    protected String applicazione;
    protected String codiceTrasco;
    protected String note;
    protected DocDACTipiIter tipoIter;
    protected Long idWorkflowInstance;
    protected WkfDACInstance workflowInstance;
    protected Integer stato;
    protected Integer conservazione;
    protected String motivoConservazione;
    protected Integer conservazioneEffettiva;
    protected Date dataFineConservazione;
    protected Integer statoAssegnazione;
    protected RepDACMeta meta;
    protected Date dataSorteggio;
    protected DocDACElementiModifiche richiestaPendente;
    protected Date dataModificaLog;
    protected String integrazione;
    protected PraDACPratiche pratica;
    protected Boolean flgEscludiCtlNum;
    protected String codiceIntegrazione;
    protected String codicePratica;
    protected String tipoPratica;
    protected String driverName;
    protected List<DocDACAssegnazioni> assegnazioni;
    protected List<DocDACRelazioni> relazioni;

    // -------------------- dati calcolati / di lavoro -------------------------

    /** Mittente interno (ufficio o utente), ricavato dall'assegnazione del mittente. */
    protected CdtDACPkBaseClass mittente;
    /** Assegnatari per competenza (uffici, utenti o assegnazioni). */
    protected List assegnatari;
    protected String noteAssegnazioneCompetenza;
    protected String noteAssegnazioneConoscenza;
    protected String noteAssegnazioneMittente;
    /** Descrizioni di mittenti e destinatari calcolate sul server. */
    protected String desMittenti;
    protected String desDestinatari;
    protected Integer numAllegati;
    protected boolean riservato = false;
    /** Classifica letta dal database, per riconoscere un cambio di classificazione al salvataggio. */
    protected transient ProDACTitolario titolarioPrec;
    protected Long idWorkflowInstanceTaskContext;
    protected List<WkfDACInstanceAttributeDescriptor> workflowInstanceAttributeDescriptors;

    // opzioni di salvataggio lette dal bean dei flussi
    private boolean creaAssegnazioneMittente = false;
    /**
     * Every save option starts false. prepareForNewInsert does not reset these private flags, so
     * an element prepared for a copy keeps the options already set on it.
     */
    private boolean executeAssignment = false;
    private boolean forceAclRebuild = false;
    private boolean updateTodos = false;
    private boolean cancelTodos = false;
    private boolean forceTodoCreation = false;
    private boolean startWorkflow = false;
    private boolean skipDocErCalling = false;
    private boolean skipDocErIntegration = false;
    private boolean skipDriverIntegration = false;
    private boolean updateMetadata = false;
    private boolean noLogging = false;
    private boolean forceFrameClose = false;
    private Long idAclTemplate;

    /**
     * Built lazily from handlerClassName and dropped by setHandlerClassName. Being transient, it
     * is absent after serialization and rebuilt on next use.
     */
    private transient DocHandler handlerController;

    /**
     * Built on first use and then shared. Every caller receives the same array instance, so
     * changing an entry changes it for all callers.
     */
    private static CtlComboBoxElement[] appPrefixComboValues;

    public DocDACElementi() {
    }

    /** Gli elementi si leggono e si salvano con il bean dei flussi documentali. */
    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // The cast requires the bean built for DocBLGFlows to extend CdtBLGPkBaseClass; otherwise
        // a ClassCastException is thrown.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
    }

    // -------------------- getter / setter ------------------------------------

    /** Tipo elemento; se non ancora letto dal database si ricava dalla classe. */
    public Integer getTipo() {
        // The class is used only while tipo is null, so a stored value wins even if it disagrees
        // with the class. A plain DocDACElementi with no tipo returns null.
        if (tipo == null) {
            if (this instanceof DocDACDocumenti) {
                return TIPO_DOCUMENTO;
            }
            if (this instanceof DocDACFascicoli) {
                return TIPO_FASCICOLO;
            }
        }
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Integer getProgressivo() {
        return progressivo;
    }

    public void setProgressivo(Integer progressivo) {
        this.progressivo = progressivo;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Integer getAnno() {
        return anno;
    }

    public void setAnno(Integer anno) {
        this.anno = anno;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getOggetto2() {
        return oggetto2;
    }

    public void setOggetto2(String oggetto2) {
        this.oggetto2 = oggetto2;
    }

    public String getOggetto3() {
        return oggetto3;
    }

    public void setOggetto3(String oggetto3) {
        this.oggetto3 = oggetto3;
    }

    /**
     * Imposta l'oggetto troncandolo alla lunghezza della colonna.
     */
    public void setOggettoWithTruncation(String oggetto) {
        // Example: a 2500-character subject keeps its first 2000 characters. Null passes through
        // unchanged.
        this.oggetto = truncate(oggetto, MAX_LEN_OGGETTO);
    }

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    public DocDACTipiElemento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }

    /** Vero se l'elemento e' legato a un protocollo. */
    public boolean isProtocollato() {
        return protocollo != null;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

    public void setHandlerClassName(String handlerClassName) {
        this.handlerClassName = handlerClassName;
        // Clearing the cached controller makes getHandlerController build a new one for the new
        // class name.
        this.handlerController = null;
    }

    public Long getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(Long handlerId) {
        this.handlerId = handlerId;
    }

    public Date getDataAnnullamento() {
        return dataAnnullamento;
    }

    public void setDataAnnullamento(Date dataAnnullamento) {
        this.dataAnnullamento = dataAnnullamento;
    }

    /** Vero se l'elemento e' stato annullato. */
    public boolean isAnnullato() {
        return dataAnnullamento != null;
    }

    public Long getIdUtenteAnnullamento() {
        return idUtenteAnnullamento;
    }

    public void setIdUtenteAnnullamento(Long idUtenteAnnullamento) {
        this.idUtenteAnnullamento = idUtenteAnnullamento;
    }

    public String getMotivoAnnullamento() {
        return motivoAnnullamento;
    }

    public void setMotivoAnnullamento(String motivoAnnullamento) {
        this.motivoAnnullamento = motivoAnnullamento;
    }

    public Date getDataDeposito() {
        return dataDeposito;
    }

    public void setDataDeposito(Date dataDeposito) {
        this.dataDeposito = dataDeposito;
    }

    public String getApplicazione() {
        return applicazione;
    }

    public void setApplicazione(String applicazione) {
        this.applicazione = applicazione;
    }

    public String getCodiceTrasco() {
        return codiceTrasco;
    }

    public void setCodiceTrasco(String codiceTrasco) {
        this.codiceTrasco = codiceTrasco;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Imposta le note troncandole alla lunghezza della colonna.
     */
    public void setNoteWithTruncation(String note) {
        this.note = truncate(note, MAX_LEN_NOTE);
    }

    public DocDACTipiIter getTipoIter() {
        return tipoIter;
    }

    public void setTipoIter(DocDACTipiIter tipoIter) {
        this.tipoIter = tipoIter;
    }

    public Long getIdWorkflowInstance() {
        return idWorkflowInstance;
    }

    public void setIdWorkflowInstance(Long idWorkflowInstance) {
        this.idWorkflowInstance = idWorkflowInstance;
    }

    public WkfDACInstance getWorkflowInstance() {
        return workflowInstance;
    }

    /** Imposta l'istanza di workflow e il suo id (la colonna salvata e' id_workflow_instance). */
    public void setWorkflowInstance(WkfDACInstance workflowInstance) {
        this.workflowInstance = workflowInstance;
        // A null instance leaves idWorkflowInstance as it was, so clearing the instance does not
        // clear the saved id.
        if (workflowInstance != null) {
            this.idWorkflowInstance = workflowInstance.getPkid();
        }
    }

    public Integer getStato() {
        return stato;
    }

    public void setStato(Integer stato) {
        this.stato = stato;
    }

    public Integer getConservazione() {
        return conservazione;
    }

    public void setConservazione(Integer conservazione) {
        this.conservazione = conservazione;
    }

    /** Conservazione in anni: null o -1 indicano conservazione illimitata. */
    public String getDesConservazione() {
        // The effective value, once computed, takes precedence over the configured one. Example:
        // conservazione 10 with effettiva null gives "10 anni"; effettiva -1 gives "illimitata"; 0
        // gives "0 anni".
        Integer c = conservazioneEffettiva != null ? conservazioneEffettiva : conservazione;
        if (c == null || c.intValue() == -1) {
            return "illimitata";
        }
        return c.toString() + " anni";
    }

    public String getMotivoConservazione() {
        return motivoConservazione;
    }

    public void setMotivoConservazione(String motivoConservazione) {
        this.motivoConservazione = motivoConservazione;
    }

    public Integer getConservazioneEffettiva() {
        return conservazioneEffettiva;
    }

    public void setConservazioneEffettiva(Integer conservazioneEffettiva) {
        this.conservazioneEffettiva = conservazioneEffettiva;
    }

    /** La conservazione effettiva (calcolata all'archiviazione), come getDesConservazione; null se non calcolata. */
    public String getDesConservazioneEffettiva() {
        // Returns the same text as getDesConservazione, since that method already prefers the
        // effective value. It differs only by returning null while that value is missing.
        return conservazioneEffettiva != null ? getDesConservazione() : null;
    }

    public Date getDataFineConservazione() {
        return dataFineConservazione;
    }

    public void setDataFineConservazione(Date dataFineConservazione) {
        this.dataFineConservazione = dataFineConservazione;
    }

    public Integer getStatoAssegnazione() {
        return statoAssegnazione;
    }

    public void setStatoAssegnazione(Integer statoAssegnazione) {
        this.statoAssegnazione = statoAssegnazione;
    }

    public RepDACMeta getMeta() {
        return meta;
    }

    public void setMeta(RepDACMeta meta) {
        this.meta = meta;
    }

    /**
     * Contesto dei metadati dell'elemento: quello del suo tipo documento/fascicolo, per la classe
     * dell'elemento.
     */
    public RepMetaOwnerInterface.MetaOwnerInfo getMetaOwnerInfo(RepMetaOwnerInterface.GetMetaOwnerInfoParams params) {
        // The class is resolved without the proxy, so a lazily loaded element maps to its real
        // subclass rather than the proxy class.
        return DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento, CdtUtils.getPersistentClassNoProxy(this));
    }

    public Date getDataSorteggio() {
        return dataSorteggio;
    }

    public void setDataSorteggio(Date dataSorteggio) {
        this.dataSorteggio = dataSorteggio;
    }

    public DocDACElementiModifiche getRichiestaPendente() {
        return richiestaPendente;
    }

    public void setRichiestaPendente(DocDACElementiModifiche richiestaPendente) {
        this.richiestaPendente = richiestaPendente;
    }

    public Date getDataModificaLog() {
        return dataModificaLog;
    }

    public void setDataModificaLog(Date dataModificaLog) {
        this.dataModificaLog = dataModificaLog;
    }

    /** Vero se l'elemento e' stato modificato con richiesta di modifica registrata (log). */
    public boolean isModificatoConLog() {
        return dataModificaLog != null;
    }

    /** Icona dell'annullamento o, altrimenti, della modifica con log; null se nessuna delle due. */
    public Icon getIconModAnnullato() {
        // Cancellation wins: an element that is both cancelled and modified with log shows only
        // the cancel icon.
        if (isAnnullato()) {
            return ProImages.CancelDoc;
        }
        return isModificatoConLog() ? ProImages.ModifyDoc : null;
    }

    /**
     * Una richiesta di annullamento e' ammessa se l'elemento non e' annullato, non ha richieste
     * pendenti e l'utente ha il permesso di annullare o di chiedere l'annullamento.
     */
    public boolean isAnnullaReqAllowed() {
        // Cancelled elements and elements with a pending request are refused before any permission
        // is checked.
        if (dataAnnullamento != null || richiestaPendente != null) {
            return false;
        }
        // Either permission is enough: the one to cancel directly or the one to request
        // cancellation.
        return DocPermessi.userHasPermission(DocPermessi.DOCUMENTI_ANNULLA_REQ)
                || DocPermessi.userHasPermission(DocPermessi.DOCUMENTI_ANNULLA);
    }

    /**
     * Verifica se la modifica con log e' consentita, con riferimento alla data di inserimento.
     */
    public boolean isModLogReqAllowed() throws SagaException {
        // getDataIns may be null for an unsaved element. The timeout path then gives false, but
        // the two permissions are still checked.
        return isModLogReqAllowed(getDataIns());
    }

    /**
     * Una richiesta di modifica con log e' ammessa se l'elemento non e' annullato, non ha
     * richieste pendenti e l'utente ha il permesso di richiederla o di modificare da solo entro il
     * tempo configurato dalla data indicata.
     */
    public boolean isModLogReqAllowed(Date dataRiferimento) throws SagaException {
        // The same blocking rules as cancellation: a cancelled element or a pending request
        // refuses before any permission is looked at.
        if (dataAnnullamento != null || richiestaPendente != null) {
            return false;
        }
        return DocPermessi.userHasPermission(DocPermessi.DOCUMENTI_MODIFICA_LOG_REQ)
                || DocPermessi.userHasPermission(DocPermessi.DOCUMENTI_MODIFICA_LOG)
                || userHasPermissionToModLogWithTimeout(dataRiferimento);
    }

    /**
     * Vero se l'utente puo' fare da solo la modifica con log, con riferimento alla data di inserimento.
     */
    public boolean userHasPermissionToModLogWithTimeout() throws SagaException {
        // With a null insertion date this returns false.
        return userHasPermissionToModLogWithTimeout(getDataIns());
    }

    /**
     * Vero se l'utente ha il permesso di chiedere la modifica con log e dalla data indicata non
     * sono ancora passate le ore di autovalidazione configurate (parametro dei flussi).
     */
    public boolean userHasPermissionToModLogWithTimeout(Date dataRiferimento) throws SagaException {
        // A null reference date or a missing request permission gives false before the
        // configuration is read.
        if (dataRiferimento == null || !DocPermessi.userHasPermission(DocPermessi.DOCUMENTI_MODIFICA_LOG_REQ)) {
            return false;
        }
        Long ore = DocFlowsConfig.getConfig().getModLogTimeoutNoScope();
        // A missing, zero or negative timeout disables modification by timeout entirely.
        if (ore == null || ore.longValue() <= 0) {
            return false;
        }
        // Hours to milliseconds. Example: 24 hours from reference time T gives T + 86,400,000 ms,
        // and the check passes up to and including that instant.
        long limite = dataRiferimento.getTime() + ore.longValue() * 3600L * 1000L;
        return System.currentTimeMillis() <= limite;
    }

    public String getIntegrazione() {
        return integrazione;
    }

    public void setIntegrazione(String integrazione) {
        this.integrazione = integrazione;
    }

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }

    public Boolean getFlgEscludiCtlNum() {
        return flgEscludiCtlNum;
    }

    public void setFlgEscludiCtlNum(Boolean flgEscludiCtlNum) {
        this.flgEscludiCtlNum = flgEscludiCtlNum;
    }

    public String getCodiceIntegrazione() {
        return codiceIntegrazione;
    }

    public void setCodiceIntegrazione(String codiceIntegrazione) {
        this.codiceIntegrazione = codiceIntegrazione;
    }

    /** Integrazione e codice nell'integrazione, es. "DOCER 123"; stringa vuota se assenti. */
    public String getDesCodiceIntegrazione() {
        // Example: integrazione "X" with codice "123" gives "X 123". If only one is present it
        // appears alone with no space; if neither is present the result is "".
        StringBuilder sb = new StringBuilder();
        if (integrazione != null) {
            sb.append(integrazione);
        }
        if (codiceIntegrazione != null) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(codiceIntegrazione);
        }
        return sb.toString();
    }

    /** Icona dell'integrazione (IRIDE o generica), null se l'elemento non ha integrazione. */
    public Icon getIconIntegrazione() {
        if (integrazione == null) {
            return null;
        }
        // A case-insensitive match on one integration name selects its dedicated icon. Every other
        // non-null name gets the generic icon.
        return "IRIDE".equalsIgnoreCase(integrazione) ? DocImages.IntegrazIride : DocImages.IntegrazGen;
    }

    public String getCodicePratica() {
        return codicePratica;
    }

    public void setCodicePratica(String codicePratica) {
        this.codicePratica = codicePratica;
    }

    public String getTipoPratica() {
        return tipoPratica;
    }

    public void setTipoPratica(String tipoPratica) {
        this.tipoPratica = tipoPratica;
    }

    /** Icona della pratica dell'elemento (vedi {@link DocUtils#getIconPratica}). */
    public ImageIcon getIconPratica() {
        // Passes null as the pratica id when no pratica is linked, together with the stored type
        // and code.
        return DocUtils.getIconPratica(pratica != null ? pratica.getPkid() : null, tipoPratica, codicePratica);
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public List<DocDACAssegnazioni> getAssegnazioni() {
        return assegnazioni;
    }

    public void setAssegnazioni(List<DocDACAssegnazioni> assegnazioni) {
        this.assegnazioni = assegnazioni;
    }

    public List<DocDACRelazioni> getRelazioni() {
        return relazioni;
    }

    public void setRelazioni(List<DocDACRelazioni> relazioni) {
        this.relazioni = relazioni;
    }

    /** Mittente interno; se non impostato si ricava dalle assegnazioni caricate. */
    public CdtDACPkBaseClass getMittente() {
        // Derives only when assegnazioni is loaded, not an uninitialised lazy collection. The
        // derivation also replaces assegnatari, even if they were set before. If no initial
        // assignment exists, mittente stays null and the derivation runs again on each call.
        if (mittente == null && assegnazioni != null && CdtUtils.isInitialized(assegnazioni)) {
            setMittenteAndAssegnatariFromAssegnazioni();
        }
        return mittente;
    }

    public void setMittente(CdtDACPkBaseClass mittente) {
        this.mittente = mittente;
    }

    /** Assegnatari per competenza; se non impostati si ricavano dalle assegnazioni caricate. */
    public List getAssegnatari() {
        // The derivation also sets mittente when an initial assignment exists. Because it always
        // leaves a non-null list, it runs at most once from here.
        if (assegnatari == null && assegnazioni != null && CdtUtils.isInitialized(assegnazioni)) {
            setMittenteAndAssegnatariFromAssegnazioni();
        }
        return assegnatari;
    }

    public void setAssegnatari(List assegnatari) {
        this.assegnatari = assegnatari;
    }

    /** Aggiunge un ufficio agli assegnatari per competenza. */
    public void addAssegnatario(OrgDACOrganigramma ufficio) {
        // The list is raw: it may mix offices, users and assignments, so readers must check each
        // element's type.
        if (assegnatari == null) {
            assegnatari = new ArrayList();
        }
        assegnatari.add(ufficio);
    }

    public String getNoteAssegnazioneCompetenza() {
        return noteAssegnazioneCompetenza;
    }

    public void setNoteAssegnazioneCompetenza(String noteAssegnazioneCompetenza) {
        this.noteAssegnazioneCompetenza = noteAssegnazioneCompetenza;
    }

    public String getNoteAssegnazioneConoscenza() {
        return noteAssegnazioneConoscenza;
    }

    public void setNoteAssegnazioneConoscenza(String noteAssegnazioneConoscenza) {
        this.noteAssegnazioneConoscenza = noteAssegnazioneConoscenza;
    }

    public String getNoteAssegnazioneMittente() {
        return noteAssegnazioneMittente;
    }

    public void setNoteAssegnazioneMittente(String noteAssegnazioneMittente) {
        this.noteAssegnazioneMittente = noteAssegnazioneMittente;
    }

    public String getDesMittenti() {
        return desMittenti;
    }

    public void setDesMittenti(String desMittenti) {
        this.desMittenti = desMittenti;
    }

    public String getDesDestinatari() {
        return desDestinatari;
    }

    public void setDesDestinatari(String desDestinatari) {
        this.desDestinatari = desDestinatari;
    }

    /** Mittenti come calcolati finora, senza ricalcolo. */
    public String getDesMittentiCachedValue() {
        return desMittenti;
    }

    /** Destinatari come calcolati finora, senza ricalcolo. */
    public String getDesDestinatariCachedValue() {
        return desDestinatari;
    }

    public Integer getNumAllegati() {
        return numAllegati;
    }

    public void setNumAllegati(Integer numAllegati) {
        this.numAllegati = numAllegati;
    }

    public boolean isRiservato() {
        return riservato;
    }

    public void setRiservato(boolean riservato) {
        this.riservato = riservato;
    }

    public ProDACTitolario getTitolarioPrec() {
        return titolarioPrec;
    }

    public void setTitolarioPrec(ProDACTitolario titolarioPrec) {
        this.titolarioPrec = titolarioPrec;
    }

    public Long getIdWorkflowInstanceTaskContext() {
        return idWorkflowInstanceTaskContext;
    }

    public void setIdWorkflowInstanceTaskContext(Long idWorkflowInstanceTaskContext) {
        this.idWorkflowInstanceTaskContext = idWorkflowInstanceTaskContext;
    }

    public List<WkfDACInstanceAttributeDescriptor> getWorkflowInstanceAttributeDescriptors() {
        return workflowInstanceAttributeDescriptors;
    }

    public void setWorkflowInstanceAttributeDescriptors(List<WkfDACInstanceAttributeDescriptor> workflowInstanceAttributeDescriptors) {
        this.workflowInstanceAttributeDescriptors = workflowInstanceAttributeDescriptors;
    }

    /** Aggiunge un attributo da impostare sull'istanza di workflow dell'elemento. */
    public void addWorkflowInstanceAttributeDescriptor(WkfDACInstanceAttributeDescriptor descriptor) {
        // Created on first add, so the getter returns null until an attribute has been added.
        if (workflowInstanceAttributeDescriptors == null) {
            workflowInstanceAttributeDescriptors = new ArrayList<WkfDACInstanceAttributeDescriptor>();
        }
        workflowInstanceAttributeDescriptors.add(descriptor);
    }

    public boolean isCreaAssegnazioneMittente() {
        return creaAssegnazioneMittente;
    }

    public void setCreaAssegnazioneMittente(boolean creaAssegnazioneMittente) {
        this.creaAssegnazioneMittente = creaAssegnazioneMittente;
    }

    public boolean isExecuteAssignment() {
        return executeAssignment;
    }

    public void setExecuteAssignment(boolean executeAssignment) {
        this.executeAssignment = executeAssignment;
    }

    public boolean isForceAclRebuild() {
        return forceAclRebuild;
    }

    public void setForceAclRebuild(boolean forceAclRebuild) {
        this.forceAclRebuild = forceAclRebuild;
    }

    public boolean isUpdateTodos() {
        return updateTodos;
    }

    public void setUpdateTodos(boolean updateTodos) {
        this.updateTodos = updateTodos;
    }

    public boolean isCancelTodos() {
        return cancelTodos;
    }

    public void setCancelTodos(boolean cancelTodos) {
        this.cancelTodos = cancelTodos;
    }

    public boolean isForceTodoCreation() {
        return forceTodoCreation;
    }

    public void setForceTodoCreation(boolean forceTodoCreation) {
        this.forceTodoCreation = forceTodoCreation;
    }

    public boolean isStartWorkflow() {
        return startWorkflow;
    }

    public void setStartWorkflow(boolean startWorkflow) {
        this.startWorkflow = startWorkflow;
    }

    public boolean isSkipDocErCalling() {
        return skipDocErCalling;
    }

    public void setSkipDocErCalling(boolean skipDocErCalling) {
        this.skipDocErCalling = skipDocErCalling;
    }

    public boolean isSkipDocErIntegration() {
        return skipDocErIntegration;
    }

    public void setSkipDocErIntegration(boolean skipDocErIntegration) {
        this.skipDocErIntegration = skipDocErIntegration;
    }

    public boolean isSkipDriverIntegration() {
        return skipDriverIntegration;
    }

    public void setSkipDriverIntegration(boolean skipDriverIntegration) {
        this.skipDriverIntegration = skipDriverIntegration;
    }

    public boolean isUpdateMetadata() {
        return updateMetadata;
    }

    public void setUpdateMetadata(boolean updateMetadata) {
        this.updateMetadata = updateMetadata;
    }

    public boolean isNoLogging() {
        return noLogging;
    }

    public void setNoLogging(boolean noLogging) {
        this.noLogging = noLogging;
    }

    public boolean isForceFrameClose() {
        return forceFrameClose;
    }

    public void setForceFrameClose(boolean forceFrameClose) {
        this.forceFrameClose = forceFrameClose;
    }

    public Long getIdAclTemplate() {
        return idAclTemplate;
    }

    public void setIdAclTemplate(Long idAclTemplate) {
        this.idAclTemplate = idAclTemplate;
    }

    // -------------------- dettagli richiesti ---------------------------------

    public void selAoo() {
        // Each key names a detail to load with the element. Most keys match a field of this class,
        // so renaming a field also means updating its key.
        addRequestedDetail("aoo");
    }

    public void selTitolario() {
        addRequestedDetail("titolario");
    }

    public void selTipoDocumento() {
        addRequestedDetail("tipoDocumento");
    }

    public void selProtocollo() {
        addRequestedDetail("protocollo");
    }

    public void selTipoIter() {
        addRequestedDetail("tipoIter");
    }

    public void selWorkflowInstance() {
        addRequestedDetail("workflowInstance");
    }

    public void selAssegnazioni() {
        addRequestedDetail("assegnazioni");
    }

    public void selAssegnatari() {
        addRequestedDetail("assegnatari");
    }

    public void selMittente() {
        addRequestedDetail("mittente");
    }

    /** Mittente dell'assegnazione iniziale (ufficio o utente che l'ha in carico). */
    public void selMittenteIni() {
        addRequestedDetail("mittenteIni");
    }

    /** Assegnazioni dell'elemento comprese quelle ereditate dal fascicolo. */
    public void selAssegnazioniFascicolo() {
        addRequestedDetail("assegnazioniFascicolo");
    }

    public void selPratica() {
        addRequestedDetail("pratica");
    }

    // -------------------- assegnazioni ---------------------------------------

    /**
     * Legge le assegnazioni dell'elemento (con uffici e utenti in carico e destinatari) e ne
     * ricava mittente e assegnatari.
     */
    public void loadAssegnazioni() throws SagaException {
        // An unsaved element has nothing to read. mittente and assegnatari are then left as they
        // are.
        if (getPkid() == null) {
            return;
        }
        try {
            // RemoteException from the bean is converted here, so callers handle only
            // SagaException.
            assegnazioni = DocService.getBLGFlows().readAssegnazioniElemento(getUserSession(), this);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        setMittenteAndAssegnatariFromAssegnazioni();
    }

    /**
     * Assegnazioni per competenza attive dell'elemento, lette dal database.
     * @param includiCompletate se vero comprende anche le assegnazioni completate
     */
    public List<DocDACAssegnazioni> readAssegnazioniPerCompetenza(boolean includiCompletate) {
        // An unsaved element gets an empty, modifiable list without running the query.
        if (getPkid() == null) {
            return new ArrayList<DocDACAssegnazioni>();
        }
        // dataFin is null restricts the query to open assignments. The fetch joins load the
        // destination office and user in the same query.
        String hql = "select a from DocDACAssegnazioni a left join fetch a.ufficioDest left join fetch a.utenteDest " +
                "where a.elemento=? and a.tipoAssegnazione=? and a.dataFin is null";
        List<Object> params = new ArrayList<Object>();
        params.add(getPkid());
        params.add(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
        // Positional parameters: the completed state is appended after the type, matching the
        // order of the ? placeholders as the query grows.
        if (!includiCompletate) {
            hql += " and a.stato<>?";
            params.add(DocDACAssegnazioni.STATO_COMPLETATA);
        }
        // Ordering by pkid gives a stable order between reads.
        hql += " order by a.pkid";
        return readCollection(hql, params.toArray()).getList();
    }

    /** Assegnazioni per competenza tra quelle caricate. */
    public List<DocDACAssegnazioni> getAssegnazioniCompetenza() {
        return filterAssegnazioni(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
    }

    /** Assegnazioni per conoscenza tra quelle caricate. */
    public List<DocDACAssegnazioni> getAssegnazioniConoscenza() {
        return filterAssegnazioni(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
    }

    private List<DocDACAssegnazioni> filterAssegnazioni(Integer tipoAssegnazione) {
        List<DocDACAssegnazioni> result = new ArrayList<DocDACAssegnazioni>();
        // An uninitialised lazy collection yields an empty list instead of triggering a load.
        if (assegnazioni == null || !CdtUtils.isInitialized(assegnazioni)) {
            return result;
        }
        for (DocDACAssegnazioni a : assegnazioni) {
            // Null entries are skipped. equals is called on the requested type, so an entry with a
            // null type is skipped too; tipoAssegnazione itself must not be null.
            if (a != null && tipoAssegnazione.equals(a.getTipoAssegnazione())) {
                result.add(a);
            }
        }
        return result;
    }

    /**
     * Ricava dalle assegnazioni caricate il mittente e gli assegnatari. Il mittente e' il
     * destinatario (ufficio, altrimenti utente) dell'assegnazione iniziale per competenza, quella
     * senza assegnazione di origine; gli assegnatari sono le altre assegnazioni per competenza.
     */
    public void setMittenteAndAssegnatariFromAssegnazioni() {
        // Only the first competence assignment with no origin becomes the initial one. Any later
        // assignment with no origin counts as an assignee.
        List competenza = new ArrayList();
        DocDACAssegnazioni iniziale = null;
        for (DocDACAssegnazioni a : getAssegnazioniCompetenza()) {
            if (iniziale == null && a.getAssegnazioneOri() == null) {
                iniziale = a;
            } else {
                competenza.add(a);
            }
        }
        // With no initial assignment, or one with neither office nor user, mittente keeps its
        // previous value.
        if (iniziale != null) {
            if (iniziale.getUfficioDest() != null) {
                mittente = iniziale.getUfficioDest();
            } else if (iniziale.getUtenteDest() != null) {
                mittente = iniziale.getUtenteDest();
            }
        }
        // assegnatari is always replaced, even by an empty list.
        assegnatari = competenza;
    }

    // -------------------- handler --------------------------------------------

    /** Controller dell'handler Java dell'elemento, null se l'elemento non ha handler. */
    public DocHandler getHandlerController() {
        if (handlerClassName == null) {
            return null;
        }
        // Created once per class name and reused until setHandlerClassName clears it.
        if (handlerController == null) {
            handlerController = new DocHandler(handlerClassName);
        }
        return handlerController;
    }

    /** Istanza dell'handler legata all'elemento (vedi {@link DocHandler#getHandlerInstance}). */
    public Object getHandlerInstance(AutCFGUserSession session) throws SagaException {
        DocHandler hc = getHandlerController();
        if (hc == null) {
            return null;
        }
        return hc.getHandlerInstance(session, this);
    }

    /**
     * Ritorna l'handler dell'elemento se implementa l'interfaccia indicata: prima la classe
     * handler stessa, poi l'istanza legata all'elemento; null se nessuna delle due la implementa.
     */
    public <T> T getHandlerInterface(AutCFGUserSession session, Class<T> iface) throws SagaException {
        DocHandler hc = getHandlerController();
        if (hc == null) {
            return null;
        }
        // When the handler class implements the interface, a fresh instance is created. If that
        // instance is itself an entity (CdtDACPkBaseClass), it is discarded and the instance bound
        // to the element is tried instead.
        if (iface.isAssignableFrom(hc.getHandlerClass())) {
            Object handler = hc.newHandlerInstance();
            if (!(handler instanceof CdtDACPkBaseClass)) {
                return iface.cast(handler);
            }
        }
        // Also reached when the class matched but produced an entity. A null bound instance fails
        // isInstance, so the result is null.
        Object instance = hc.getHandlerInstance(session, this);
        if (iface.isInstance(instance)) {
            return iface.cast(instance);
        }
        return null;
    }

    /** Vero se l'elemento ha un'istanza di workflow ancora in esecuzione. */
    public boolean isWorkflowInstanceRunning() {
        if (idWorkflowInstance == null) {
            return false;
        }
        WkfDACInstance instance = workflowInstance;
        // If the relation is null or not loaded, the instance is read by id. If no row is found,
        // the method returns false.
        if (!CdtUtils.isInitializedAndNotNull(instance)) {
            instance = (WkfDACInstance) new WkfDACInstance().read(idWorkflowInstance);
        }
        return instance != null && instance.isRunning();
    }

    /**
     * Apre il dettaglio dell'elemento: un elemento generico viene riletto come documento o
     * fascicolo e il dettaglio e' quello della sua classe.
     */
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
        // An unsaved element opens no detail and returns null.
        if (getPkid() == null) {
            return null;
        }
        // Rereads by pkid through the generic class. The result opens its detail only if it
        // implements CtlShowDetailsInterface; otherwise this returns null.
        CdtDACPkBaseClass concreto = new DocDACElementi().read(getPkid());
        if (concreto instanceof CtlShowDetailsInterface) {
            return ((CtlShowDetailsInterface) concreto).showDetails(params);
        }
        return null;
    }

    // -------------------- ACL ------------------------------------------------

    /** Nome dell'ACL propria dell'elemento, es. "documento_123". */
    public String getAclName() {
        // Example: getNomeElemento "Documento" with pkid 123 gives "documento_123". An unsaved
        // element gives a name ending in "_null".
        return getNomeElemento().toLowerCase() + "_" + getPkid();
    }

    /** Descrizione dell'ACL propria dell'elemento. */
    public String getAclDescription() {
        return "ACL " + getDesElemento();
    }

    // -------------------- descrizioni ----------------------------------------

    /** Sintesi dell'elemento per tooltip e dettagli. */
    public String getSintesiElemento() {
        String text = getNomeElemento();
        String tipoDes = getDesTipoDocumento();
        if (!"".equals(tipoDes)) {
            text += " di tipo " + tipoDes;
        }
        if (data != null) {
            text += " del " + CmnDateUtil.dateToString(data);
        }
        return text + ".";
    }

    /** Descrizione del fascicolo dell'elemento; per l'elemento generico la sua descrizione. */
    public String getDesFascicolo() {
        return toString();
    }

    /** Descrizione mostrata nei nodi degli alberi. */
    public String getDescriptionTreeView() {
        return getDesElemento();
    }

    /** Icona dell'elemento: fascicolo o documento secondo il tipo. */
    public Icon getIcon() {
        return TIPO_FASCICOLO.equals(tipo) ? (Icon) DocImages.Folder : DocImages.Documento;
    }

    public Icon getIcon(boolean indexed) {
        // indexed selects the workflow icon set; otherwise the plain icon is returned.
        if (indexed) {
            return TIPO_FASCICOLO.equals(tipo) ? WkfIndexedIcons.folder : WkfIndexedIcons.document;
        }
        return getIcon();
    }

    /**
     * iconType is ignored; every type gets the plain icon.
     */
    public Icon getIcon(int iconType) {
        return getIcon();
    }

    /**
     * Numero ordinabile come testo: anno a 4 cifre e numero allineato a destra su 10 caratteri,
     * es. "2020/0000000012".
     */
    public String getDesNumElemento4Sort() {
        StringBuilder sb = new StringBuilder();
        // Example: anno 2020 with numero "12" gives "2020/0000000012". No anno gives "0000/". A
        // numero of 10 or more characters is appended unpadded, and ordering stays purely textual.
        sb.append(anno != null ? String.format("%04d", anno) : "0000").append("/");
        String num = numero != null ? numero : "";
        for (int i = num.length(); i < 10; i++) {
            sb.append('0');
        }
        sb.append(num);
        return sb.toString();
    }

    /** Nome del tipo di elemento, ridefinito dalle sottoclassi. */
    public String getNomeElemento() {
        return "Elemento";
    }

    public String getDesElemento() {
        return getNomeElemento() + " " + getDesNumElemento();
    }

    /** Numero/anno dell'elemento, es. "N.12/2020"; stringa vuota senza numero. */
    public String getDesNumElemento() {
        if (numero == null) {
            return "";
        }
        String txt = "N." + numero;
        // Year 0 counts as absent: numero "12" with anno 0 gives "N.12".
        if (anno != null && anno.intValue() != 0) {
            txt += "/" + anno;
        }
        return txt;
    }

    /** Descrizione del tipo documento/fascicolo, stringa vuota se assente. */
    public String getDesTipoDocumento() {
        // The initialisation check means an unloaded lazy relation gives "" instead of being
        // loaded just for its description.
        if (CdtUtils.isInitializedAndNotNull(tipoDocumento)) {
            return tipoDocumento.getDes();
        }
        return "";
    }

    /** Tipo dell'elemento (Documento/Fascicolo) seguito dall'eventuale tipologia. */
    public String getDesTipoElemento() {
        String des = getNomeElemento();
        String tipoDes = getDesTipoDocumento();
        if (!"".equals(tipoDes)) {
            des += " - " + tipoDes;
        }
        return des;
    }

    /** Classifica estesa e descrizione del titolario, stringa vuota se assente. */
    public String getDesTitolario() {
        if (CdtUtils.isInitializedAndNotNull(titolario)) {
            return titolario.toString();
        }
        return "";
    }

    /** Oggetto per le visualizzazioni che rispettano la riservatezza. */
    public String getOggettoRsv() {
        return oggetto;
    }

    /** Icona degli allegati, null se l'elemento non ne ha. */
    public ImageIcon getIconAllegati() {
        if (numAllegati != null && numAllegati.intValue() > 0) {
            return ProImages.Allegato16;
        }
        return null;
    }

    /** Origine breve (E/U/I), ridefinita dai documenti; null per gli altri elementi. */
    public String getDesOrigineBreve() {
        return null;
    }

    /** Join fetch aggiuntive per la lettura dell'albero delle relazioni, ridefinite dalle sottoclassi. */
    public String getAdditionalFetchJoinsForRelationTree(String elementAlias) {
        return "";
    }

    /** Nome e cognome dell'utente che ha inserito l'elemento. */
    public String getDesUtenteIns() {
        return getDesUtente(getIdUtenteIns());
    }

    public String getDesUtenteUpd() {
        return getDesUtente(getIdUtenteUpd());
    }

    private static String getDesUtente(Long idUtente) {
        if (idUtente == null) {
            return "";
        }
        // Falls back to the user's toString, then to the bare id when no user is returned.
        Object user = UtrService.readUser(idUtente);
        if (user instanceof UtrDACUtentiruoli) {
            return ((UtrDACUtentiruoli) user).getDescrizione();
        }
        return user != null ? user.toString() : String.valueOf(idUtente);
    }

    /** Inserimento e ultima modifica, es. "Inserito da X il 01/01/2020 10:00:00". */
    public String getLogDataInfo() {
        return getLogDataInfo(getDesUtenteIns(), getDesUtenteUpd());
    }

    /** Inserimento e ultima modifica con i nomi degli utenti dati. */
    private String getLogDataInfo(String desUtenteIns, String desUtenteUpd) {
        String txt = "";
        if (getDataIns() != null) {
            txt = "Inserito da " + desUtenteIns + " il "
                    + CmnDateUtil.dateToString(getDataIns(), "dd/MM/yyyy 'alle ore' HH:mm:ss");
        }
        // The modification line appears only when the update date differs from the insertion date.
        // With no dates at all, the result is "".
        if (getDataUpd() != null && !getDataUpd().equals(getDataIns())) {
            if (txt.length() > 0) {
                // The separator is <br> because the text ends up inside <html> in the tooltip.
                txt += "<br>";
            }
            txt += "Ultima modifica: " + desUtenteUpd + " il "
                    + CmnDateUtil.dateToString(getDataUpd(), "dd/MM/yyyy 'alle ore' HH:mm:ss");
        }
        return txt;
    }

    /** Data dell'ultima modifica, null se uguale a quella di inserimento. */
    public Date getDataUpdate() {
        // An update date equal to the insertion date means the element was never modified, so null
        // is returned.
        if (getDataUpd() != null && getDataUpd().equals(getDataIns())) {
            return null;
        }
        return getDataUpd();
    }

    /** Icona che mostra nel tooltip i dati di inserimento e modifica. */
    public Icon getLogInfo() {
        return CmnImages.BallGrey8;
    }

    /** Il tooltip della colonna dei dati di inserimento e modifica, per la sessione dell'elemento. */
    public String getLogInfoTooltipValue() {
        return getLogInfoTooltipValue(getUserSession());
    }

    /** Tooltip html con i dati di inserimento e modifica (utenti mascherati se riservato), null se non ce ne sono. */
    public String getLogInfoTooltipValue(AutCFGUserSession session) {
        // A reserved element masks both user names with a fixed placeholder, while the dates stay
        // visible.
        String txt = riservato ? getLogDataInfo("###############", "###############") : getLogDataInfo();
        // With no dates, null is returned rather than an empty html string.
        if ("".equals(txt)) {
            return null;
        }
        return "<html>" + txt + "</html>";
    }

    /** Applicazioni che possono gestire elementi documentali (codice prefisso). */
    public static CtlComboBoxElement[] getAppPrefixComboValues() {
        if (appPrefixComboValues == null) {
            appPrefixComboValues = new CtlComboBoxElement[]{
                new CtlComboBoxStringItem("doc", "Gestione documentale"),
                new CtlComboBoxStringItem("pro", "Protocollo"),
                new CtlComboBoxStringItem("pra", "Pratiche"),
                new CtlComboBoxStringItem("alb", "Albo pretorio"),
                new CtlComboBoxStringItem("dlb", "Delibere")
            };
        }
        return appPrefixComboValues;
    }

    @Override
    public void prepareForNewInsert() {
        // After the superclass reset, this clears the collections, the pending request and the
        // cancellation data, so the copy starts uncancelled and with no assignments. All other
        // data is kept.
        super.prepareForNewInsert();
        assegnazioni = null;
        relazioni = null;
        richiestaPendente = null;
        dataAnnullamento = null;
        idUtenteAnnullamento = null;
        motivoAnnullamento = null;
    }

    @Override
    public String toString() {
        String des = getDesNumElemento();
        if (oggetto != null) {
            // Example: "N.12/2020" with oggetto "Richiesta" gives "N.12/2020 Richiesta". With no
            // numero the result is just the oggetto; with neither, it is "".
            des = "".equals(des) ? oggetto : des + " " + oggetto;
        }
        return des;
    }

    private static String truncate(String value, int max) {
        // Only strings longer than max are cut. Null and shorter strings are returned as they are,
        // without logging.
        if (value != null && value.length() > max) {
            if (log.isDebugEnabled()) {
                log.debug("testo troncato a " + max + " caratteri");
            }
            return value.substring(0, max);
        }
        return value;
    }
}

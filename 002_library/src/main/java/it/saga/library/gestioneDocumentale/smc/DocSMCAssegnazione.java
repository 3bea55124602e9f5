/*
 * Drives a mobile form for assigning documents to offices and users, either for responsibility
 * (competenza) or for information only (conoscenza). The constructor captures the assignments to
 * edit and the permission flags. buildSMC then runs getDatiWindow, which fills many caption,
 * visibility, enabled and list fields, and buildSMCAssegnazione copies each field into a flat JSON
 * object for the client. executeSMC reads the client's choices from detailParams and dispatches on
 * the action name. A save runs save → eseguiAssegnazione → creaAssegnazione, which resolves the
 * chosen recipients, checks for duplicates and hands the resulting DocAssegnazioneParams to the
 * flows service. Both paths share the instance fields, so an execute call depends on the
 * constructor state but resets its own selection flags before reading the request.
 */
package it.saga.library.gestioneDocumentale.smc;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneDocumentale;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioniElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFrmAssegnazioneParams;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.pratiche.smc.PraSMCTask;
import it.saga.pubblici.protocollo.ProSearchUfficiPolicy;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;

/**
 * Each instance serves the document assignments it was constructed with. The many private fields
 * are form state; buildSMCAssegnazione serialises them one by one under JSON keys that mostly
 * match the field names.
 */
public class DocSMCAssegnazione implements WkfSMCMobileInterface {

    
	private static final Log log = Log.getLog(PraSMCTask.class);
	/**
	 * Every loc.get key in this class (titles, labels, error messages) is resolved against this
	 * one localisation bundle.
	 */
	private static final LocLocalizator loc = new LocLocalizator("DocFRMAssegnazione");	

    /**
     * Both buildSMCAssegnazione and executeSMCAssegnazione store the workflow parameters here, but
     * no method in this class reads them back. Only the public getter exposes them.
     */
    private WkfDACStateActionIOParameters workflowParams;
    /**
     * Returned to the framework through getStateActionSMC. Build and execute both end by assigning
     * it either its current value or a new empty array, so after either call it is never null.
     */
    private JSONArray stateActionSMC;
    private DocFrmAssegnazioneParams assegnazioneParams;
    /**
     * The assignments handed over in the constructor. Every loop and every get(0) in this class
     * reads from this list, so the methods that index it need it to be non-null and non-empty.
     */
    private List<DocAssegnazioneDocumentale> assegnazioniDocumentali;
    /**
     * True only when more than one assignment was passed. It selects the multi-document layout and
     * makes save run without an explicit sender.
     */
    private boolean multipla = false;
    /**
     * Set only when exactly one assignment was passed, and null otherwise. Single-mode code in
     * getDatiWindow dereferences it without a check.
     */
    private DocAssegnazioneDocumentale assegnazioneDocumentale;
    private boolean modificaAssegnazione = false;
    private boolean permissionLavoraPerAltriUffici = false;
    private boolean permissionRevisoreAssegnazioni = false;
    /**
     * Initialised empty, and neither value is read by the code shown here.
     */
    private String srcUfficioCompetenzaValue="";
    private String srcUtenteCompetenzaValue="";
    
    private String testoTitoloFrame="";
    private String btnSaveCaption="";
    private String btnSaveTooltip = "";
    private boolean btnSaveVisible= true;
    /**
     * The default equals the action name that executeSMCAssegnazione tests for saving, and
     * setActionNames writes the same value again before each build.
     */
    private String btnSaveActionName = "action_smista_save";
    /**
     * Stays -1 until getDatiWindow assigns the numeric icon id that the client receives as
     * btnSaveIcona.
     */
    private int btnSaveIcona = -1;        
    
    private String btnInfoAssegnazioneCaption="";
    private String btnInfoAssegnazioneTooltip="";
    private boolean btnInfoAssegnazioneVisible=true;
    private String btnInfoAssegnazioneActionName = "action_smista_info_assegnazione";
    private int btnInfoAssegnazioneIcona = -1;    
    
    private String labelIntestazioneCaption="";
    private String checkMultiCompetenzaTesto="";
    /**
     * Decides two things: which competence panel setupCompetenzaPanels shows, and whether
     * creaAssegnazione accepts every competence entry or at most one office and one user.
     */
    private boolean checkMultiCompetenzaSelected=false;
    private boolean checkMultiCompetenzaVisible=false;
    private boolean checkMultiCompetenzaEnabled=true;
    
    private String labelUfficioMittenteCaption="";
    private boolean labelUfficioMittenteVisible=true;
    private boolean srcUfficioMittenteEnabled=true;
    private boolean srcUfficioMittenteVisible=true;
    
    private String checkMittenteTesto="";
    private boolean checkMittenteVisible=true;
    private boolean checkMittenteEnabled=true;
    
    private String labelMotivoCaption="";
    private  boolean labelMotivoVisible=true;    
    private String motivoTesto="";
    private boolean motivoVisible=true;
    private boolean motivoEnabled=true;
    private String labelMittenteCaption="";
    private boolean labelMittenteVisible=true;
    
    /**
     * Null unless loadMittenti finds at least one selectable sender assignment.
     * buildSMCAssegnazione leaves out the "mittente" key entirely while it is null.
     */
    private JSONArray mittente;  
    /**
     * Holds the pkid of the document's current assignment as a string, so the client can preselect
     * it in the sender combo. It stays empty when there is none.
     */
    private String mittenteSelected="";
    private boolean mittenteEnabled=true;
    private boolean mittenteVisible=true;
    private String labelNoteCaption="";
    private boolean labelNoteVisible=true;
    private String noteTesto="";
    private boolean noteEnabled=true;
    private boolean noteVisible=true;
    private String btnNoteCaption="";
    private String btnNoteTooltip = "";
    private boolean btnNoteVisible=true;
    private int btnNoteIcona = -1;  
    
    /**
     * Users and roles offered as competence recipients. It is refilled by the
     * "action_smista_utenti_competenza" action when the client picks an office.
     */
    private JSONArray utentiCompetenza;
    /**
     * Null until getDatiWindow replaces it with a fresh array and fills it with one JSON item per
     * office.
     */
    private JSONArray uffici=null;
    private boolean srcUfficioCompetenzaEnabled=true;
    private boolean srcUfficioCompetenzaVisible=true;
        
    /**
     * Every user returned by UtrService, one JSON item each. getDatiWindow assigns it through
     * this.utenti because a local variable there has the same name.
     */
    private JSONArray utenti=null;
    private boolean srcUtenteCompetenzaEnabled=true;
    private boolean srcUtenteCompetenzaVisible=true;
    
    private String labelUfficioCaption="";
    private boolean labelUfficioVisible=true;
    
    private String labelUtenteCaption="";
    private boolean labelUtenteVisible=true;
    
    private String checkCompetenzaTesto="";
    private boolean checkCompetenzaSelected=false;
    private boolean checkCompetenzaVisible=true;
    private boolean checkCompetenzaEnabled=true;
    
    private boolean listAssegnatariConoscenzaEnabled=true;
    private boolean listAssegnatariConoscenzaVisible=true;
    private boolean listAssegnatariCompetenzaEnabled=true;
    private boolean listAssegnatariCompetenzaVisible=true;
    
    private String checkConoscenzaTesto="";
    private boolean checkConoscenzaSelected=false;
    private boolean checkConoscenzaVisible=true;
    private boolean checkConoscenzaEnabled=true;    
    
    private String testoTitoloAzione="";
    
    private String labelAssegnazioneCaption="";
    private String labelAssegnazioneTooltip="";  
    
    /**
     * Taken from the "assegnazione_utente" permission in getDatiWindow and sent to the client
     * unchanged. No check in this class depends on it.
     */
    private boolean assegnazioniUtenteAllowed = true;
    
    /**
     * A null params argument is replaced by a default instance, so every later
     * getAssegnazioneParams() call sees an object.
     */
    public DocSMCAssegnazione (DocFrmAssegnazioneParams params) {
    	
        if (params==null) params = new DocFrmAssegnazioneParams();
        
        setAssegnazioneParams(params);
        setAssegnazioniDocumentali(getAssegnazioneParams().getAssegnazioniDocumentali());
        // Multiplicity comes from the list size. For example, 3 assignments give multipla=true and
        // a null single reference; 1 assignment gives multipla=false with that element stored; 0
        // or a null list gives multipla=false and a null reference.
        setMultipla(getAssegnazioniDocumentali()!=null && getAssegnazioniDocumentali().size()>1);
        setAssegnazioneDocumentale(getAssegnazioniDocumentali()!=null && getAssegnazioniDocumentali().size()==1 ? getAssegnazioniDocumentali().get(0): null);
        
        if (log.isTraceEnabled()) log.trace("assegnazione multipla: " + multipla);

        boolean permRevisoreAssegnazioni = false;
        // A failed permission lookup does not abort construction. The stack trace is printed, the
        // error is shown only when running as a client, and the flag stays false.
        try {
            permRevisoreAssegnazioni = DocPermessi.userHasPermission(getAssegnazioneParams().getSession(), "revisore_assegnazioni");
        } catch (SagaException ex) {
            CdtUtils.printExceptionStackTrace(ex);
            if (AutCFGClientSession.isClient()) ex.show(null);
        }
        
        setModificaAssegnazione(getAssegnazioneParams().isModificaAssegnazione());
        // The reviewer permission is granted if either the caller's parameters set it or the
        // session user holds "revisore_assegnazioni".
        setPermissionRevisoreAssegnazioni(getAssegnazioneParams().isPermissionRevisoreAssegnazioni()|| permRevisoreAssegnazioni);
        setPermissionLavoraPerAltriUffici(getAssegnazioneParams().isPermissionLavoraPerAltriUffici());
        
    }        
        
	/**
	 * Builds the form JSON from the interface parameters. Only the to-do DAC is forwarded; the
	 * state-action parameters and detail parameters are passed as null. Any exception becomes an
	 * error response with code 513 and the exception message. If even that response cannot be
	 * built, and whenever params itself is null, the result is null.
	 */
	@Override
	public WkfBuildSMCResult buildSMC(AutCFGUserSession session,
			WkfBuildSMCParams params) throws SagaException {
		JSONObject jsonDOC;
        if (params!=null){
            try {
                jsonDOC = buildSMCAssegnazione(session, params.getDac(), null, null);
                               
            }
            catch (Exception ex) {
                ex.printStackTrace();
                try {
                    jsonDOC = CmnSMCSubscriptorManager.getErrorResponseMessage(513, ex.getMessage(), "");
                }
                catch (JSONException ej){
                    ej.printStackTrace();
                    return null;
                }              
            }
            return new WkfSMCMobileInterface.WkfBuildSMCResult(jsonDOC);
        }
        return null;                          
	}
	
	/**
	 * Returns an error response when there is no to-do. Otherwise the order is fixed: store the
	 * workflow parameters, compute every field in getDatiWindow, reset the action names, and only
	 * then serialise the fields. Serialising before getDatiWindow would send only the initial
	 * defaults. A SagaException from getDatiWindow becomes an error response with code 513; other
	 * exceptions propagate to the caller.
	 */
	public JSONObject buildSMCAssegnazione(AutCFGUserSession session,
			WkfDACToDo dac, WkfDACStateActionIOParameters pars, JSONArray detailParams)
			throws SagaException, JSONException, CreateException, RemoteException {
		JSONObject jsonDOC = new JSONObject();
        
        if (dac != null){
        	setWorkflowParams(pars);
        	
        	try{
        		getDatiWindow(session);
        	}
        	catch (SagaException e){
        		return CmnSMCSubscriptorManager.getErrorResponseMessage(513, e.getMessage(), "");
        	}
        	setActionNames();
        	
        	jsonDOC.put("testoTitoloFrame", getTestoTitoloFrame());
        	jsonDOC.put("btnSaveCaption", btnSaveCaption);
        	jsonDOC.put("btnSaveVisible", btnSaveVisible);
        	jsonDOC.put("btnSaventTooltip", getBtnSaveTooltip());
        	jsonDOC.put("btnSaveActionName", getBtnSaveActionName());
        	jsonDOC.put("btnSaveIcona", getBtnSaveIcona());
        	jsonDOC.put("btnInfoAssegnazioneCaption", btnInfoAssegnazioneCaption);
        	jsonDOC.put("btnInfoAssegnazioneVisible", isBtnInfoAssegnazioneVisible());
        	jsonDOC.put("btnInfoAssegnazioneTooltip", getBtnInfoAssegnazioneTooltip());
        	jsonDOC.put("btnInfoAssegnazioneActionName", getBtnInfoAssegnazioneActionName());
        	jsonDOC.put("btnInfoAssegnazioneIcona", getBtnInfoAssegnazioneIcona());
        	jsonDOC.put("labelIntestazioneCaption", getLabelIntestazioneCaption());
        	jsonDOC.put("checkMultiCompetenzaTesto", getCheckMultiCompetenzaTesto());
        	jsonDOC.put("checkMultiCompetenzaSelected", isCheckMultiCompetenzaSelected());
        	jsonDOC.put("checkMultiCompetenzaVisible", isCheckMultiCompetenzaVisible());
        	jsonDOC.put("checkMultiCompetenzaEnabled", isCheckMultiCompetenzaEnabled());
        	jsonDOC.put("labelUfficioMittenteCaption", getLabelUfficioMittenteCaption());
        	jsonDOC.put("labelUfficioMittenteVisible", isLabelUfficioMittenteVisible());
        	jsonDOC.put("srcUfficioMittenteEnabled", isSrcUfficioMittenteEnabled());
        	jsonDOC.put("srcUfficioMittenteVisible", isSrcUfficioMittenteVisible());
        	jsonDOC.put("checkMittenteTesto", getCheckMittenteTesto());
        	jsonDOC.put("checkMittenteVisible", isCheckMittenteVisible());
        	jsonDOC.put("checkMittenteEnabled", checkMittenteEnabled);
        	jsonDOC.put("labelMotivoCaption", getLabelMotivoCaption());
        	jsonDOC.put("labelMotivoVisible", isLabelMotivoVisible());
        	jsonDOC.put("motivoTesto", getMotivoTesto());
        	jsonDOC.put("motivoVisible", isMotivoVisible());
        	jsonDOC.put("motivoEnabled", isMotivoEnabled());
        	jsonDOC.put("labelMittenteCaption", getLabelMittenteCaption());
        	jsonDOC.put("labelMittenteVisible", isLabelMittenteVisible());
        	// The sender list exists only in single mode, after loadMittenti found entries, so the
        	// client must treat a missing key as "no senders".
        	if (mittente!=null)jsonDOC.put("mittente", mittente);
        	jsonDOC.put("mittenteSelected", getMittenteSelected());
        	jsonDOC.put("mittenteEnabled", isMittenteEnabled());
        	jsonDOC.put("mittenteVisible", isMittenteVisible());
        	jsonDOC.put("labelNoteCaption", getLabelNoteCaption());
        	jsonDOC.put("labelNoteVisible", isLabelNoteVisible());
        	jsonDOC.put("noteTesto", getNoteTesto());
        	jsonDOC.put("noteVisible", isNoteVisible());
        	jsonDOC.put("noteEnabled", isNoteEnabled());
        	jsonDOC.put("btnNoteCaption", btnNoteCaption);
        	jsonDOC.put("btnNoteVisible", isBtnNoteVisible());
        	jsonDOC.put("btnNoteTooltip", getBtnNoteTooltip());
        	jsonDOC.put("btnNoteIcona", getBtnNoteIcona());
        	// Office and user lists are sent only when non-empty, so an empty result and a missing
        	// key look the same to the client.
        	if (getUffici()!=null && getUffici().length()>0) jsonDOC.put("uffici", getUffici());
        	jsonDOC.put("srcUfficioCompetenzaEnabled", isSrcUfficioCompetenzaEnabled());
        	jsonDOC.put("srcUfficioCompetenzaVisible", isSrcUfficioCompetenzaVisible());
        	if (getUtentiCompetenza()!=null && getUtentiCompetenza().length()>0) jsonDOC.put("utentiCompetenza", getUtentiCompetenza());
        	jsonDOC.put("srcUtenteCompetenzaEnabled", isSrcUtenteCompetenzaEnabled());
        	jsonDOC.put("srcUtenteCompetenzaVisible", isSrcUtenteCompetenzaVisible());
        	jsonDOC.put("labelUfficioCaption", getLabelUfficioCaption());
        	jsonDOC.put("labelUfficioVisible", isLabelUfficioVisible());
        	jsonDOC.put("labelUtenteCaption", getLabelUtenteCaption());
        	jsonDOC.put("labelUtenteVisible", isLabelUtenteVisible());
        	jsonDOC.put("checkCompetenzaTesto", getCheckCompetenzaTesto());
        	jsonDOC.put("checkCompetenzaSelected", isCheckCompetenzaSelected());
        	jsonDOC.put("checkCompetenzaVisible", checkCompetenzaVisible);
        	jsonDOC.put("checkCompetenzaEnabled", isCheckCompetenzaEnabled());
        	if (utenti!=null && utenti.length()>0) jsonDOC.put("utenti", utenti);
        	jsonDOC.put("listAssegnatariConoscenzaEnabled", isListAssegnatariConoscenzaEnabled());
        	jsonDOC.put("listAssegnatariConoscenzaVisible", isListAssegnatariConoscenzaVisible());
        	jsonDOC.put("listAssegnatariCompetenzaEnabled", isListAssegnatariCompetenzaEnabled());
        	jsonDOC.put("listAssegnatariCompetenzaVisible", isListAssegnatariCompetenzaVisible());
        	jsonDOC.put("checkConoscenzaTesto", getCheckConoscenzaTesto());
        	jsonDOC.put("checkConoscenzaSelected", isCheckConoscenzaSelected());
        	jsonDOC.put("checkConoscenzaVisible", isCheckConoscenzaVisible());
        	jsonDOC.put("checkConoscenzaEnabled", isCheckConoscenzaEnabled());
        	jsonDOC.put("testoTitoloAzione", getTestoTitoloAzione());
        	jsonDOC.put("labelAssegnazioneCaption", getLabelAssegnazioneCaption());
        	jsonDOC.put("labelAssegnazioneTooltip", getLabelAssegnazioneTooltip());
        	jsonDOC.put("assegnazioniUtenteAllowed", assegnazioniUtenteAllowed);
        	        	
        	// Makes sure the state-action array is non-null before the JSON is returned.
        	setStateActionSMC(getDatiStateActionSMC());
        	
        	return jsonDOC;
        }
        else
        	return CmnSMCSubscriptorManager.getErrorResponseMessage(513, "Azione di Workflow non supportata", "");
	}

	/**
	 * Fills the form state in layers, where later steps overwrite earlier ones. The frame title is
	 * first set generically, then replaced by the multi or named single-document title, then
	 * possibly by a forwarding title when a workflow is running. The final title is then
	 * upper-cased into the header label. Permission and service failures propagate as exceptions
	 * to buildSMCAssegnazione.
	 */
	private void getDatiWindow(AutCFGUserSession session) throws SagaException, CreateException, JSONException, RemoteException {
		        
        setTestoTitoloFrame(loc.get("title_assegnaDoc"));
        setLabelIntestazioneCaption(loc.get("lblIntestazione"));
        setBtnSaveTooltip("Salva");
        setBtnSaveIcona(9000);
        setBtnInfoAssegnazioneIcona(12006);
        
 
        setBtnInfoAssegnazioneTooltip(loc.get("btnInfoAssegnazione_tip"));
        setCheckMultiCompetenzaTesto(loc.get("chkMultiCompetenza"));
        // Multi-competence starts selected and locked. This makes setupCompetenzaPanels show the
        // recipient list and hide the single office and user pickers, unless the workflow branch
        // below changes it.
        setCheckMultiCompetenzaEnabled(false);
        setCheckMultiCompetenzaSelected(true);
        setLabelUfficioMittenteCaption(loc.get("lblUfficioMittente"));
        setSrcUfficioMittenteEnabled(false);
        setCheckMittenteTesto(loc.get("chkMittente"));
        setLabelMotivoCaption(loc.get("lblMotivo"));
        setLabelNoteCaption(loc.get("lblNote"));
        setBtnNoteIcona(21000);
        setBtnNoteTooltip("Aggiungi note all'attivit\u00E0 (visualizzate nella lista attivit\u00E0)");
        setLabelMittenteCaption(loc.get("lblMittente"));
        setSrcUfficioCompetenzaEnabled(false);
        setSrcUtenteCompetenzaEnabled(false);
        setLabelUfficioCaption(loc.get("lblUfficio"));
        setLabelUtenteCaption(loc.get("lblUtente"));
        setCheckCompetenzaTesto(loc.get("chkCompetenza"));
        setListAssegnatariConoscenzaEnabled(false);
        setListAssegnatariCompetenzaEnabled(false);
        setCheckConoscenzaTesto(loc.get("chkConoscenza"));
        setLabelAssegnazioneCaption(loc.get("lblAssegnazione_es"));
        // The notes panel starts hidden and is never shown again in this method.
        pnlNoteVisible(false);
        setTestoTitoloAzione(loc.get("pnlAzione_corr"));        
        
        // A SagaException from this permission check aborts the whole build and turns into an
        // error response.
        assegnazioniUtenteAllowed = DocPermessi.userHasPermission(session, "assegnazione_utente");
  
        // In multi mode the sender panel and the info button are hidden. In single mode the sender
        // panel appears only when an existing assignment is being modified and the document is not
        // bound to a workflow.
        if (multipla) {
        	setTestoTitoloFrame(loc.get("title"));
            pnlMittenteVisible(false);
            setBtnInfoAssegnazioneVisible(false);
        }
        else {
            setTestoTitoloFrame(loc.get("title_nome", new LocParameter("nome", getAssegnazioneDocumentale().getElemento().getNomeElemento())));
            pnlMittenteVisible(isModificaAssegnazione() && !getAssegnazioneDocumentale().isWorkflowBound(session));
        }
        // Runs here with the initial multi-competence selection, and runs again in the workflow
        // branch after that selection has been switched off.
        setupCompetenzaPanels();
                
        // A single pass over the assignments counts how many are bound to a running workflow. It
        // also collects the distinct elements, compared by equals. For example, 3 assignments on 2
        // documents, one of them in a workflow, give workflowRunning=1 and 2 elementi.
        int workflowRunning = 0;
        int conoscenze = 0;
        List assegnatari = new ArrayList();
        
        List<DocDACElementi> elementi = new ArrayList();
        for (int i=0; i < getAssegnazioniDocumentali().size(); i++){                
            DocAssegnazioneDocumentale ad = getAssegnazioniDocumentali().get(i);                
            
            if (ad.isWorkflowBound(session)) workflowRunning++;
            if (ad.getAssegnazione()!=null && ad.getAssegnazione().isAssegnazionePerConoscenza()) conoscenze++;
            if (!elementi.contains(ad.getElemento())) elementi.add(ad.getElemento());

        }
        // Counts the distinct elements that carry a protocol. These are compared with the element
        // total just below.
        int protocolli=0;
        for (int i=0; i < elementi.size(); i++){
        	if (elementi.get(i).getProtocollo()!=null) protocolli++;
        }
        if (log.isTraceEnabled()) log.trace("elementi da modificare: " + elementi.size());
        if (log.isTraceEnabled()) log.trace("totale protocolli: " + protocolli);
        
        // The protocol-role filter is chosen only when every distinct element has a protocol. For
        // example, 2 protocols over 2 elements selects the "pro"/"prot_altri_uffici" policy, while
        // 1 over 2 keeps the plain membership policy.
        ProSearchUfficiPolicy searchPolicyMittente = null;
        if (protocolli>0 && protocolli == elementi.size()) {
            if (log.isTraceEnabled()) log.trace("imposto il filtro aggiuntivo per includere anche i ruoli di protocollazione");
            searchPolicyMittente = ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy("pro", "prot_altri_uffici").setFlussi(true);
        }
        else searchPolicyMittente = ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy().setFlussi(true);

        // Users who may work for other offices, and reviewers, override either choice with the
        // default policy, which is not limited to the offices they belong to.
        if (isPermissionLavoraPerAltriUffici() || isPermissionRevisoreAssegnazioni()) searchPolicyMittente = ProSearchUfficiPolicy.createDefaultPolicy().setFlussi(true);        
        
        // Single mode loads the sender combo, and labels the form with the description of the
        // current competence assignment, creating the assignment holder if there is none.
        if (!isMultipla()) {
            loadMittenti(session);
            setLabelAssegnazioneCaption(loc.get("lblAssegnazione", new LocParameter("ass", getAssegnazioneDocumentale().getAssegnazioniElementoOrCreateNew().buildDesAssegnazioneCompetenza())));
        }
        else {
        	// Multi mode shows the number of assignments in the action title. The tooltip gets one
        	// "<br>- " line per distinct element, for example two elements produce two lines, and
        	// is closed with "</html>".
        	setTestoTitoloAzione(loc.get("pnlAzione", new LocParameter("num", assegnazioniDocumentali.size())));
        	setLabelAssegnazioneCaption(loc.get("lblAssegnazione", new LocParameter("ass", DocAssegnazioniElemento.buildDesAssegnatari(assegnatari,""))));
        	String tip = loc.get("lblAssegnazione_tip") ;
            for (int i=0; i< elementi.size(); i++) {
            	DocDACElementi e = elementi.get(i);
                tip += "<br>- " + e.toString();
            }
            setLabelAssegnazioneTooltip(tip + "</html>"); 
            pnlAssegnazioneMittenteVisible(false);
            
            DocAssegnazioneDocumentale ad = getAssegnazioniDocumentali().get(0);
            // In multi mode the competence and knowledge checkboxes are enabled or disabled from
            // the first assignment's record only.
            refreshSelectionPolicy(ad.getAssegnazione());                                                                  
        }
        if (log.isTraceEnabled()) log.trace("workflows running=" + workflowRunning + ", totale assegnazioni: " + getAssegnazioniDocumentali().size());
        
        // When any assignment is bound to a running workflow, the form switches to forwarding. For
        // a single document with a non-standalone to-do, the reason and notes are copied from the
        // to-do and locked. In multi mode the activity and notes panels are hidden. In both cases
        // knowledge routing is hidden and competence is forced on, with single office and user
        // pickers.
        boolean isWorkflowInstanceRunning = workflowRunning >0;
        if (isWorkflowInstanceRunning) {
            if (!isMultipla()) {
            	setTestoTitoloFrame(loc.get("title_smista"));
                WkfDACToDo todo = getAssegnazioneDocumentale()!=null ? getAssegnazioneDocumentale().getTodo() : null;
                if (todo!=null && !todo.isStandalone()) {
                    setMotivoTesto(todo.getDescription());
                    setMotivoEnabled(false);
                    setNoteTesto(todo.getNote());
                    setNoteEnabled(false);
                }
            }
            else {
            	setTestoTitoloFrame(loc.get("title_smistaMulti"));
                pnlAttivitaVisible(false);
                pnlNoteVisible(false);
            }
            pnlConoscenzaVisible(false);
            setCheckMultiCompetenzaSelected(false);
            setCheckMultiCompetenzaVisible(false);
            // Must come after multi-competence is deselected, so the single pickers become visible
            // and the recipient list is hidden.
            setupCompetenzaPanels();
            setCheckCompetenzaSelected(true);
            setCheckCompetenzaTesto(loc.get("chkCompetenza"));
            setCheckCompetenzaEnabled(false);                        
        }
		// The header always repeats whichever frame title won the steps above, in upper case.
		setLabelIntestazioneCaption(getTestoTitoloFrame().toUpperCase());
                
        // Reset before filling, so a repeated build does not accumulate duplicate office items.
        setUffici(new JSONArray());       
        
        searchPolicyMittente.setSession(session);
        OrgDACOrganigramma[] uffici = searchPolicyMittente.getUfficiByPolicy(session);

        boolean reloadLista = false;            

        // A null or empty policy result falls back to every office returned by OrgService, so the
        // client always gets an office list when any offices exist.
        if (uffici==null) {
            reloadLista=true;
        }
        else if (uffici.length==0) {
            reloadLista = true;
        }
        
        if (reloadLista) {
            List<OrgDACOrganigramma> list = OrgService.getBLG().readUffici(session);
            uffici = list.toArray(new OrgDACOrganigramma[list.size()]);
        }
        
        // Each office becomes an item with its display text, its pkid as "filterName" and a fixed
        // icon id. The parent id is added only when present, which lets the client build a
        // hierarchy.
        if (uffici!=null) {
            for (OrgDACOrganigramma ufficio : uffici) {
            	JSONObject item = new JSONObject();
            	item.put("descrizione", ufficio.getComboDescription());
            	if (ufficio.getIdOrganigrammaPadre() != null) item.put("padreName", ufficio.getIdOrganigrammaPadre());
            	item.put("filterName", ufficio.getPkid());
            	item.put("icona", 16000);
            	getUffici().put(item);
            		
            }
            
        }
        
        // Passing no office loads the users and roles of the current user's own offices.
        setUtentiCompetenza(loadUtentiCompetenza(session, null));

        
        this.utenti = new JSONArray();
        List<UtrDACUtentiruoli> utenti = UtrService.getBLG().readUsers(session);
        if (utenti!=null) {                        
        	
        	for (UtrDACUtentiruoli utente: utenti){
             	JSONObject item = new JSONObject();
             	item.put("descrizione", utente.getComboDescription());
             	item.put("filterName", utente.getPkid());
             	item.put("icona", 15000);
             	this.utenti.put(item);
        	}                                    
        }                
	}

	/**
	 * Lists users and roles, as JSON items, that belong to the given office, or to the session
	 * user's offices when ufficio is null. The criteria always restrict the type to UTENTE or
	 * RUOLO. An office filter is added only when the id list is non-empty, so a user who belongs
	 * to no office gets every user and role. The id list is also passed as the positional
	 * parameter array of the HQL query.
	 */
	public JSONArray loadUtentiCompetenza(AutCFGUserSession session, OrgDACOrganigramma ufficio) throws SagaException, RemoteException, JSONException {
        JSONArray utentiCompetenza = new JSONArray();
        ExpCriteria criteria = new CmnFieldDescriptor(UtrDACUtentiruoli.class, "tipo").inList(new Object[]{UtrDACUtentiruoli.UTENTE, UtrDACUtentiruoli.RUOLO});
        List idUffici = loadIdUfficiUtente(session, ufficio);
        if (idUffici!=null && !idUffici.isEmpty()) {
            if (idUffici.size()>0) {
                // Builds the subquery of users in the listed offices and combines it with the type
                // filter by AND. For example, office 42 gives a single-element id list and only
                // members of office 42 match.
                ExpQuery query_ = OrgService.getQueryUtentiInUfficio(idUffici);
                criteria = criteria.and(new CmnFieldDescriptor(UtrDACUtentiruoli.class, "pkid").inList(query_));
            }
            else {
                criteria = criteria.and(new CmnFieldDescriptor(UtrDACUtentiruoli.class, "pkid").equalsTo(new Long(-1L)));
            }
        }
        // The criteria are rendered as HQL against the alias "u", which is why the select clause
        // below uses the same alias.
        String query = criteria.getHQLText("u");
        query = "select u from UtrDACUtentiruoli u where " + query;
        List<UtrDACUtentiruoli> list = UtrService.getBLG().readCollection(session, query,idUffici.toArray()).getList();
        if (utentiCompetenza!=null) {
            for (UtrDACUtentiruoli utenteCompetenza : list) {
            	JSONObject item = new JSONObject();
            	item.put("descrizione", utenteCompetenza.getComboDescription());
            	item.put("filterName", utenteCompetenza.getPkid());
            	item.put("icona", 15000);
            	utentiCompetenza.put(item);
            }
            
        }
        
        return utentiCompetenza;
    }
    
    /**
     * Never returns null. A given office yields a one-element list with its pkid; otherwise the
     * user's current offices are used, ceased ones excluded, and a null result becomes an empty
     * list.
     */
    private List loadIdUfficiUtente(AutCFGUserSession session, OrgDACOrganigramma ufficio) throws SagaException, RemoteException {
        List idUffici = null;
        if (ufficio!=null) {
            idUffici = new ArrayList();
            idUffici.add(ufficio.getPkid());
        }
        else {
            idUffici = readIdUfficiUtente(session,false);
        }
        return idUffici==null ? new ArrayList() : idUffici;
    }

    /**
     * Maps the user's offices to their pkids in the same order; the list is presized to the office
     * count.
     */
    public static List readIdUfficiUtente(AutCFGUserSession session, boolean includeCessati) throws SagaException, RemoteException {
        OrgDACOrganigramma[] uffici = readUfficiUtente(session, includeCessati);
        List idUffici = new ArrayList(uffici.length);
        for (int i=0; i<uffici.length; i++) {
            idUffici.add(uffici[i].getPkid());
        }
        return idUffici;
    }
    
    /**
     * Asks the organisation service for the offices of the logged-on user, with ceased offices
     * included only when includeCessati is true.
     */
    public static OrgDACOrganigramma[] readUfficiUtente(AutCFGUserSession session, boolean includeCessati) throws SagaException, RemoteException {
        OrgReadUfficiUtenteParams params = new OrgReadUfficiUtenteParams();
        params.setIdUtente(session.getLogonUser().getPkid());
        params.setIncludiUfficiCessati(includeCessati);
        return OrgService.getBLG().readUfficiUtente(session,params).getUffici();
    }
    
    
    /**
     * Only the first assignment is used, which matches single mode, the only mode that calls this.
     * Each sender option's "filterName" is the pkid of its DocDACAssegnazioni as a string. On save
     * the client returns that string as mittenteValue, and searchMittente compares it as a string.
     */
    private void loadMittenti(AutCFGUserSession session) throws SagaException, JSONException {
        DocAssegnazioneDocumentale ad = getAssegnazioniDocumentali().get(0);
        ad.getElemento();
        DocDACAssegnazioni assegnazione = ad.getAssegnazione();
        DocAssegnazioniElemento assegnazioniElemento = ad.getAssegnazioniElementoOrCreateNew(session);
        if (log.isDebugEnabled()) log.debug("permissionRevisoreAssegnazioni=" + isPermissionRevisoreAssegnazioni());
        // The reviewer flag widens the list of assignments the user may pick as sender.
        // searchMittente must be called with the same flag so that it finds what was offered here.
        CtlComboBoxElement[] elements = assegnazioniElemento.getAssegnazioniCaricoComboValues(isPermissionRevisoreAssegnazioni());
        if (elements.length>0) {
        	mittente = new JSONArray();
        	for (int i=0; i<elements.length;i++){
        		JSONObject item = new JSONObject();
        		item.put("descrizione", elements[i].toString());
        		item.put("filterName",((DocDACAssegnazioni)elements[i].getComboValue()).getPkid().toString());
            	item.put("icona", 15000);
            	mittente.put(item);
        	}        	
        }
        
        // When the document already has an assignment, it is preselected and the combo is locked,
        // so the user cannot pick another sender.
        if (assegnazione!=null) {
            if (log.isDebugEnabled()) log.debug("assegnazione id = " + assegnazione + " --> seleziono la riga del combo");
            setMittenteSelected(assegnazione.getPkid().toString());
            setMittenteEnabled(false);
        }
                
    }

    /**
     * Returns the office whose pkid equals the parsed string, or null when none matches. It reads
     * the full office list on each call and scans it until the first hit; for example, "42" stops
     * at the first office with pkid 42. A non-numeric string throws NumberFormatException, which
     * is not caught here.
     */
    private OrgDACOrganigramma searchUfficio(AutCFGUserSession session,String pkid) throws SagaException, RemoteException, JSONException {
    	OrgDACOrganigramma ufficio=null;
    	List<OrgDACOrganigramma> list =OrgService.getBLG().readUffici(session);
        OrgDACOrganigramma[] uffici = list.toArray(new OrgDACOrganigramma[list.size()]);
    	if (uffici!=null) {
    		int idx = 0;
            boolean trovato=false;            
            while (idx<uffici.length && !trovato) {
            	OrgDACOrganigramma item = uffici[idx];
            	if (item.getPkid().equals(Long.parseLong(pkid))){
            		ufficio = item;
            		trovato = true;
            	}
            	else
            		idx++;            	
            }            
    	}    	
    	return ufficio;
    }
    
    /**
     * Reads a single user or role by numeric id. A non-numeric id becomes a SagaException that
     * quotes the value, and remote failures are converted through MsgUtils.
     */
    private UtrDACUtentiruoli searchUtente(AutCFGUserSession session, String pkid) throws SagaException, JSONException {    	
    	try {
            Long idUtente = Long.valueOf(pkid);
            return UtrService.getBLG().read(session, new UtrDACUtentiruoli(), idUtente);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            throw new SagaException(new Exception("L'id dell'utente specificato non e' numerico: " + pkid));
        }                
    }
        
	/**
	 * Rebuilds the same sender list that loadMittenti offered and returns the entry whose pkid
	 * string equals the value the client sent, or null. A value that was not among the offered
	 * choices therefore makes save reject the request.
	 */
	private DocDACAssegnazioni searchMittente(AutCFGUserSession session, String pkid) throws SagaException, JSONException {
		DocDACAssegnazioni mittenteAssegnazione= null;
		
		DocAssegnazioneDocumentale ad = getAssegnazioniDocumentali().get(0);
        ad.getElemento();
        ad.getAssegnazione();
        DocAssegnazioniElemento assegnazioniElemento = ad.getAssegnazioniElementoOrCreateNew(session);
      
        CtlComboBoxElement[] elements = assegnazioniElemento.getAssegnazioniCaricoComboValues(permissionRevisoreAssegnazioni);
        if (elements.length>0) {
            int idx = 0;
            boolean trovato=false;            
            while (idx<elements.length && !trovato) {
            	if (((DocDACAssegnazioni)elements[idx].getComboValue()).getPkid().toString().equals(pkid)){
            		trovato=true;
            		mittenteAssegnazione=(DocDACAssegnazioni)elements[idx].getComboValue();
            	}
            	else
            		idx++;
            }
            
            return mittenteAssegnazione;
            
        }        
        return mittenteAssegnazione;
    }
        	
    /**
     * Both checkboxes are enabled only when there is a record to route from; with a null
     * assignment they are both disabled.
     */
    private void refreshSelectionPolicy(DocDACAssegnazioni assegnazione) throws SagaException {
        
        boolean enabled = assegnazione!=null;
        
        setCheckCompetenzaEnabled(enabled);
        setCheckConoscenzaEnabled(enabled);
        
        // With this configuration flag on, routing for knowledge also requires edit permission on
        // the element. The check runs only with an assignment, since without one knowledge is
        // already disabled.
        if (assegnazione!=null && DocFlowsConfig.getConfig().isAssegnazioneConoscenzaSoloConPermessoDiModifica()) {
            if (!DocPermessi.userHasPermissionToEdit(getAssegnazioneParams().getSession(),assegnazione.getElemento(),null)) {
            	System.out.println("disabilito lo smistamento per conoscenza perch\u00E8 l'utente non ha il permesso di modifica sul documento");
                setCheckConoscenzaEnabled(false);
            }
        }
    }

    /**
     * Decides whether the sending office may be changed. It is true for users with either
     * cross-office permission, and false for a null office. Otherwise it is true when the office's
     * pkid matches one of ufficiAppartenenza, which must hold OrgDACOrganigramma items. A ceased
     * office also passes when it appears among the user's historical offices for the AOO.
     */
    private boolean isUfficioMittenteChangable(OrgDACOrganigramma uffMittente, List ufficiAppartenenza) throws SagaException {
        if (isPermissionLavoraPerAltriUffici() || isPermissionRevisoreAssegnazioni()) {
            if (log.isDebugEnabled()) log.debug("l'utente ha il permesso PROT_ALTRI_UFFICI o REVISORE_ASSEGNAZIONI");
            return true;
        }
        else if (uffMittente==null) return false;
        for (int i=0; i<ufficiAppartenenza.size(); i++) {
            OrgDACOrganigramma ua = (OrgDACOrganigramma)ufficiAppartenenza.get(i);
            if (ua.getPkid().equals(uffMittente.getPkid())) {
                if (log.isDebugEnabled()) log.debug("l'utente appartiene all'ufficio: " + uffMittente);
                return true;
            }
        }
        if (ProUtil.isUfficioCessato(uffMittente)) {
            // The historical office list includes ceased offices and is compared by equals via
            // contains, not by pkid.
            OrgDACOrganigramma[] uuss = OrgService.readUfficiUtenteCorrente(Protocollo.getAooID(), true);
            List ufficiStorici = CmnUtils.asList(uuss);
            if (log.isTraceEnabled()) log.trace("uffici storici: " + ufficiStorici);
            if (ufficiStorici.contains(uffMittente)) {
                if (log.isDebugEnabled()) log.debug("l'ufficio mittente fa parte degli uffici a cui apparteneva l'utente (ora cessati)");
                return true;
            }
        }
        return false;
    }

    
	/**
	 * Sender-user variant. Only the reviewer permission unlocks it unconditionally, not the
	 * cross-office one. Otherwise the sender must be the current user or one of the users that the
	 * current user substitutes.
	 */
	private boolean isUfficioMittenteChangable(UtrDACUtentiruoli utenteMittente) throws SagaException {
        
        if (isPermissionRevisoreAssegnazioni()) {
            if (log.isDebugEnabled()) log.debug("l'utente ha il permesso REVISORE_ASSEGNAZIONI -> mittente modificabile");
            return true;
        }
        else if (utenteMittente==null) return false;
        
        
        if (utenteMittente.getPkid().equals(MnuUtils.getCurrentUser().getPkid())){
            if (log.isDebugEnabled()) log.debug("il protocollo \u00E8 assegnato a te stesso -> mittente modificabile");
            return true;
        }
        
            List sostitutiIds = UtrService.getIdUtentiSostituiti(MnuUtils.getCurrentUser(), true, false);
            if (sostitutiIds.contains(utenteMittente.getPkid())) {
                if (log.isDebugEnabled()) log.debug("il protocollo \u00E8 assegnato ad uno dei miei sostituti -> mittente modificabile");
                return true;
            }                    
        
        return false;
    }
    
    /**
     * The panel helpers below each toggle a group of related visibility flags together, so the
     * label and its control never drift apart.
     */
    private void pnlNoteVisible(boolean visible) {
        
    	setNoteVisible(visible);
    	setLabelNoteVisible(visible);
        
    }
    
    private void pnlMittenteVisible(boolean visible) {
        setCheckMittenteVisible(visible);
        setLabelUfficioMittenteVisible(visible);
        setSrcUfficioMittenteVisible(visible);   
    }
    
    private void pnlAssegnazioneMittenteVisible(boolean visible) {
        setLabelMittenteVisible(visible);
        setMittenteVisible(visible);
    }
    
    private void pnlAttivitaVisible(boolean visible) {
        setBtnNoteVisible(visible);
        setMotivoVisible(visible);
        setLabelMotivoVisible(visible);
    }
    
    private void pnlConoscenzaVisible(boolean visible) {
    	
        setCheckConoscenzaVisible(visible);
        setListAssegnatariConoscenzaVisible(visible);
    }
    
    
    /**
     * Shows or hides, as a group, the office and user pickers used when only one competence
     * recipient of each kind is allowed.
     */
    private void pnlCompetenzaSingleVisible(boolean visible) {
        setSrcUtenteCompetenzaVisible(visible);
        setLabelUtenteVisible(visible);
        setSrcUfficioCompetenzaVisible(visible);
        setLabelUfficioVisible(visible);
        	
    }
    
    private void pnlCompetenzaMultiVisible(boolean visible) {
        setListAssegnatariCompetenzaVisible(visible);
    }
    
    /**
     * The two competence layouts are exclusive. For example, with multi-competence selected the
     * recipient list is shown and the four single-picker flags are hidden; unselected, it is the
     * reverse.
     */
    private void setupCompetenzaPanels() {

        boolean multiComp = isCheckMultiCompetenzaSelected();
        pnlCompetenzaSingleVisible(!multiComp);
        pnlCompetenzaMultiVisible(multiComp);
    }
    
    /**
     * Resets both action names to the exact strings that executeSMCAssegnazione dispatches on, so
     * the buttons always send actions that are handled.
     */
    private void setActionNames() {
        setBtnSaveActionName("action_smista_save");
        setBtnInfoAssegnazioneActionName("action_smista_info_assegnazione");

    }

	/**
	 * A JSONException during execution returns null instead of a result. SagaException propagates,
	 * and a null params argument also returns null.
	 */
	public WkfExecuteSMCResult executeSMC(AutCFGUserSession session,
			WkfExecuteSMCParams params) throws SagaException {
        if (params != null){    
             
        	try{
	            JSONObject jsonWKF = executeSMCAssegnazione(session, params.getDac(),params.getPars(),params.getActionName(), params.getStateActionSMC(), params.getDetailParams());
	            return new WkfSMCMobileInterface.WkfExecuteSMCResult(jsonWKF);
	        }catch (JSONException e){
	        	e.printStackTrace();
        		return null;       	
	        }
        }      
        return null;
	}

	/**
	 * Executes a client action using only the constructor state and the request. A JSONException
	 * from the state step returns actionResult 9 with the message. The selection flags, notes and
	 * reason are then reset to fixed defaults (competence on, multi-competence and knowledge off),
	 * so values left over from an earlier build or execute do not leak in.
	 */
	public JSONObject executeSMCAssegnazione(AutCFGUserSession session, WkfDACToDo dac, WkfDACStateActionIOParameters pars, String actionName, JSONArray stateActionSMC, JSONArray detailParams)
			throws SagaException, JSONException {
		JSONObject jsonDOC = new JSONObject();
        
        try{
        	setDatiStateActionSMC(stateActionSMC);
        }
        catch(JSONException e){
        	e.printStackTrace();
        	jsonDOC.put("actionResult", 9);
        	jsonDOC.put("actionMessage", e.getMessage());
        	return jsonDOC;
        }
        
        setWorkflowParams(pars);
        setCheckCompetenzaSelected(true);
        setCheckMultiCompetenzaSelected(false);
        setCheckConoscenzaSelected(false);
        
        String mittenteValue="";
        setNoteTesto("");
        setMotivoTesto("");
        JSONArray competenza=new JSONArray();
        JSONArray conoscenza= new JSONArray();
        String ufficioCompetenza=null;
        // detailParams is an array of objects, and every key of every object is inspected. Unknown
        // keys are ignored, and a key repeated in a later object overrides the earlier one. For
        // example, [{"checkMultiCompetenzaSelected":true},{"competenza":[...]}] selects
        // multi-competence and supplies its list.
        if (detailParams!=null) {
        	for (int i=0; i<detailParams.length();i++){
        		JSONObject jsonObject = detailParams.getJSONObject(i);
        		
        		Iterator<?> keys = jsonObject.keys();
        		while (keys.hasNext()) {
        			String key = (String) keys.next();
        			
        			if ("checkCompetenzaSelected".equals(key))
                		setCheckCompetenzaSelected(jsonObject.optBoolean("checkCompetenzaSelected"));
        			else if ("checkMultiCompetenzaSelected".equals(key))
                		setCheckMultiCompetenzaSelected(jsonObject.optBoolean("checkMultiCompetenzaSelected"));
        			else if ("checkConoscenzaSelected".equals(key))
                		setCheckConoscenzaSelected(jsonObject.optBoolean("checkConoscenzaSelected"));
        			else if ("mittenteValue".equals(key)){
                		// A missing sender value stays "" and makes a single-mode save fail with
                		// "mittente non specificato". An explicit JSON null becomes null and then
                		// fails as a sender that was not found.
                		mittenteValue=jsonObject.optString("mittenteValue",null);
        			}
        			else if ("noteTesto".equals(key))
        				setNoteTesto(jsonObject.optString("noteTesto",null));
        			else if ("motivoTesto".equals(key))
        				setMotivoTesto(jsonObject.optString("motivoTesto",null));
        			else if ("competenza".equals(key))
        				competenza=jsonObject.optJSONArray("competenza");
        			else if ("conoscenza".equals(key))
                		conoscenza=jsonObject.optJSONArray("conoscenza");
        			else if ("ufficioCompetenza".equals(key))
        				ufficioCompetenza=jsonObject.optString("ufficioCompetenza",null);
        		}
        		
        	}
        	
        }
        
        boolean actionValida=true;
        
        // Three action names are recognised: save, info (which does nothing and returns an empty
        // object) and reload of competence users. Any other name also returns an empty object.
        // Remote errors are wrapped in a SagaException that keeps only the message.
        if("action_smista_save".equals(actionName)){
        	try{
        		jsonDOC=save(session, mittenteValue, competenza,conoscenza);
        	}catch(RemoteException e){
        		throw new SagaException(new Exception(e.getMessage()));
        	}	
       	
        }else if("action_smista_info_assegnazione".equals(actionName)){
        	
        }else if("action_smista_utenti_competenza".equals(actionName)){
        	try{
        		// With an office id, only that office's members are listed; without one, the
        		// user's own offices are used. For example, ufficioCompetenza "42" limits the list
        		// to office 42, and an empty result sends no "actionValues" key.
        		if(ufficioCompetenza!=null){
        			OrgDACOrganigramma ufficio=searchUfficio(session,ufficioCompetenza);
        			setUtentiCompetenza(loadUtentiCompetenza(session,ufficio));
        		} else setUtentiCompetenza(loadUtentiCompetenza(session,null));
        		
        		 if (getUtentiCompetenza()!=null && getUtentiCompetenza().length()>0) jsonDOC.put("actionValues", getUtentiCompetenza());
        	}catch(RemoteException e){
        		throw new SagaException(new Exception(e.getMessage()));
        	}
        }
        setStateActionSMC(getDatiStateActionSMC());
		
		return jsonDOC;
	}

	/**
	 * Submits one assignment request per document in the order they were given, and then tells the
	 * client to disable the save button. An exception on any element stops the loop at that
	 * element.
	 */
	private JSONObject save(AutCFGUserSession session, String mittenteValue, JSONArray competenza, JSONArray conoscenza) throws SagaException, RemoteException, JSONException {				
		JSONObject jsonDOC = new JSONObject();
		boolean fascicolazioneDocErEnabled=true;
		
		for (int i=0; i < getAssegnazioniDocumentali().size(); i++) {
            DocAssegnazioneDocumentale ad = getAssegnazioniDocumentali().get(i);

            // Elements that are not documents get their integration skip flag from the local
            // setting before they are assigned.
            if (!DocService.isDocumento(session,ad.getElemento())){
                if(fascicolazioneDocErEnabled){
                    if (log.isTraceEnabled()) log.trace("MASCHERA APERTA DA UN VERTICALE DI FILIERA");
                    ad.getElemento().setSkipDocErIntegration(false);
                }
                else {
                    if (log.isTraceEnabled()) log.trace("MASCHERA APERTA DAL PROTOCOLLO");
                    ad.getElemento().setSkipDocErIntegration(true);
                }
            }
            
            DocDACAssegnazioni assMittente = null;
            
            // In multi mode no sender is chosen, and creaAssegnazione falls back to each
            // document's own assignment. In single mode the sender must be given and must be one
            // that loadMittenti could have offered.
            if (isMultipla()) {
                assMittente = null;
            }
            else {
                if ("".equals(mittenteValue)) throw new SagaException(new Exception("Il mittente non \u00E8 stato specificato"));
                assMittente = searchMittente(session, mittenteValue);
                if (assMittente==null) throw new SagaException(new Exception("Il mittente specificato non esiste"));
            }
            
            eseguiAssegnazione(session,ad,assMittente,competenza,conoscenza);
        }
        
        
        // The save response is {"actionValues":[{"btnSaveEnabled":false}]}.
        JSONArray jsonDOCValues = new JSONArray();
        JSONObject objTitoloFirma = new JSONObject();
        objTitoloFirma.put("btnSaveEnabled", false);
        
        jsonDOCValues.put(objTitoloFirma);
        
        jsonDOC.put("actionValues", jsonDOCValues);
        
        return jsonDOC;
	}

	/**
	 * Sends the parameters built by creaAssegnazione to the flows service and reports true once
	 * the call returns. Remote errors are converted to SagaException.
	 */
	private boolean eseguiAssegnazione(AutCFGUserSession session,DocAssegnazioneDocumentale ad, DocDACAssegnazioni assMittente, JSONArray competenza, JSONArray conoscenza) throws SagaException, RemoteException, JSONException{
        DocAssegnazioneParams params = creaAssegnazione(session, ad, assMittente,competenza,conoscenza);

        if (params!=null) {
            try {
                DocService.getBLGFlows().eseguiAssegnazione(session, params);
                
                return true;
                           
            }
            catch (RemoteException e) {
            	throw MsgUtils.toSagaException(e);
            }
        }
        
        return false;
    }
        
    /**
     * Translates the client's recipient lists into a DocAssegnazioneParams for one document. The
     * sender falls back to the document's own assignment when none is given. The origin assignment
     * is recorded only when the document has no running workflow instance.
     */
    private DocAssegnazioneParams creaAssegnazione(AutCFGUserSession session,DocAssegnazioneDocumentale ad, DocDACAssegnazioni assMittente, JSONArray competenza, JSONArray conoscenza) throws SagaException, RemoteException, JSONException {
        DocDACElementi documento = ad.getElemento();
        if (assMittente==null) assMittente = ad.getAssegnazione();
        DocAssegnazioneParams params = null;

        params = new DocAssegnazioneParams();            
        params.setModificaAssegnazione(isModificaAssegnazione());
        params.setMotivo(getMotivoTesto());
        params.setNoteTodo(getNoteTesto());
        
        
        if (!documento.isWorkflowInstanceRunning()) {
            params.setAssegnazioneOrigine(assMittente);
        }
        
        // Multi-competence accepts every entry that resolves. Otherwise at most the first
        // resolvable office and the first resolvable user are kept. For example, [Office "10",
        // Office "11", User "5"] gives offices 10 and 11 plus user 5 in multi mode, but only
        // office 10 and user 5 in single mode.
        if (isCheckCompetenzaSelected()) { 
            List assegnatari=new ArrayList();
            
            if (isCheckMultiCompetenzaSelected()) {
                if(competenza!=null){
                	for (int i=0; i<competenza.length(); i++) {
                		JSONObject item = competenza.getJSONObject(i);
                		
                		String value = item.optString("value",null);
                		String type = item.optString("type",null);
                		
                		// Entries without both "value" and "type" are skipped, and types other
                		// than "Office" and "User" are ignored. An office id that matches nothing
                		// is also dropped silently.
                		if (value!=null && type!=null) {
                			if ("Office".equals(type)) { 
                				OrgDACOrganigramma ufficio = searchUfficio(session, value);
                				if (ufficio != null) assegnatari.add(ufficio);
                			}
                			else if ("User".equals(type)) {
                				UtrDACUtentiruoli utente = searchUtente(session, value);
                				if (utente!=null) assegnatari.add(utente);
                			}
                		}            
                	}
                }
                
            }
            else {
            	
            	if(competenza!=null){
            		boolean ufficioIns = false;
                    boolean utenteIns = false;                	
                	for (int i=0; i<competenza.length(); i++) {
                		JSONObject item = competenza.getJSONObject(i);
                		
                		String value = item.optString("value",null);
                		String type = item.optString("type",null);
                		
                		if (value!=null && type!=null) {
                			if ("Office".equals(type)) {
                				if (!ufficioIns) {
                					OrgDACOrganigramma ufficio = searchUfficio(session, value);
                					if (ufficio != null) {
                						assegnatari.add(ufficio);
                						ufficioIns = true;
                					}
                				}
                			}
                			else if ("User".equals(type) && !utenteIns) {
                				UtrDACUtentiruoli utente = searchUtente(session, value);
                				if (utente!=null) {
                					assegnatari.add(utente);
                					utenteIns = true;
                				}
                			}
                		}            
                	}
            	}
            }
            
            // Each kept recipient becomes its own assignment, so an office and a user chosen
            // together produce two records, not one combined record. The JSON paths above only add
            // offices and users; the other cases accept ready-made pairs or existing assignments.
            if (assegnatari!=null) {
                for (int i=0; i<assegnatari.size(); i++) {
                    Object item = assegnatari.get(i);
                    if (item !=null) {
                        OrgDACOrganigramma ufficio = null;
                        UtrDACUtentiruoli utente = null;
                        DocDACAssegnazioni assegnazione = null;
                        
                        if (item instanceof OrgDACOrganigramma) ufficio = (OrgDACOrganigramma)item;
                        else if (item instanceof UtrDACUtentiruoli) utente = (UtrDACUtentiruoli)item;
                        else if (item instanceof Object[]) {
                            ufficio = (OrgDACOrganigramma)((Object[])item)[0];
                            utente = (UtrDACUtentiruoli)((Object[])item)[1];
                        }
                        else if (item instanceof DocDACAssegnazioni) {
                            DocDACAssegnazioni a = (DocDACAssegnazioni)item;
                            ufficio = a.getUfficioDest();
                            utente = a.getUtenteDest();
                            assegnazione = a;
                            
                        }
                        else throw new SagaException(new Exception(loc.get("msgExcTipoNonSupp", new LocParameter("name", item.getClass().getName()))));
                        // Unless an existing assignment is being modified, an identical open
                        // competence assignment from the same sender stops the whole save with an
                        // error.
                        if (!isModificaAssegnazione()) checkDuplicate(session,documento, assMittente, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, ufficio, utente);
                        
                        // Forwarding goes through the workflow when the sender's to-do belongs to
                        // a flow and has not been stopped. In that case the recipient is attached
                        // to the sender's own record, which is added to the parameters, instead of
                        // a new record being created.
                        boolean smistamentoWorkflow=false;
                        if (assMittente!=null){
                        	WkfDACToDo todo = DocService.readToDoAssegnazione(session, assMittente);
                        	if (todo!=null) smistamentoWorkflow = todo.getIdFlow()!=null && todo.getStopTime()==null;
                        }
                        
                        if (smistamentoWorkflow) {
                            if (assMittente==null) throw new SagaException(new Exception(loc.get("msgAssNonValorizzata")));
                            assMittente.nuovaAssegnazione(ufficio, utente);
                            params.addAssegnazione(assMittente);
                            params.setSmistamentoDaWorkflow(true);
                        }
                        else {
                            // Without a workflow, a new competence assignment is created for the
                            // document; an existing assignment is retyped to competence and
                            // reattached to this document.
                            if (assegnazione==null) assegnazione = DocDACAssegnazioni.createAssegnazioneCompetenza(documento, ufficio, utente);
                            else {
                                assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
                                assegnazione.setElemento(documento);
                            }
                            params.addAssegnazione(assegnazione);
                            
                        }                        
                    }
                }
            }
        }
        
        
        
        // Knowledge recipients are resolved the same way as multi-competence: every valid office
        // or user entry is kept. Each becomes a separate knowledge assignment, and there is no
        // workflow-forwarding branch.
        if (isCheckConoscenzaSelected()) {
            List ufficiConoscenza = new ArrayList();
            if (conoscenza!=null) {
            	for (int i=0; i<conoscenza.length(); i++) {
            		JSONObject item = conoscenza.getJSONObject(i);
            		String value = item.optString("value",null);
            		String type = item.optString("type",null);
            		
            		if (value!=null && type!=null) {
            			if ("Office".equals(type)) {
            				OrgDACOrganigramma ufficio = searchUfficio(session, value);
            				if (ufficio != null) ufficiConoscenza.add(ufficio);
            			}
            			else if ("User".equals(type)) {
            				UtrDACUtentiruoli utente = searchUtente(session, value);
            				if (utente!=null) ufficiConoscenza.add(utente);
            			}
            		}            
            	}
            }
            
            if (ufficiConoscenza != null){
            	for(int j=0; j<ufficiConoscenza.size(); j++){
            		Object item= ufficiConoscenza.get(j);
            		OrgDACOrganigramma ufficio = null;
                    UtrDACUtentiruoli utente = null;
                    DocDACAssegnazioni assegnazione = null;
                    if (item instanceof OrgDACOrganigramma) ufficio = (OrgDACOrganigramma)item;
                    else if (item instanceof UtrDACUtentiruoli) utente = (UtrDACUtentiruoli)item;
                    else if (item instanceof DocDACAssegnazioni) {
                        DocDACAssegnazioni a = (DocDACAssegnazioni)item;
                        ufficio = a.getUfficioDest();
                        utente = a.getUtenteDest();
                        assegnazione = a;
                    }
                    else throw new SagaException(new Exception(loc.get("msgExcTipoNonSupp", new LocParameter("name", item.getClass().getName()))));

                    
                    // The same duplicate rule applies, checked against open knowledge assignments.
                    if (!isModificaAssegnazione()) checkDuplicate(session, documento, assMittente, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, ufficio, utente);
                    
                    if (ufficio!=null || utente!=null){
                    	if (assegnazione==null) assegnazione = DocDACAssegnazioni.createAssegnazioneConoscenza(documento, ufficio, utente);
                        else {
                            assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
                            assegnazione.setElemento(documento);
                        }
                        params.addAssegnazione(assegnazione);

                    }
            		
            	}
            	
            }

        }
        
        return params;
    }

    
    /**
     * Fails when the document already has an open, non-ceased, non-rejected assignment of the same
     * type, from the same sender, to the same office and user. A missing office or user must match
     * a null column. The positional parameters are appended in the same order as the "?" marks.
     * For example, office 10 and no user give params [element, type, sender, 10] and the clause
     * "ufficioDest=? and utenteDest is null". With no sender the check is skipped entirely.
     */
    private void checkDuplicate(AutCFGUserSession session, DocDACElementi documento, DocDACAssegnazioni assegnazioneMitt, Integer tipoAssegnazione, OrgDACOrganigramma ufficio, UtrDACUtentiruoli utente) throws SagaException {
        if (assegnazioneMitt==null) return;
        List pp = new ArrayList();
        String query = "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null and a.flgCessato=0 and a.tipoAssegnazione=?";
        pp.add(documento.getPkid());
        pp.add(tipoAssegnazione);
        if (assegnazioneMitt!=null) {
            query+=" and a.assegnazioneOri=?";
            pp.add(assegnazioneMitt.getPkid());
        }
        // The rejected-state constant is concatenated directly into the HQL, so it adds no
        // positional parameter.
        query+=" and a.stato!=" + DocDACAssegnazioni.STATO_RESPINTA;
        if (ufficio!=null) {
            query += " and a.ufficioDest=?";
            pp.add(ufficio.getPkid());
        }
        else query+=" and a.ufficioDest is null";
        if (utente!=null) {
            query += " and a.utenteDest=?";
            pp.add(utente.getPkid());
        }
        else query+=" and a.utenteDest is null";
        
        try {
            int cc = CmnUtils.getBLG().count(session, query, pp.toArray());
            
            if (log.isTraceEnabled()) log.trace("- assegnazioni identiche trovate: " + cc);
            if (cc>0){
            	// The message names the recipient through DocDACAssegnazioni.getDesAssegnatario,
            	// with the user passed before the office.
            	throw new SagaException(new Exception ("Il documento \u00E8 gi\u00E0 stato assegnato al destinatario '" + DocDACAssegnazioni.getDesAssegnatario(utente, ufficio) + "'."));
            }           
        }
        catch (RemoteException e) {
        	throw new SagaException(e);
        }                
    }
    
    /**
     * Returns the current state-action array, or a new empty array when none has been set; the
     * field itself is not modified here.
     */
    private JSONArray getDatiStateActionSMC() throws JSONException{
    	JSONArray stateActionSMC;
    	
    	if (this.getStateActionSMC()!=null){
    		stateActionSMC=this.getStateActionSMC();
    	}
    	else{
    		stateActionSMC= new JSONArray();	
    	}
    	return stateActionSMC;
    }
    
    private void setDatiStateActionSMC(JSONArray stateActionSMC) throws JSONException{
    }

    /**
     * Public accessor for the last workflow parameters stored by build or execute.
     */
    public WkfDACStateActionIOParameters getWorkflowParams() {
		return workflowParams;
	}

	public void setWorkflowParams(WkfDACStateActionIOParameters workflowParams) {
		this.workflowParams = workflowParams;
	}

	/**
	 * Required by the mobile interface; after any build or execute call it returns a non-null
	 * array.
	 */
	@Override
	public JSONArray getStateActionSMC() {
		return stateActionSMC;
	}

	public void setStateActionSMC(JSONArray stateActionSMC) {
		this.stateActionSMC = stateActionSMC;
	}

	private DocFrmAssegnazioneParams getAssegnazioneParams() {
		return assegnazioneParams;
	}

	private void setAssegnazioneParams(DocFrmAssegnazioneParams assegnazioneParams) {
		this.assegnazioneParams = assegnazioneParams;
	}

	/**
	 * Returns the list given at construction. Most methods index it directly, so it must contain
	 * at least one assignment before a build or save.
	 */
	private List<DocAssegnazioneDocumentale> getAssegnazioniDocumentali() {
		return assegnazioniDocumentali;
	}

	private void setAssegnazioniDocumentali(
			List<DocAssegnazioneDocumentale> assegnazioniDocumentali) {
		this.assegnazioniDocumentali = assegnazioniDocumentali;
	}

	/**
	 * Fixed by the constructor from the list size and never changed afterwards.
	 */
	private boolean isMultipla() {
		return multipla;
	}

	private void setMultipla(boolean multipla) {
		this.multipla = multipla;
	}

	/**
	 * Null in multi mode and whenever the list did not hold exactly one assignment.
	 */
	private DocAssegnazioneDocumentale getAssegnazioneDocumentale() {
		return assegnazioneDocumentale;
	}

	private void setAssegnazioneDocumentale(
			DocAssegnazioneDocumentale assegnazioneDocumentale) {
		this.assegnazioneDocumentale = assegnazioneDocumentale;
	}

	private boolean isModificaAssegnazione() {
		return modificaAssegnazione;
	}

	private void setModificaAssegnazione(boolean modificaAssegnazione) {
		this.modificaAssegnazione = modificaAssegnazione;
	}

	private boolean isPermissionLavoraPerAltriUffici() {
		return permissionLavoraPerAltriUffici;
	}

	private void setPermissionLavoraPerAltriUffici(
			boolean permissionLavoraPerAltriUffici) {
		this.permissionLavoraPerAltriUffici = permissionLavoraPerAltriUffici;
	}

	/**
	 * Combines the caller-supplied flag with the user's own permission, as merged in the
	 * constructor.
	 */
	private boolean isPermissionRevisoreAssegnazioni() {
		return permissionRevisoreAssegnazioni;
	}

	private void setPermissionRevisoreAssegnazioni(
			boolean permissionRevisoreAssegnazioni) {
		this.permissionRevisoreAssegnazioni = permissionRevisoreAssegnazioni;
	}

	private String getTestoTitoloFrame() {
		return testoTitoloFrame;
	}

	private void setTestoTitoloFrame(String testoTitoloFrame) {
		this.testoTitoloFrame = testoTitoloFrame;
	}

	private String getBtnSaveTooltip() {
		return btnSaveTooltip;
	}

	private void setBtnSaveTooltip(String btnSaveTooltip) {
		this.btnSaveTooltip = btnSaveTooltip;
	}

	private String getBtnSaveActionName() {
		return btnSaveActionName;
	}

	private void setBtnSaveActionName(String btnSaveActionName) {
		this.btnSaveActionName = btnSaveActionName;
	}

	private int getBtnSaveIcona() {
		return btnSaveIcona;
	}

	private void setBtnSaveIcona(int btnSaveIcona) {
		this.btnSaveIcona = btnSaveIcona;
	}

	private String getBtnInfoAssegnazioneTooltip() {
		return btnInfoAssegnazioneTooltip;
	}

	private void setBtnInfoAssegnazioneTooltip(String btnInfoAssegnazioneTooltip) {
		this.btnInfoAssegnazioneTooltip = btnInfoAssegnazioneTooltip;
	}

	private boolean isBtnInfoAssegnazioneVisible() {
		return btnInfoAssegnazioneVisible;
	}

	private void setBtnInfoAssegnazioneVisible(boolean btnInfoAssegnazioneVisible) {
		this.btnInfoAssegnazioneVisible = btnInfoAssegnazioneVisible;
	}

	private String getCheckMultiCompetenzaTesto() {
		return checkMultiCompetenzaTesto;
	}

	private void setCheckMultiCompetenzaTesto(String checkMultiCompetenzaTesto) {
		this.checkMultiCompetenzaTesto = checkMultiCompetenzaTesto;
	}

	/**
	 * Read by setupCompetenzaPanels for layout and by creaAssegnazione for how many competence
	 * recipients to accept.
	 */
	private boolean isCheckMultiCompetenzaSelected() {
		return checkMultiCompetenzaSelected;
	}

	private void setCheckMultiCompetenzaSelected(
			boolean checkMultiCompetenzaSelected) {
		this.checkMultiCompetenzaSelected = checkMultiCompetenzaSelected;
	}

	private boolean isCheckMultiCompetenzaVisible() {
		return checkMultiCompetenzaVisible;
	}

	private void setCheckMultiCompetenzaVisible(boolean checkMultiCompetenzaVisible) {
		this.checkMultiCompetenzaVisible = checkMultiCompetenzaVisible;
	}

	private boolean isCheckMultiCompetenzaEnabled() {
		return checkMultiCompetenzaEnabled;
	}

	private void setCheckMultiCompetenzaEnabled(boolean checkMultiCompetenzaEnabled) {
		this.checkMultiCompetenzaEnabled = checkMultiCompetenzaEnabled;
	}

	private String getBtnInfoAssegnazioneActionName() {
		return btnInfoAssegnazioneActionName;
	}

	private void setBtnInfoAssegnazioneActionName(
			String btnInfoAssegnazioneActionName) {
		this.btnInfoAssegnazioneActionName = btnInfoAssegnazioneActionName;
	}

	private int getBtnInfoAssegnazioneIcona() {
		return btnInfoAssegnazioneIcona;
	}

	private void setBtnInfoAssegnazioneIcona(int btnInfoAssegnazioneIcona) {
		this.btnInfoAssegnazioneIcona = btnInfoAssegnazioneIcona;
	}

	private String getLabelIntestazioneCaption() {
		return labelIntestazioneCaption;
	}

	private void setLabelIntestazioneCaption(String labelIntestazioneCaption) {
		this.labelIntestazioneCaption = labelIntestazioneCaption;
	}

	private String getLabelUfficioMittenteCaption() {
		return labelUfficioMittenteCaption;
	}

	private void setLabelUfficioMittenteCaption(String labelUfficioMittenteCaption) {
		this.labelUfficioMittenteCaption = labelUfficioMittenteCaption;
	}

	private boolean isLabelUfficioMittenteVisible() {
		return labelUfficioMittenteVisible;
	}

	private void setLabelUfficioMittenteVisible(boolean labelUfficioMittenteVisible) {
		this.labelUfficioMittenteVisible = labelUfficioMittenteVisible;
	}

	private boolean isSrcUfficioMittenteEnabled() {
		return srcUfficioMittenteEnabled;
	}

	private void setSrcUfficioMittenteEnabled(boolean srcUfficioMittenteEnabled) {
		this.srcUfficioMittenteEnabled = srcUfficioMittenteEnabled;
	}

	private boolean isSrcUfficioMittenteVisible() {
		return srcUfficioMittenteVisible;
	}

	private void setSrcUfficioMittenteVisible(boolean srcUfficioMittenteVisible) {
		this.srcUfficioMittenteVisible = srcUfficioMittenteVisible;
	}

	private String getCheckMittenteTesto() {
		return checkMittenteTesto;
	}

	private void setCheckMittenteTesto(String checkMittenteTesto) {
		this.checkMittenteTesto = checkMittenteTesto;
	}

	private boolean isCheckMittenteVisible() {
		return checkMittenteVisible;
	}

	private void setCheckMittenteVisible(boolean checkMittenteVisible) {
		this.checkMittenteVisible = checkMittenteVisible;
	}

	private String getLabelMotivoCaption() {
		return labelMotivoCaption;
	}

	private void setLabelMotivoCaption(String labelMotivoCaption) {
		this.labelMotivoCaption = labelMotivoCaption;
	}

	private boolean isLabelMotivoVisible() {
		return labelMotivoVisible;
	}

	private void setLabelMotivoVisible(boolean labelMotivoVisible) {
		this.labelMotivoVisible = labelMotivoVisible;
	}

	private String getMotivoTesto() {
		return motivoTesto;
	}

	private void setMotivoTesto(String motivoTesto) {
		this.motivoTesto = motivoTesto;
	}

	private boolean isMotivoVisible() {
		return motivoVisible;
	}

	private void setMotivoVisible(boolean motivoVisible) {
		this.motivoVisible = motivoVisible;
	}

	private String getLabelMittenteCaption() {
		return labelMittenteCaption;
	}

	private void setLabelMittenteCaption(String labelMittenteCaption) {
		this.labelMittenteCaption = labelMittenteCaption;
	}

	private boolean isLabelMittenteVisible() {
		return labelMittenteVisible;
	}

	private void setLabelMittenteVisible(boolean labelMittenteVisible) {
		this.labelMittenteVisible = labelMittenteVisible;
	}

	private String getMittenteSelected() {
		return mittenteSelected;
	}

	private void setMittenteSelected(String mittenteSelected) {
		this.mittenteSelected = mittenteSelected;
	}

	private boolean isMittenteEnabled() {
		return mittenteEnabled;
	}

	private void setMittenteEnabled(boolean mittenteEnabled) {
		this.mittenteEnabled = mittenteEnabled;
	}

	private boolean isMittenteVisible() {
		return mittenteVisible;
	}

	private void setMittenteVisible(boolean mittenteVisible) {
		this.mittenteVisible = mittenteVisible;
	}

	private String getLabelNoteCaption() {
		return labelNoteCaption;
	}

	private void setLabelNoteCaption(String labelNoteCaption) {
		this.labelNoteCaption = labelNoteCaption;
	}

	private boolean isLabelNoteVisible() {
		return labelNoteVisible;
	}

	private void setLabelNoteVisible(boolean labelNoteVisible) {
		this.labelNoteVisible = labelNoteVisible;
	}

	private boolean isMotivoEnabled() {
		return motivoEnabled;
	}

	private void setMotivoEnabled(boolean motivoEnabled) {
		this.motivoEnabled = motivoEnabled;
	}

	private String getNoteTesto() {
		return noteTesto;
	}

	private void setNoteTesto(String noteTesto) {
		this.noteTesto = noteTesto;
	}

	private boolean isNoteEnabled() {
		return noteEnabled;
	}

	private void setNoteEnabled(boolean noteEnabled) {
		this.noteEnabled = noteEnabled;
	}

	private boolean isNoteVisible() {
		return noteVisible;
	}

	private void setNoteVisible(boolean noteVisible) {
		this.noteVisible = noteVisible;
	}

	private String getBtnNoteTooltip() {
		return btnNoteTooltip;
	}

	private void setBtnNoteTooltip(String btnNoteTooltip) {
		this.btnNoteTooltip = btnNoteTooltip;
	}

	private boolean isBtnNoteVisible() {
		return btnNoteVisible;
	}

	private void setBtnNoteVisible(boolean btnNoteVisible) {
		this.btnNoteVisible = btnNoteVisible;
	}

	private int getBtnNoteIcona() {
		return btnNoteIcona;
	}

	private void setBtnNoteIcona(int btnNoteIcona) {
		this.btnNoteIcona = btnNoteIcona;
	}

	/**
	 * Null until getDatiWindow runs, which is why buildSMCAssegnazione checks for null before
	 * serialising.
	 */
	private JSONArray getUffici() {
		return uffici;
	}

	private void setUffici(JSONArray uffici) {
		this.uffici = uffici;
	}

	/**
	 * Replaced on each build and on each reload action, never appended to.
	 */
	private JSONArray getUtentiCompetenza() {
		return utentiCompetenza;
	}

	private void setUtentiCompetenza(JSONArray utentiCompetenza) {
		this.utentiCompetenza = utentiCompetenza;
	}

	private boolean isSrcUfficioCompetenzaEnabled() {
		return srcUfficioCompetenzaEnabled;
	}

	private void setSrcUfficioCompetenzaEnabled(boolean srcUfficioCompetenzaEnabled) {
		this.srcUfficioCompetenzaEnabled = srcUfficioCompetenzaEnabled;
	}

	private boolean isSrcUfficioCompetenzaVisible() {
		return srcUfficioCompetenzaVisible;
	}

	private void setSrcUfficioCompetenzaVisible(boolean srcUfficioCompetenzaVisible) {
		this.srcUfficioCompetenzaVisible = srcUfficioCompetenzaVisible;
	}

	private boolean isSrcUtenteCompetenzaEnabled() {
		return srcUtenteCompetenzaEnabled;
	}

	private void setSrcUtenteCompetenzaEnabled(boolean srcUtenteCompetenzaEnabled) {
		this.srcUtenteCompetenzaEnabled = srcUtenteCompetenzaEnabled;
	}

	private boolean isSrcUtenteCompetenzaVisible() {
		return srcUtenteCompetenzaVisible;
	}

	private void setSrcUtenteCompetenzaVisible(boolean srcUtenteCompetenzaVisible) {
		this.srcUtenteCompetenzaVisible = srcUtenteCompetenzaVisible;
	}

	private String getLabelUfficioCaption() {
		return labelUfficioCaption;
	}

	private void setLabelUfficioCaption(String labelUfficioCaption) {
		this.labelUfficioCaption = labelUfficioCaption;
	}

	private boolean isLabelUfficioVisible() {
		return labelUfficioVisible;
	}

	private void setLabelUfficioVisible(boolean labelUfficioVisible) {
		this.labelUfficioVisible = labelUfficioVisible;
	}

	private String getLabelUtenteCaption() {
		return labelUtenteCaption;
	}

	private void setLabelUtenteCaption(String labelUtenteCaption) {
		this.labelUtenteCaption = labelUtenteCaption;
	}

	private boolean isLabelUtenteVisible() {
		return labelUtenteVisible;
	}

	private void setLabelUtenteVisible(boolean labelUtenteVisible) {
		this.labelUtenteVisible = labelUtenteVisible;
	}

	private String getCheckCompetenzaTesto() {
		return checkCompetenzaTesto;
	}

	private void setCheckCompetenzaTesto(String checkCompetenzaTesto) {
		this.checkCompetenzaTesto = checkCompetenzaTesto;
	}

	/**
	 * Forced true at the start of every execute, and false only when the client explicitly sends
	 * false.
	 */
	private boolean isCheckCompetenzaSelected() {
		return checkCompetenzaSelected;
	}

	private void setCheckCompetenzaSelected(boolean checkCompetenzaSelected) {
		this.checkCompetenzaSelected = checkCompetenzaSelected;
	}

	private boolean isCheckCompetenzaEnabled() {
		return checkCompetenzaEnabled;
	}

	private void setCheckCompetenzaEnabled(boolean checkCompetenzaEnabled) {
		this.checkCompetenzaEnabled = checkCompetenzaEnabled;
	}

	private boolean isListAssegnatariConoscenzaEnabled() {
		return listAssegnatariConoscenzaEnabled;
	}

	private void setListAssegnatariConoscenzaEnabled(
			boolean listAssegnatariConoscenzaEnabled) {
		this.listAssegnatariConoscenzaEnabled = listAssegnatariConoscenzaEnabled;
	}

	private boolean isListAssegnatariCompetenzaEnabled() {
		return listAssegnatariCompetenzaEnabled;
	}

	private void setListAssegnatariCompetenzaEnabled(
			boolean listAssegnatariCompetenzaEnabled) {
		this.listAssegnatariCompetenzaEnabled = listAssegnatariCompetenzaEnabled;
	}

	private boolean isListAssegnatariConoscenzaVisible() {
		return listAssegnatariConoscenzaVisible;
	}

	private void setListAssegnatariConoscenzaVisible(
			boolean listAssegnatariConoscenzaVisible) {
		this.listAssegnatariConoscenzaVisible = listAssegnatariConoscenzaVisible;
	}

	private boolean isListAssegnatariCompetenzaVisible() {
		return listAssegnatariCompetenzaVisible;
	}

	private void setListAssegnatariCompetenzaVisible(
			boolean listAssegnatariCompetenzaVisible) {
		this.listAssegnatariCompetenzaVisible = listAssegnatariCompetenzaVisible;
	}

	private String getCheckConoscenzaTesto() {
		return checkConoscenzaTesto;
	}

	private void setCheckConoscenzaTesto(String checkConoscenzaTesto) {
		this.checkConoscenzaTesto = checkConoscenzaTesto;
	}

	/**
	 * Forced false at the start of every execute, so knowledge recipients are processed only when
	 * the client explicitly selects them.
	 */
	private boolean isCheckConoscenzaSelected() {
		return checkConoscenzaSelected;
	}

	private void setCheckConoscenzaSelected(boolean checkConoscenzaSelected) {
		this.checkConoscenzaSelected = checkConoscenzaSelected;
	}

	private boolean isCheckConoscenzaVisible() {
		return checkConoscenzaVisible;
	}

	private void setCheckConoscenzaVisible(boolean checkConoscenzaVisible) {
		this.checkConoscenzaVisible = checkConoscenzaVisible;
	}

	private boolean isCheckConoscenzaEnabled() {
		return checkConoscenzaEnabled;
	}

	private void setCheckConoscenzaEnabled(boolean checkConoscenzaEnabled) {
		this.checkConoscenzaEnabled = checkConoscenzaEnabled;
	}

	/**
	 * Holds either the generic action title or, in multi mode, the title that includes the number
	 * of assignments.
	 */
	private String getTestoTitoloAzione() {
		return testoTitoloAzione;
	}

	private void setTestoTitoloAzione(String testoTitoloAzione) {
		this.testoTitoloAzione = testoTitoloAzione;
	}

	private String getLabelAssegnazioneCaption() {
		return labelAssegnazioneCaption;
	}

	private void setLabelAssegnazioneCaption(String labelAssegnazioneCaption) {
		this.labelAssegnazioneCaption = labelAssegnazioneCaption;
	}

	private String getLabelAssegnazioneTooltip() {
		return labelAssegnazioneTooltip;
	}

	private void setLabelAssegnazioneTooltip(String labelAssegnazioneTooltip) {
		this.labelAssegnazioneTooltip = labelAssegnazioneTooltip;
	}

}

/*
 * Runs a Swing internal frame that assigns one or more documents to offices or users, either for
 * competence or for information, or edits assignments that already exist. Each constructor fills
 * the list of DocAssegnazioneDocumentale, then runs jbInit to build and lay out the controls, then
 * init to read permissions and configuration, load the sender assignments and choose which panels
 * show. The sender combo and refreshSelectionPolicy decide which checkboxes are enabled and which
 * office search policy the destination pickers use. On save, validateUI checks every item and may
 * leave prepared DocAssegnazioneParams in paramsValidati. saveAction then turns each item into
 * parameters through eseguiAssegnazione and creaAssegnazione and passes them to DocService.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfImages;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.pratiche.PraImages;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProLook;
import it.saga.pubblici.protocollo.ProSearchUfficiPolicy;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * <p>
 * Gestione dell'assegnazione dei protocolli/documenti. E' la finestra che viene
 * utilizzata quando si vuole assegnare una pratica.
 * </p>
 */
@CtlAccessibility
public class DocFRMAssegnazione extends BsfFRMBaseInternalFrame
{
    /**
     * Shared logger; the trace and debug calls are guarded by the level checks so their strings
     * are only built when that level is on.
     */
    private static final Log log=Log.getLog(DocFRMAssegnazione.class);
    /**
     * Resolves every title, label, tooltip and message key used by the frame, with LocParameter
     * values for placeholders.
     */
    private static final LocLocalizator loc=new LocLocalizator("DocFRMAssegnazione");
    
    /**
     * Every item the frame will process; in multiple mode all of them receive the same choices
     * made in the form.
     */
    private List<DocAssegnazioneDocumentale> assegnazioniDocumentali;
    /**
     * True only when the parameter constructor receives more than one item; the single-document
     * constructor always leaves it false.
     */
    private boolean multipla=false;
    /**
     * The one item being edited when the list has exactly one element; the parameter constructor
     * leaves it null for a list of two or more.
     */
    private DocAssegnazioneDocumentale assegnazioneDocumentale;
    /**
     * In edit mode the lists are preloaded with the current destinations, removed entries become
     * deletions, the duplicate check is skipped and the sender office may be changed.
     */
    private boolean modificaAssegnazione=false;
    /**
     * Set to true only after every item has been executed in saveAction; callers read it through
     * isOk after the frame closes.
     */
    private boolean ok=false;
    /**
     * Passed to every setFlussi call on the search policies, and unboxed in setSearchPolicy to
     * decide whether the information list gets the same policy.
     */
    private Boolean flussi=Boolean.TRUE;
    /**
     * Copy mode, set only by the parameter constructor; it forces the copy flags on and limits
     * which kind of assignment can be made.
     */
    private boolean copia=false;
    /**
     * Computed once in init and checked again each time the sender combo changes, to decide
     * whether the copy-for-competence checkbox may appear.
     */
    private boolean copiaCompetenzaEnabled=false;
    private boolean permissionLavoraPerAltriUffici=false;
    private boolean permissionRevisoreAssegnazioni=false;
    /**
     * When a caller sets this through setSearchPolicyDestinatari, refreshSelectionPolicy uses it
     * as is instead of deriving a policy from the sender assignment.
     */
    private transient ProSearchUfficiPolicy searchPolicyDestinatari=null;
    /**
     * Keyed by object identity, so two items that compare equal still keep separate parameters;
     * validateAssegnazione fills it only when the root-folder check runs, and eseguiAssegnazione
     * then reuses the entry instead of building the parameters again.
     */
    private transient Map<DocAssegnazioneDocumentale,DocAssegnazioneParams> paramsValidati=new IdentityHashMap<DocAssegnazioneDocumentale,DocAssegnazioneParams>();
    private JPanel pnlMain = new JPanel();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE,1);
    private CtlWCNLabel lblUfficio = new CtlWCNLabel();
    private CtlWCNLabel lblUtente = new CtlWCNLabel();
    /**
     * Single-destination office picker; choosing an office here clears the user picker and limits
     * the users that picker offers.
     */
    private ProWCNSearchUfficio srcUfficioCompetenza = new ProWCNSearchUfficio(lblUfficio);
    private CtlWCNSearchControl srcUtenteCompetenza = new CtlWCNSearchControl(lblUtente);
    private CtlWCNCheckBox chkCompetenza = new CtlWCNCheckBox(loc,"chkCompetenza");
    /**
     * Editable list of information destinations; in edit mode its added and deleted elements
     * become new assignments and deletions.
     */
    private DocWCNListAssegnatari lstAssegnatariConoscenza=new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
    /**
     * Editable list of competence destinations, shown instead of the single office and user
     * pickers while chkMultiCompetenza is selected.
     */
    private DocWCNListAssegnatari lstAssegnatariCompetenza=new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
    private CtlWCNCheckBox chkConoscenza = new CtlWCNCheckBox(loc,"chkConoscenza");
    private JPanel pnlAzione = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private CtlWCNLabel lblAssegnazione = new CtlWCNLabel();
    private CtlWCNButton btnInfoAssegnazione = new CtlWCNButton();
    private JPanel pnlCompetenzaMulti = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel pnlCompetenzaSingle = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JPanel pnlCompetenza = new JPanel();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0,0,0,true,false);
    private JPanel pnlConoscenza = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private JPanel pnlInfo = new JPanel();
    private XYLayout xYLayout6 = new XYLayout();
    private JPanel pnlCompetenzaHeader = new JPanel();
    private XYLayout xYLayout7 = new XYLayout();
    private VerticalFlowLayout verticalFlowLayoutMain = new VerticalFlowLayout(0,0,0,true,false);
    /**
     * Starts selected and disabled in jbInit, so the list panel rather than the single pickers is
     * shown first; init hides it.
     */
    private CtlWCNCheckBox chkMultiCompetenza = new CtlWCNCheckBox(loc,"chkMultiCompetenza");
    private JPanel pnlMittente = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNLabel lblUfficioMittente = new CtlWCNLabel();
    /**
     * Picks the new office that replaces the office holding the initial assignment; it stays
     * disabled until chkMittente is ticked.
     */
    private ProWCNSearchUfficio srcUfficioMittente = new ProWCNSearchUfficio(lblUfficioMittente);
    private CtlWCNCheckBox chkMittente = new CtlWCNCheckBox(loc,"chkMittente");
    private JPanel pnlAttivita = new JPanel();
    private XYLayout xYLayout8 = new XYLayout();
    private CtlWCNLabel lblMotivo = new CtlWCNLabel();
    private CtlWCNTextBox motivo = new CtlWCNTextBox(lblMotivo);
    private JPanel pnlNoteTodo = new JPanel();
    private XYLayout xYLayout10 = new XYLayout();
    private CtlWCNLabel lblNoteTodo = new CtlWCNLabel();
    private CtlWCNTextAreaBox noteTodo = new CtlWCNTextAreaBox(lblNoteTodo);
    private JPanel pnlAssegnazioneMittente = new JPanel();
    private XYLayout xYLayout9 = new XYLayout();
    private CtlWCNLabel lblMittente = new CtlWCNLabel();
    /**
     * Holds the DocDACAssegnazioni the current user can route from; its value is the sender passed
     * on to creaAssegnazione in single mode.
     */
    private CtlWCNComboBox cmbMittente = new CtlWCNComboBox(lblMittente);
    private CtlWCNButton btnNoteTodo = new CtlWCNButton();
    private CtlWCNCheckBox chkCopia = new CtlWCNCheckBox(loc,"chkCopia");
    /**
     * Both copy checkboxes are created with the same localization key, and jbInit then sets
     * separate texts and tooltips on them.
     */
    private CtlWCNCheckBox chkCopiaCompetenza = new CtlWCNCheckBox(loc,"chkCopia");
    /**
     * Read once when the frame is built; when true, the handlers skip the focus requests they
     * would otherwise make.
     */
    private boolean modalitaAccessible=CtlUtil.isModalitaAccessible();
    private CtlWCNLabel lblRiservato = new CtlWCNLabel();
    private JPanel pnlOpzioni = new JPanel();
    private XYLayout xYLayout11 = new XYLayout();
    /**
     * Starts selected; its value counts only while the options panel and the checkbox are both
     * visible.
     */
    private CtlWCNCheckBox chkEstendiRiservatezza = new CtlWCNCheckBox();

    /**
     * Costruttore per singola assegnazione.
     * 
     * @param documento
     */
    DocFRMAssegnazione(DocDACElementi documento)
    {
        // Delegates with no current assignments, which leads to a new single assignment that is
        // not an edit.
        this(documento,null);
    }    

    DocFRMAssegnazione(DocDACElementi documento,DocAssegnazioniElemento assegnazioniElemento)
    {
        // Delegates with edit mode off.
        this(documento,assegnazioniElemento,false);
    }
    
    DocFRMAssegnazione(DocDACElementi documento,DocAssegnazioniElemento assegnazioniElemento,boolean modificaAssegnazione)
    {
        // Wraps the document and its current assignments in a single item so that the rest of the
        // frame can treat single and multiple cases in the same way.
        assegnazioneDocumentale=new DocAssegnazioneDocumentale(documento,assegnazioniElemento);
        assegnazioniDocumentali=new ArrayList<DocAssegnazioneDocumentale>();
        assegnazioniDocumentali.add(assegnazioneDocumentale);
        multipla=false;
        this.modificaAssegnazione=modificaAssegnazione;
        // Only the current user's permission decides the reviewer role here; this constructor
        // never grants the other-offices permission or copy mode.
        permissionRevisoreAssegnazioni=DocPermessi.userHasPermission("revisore_assegnazioni");
        try
        {
            // jbInit must run before init, because init changes components it has laid out and
            // casts the border of pnlAzione to TitledBorder, which jbInit creates. A failure is
            // only printed, so the frame still opens with whatever was built up to that point.
            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public DocFRMAssegnazione(final DocFrmAssegnazioneParams params)
    {
        assegnazioniDocumentali=params.getAssegnazioniDocumentali();
        // For example, a list of three items gives multipla true and no single item; a list of one
        // gives multipla false and that item as assegnazioneDocumentale.
        multipla=assegnazioniDocumentali!=null && assegnazioniDocumentali.size()>1;
        assegnazioneDocumentale=assegnazioniDocumentali.size()==1 ? assegnazioniDocumentali.get(0) : null; 
        if (log.isTraceEnabled()) log.trace("assegnazione multipla: "+multipla);
        modificaAssegnazione=params.isModificaAssegnazione();
        // Reviewer mode is granted either by the caller or by the current user's own permission.
        permissionRevisoreAssegnazioni=params.isPermissionRevisoreAssegnazioni() || DocPermessi.userHasPermission("revisore_assegnazioni");
        permissionLavoraPerAltriUffici=params.isPermissionLavoraPerAltriUffici();
        copia=params.isCopia();
        try
        {
            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
	private void init()
    {
        // all'inizializzazione il pannello delle note è nascosto
        // è possibile farlo comparire premendo un pulsante
    	pnlNoteTodo.setVisible(false);
    	// The options panel and the reserved warning are hidden by default and shown only for a
    	// reserved protocol further down.
    	pnlOpzioni.setVisible(false);
    	lblRiservato.setVisible(false);
        // The user picker searches UtrDACUtentiruoli; its criteria are narrowed before each search
        // by the office chosen in srcUfficioCompetenza.
        srcUtenteCompetenza.init(UtrDACUtentiruoli.class);
        boolean assUtente=DocPermessi.userHasPermission("assegnazione_utente");
        boolean assUtenteUff=DocPermessi.userHasPermission("assegnazione_utente_ufficio");
        // The user picker is offered when the user may assign either to a user or to a user within
        // an office.
        lblUtente.setVisible(assUtente || assUtenteUff);
        srcUtenteCompetenza.setVisible(assUtente || assUtenteUff);
        chkMultiCompetenza.setVisible(false);
        chkCopia.setVisible(false);
        try
        {
			// Since && binds tighter than ||, this reads copia || (modificaAssegnazione &&
			// config). For example, copia=false, edit=true and the config flag on gives true;
			// copia=true gives true whatever the other two values are.
			copiaCompetenzaEnabled=copia || modificaAssegnazione && DocFlowsConfig.getConfig().isAssegnazioneInCopiaPerCompetenza();
		}
        catch (SagaException ex)
        {
			show(ex);
		}
        chkCopiaCompetenza.setVisible(copiaCompetenzaEnabled);
        
        // With several items there is no single element to name, and changing the sender or
        // showing information about one assignment makes no sense, so those controls are hidden.
        if (multipla)
        {
            setTitle(loc.get("title"));
            pnlMittente.setVisible(false);
            btnInfoAssegnazione.setVisible(false);
        }
        else
        {
            setTitle(loc.get("title_nome",new LocParameter("nome",assegnazioneDocumentale.getElemento().getNomeElemento())));
            try
            {
	            // The sender office can only be changed while editing an assignment that is not
	            // driven by a workflow.
	            pnlMittente.setVisible(modificaAssegnazione && !assegnazioneDocumentale.isWorkflowBound());
            }
            catch (SagaException ex)
            {
				ex.show(this);
			}
        }    

        // chkMultiCompetenza is still selected from jbInit here, so this shows the list panel and
        // packs the frame.
        setupCompetenzaPanels();
        try
        {
            // When configured, the sender office search leaves out offices that have no users.
            if (DocFlowsConfig.getConfig().isAssegnazioneNoEmptyDest()) srcUfficioMittente.setExcludeOfficeWithNoUsers(true);
        }
        catch (SagaException ex)
        {
            ex.show(this);
        }
        try
        {
            // The wait cursor is reset in the finally block, whether init ends normally, by
            // exception, or by the early return for mixed selections.
            setWaitCursor(true);
            lstAssegnatariCompetenza.setChangeElementsCRUD(true);
            // When the configuration asks for a single competence holder, the list is put in
            // single mode; the NoThrow variant is given the frame so it can report problems
            // itself.
            lstAssegnatariCompetenza.setSingleMode(DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(this));
            lstAssegnatariConoscenza.setChangeElementsCRUD(true);
            // One pass over all items counts the workflow-bound ones and the information
            // assignments, and collects the distinct competence offices and users and the distinct
            // elements, using equals to skip duplicates.
            int workflowRunning=0;
            int conoscenze=0;
            List assegnatari=new ArrayList();
            List<DocDACElementi> elementi=new ArrayList<DocDACElementi>();
            for (int i=0; i<assegnazioniDocumentali.size(); i++)
            {
                DocAssegnazioneDocumentale ad=assegnazioniDocumentali.get(i);
                if (ad.isWorkflowBound()) workflowRunning++;
                if (ad.getAssegnazione()!=null && ad.getAssegnazione().isAssegnazionePerConoscenza()) conoscenze++;
                // The offices and the users of competence are joined into one list of assignees
                // for the description shown in multiple mode.
                List ass=(List)ad.getAssegnazioniElementoOrCreateNew().getUfficiCompetenza();
                ass.addAll(ad.getAssegnazioniElementoOrCreateNew().getUtentiCompetenza());
                for (int j=0; j<ass.size(); j++)
                {
                    if (!assegnatari.contains(ass.get(j)))
                    {
                        assegnatari.add(ass.get(j));
                    }
                }
                if (!elementi.contains(ad.getElemento()))
                {
                    elementi.add(ad.getElemento());
                }
            }
            // se tutti gli elementi sono protocolli il filtro sugli uffici mittenti include anche i ruoli di protocollazione
            int protocolli=0;
            // For example, three distinct elements that all have a protocol give protocolli=3 and
            // enable the policy that includes protocol roles; two out of three, or an empty list,
            // fall back to the plain membership policy.
            for (int i=0; i<elementi.size(); i++)
            {
                if (elementi.get(i).getProtocollo()!=null) protocolli++;
            }
            if (log.isTraceEnabled()) log.trace("elementi da modificare: "+elementi.size());
            if (log.isTraceEnabled()) log.trace("totale protocolli: "+protocolli);
            ProSearchUfficiPolicy searchPolicyMittente=null;
            if (protocolli>0 && protocolli==elementi.size())
            {
                if (log.isTraceEnabled()) log.trace("imposto il filtro aggiuntivo per includere anche i ruoli di protocollazione");
                searchPolicyMittente=ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy("pro","prot_altri_uffici").setFlussi(Boolean.TRUE);
            }
            else
            {
                searchPolicyMittente=ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy().setFlussi(Boolean.TRUE);
            }
            // Either permission widens the sender office search to the default policy, replacing
            // the one chosen above.
            if (permissionLavoraPerAltriUffici || permissionRevisoreAssegnazioni) searchPolicyMittente = ProSearchUfficiPolicy.createDefaultPolicy().setFlussi(Boolean.TRUE);
            srcUfficioMittente.setSearchPolicy(searchPolicyMittente);
            if (!multipla)
            {
                DocAssegnazioneDocumentale ad=assegnazioniDocumentali.get(0);
                DocDACAssegnazioni assegnazione=ad.getAssegnazione();
                DocAssegnazioniElemento assegnazioniElemento=ad.getAssegnazioniElementoOrCreateNew();
                DocDACElementi elemento=ad.getElemento();
                if (elemento.getProtocollo()!=null)
                {
                    // A lazily loaded protocol is replaced by a full read before its reserved
                    // flags are checked.
                    if (CdtUtils.isProxy(elemento.getProtocollo()))
                    {
                        elemento.setProtocollo(ProDACProtocollo.readProtocollo(elemento.getProtocollo().getPkid()));
                    }
                    ProDACProtocollo prot=elemento.getProtocollo();
                    lblRiservato.setVisible(prot.isRiservato());
                    // The option to extend confidentiality is offered only for a reserved protocol
                    // the user can see, and only when its AOO enables it.
                    if (prot.isRiservato() && prot.isVisibleRiservato() && isEstensioneRiservatezzaEnabled(prot)) pnlOpzioni.setVisible(true);
                }
                if (log.isDebugEnabled()) log.debug("permissionRevisoreAssegnazioni="+permissionRevisoreAssegnazioni);
                Integer tipoAssegnazione=null;
                // In copy mode without copy-for-competence, the sender combo is limited to
                // information assignments.
                if (copia && !DocFlowsConfig.getConfig().isAssegnazioneInCopiaPerCompetenza())
                {
                	tipoAssegnazione=DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA;
                }
                cmbMittente.setItems(assegnazioniElemento.getAssegnazioniCaricoComboValues(permissionRevisoreAssegnazioni,tipoAssegnazione),false);
                // When the item already names its assignment, the combo is set to it and locked;
                // setValue fires cmbMittente_valueChanged, which refreshes the checkboxes and
                // search policies.
                if (assegnazione!=null)
                {
                    if (log.isDebugEnabled()) log.debug("assegnazione id="+assegnazione+" --> seleziono la riga del combo");
                    cmbMittente.setValue(assegnazione);
                    cmbMittente.setEnabled(false);
                }   
                // In edit mode both lists are loaded with the current destinations, so that
                // removals can later be read back as deleted elements.
                if (modificaAssegnazione)
                {
                    setTitle(loc.get("title_modifica"));
                    lstAssegnatariCompetenza.setElements(assegnazioniElemento.getAssegnazioniDestCompetenza());
                    lstAssegnatariConoscenza.setElements(assegnazioniElemento.getAssegnazioniDestConoscenza());
                    DocDACAssegnazioni assIni=assegnazioniElemento.getAssegnazioneIniziale();
                    if (assIni!=null)
                    {
                        if (log.isTraceEnabled()) log.trace("assegnazione iniziale: "+assIni.getPkid());
                        if (assIni.getUfficioCarico()!=null)
                        {
                            srcUfficioMittente.setValue(assIni.getUfficioCarico());
                            List ufficiMittenti=null;
                            try
                            {
                                // The sender office may change only to an office allowed by the
                                // policy; when the policy returns null, every office of the
                                // current AOO is used as the list instead.
                                OrgDACOrganigramma[] ufficiUtente=srcUfficioMittente.getSearchPolicy().getUfficiByPolicy();
                                if (ufficiUtente!=null)
                                {
                                    ufficiMittenti=CmnUtils.asList(ufficiUtente);
                                }
                                else
                                {
                                    ufficiMittenti=OrgService.readUffici(Protocollo.getAoo());
                                }
                                chkMittente.setEnabled(isUfficioMittenteChangable(assIni.getUfficioCarico(),ufficiMittenti));
                            }
                            catch (SagaException ex)
                            {
                                ex.show(this);
                            }
                        }
                        else
                        {
                            // An initial assignment held by a user rather than an office is
                            // checked against the current user and the users they substitute.
                            chkMittente.setEnabled(isUfficioMittenteChangable(assIni.getUtenteCarico()));
                        }
                    }
                    else
                    {
                        // With no initial assignment, only the reviewer role allows the sender to
                        // change.
                        chkMittente.setEnabled(isUfficioMittenteChangable(null));
                    }
                }
                // Shows the current competence holders of the single item in the heading of the
                // action panel.
                lblAssegnazione.setText(loc.get("lblAssegnazione",new LocParameter("ass",assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew().buildDesAssegnazioneCompetenza())));
                
                
            }
            else
            {
                ((TitledBorder)pnlAzione.getBorder()).setTitle(loc.get("pnlAzione",new LocParameter("num",assegnazioniDocumentali.size())));
                // An empty string is passed as the second argument when listing the distinct
                // assignees collected from all items.
                lblAssegnazione.setText(loc.get("lblAssegnazione",new LocParameter("ass",DocAssegnazioniElemento.buildDesAssegnatari(assegnatari,""))));
                // The tooltip lists every distinct element on its own line with "<br>- " and is
                // closed with "</html>".
                String tip=loc.get("lblAssegnazione_tip");
                for (int i=0; i<elementi.size(); i++)
                {
                    DocDACElementi e=elementi.get(i);
                    tip+="<br>- "+e.toString();
                }
                lblAssegnazione.setToolTipText(tip+"</html>");
                
                pnlAssegnazioneMittente.setVisible(false);
                
                DocAssegnazioneDocumentale ad=assegnazioniDocumentali.get(0);
                
                // The combo is hidden in multiple mode, so the checkboxes and search policies are
                // set from the first item's assignment directly.
                refreshSelectionPolicy(ad.getAssegnazione());
                
                if (log.isTraceEnabled()) log.trace("conoscenze="+conoscenze+", totale assegnazioni: "+assegnazioniDocumentali.size());
                // Information and competence items cannot be routed together. For example, three
                // items with one information assignment show msgNoSmistare and close the frame,
                // while three out of three or none out of three go on. invokeLater lets
                // construction finish before the message and the close.
                if (conoscenze>0 && conoscenze!=assegnazioniDocumentali.size())
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                        	Msg.error(DocFRMAssegnazione.this,DocFRMAssegnazione.class,"msgNoSmistare");
                            doDefaultCloseAction();
                        }
                    });
                    return;
                }
            }
            // se l'assegnazione è in carico a un workflow non viene data la possibilità
            // di decidere se l'assegnazione è per competenza o per conoscenza
            if (log.isTraceEnabled()) log.trace("workflows running="+workflowRunning+", totale assegnazioni: "+assegnazioniDocumentali.size());
            // A single workflow-bound item is enough to force competence-only routing for the
            // whole frame.
            boolean isWorkflowInstanceRunning=workflowRunning>0;
            if (isWorkflowInstanceRunning)
            {
                if (!multipla)
                {
	            	setTitle(loc.get("title_smista"));
	            	WkfDACToDo todo=assegnazioneDocumentale!=null ? assegnazioneDocumentale.getTodo() : null;
	            	// For a workflow to-do that is not standalone, the reason and notes come from
	            	// the to-do and are made read-only.
	            	if (todo!=null && !todo.isStandalone())
	            	{
	            		motivo.setText(todo.getDescription());
	            		motivo.setReadOnly(true);
	            		noteTodo.setText(todo.getNote());
	            		noteTodo.setReadOnly(true);
	            	}
                }
                else
                {
                    setTitle(loc.get("title_smistaMulti"));
                    pnlAttivita.setVisible(false);
                    pnlNoteTodo.setVisible(false);
                    pnlOpzioni.setVisible(false);
                }
                // Information routing and the copy options are removed, and the single office and
                // user pickers replace the list.
                pnlConoscenza.setVisible(false);
                chkCopiaCompetenza.setSelected(false);
                chkCopiaCompetenza.setVisible(false);
                chkMultiCompetenza.setSelected(false);
                chkMultiCompetenza.setVisible(false);
                setupCompetenzaPanels();
                chkCompetenza.setText(loc.get("chkCompetenza"));
                // chkCompetenza is still unselected at this point, so doClick selects it and runs
                // its listener, which enables the pickers; disabling it afterwards keeps it from
                // being unticked.
                chkCompetenza.doClick();
                chkCompetenza.setEnabled(false);
                if (!modalitaAccessible)
                {
                    // Focus is requested later so that it lands after the frame has been laid out.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            srcUfficioCompetenza.requestFocusInWindow();
                        }
                    });
                }
            }
            // Runs after every other title change, so the copy title wins.
            if (copia) setForceFlgCopia();
            // The heading shows the final title in upper case.
            lblIntestazione.setText(getTitle().toUpperCase());
            pack();
        }
        catch (SagaException ex)
        {
            ex.show(this);
        }
        finally
        {
            setWaitCursor(false);
        }
        // The reason field gets the initial focus, even when it has been made read-only for a
        // workflow to-do.
        setInitialComponent(motivo);
    }
    
    private void jbInit() throws Exception
    {
        // Initial size only; init calls pack, which resizes the frame to the preferred sizes of
        // the panels.
        this.setSize(new Dimension(488, 617));
        this.setTitle(loc.get("title_assegnaDoc"));
        addStatusbarToContentPane();
        pnlMain.setLayout(verticalFlowLayoutMain);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(0,0,12,0));
        lblIntestazione.setText(loc.get("lblIntestazione"));
        btnSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSave_actionPerformed(e);                
            }
        });
        // The button opens the assignment information for the single element and is hidden in
        // multiple mode.
        btnInfoAssegnazione.setToolbarDefaults();
        btnInfoAssegnazione.setIcon(ProImages.Briefcase);
        btnInfoAssegnazione.setToolTipText(loc.get("btnInfoAssegnazione_tip"));
        btnInfoAssegnazione.setMnemonic('F');
        btnInfoAssegnazione.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnInfoAssegnazione_actionPerformed(e);
            }
        });
        pnlCompetenzaMulti.setLayout(xYLayout3);
        pnlCompetenzaSingle.setLayout(xYLayout4);
        pnlCompetenza.setLayout(verticalFlowLayout1);
        pnlConoscenza.setLayout(xYLayout5);
        pnlInfo.setLayout(xYLayout6);
        pnlInfo.setPreferredSize(new Dimension(476, 88));
        pnlCompetenzaHeader.setLayout(xYLayout7);
        chkMultiCompetenza.setText(loc.get("chkMultiCompetenza"));
        chkMultiCompetenza.setEnabled(false);
        chkMultiCompetenza.setSelected(true);
        chkMultiCompetenza.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkCompetenzaMultipla_actionPerformed(e);
            }
        });
        pnlMittente.setLayout(xYLayout1);
        // Stays disabled until chkMittente is ticked.
        srcUfficioMittente.setEnabled(false);
        lblUfficioMittente.setText(loc.get("lblUfficioMittente"));
        lblUfficioMittente.setHorizontalAlignment(SwingConstants.RIGHT);
        chkMittente.setText(loc.get("chkMittente"));
        chkMittente.setFont(new Font("Tahoma", Font.BOLD, 11));
        chkMittente.setForeground(Color.darkGray);
        chkMittente.setSize(new Dimension(80, 20));
        chkMittente.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkMittente_actionPerformed(e);
            }
        });
        pnlAttivita.setLayout(xYLayout8);
        pnlAttivita.setPreferredSize(new Dimension(476, 24));
        lblMotivo.setText(loc.get("lblMotivo"));
        lblMotivo.setHorizontalAlignment(SwingConstants.RIGHT);
        // The reason is limited to 100 characters and the to-do notes below to 500.
        motivo.setMaxLength(100);
        btnNoteTodo.setIcon(PraImages.NoteDocumento);
        btnNoteTodo.setToolTipText(loc.get("btnNoteTodo_tip"));
        btnNoteTodo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnNoteTodo_actionPerformed(e);
            }
        });
        chkCopia.setText(loc.get("chkCopia"));
        chkCopia.setToolTipText(loc.get("chkCopia_tip"));
        chkCopia.setHorizontalAlignment(SwingConstants.RIGHT);
        chkCopiaCompetenza.setText(loc.get("chkCopiaCompetenza"));
        chkCopiaCompetenza.setToolTipText(loc.get("chkCopiaCompetenza_tip"));
        chkCopiaCompetenza.setHorizontalAlignment(SwingConstants.RIGHT);
        // Enabled only by chkCompetenza, and only in edit mode.
        chkCopiaCompetenza.setEnabled(false);
        lblRiservato.setText(loc.get("lblRiservato"));
        lblRiservato.setToolTipText(loc.get("lblRiservato_tip"));
        lblRiservato.setIcon(WkfImages.warningSmall);
        // Placed with absolute bounds because it is added to the title header with null
        // constraints.
        lblRiservato.setBounds(new Rectangle(292, 8, 164, 20));
        lblRiservato.setForeground(Color.red);
        lblRiservato.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblRiservato.setHorizontalAlignment(SwingConstants.RIGHT);
        lblRiservato.setIconTextGap(4);
        pnlNoteTodo.setLayout(xYLayout10);
        pnlNoteTodo.setPreferredSize(new Dimension(476, 83));
        lblNoteTodo.setText(loc.get("lblNote"));
        lblNoteTodo.setHorizontalAlignment(SwingConstants.RIGHT);
        noteTodo.setPopupEditorTitle(loc.get("noteTodo_title"));
        noteTodo.setMaxLength(500);
        pnlOpzioni.setLayout(xYLayout11);
        pnlOpzioni.setPreferredSize(new Dimension(476, 24));
        chkEstendiRiservatezza.setText(loc.get("chkEstendiRiservatezza"));
        chkEstendiRiservatezza.setToolTipText(loc.get("chkEstendiRiservatezza_tip"));
        chkEstendiRiservatezza.setSelected(true);
        chkEstendiRiservatezza.setForeground(Color.red);
        pnlAssegnazioneMittente.setLayout(xYLayout9);
        pnlAssegnazioneMittente.setPreferredSize(new Dimension(476, 24));
        lblMittente.setText(loc.get("lblMittente"));
        lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbMittente.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                cmbMittente_valueChanged(e);
            }
        });
        srcUfficioCompetenza.setSize(new Dimension(80, 20));
        // The competence pickers and both lists stay disabled until their checkbox is ticked.
        srcUfficioCompetenza.setEnabled(false);
        srcUfficioCompetenza.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                srcUfficio_valueChanged(e);
            }
        });
        srcUtenteCompetenza.setSize(new Dimension(80, 20));
        srcUtenteCompetenza.setEnabled(false);
        // Both the details popup and the search receive the same user criteria, so neither can
        // show users outside the chosen office.
        srcUtenteCompetenza.addShowDetailsListener(new ShowDetailsListener()
        {
                public void beforeShowDetails(ShowDetailsEvent e)
                {
                    srcUtente_beforeShowDetails(e);
                }
            });
        srcUtenteCompetenza.addSearchListener(new SearchAdapter()
        {
            public void beforeSearch(SearchEvent e)
			{
				srcUtente_beforeSearch(e);
			}
        });

        lblUfficio.setText(loc.get("lblUfficio"));
        lblUfficio.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUtente.setText(loc.get("lblUtente"));
        lblUtente.setHorizontalAlignment(SwingConstants.RIGHT);
        chkCompetenza.setText(loc.get("chkCompetenza"));
        chkCompetenza.setFont(new Font("Tahoma", Font.BOLD, 11));
        chkCompetenza.setForeground(Color.darkGray);
        chkCompetenza.setSize(new Dimension(80, 20));
        chkCompetenza.setMnemonic('M');
        chkCompetenza.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkCompetenza_actionPerformed(e);
            }
        });
        lstAssegnatariConoscenza.setEnabled(false);
        lstAssegnatariConoscenza.addSearchListener(new SearchAdapter()
        {
            public void beforeSearch(SearchEvent e)
            {
                lstUfficiConoscenza_beforeSearch(e);
            }
        });
        lstAssegnatariCompetenza.setEnabled(false);
        lstAssegnatariCompetenza.addSearchListener(new SearchAdapter()
        {
            public void beforeSearch(SearchEvent e)
            {
                lstUfficiCompetenzaMulti_beforeSearch(e);
            }
        });
        chkConoscenza.setText(loc.get("chkConoscenza"));
        chkConoscenza.setFont(new Font("Tahoma", Font.BOLD, 11));
        chkConoscenza.setForeground(Color.darkGray);
        chkConoscenza.setSize(new Dimension(80, 20));
        chkConoscenza.setMnemonic('N');
        chkConoscenza.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkConoscenza_actionPerformed(e);
            }
        });
        lblAssegnazione.setText(loc.get("lblAssegnazione_es"));

        toolbar.add(btnSave, null);
        toolbar.add(btnInfoAssegnazione, null);
        // init later casts this border to TitledBorder to change its title in multiple mode.
        pnlAzione.setBorder(BorderFactory.createTitledBorder(loc.get("pnlAzione_corr")));
        ((TitledBorder)pnlAzione.getBorder()).setTitleFont(new Font("Tahoma", Font.BOLD, 11));
        ((TitledBorder)pnlAzione.getBorder()).setTitleColor(ProLook.SUBTITLE_COLOR);
        pnlAzione.setFont(new Font("Tahoma", Font.BOLD, 11));
        pnlAzione.setLayout(xYLayout2);
        pnlAzione.setForeground(Color.blue);
        pnlCompetenzaSingle.add(srcUtenteCompetenza, new XYConstraints(56, 20, 396, 20));
        pnlCompetenzaSingle.add(lblUtente, new XYConstraints(12, 20, 40, 20));
        pnlCompetenzaSingle.add(srcUfficioCompetenza, new XYConstraints(56, 0, 416, 20));
        pnlCompetenzaSingle.add(lblUfficio, new XYConstraints(12, 0, 40, 20));
        pnlCompetenzaHeader.add(chkMultiCompetenza, new XYConstraints(200, 0, 72, 20));
        pnlCompetenzaHeader.add(chkCompetenza, new XYConstraints(36, 0, 140, 20));
        pnlCompetenzaHeader.add(chkCopiaCompetenza, new XYConstraints(280, 0, 152, 20));
        pnlCompetenza.add(pnlCompetenzaHeader, null);
        pnlCompetenza.add(pnlCompetenzaSingle, null);
        pnlCompetenzaMulti.add(lstAssegnatariCompetenza, new XYConstraints(56, 0, 396, 80));
        pnlCompetenza.add(pnlCompetenzaMulti, null);
        pnlConoscenza.add(lstAssegnatariConoscenza, new XYConstraints(56, 20, 396, 80));
        pnlConoscenza.add(chkConoscenza, new XYConstraints(36, 0, 148, 20));
        pnlConoscenza.add(chkCopia, new XYConstraints(280, 0, 152, 20));
        pnlAzione.add(lblAssegnazione, new XYConstraints(8, 0, 450, 20));
        pnlInfo.add(pnlAzione, new XYConstraints(4, 28, 468, 52));
        lblIntestazione.add(lblRiservato, null);
        pnlInfo.add(lblIntestazione, new XYConstraints(12, 4,460, 24));
        pnlMittente.add(chkMittente, new XYConstraints(36, 0, 140, 20));
        pnlMittente.add(lblUfficioMittente, new XYConstraints(4, 20, 48, 20));
        pnlMittente.add(srcUfficioMittente, new XYConstraints(56, 20, 416, 20));
        // The order in which the panels are added is the vertical order on screen: info, sender,
        // reason, notes, options, sender office, competence, information.
        pnlMain.add(pnlInfo, null);
        pnlMain.add(pnlAssegnazioneMittente, null);
        pnlMain.add(pnlAttivita, null);
        pnlMain.add(pnlNoteTodo, null);
        pnlOpzioni.add(chkEstendiRiservatezza, new XYConstraints(52, 0, 380, 16));
        pnlMain.add(pnlOpzioni, null);
        pnlMain.add(pnlMittente, null);
        pnlMain.add(pnlCompetenza, null);
        pnlMain.add(pnlConoscenza, null);
        pnlAssegnazioneMittente.add(cmbMittente, new XYConstraints(56, 0, 376, 20));
        pnlAssegnazioneMittente.add(lblMittente, new XYConstraints(0, 0, 52, 20));
        pnlAttivita.add(btnNoteTodo, new XYConstraints(432, 0, 20, 20));
        pnlAttivita.add(motivo, new XYConstraints(56, 0, 376, 20));
        pnlAttivita.add(lblMotivo, new XYConstraints(12, 0, 40, 20));
        pnlNoteTodo.add(noteTodo, new XYConstraints(56, 0, 376, 80));
        pnlNoteTodo.add(lblNoteTodo, new XYConstraints(12, 0, 40, 20));
        // The toolbar goes at the top and the main panel on the west side of the content pane.
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.WEST);
    }

    private void srcUfficio_valueChanged(ValueChangedEvent e)
    {
        if (e.isUserChange() && srcUfficioCompetenza.getValue()!=null) srcUtenteCompetenza.setValue(null);
    }
    
    private void srcUtente_beforeSearch(SearchEvent e)
    {
        srcUtenteCompetenza.setSystemCriteria(getUtentiCriteria(this,(OrgDACOrganigramma)srcUfficioCompetenza.getDAC()));
    }
    
    private void srcUtente_beforeShowDetails(ShowDetailsEvent e)
    {
        CtlShowDetailsParams params=e.getParams();
        params.setSystemCriteria(getUtentiCriteria(this,(OrgDACOrganigramma)srcUfficioCompetenza.getDAC()));
    }
    
    private static ExpCriteria getUtentiCriteria(BsfFRMBaseInternalFrame parent,OrgDACOrganigramma ufficio)
    {
        ExpCriteria criteria=new CmnFieldDescriptor(UtrDACUtentiruoli.class,"tipo").inList(new Object[]{UtrDACUtentiruoli.UTENTE,UtrDACUtentiruoli.RUOLO});
        List idUffici=null;
        if (ufficio!=null)
        {
            idUffici=new ArrayList();
            idUffici.add(ufficio.getPkid());
        }
        else
        {
            try
            {
                idUffici=readIdUfficiUtente();
            }
            catch (SagaException ex)
            {
                ex.show(parent);
            }
        }
        if (idUffici!=null) 
        {
            if (idUffici.size()>0)
            {
                ExpQuery query=OrgService.getQueryUtentiInUfficio(idUffici);
                criteria=criteria.and(new CmnFieldDescriptor(UtrDACUtentiruoli.class,"pkid").inList(query));
            }
            else
            {
                criteria=criteria.and(new CmnFieldDescriptor(UtrDACUtentiruoli.class,"pkid").equalsTo(new Long(-1)));
            }
        }
        return criteria;                
    }
    
    public static List readIdUfficiUtente() throws SagaException
    {
        OrgDACOrganigramma[] uffici=readUfficiUtente();
        List idUffici=new ArrayList(uffici.length);
        for (int i=0; i<uffici.length; i++)
        {
            idUffici.add(uffici[i].getPkid());
        }
        return idUffici;
    }
    
    private static OrgDACOrganigramma[] readUfficiUtente() throws SagaException
    {
        try
        {
            OrgReadUfficiUtenteParams params = new OrgReadUfficiUtenteParams();
            params.setIdUtente(MnuUtils.getCurrentUser().getPkid());
            params.setIncludiUfficiCessati(false);
            return OrgService.getBLG().readUfficiUtente(AutCFGClientSession.getUserSession(),params).getUffici();
        }
        catch (RemoteException ex)
        {
            throw MsgUtils.handleException(ex);
        }
    }
    
    private void btnSave_actionPerformed(ActionEvent e)
    {
        saveAction();
    }
    
    protected boolean saveAction()
    {
        if (!validateUI()) return false;
        try
        {
            setWaitCursor(true);
            if (modificaAssegnazione)
            {
                setStatusMessage(loc.get("sm_modificaAss"));
            }
            else
            {
                setStatusMessage(loc.get("sm_assegnazione"));
            }
            
            
            
            // The DocEr configuration is read once per save and applies to every item.
            ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);
            boolean fascicolazioneDocErEnabled = true;
        	fascicolazioneDocErEnabled = DocEr.isFascicolazioneDocErEnabled(DocFRMAssegnazione.this, docErConfig);
            
            for (int i=0; i<assegnazioniDocumentali.size(); i++)
            {
                DocAssegnazioneDocumentale ad=assegnazioniDocumentali.get(i);
                
                
                // Only elements that are not documents get the DocEr skip flag: it is cleared when
                // DocEr filing is enabled in this context and set when it is not.
                if(!DocService.isDocumento(AutUtils.getSession(), ad.getElemento()))
                {
	                
                	if (fascicolazioneDocErEnabled)
	                {
	                	if(log.isTraceEnabled())log.trace("MASCHERA APERTA DA UN VERTICALE DI FILIERA");
	                	ad.getElemento().setSkipDocErIntegration(false);	
	                }
	                else
	                {
	                	if(log.isTraceEnabled())log.trace("MASCHERA APERTA DAL PROTOCOLLO");
	                	ad.getElemento().setSkipDocErIntegration(true);
	                }
                }
                
                
                
                // For example, with three items the status shows progress with num 1, 2 and 3
                // against tot 3.
                if (assegnazioniDocumentali.size()>1)
                {
                    setStatusMessage(loc.get("sm_assegnazioneProgress",new LocParameter[]{new LocParameter("num",i+1),new LocParameter("tot",assegnazioniDocumentali.size())}));
                }
                DocDACAssegnazioni assMittente=(DocDACAssegnazioni)cmbMittente.getValue();
                // In multiple mode the combo is ignored and each item falls back to its own
                // assignment inside creaAssegnazione.
                if (multipla) assMittente=null;
                eseguiAssegnazione(ad,assMittente);
            }
            setStatusMessage(loc.get("sm_assegnazioneCompletata"));
            btnSave.setEnabled(false);
            ok=true;
            doDefaultCloseAction();
            return true;
        }
        catch (SagaException ex)
        {
            ex.show(this);
            return false;
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    private DocAssegnazioneParams creaAssegnazione(DocAssegnazioneDocumentale ad,DocDACAssegnazioni assMittente) throws SagaException
    {
        DocDACElementi documento=ad.getElemento();
        // With no sender chosen, the item's own assignment is used as the origin.
        if (assMittente==null) assMittente=ad.getAssegnazione();
        DocAssegnazioneParams params=new DocAssegnazioneParams();
        params.setModificaAssegnazione(modificaAssegnazione);
        params.setMotivo(motivo.getString());
        params.setNoteTodo(noteTodo.getString());
        
        // The hidden options panel is checked as well, so a checkbox left selected by default is
        // not applied when the option was never offered.
        if (pnlOpzioni.isVisible() && chkEstendiRiservatezza.isVisible() && chkEstendiRiservatezza.isSelected())
        	params.estendiRiservatezza();
        // Rewrites the initial assignment of the single item so that both its holder and its
        // destination are the new office, with no user. The previous office is stored first so the
        // change can be recorded.
        if (chkMittente.isSelected() && assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew().getAssegnazioneIniziale()!=null)
        {
            // se l'utente ha cambiato l'assegnazione iniziale
            OrgDACOrganigramma uffMittente=(OrgDACOrganigramma)srcUfficioMittente.getValue();
            DocDACAssegnazioni assIni=assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew().getAssegnazioneIniziale();
            params.setUfficioMittenteIniziale(assIni.getUfficioCarico());
            assIni.setUfficioCarico(uffMittente);
            assIni.setUfficioDest(uffMittente);
            assIni.setUtenteCarico(null);
            assIni.setUtenteDest(null);
            assIni.setElemento(documento);
            params.setAssegnazioneIniziale(assIni);
        }
        // Items not bound to a workflow record the sender as origin and mark the new assignments
        // as manual.
        boolean standalone=!ad.isWorkflowBound();
        if (standalone)
        {   
            params.setAssegnazioneOrigine(assMittente);
        }
        if (chkCompetenza.isSelected())
        {
            List assegnatari=null;
            if (chkMultiCompetenza.isSelected())
            {
                assegnatari=lstAssegnatariCompetenza.getAddedElements();
                // In edit mode, removed list entries are added for deletion, whether they are
                // wrapped in a generic data container or are assignments themselves; each is first
                // re-linked to this item's element.
                if (modificaAssegnazione)
                {
                    List assegnatariDeleted=lstAssegnatariCompetenza.getDeletedElements();
                    for (int i=0; i<assegnatariDeleted.size(); i++)
                    {
                        CdtDACPkBaseClass dac=(CdtDACPkBaseClass)assegnatariDeleted.get(i);
                        if (dac.getGenericDataContainer() instanceof DocDACAssegnazioni)
                        {
                            DocDACAssegnazioni a=(DocDACAssegnazioni)dac.getGenericDataContainer();
                            a.setElemento(documento);
                            params.addAssegnazioneToDelete(a);
                        }
                        else
                        {
                            if (dac instanceof DocDACAssegnazioni)
                            {
                                DocDACAssegnazioni a=(DocDACAssegnazioni)dac;
                                a.setElemento(documento);
                                params.addAssegnazioneToDelete(a);
                            }
                        }
                    }
                }
            }
            else
            {
                // The single-picker case yields one pair of office and user, either of which may
                // be null.
                assegnatari=new ArrayList();
                assegnatari.add(new Object[] {(OrgDACOrganigramma)srcUfficioCompetenza.getValue(),(UtrDACUtentiruoli)srcUtenteCompetenza.getValue()});
            }
            
            // List entries may be an office, a user, an office and user pair, or an existing
            // assignment; an existing assignment keeps its own destination and is updated instead
            // of being created again.
            for (int i=0; i<assegnatari.size(); i++)
            {
                Object item=assegnatari.get(i);
                if (item!=null)
                {
                    OrgDACOrganigramma ufficio=null;
                    UtrDACUtentiruoli utente=null;
                    DocDACAssegnazioni assegnazione=null;
                    if (item instanceof OrgDACOrganigramma)
                    {
                        ufficio=(OrgDACOrganigramma)item;
                    }
                    else if (item instanceof UtrDACUtentiruoli)
                    {
                        utente=(UtrDACUtentiruoli)item;
                    }
                    else if (item instanceof Object[])
                    {
                        ufficio=(OrgDACOrganigramma)((Object[])item)[0];
                        utente=(UtrDACUtentiruoli)((Object[])item)[1];
                    }
                    else if (item instanceof DocDACAssegnazioni)
                    {
                        DocDACAssegnazioni a=(DocDACAssegnazioni)item;
                        ufficio=a.getUfficioDest();
                        utente=a.getUtenteDest();
                        assegnazione=a;
                    }
                    else
                    {
                        throw new SagaException(new Exception(loc.get("msgExcTipoNonSupp",new LocParameter("name",item.getClass().getName()))));
                    }
                    // New assignments are checked for an identical active assignment from the same
                    // sender; edits skip the check.
                    if (!modificaAssegnazione) checkDuplicate(documento,assMittente,DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA,ufficio,utente);
                    boolean smistamentoWorkflow=false;
                    // The sender counts as workflow routing when it has a to-do with a flow id
                    // that has not stopped yet.
                    if (assMittente!=null)
                    {
                        WkfDACToDo todo=DocService.readToDoAssegnazione(assMittente);
                        if (todo!=null) smistamentoWorkflow=todo.getIdFlow()!=null && todo.getStopTime()==null;
                    }
                    if (smistamentoWorkflow)
                    {
                        if (assMittente==null)
                        {
                            Msg.error(this,DocFRMAssegnazione.class,"msgAssNonValorizzata");
                            return null;
                        }
                        // In a running workflow the destination is attached to the sender
                        // assignment itself, and the parameters are flagged as workflow routing
                        // instead of receiving a new manual assignment.
                        assMittente.nuovaAssegnazione(ufficio,utente);
                        params.addAssegnazione(assMittente);
                        params.setSmistamentoDaWorkflow(true);
                    }
                    else
                    {
                        if (assegnazione==null)
                        {
                            assegnazione=DocDACAssegnazioni.createAssegnazioneCompetenza(documento,ufficio,utente);
                        }
                        else
                        {
                            assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
                            assegnazione.setElemento(documento);
                        }
                        // The copy flag is only ever set to true here; leaving the checkbox clear
                        // does not reset a flag already on a reused assignment.
                        if (chkCopiaCompetenza.isSelected()) assegnazione.setFlgCopia(Boolean.TRUE);
                        assegnazione.setFlgManuale(standalone);
                        params.addAssegnazione(assegnazione);
                    }
                }
            }
        }
        if (chkConoscenza.isSelected())
        {
            List ufficiConoscenza=lstAssegnatariConoscenza.getAddedElements();
            if (modificaAssegnazione)
            {
                List assegnatariDeleted=lstAssegnatariConoscenza.getDeletedElements();
                for (int i=0; i<assegnatariDeleted.size(); i++)
                {
                    CdtDACPkBaseClass dac=(CdtDACPkBaseClass)assegnatariDeleted.get(i);
                    if (dac.getGenericDataContainer() instanceof DocDACAssegnazioni)
                    {
                        DocDACAssegnazioni a=(DocDACAssegnazioni)dac.getGenericDataContainer();
                        params.addAssegnazioneToDelete(a);
                    }
                    else
                    {
                        if (dac instanceof DocDACAssegnazioni)
                        {
                            DocDACAssegnazioni a=(DocDACAssegnazioni)dac;
                            params.addAssegnazioneToDelete(a);
                        }
                    }
                }
            }
            if (ufficiConoscenza!=null)
            {
                for (int j=0; j<ufficiConoscenza.size(); j++)
                {
                    Object item=ufficiConoscenza.get(j);
                    OrgDACOrganigramma ufficio=null;
                    UtrDACUtentiruoli utente=null;
                    DocDACAssegnazioni assegnazione=null;
                    if (item instanceof OrgDACOrganigramma)
                    {
                        ufficio=(OrgDACOrganigramma)item;
                    }
                    else if (item instanceof UtrDACUtentiruoli)
                    {
                        utente=(UtrDACUtentiruoli)item;
                    }
                    else if (item instanceof DocDACAssegnazioni)
                    {
                        DocDACAssegnazioni a=(DocDACAssegnazioni)item;
                        ufficio=a.getUfficioDest();
                        utente=a.getUtenteDest();
                        assegnazione=a;
                    }
                    else
                    {
                        throw new SagaException(new Exception(loc.get("msgExcTipoNonSupp",new LocParameter("name",item.getClass().getName()))));
                    }
                    if (!modificaAssegnazione) checkDuplicate(documento,assMittente,DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA,ufficio,utente);
                    
                    if (ufficio!=null || utente!=null)
                    {
                        if (assegnazione==null)
                        {
                            assegnazione=DocDACAssegnazioni.createAssegnazioneConoscenza(documento,ufficio,utente);
                        }
                        else
                        {
                            assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
                            assegnazione.setElemento(documento);
                        }
                        if (chkCopia.isSelected()) assegnazione.setFlgCopia(Boolean.TRUE);
                        assegnazione.setFlgManuale(standalone);
                        params.addAssegnazione(assegnazione);
                    }
                }
            }
        }
        return params;
    }
    
    private void checkDuplicate(DocDACElementi documento,DocDACAssegnazioni assegnazioneMitt,Integer tipoAssegnazione,OrgDACOrganigramma ufficio,UtrDACUtentiruoli utente) throws SagaException
    {
        if (assegnazioneMitt==null) return;
        List pp=new ArrayList();
        // le assegnazioni dello stesso tipo non possono essere ripetute a meno che l'utente le abbia rifiutate
        String query="from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null and a.flgCessato=0 and a.tipoAssegnazione=?";
        pp.add(documento.getPkid());
        pp.add(tipoAssegnazione);
        if (assegnazioneMitt!=null) 
        {
            query+=" and a.assegnazioneOri=?";
            pp.add(assegnazioneMitt.getPkid());
        }
        // The rejected state is appended as a literal, so a destination that refused the document
        // can be assigned again.
        query+=" and a.stato!="+DocDACAssegnazioni.STATO_RESPINTA; 
        if (ufficio!=null)
        {
            query+=" and a.ufficioDest=?";
            pp.add(ufficio.getPkid());
        }
        else
        {
            query+=" and a.ufficioDest is null";
        }
        if (utente!=null)
        {
            query+=" and a.utenteDest=?";
            pp.add(utente.getPkid());
        }
        else
        {
            query+=" and a.utenteDest is null";
        }
        // The count runs through the element with the positional parameters in the same order as
        // their placeholders.
        int cc=documento.count(query,pp.toArray());
        if (log.isTraceEnabled()) log.trace("- assegnazioni identiche trovate: "+cc);
        if (cc>0)
        {
            throw new SagaException(new Exception("Il documento è già stato assegnato al destinatario '"+DocDACAssegnazioni.getDesAssegnatario(utente,ufficio)+"'."));
        }
    }
    
    private boolean eseguiAssegnazione(DocAssegnazioneDocumentale ad,DocDACAssegnazioni assMittente) throws SagaException
    {
        DocAssegnazioneParams params =paramsValidati.containsKey(ad) ? paramsValidati.get(ad) : creaAssegnazione(ad,assMittente);
        if (params!=null)
        {
            // Any assignments or flows returned by the service are ignored.
            DocService.eseguiAssegnazione(params); // ignoro le assegnazioni o i flussi generati
            return true;
        }
        return false;
    }
    
    private boolean validateAssegnazione(DocAssegnazioneDocumentale ad,DocDACAssegnazioni assMittente)
    {
        try
        {
            if (assMittente==null) assMittente=ad.getAssegnazione();
            // A new single assignment needs a sender from the combo.
            if (!modificaAssegnazione && !multipla && cmbMittente.getValue()==null)
            {
                Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaMitt");
                cmbMittente.requestFocusInWindow();
                return false;
            }
            // Changing the sender requires a new office, and in single mode one different from the
            // office that now holds the initial assignment.
            if (modificaAssegnazione && chkMittente.isSelected())
            {
                if (srcUfficioMittente.getValue()==null)
                {
                    Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaNuovoMitt");
                    srcUfficioMittente.requestFocusInWindow();
                    return false;
                }
                else if (!multipla && assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew().getAssegnazioneIniziale()!=null && srcUfficioMittente.getValue().equals(assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew().getAssegnazioneIniziale().getUfficioCarico()))
                {
                    Msg.error(this,DocFRMAssegnazione.class,"msgImpostaNuovoMitt");
                    srcUfficioMittente.requestFocusInWindow();
                    return false;
                }
            }
            if (modificaAssegnazione)
            {
                // An edit must change at least one of competence, information or sender; a new
                // assignment needs competence or information.
                if (!chkCompetenza.isSelected() && !chkConoscenza.isSelected() && !chkMittente.isSelected())
                {
                    Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaModifica");
                    chkCompetenza.requestFocusInWindow();
                    return false;
                }
            }
            else
            {
                if(!chkCompetenza.isSelected() && !chkConoscenza.isSelected())
                {
                    Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaAss");
                    chkCompetenza.requestFocusInWindow();
                    return false;
                }
            }
            // se l'assegnazione mittente non è ancora accettata né lavorata si chiede conferma
            if (assMittente!=null && !assMittente.isAccettata() && !assMittente.isLavorato())
            {
                String desDocumento="";
                if (multipla) desDocumento=" "+ad.getElemento().getDesElemento();
                boolean ok=Msg.warningYesNo(this,DocFRMAssegnazione.class,"msgDocGiaAssegnato",new LocParameter("des",desDocumento));
                if (!ok) return false;
            }

            
            if (chkCompetenza.isSelected())
            {
                List<OrgDACOrganigramma> ufficiCompetenzaCorrenti=ad.getAssegnazioniElementoOrCreateNew().getUfficiCompetenza();
                if (log.isTraceEnabled()) log.trace("ufficiCompetenzaCorrenti="+ufficiCompetenzaCorrenti);
                
                
                if (chkMultiCompetenza.isSelected())
                {
                    // A list with no entries left is still accepted when entries were removed, so
                    // an edit can remove every destination.
                    if (lstAssegnatariCompetenza.getElements().size()==0 && lstAssegnatariCompetenza.getDeletedElements().size()==0) 
                    {
                        Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaUfficio");
                        lstAssegnatariCompetenza.requestFocus();
                        return false;
                    }
                }
                else
                {
                    if (srcUfficioCompetenza.getValue()==null && srcUtenteCompetenza.getValue()==null) 
                    {
                        Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaUfficio");
                        srcUfficioCompetenza.requestFocus();
                        return false;
                    }
                    else if (srcUfficioCompetenza.getValue()==null && srcUtenteCompetenza.getValue()!=null && !DocPermessi.userHasPermission("assegnazione_utente")) // quando si assegna a un utente è obbligatorio l'ufficio in cui lavora 
                    {
                        Msg.error(this,DocFRMAssegnazione.class,"msgUfficioObbligatorio");
                        srcUfficioCompetenza.requestFocus();
                        return false;
                    }
                }
                
                // When a competence assignment that was already accepted gets new competence
                // destinations and it has no active child assignments that are not copies (count
                // 0), the user must confirm the routing. A failure while counting is shown and
                // does not block validation.
                if (modificaAssegnazione && !chkCopiaCompetenza.isSelected()
                        && assMittente.isAssegnazionePerCompetenza() 
                        && assMittente.isAccettata()
                        && lstAssegnatariCompetenza.getAddedElements().size()>0)
                {
                    try
                    {
                        int count=DocService.getBLGFlows().count(AutCFGClientSession.getUserSession(),"from DocDACAssegnazioni a where a.dataFin is null and a.flgCopia=0 and a.assegnazioneOri=?",new Object[]{assMittente.getPkid()});
                        if (count==0)
                        {
                            boolean ok=Msg.warningYesNo(this,DocFRMAssegnazione.class,"msgConfermaSmistamento");
                            if (!ok) return false;
                        }
                    }
                    catch (RemoteException ex)
                    {
                        show(ex);
                    }
                    catch (SagaException ex)
                    {
                        show(ex);
                    }
                }
            }
            if (chkConoscenza.isSelected())
            {
                if (lstAssegnatariConoscenza.getElements().size()==0 && lstAssegnatariConoscenza.getDeletedElements().size()==0)
                {
                    Msg.error(this,DocFRMAssegnazione.class,"msgSelezionaAlmenoUfficio");
                    lstAssegnatariConoscenza.requestFocusInWindow();
                    return false;
                }
                // Routing a competence assignment only for information asks for confirmation.
                if (!modificaAssegnazione && assMittente.isAssegnazionePerCompetenza() && !chkCompetenza.isSelected())
                {
                    boolean ok=Msg.warningYesNo(this,DocFRMAssegnazione.class,"msgConfermaAss");
                    if (!ok) return false;
                }
            }
            // se il documento è in un contenitore radice di un'unione, le assegnazioni
            // create o rimosse devono essere compatibili con il fascicolo contenitore
			boolean isFascicoloElementoRadiceActivated=DocFlowsConfig.getConfig().isFascicoloElementoRadiceActivated();
			if (isFascicoloElementoRadiceActivated)
			{		            
				List radice = DocFlowsUtils.getRadiceInRelazioneUnione(AutUtils.getSession(),ad.getElemento());
				String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
				if(desContenitore!=null)
				{
					// The parameters are built here only so the compatibility check can run on
					// them. Nothing is saved here, and saveAction reuses them through
					// eseguiAssegnazione. creaAssegnazione writes onto the assegnazione iniziale
					// and onto existing DocDACAssegnazioni, so those changes already happen during
					// validation.
					DocAssegnazioneParams ass =creaAssegnazione(ad,assMittente); 
					paramsValidati.put(ad,ass);
					List<DocDACAssegnazioni> assList = new ArrayList<DocDACAssegnazioni>();
					if (ass.getAssegnazioni()!=null)assList.addAll(ass.getAssegnazioni());
					if (ass.getAssegnazioneIniziale()!=null)assList.add(ass.getAssegnazioneIniziale());
					// Stays true while every new assignment, and the initial assignment when it
					// changes, is compatible with the root folder; the loop stops at the first
					// incompatible one.
					boolean skipBlocco =true;
					if (assList!=null && assList.size()>0)
					{
						for (int i=0;i<assList.size()&& skipBlocco;i++)
						{
							skipBlocco = DocFlowsUtils.isSmistaCompatibileFascContenitore(AutUtils.getSession(), (DocDACFascicoli) radice.get(0), assList.get(i));
						}
					}
					if (!skipBlocco)
					{
						Msg.error(this, DocFRMAssegnazione.class, "msgAssNonCompatibile",new LocParameter("des",desContenitore));
						return false;
					}
			
					if (skipBlocco && ass.getAssegnazioniToDelete()!=null && ass.getAssegnazioniToDelete().size()>0)
					{				
						// Each deletion is tested with the compatibility result negated, the loop
						// ends as soon as skipBlocco becomes false, and that case shows the
						// removal error.
						for (int i=0;i<ass.getAssegnazioniToDelete().size()&& skipBlocco;i++)
						{
							skipBlocco = !DocFlowsUtils.isSmistaCompatibileFascContenitore(AutUtils.getSession(), (DocDACFascicoli) radice.get(0), ass.getAssegnazioniToDelete().get(i));					
						}
						if (!skipBlocco)
						{
							Msg.error(this, DocFRMAssegnazione.class, "msgRimozioneAssNonCompatibile",new LocParameter("des",desContenitore));
							return false;					
						}				
					}
				}
			}
			return true;
        }
        catch (SagaException ex)
        {
            ex.show(this);
            return false;
        }
    }
    
    protected boolean validateUI()
    {
        DocDACAssegnazioni assMittente=(DocDACAssegnazioni)cmbMittente.getValue();
        if (multipla) assMittente=null;
        paramsValidati.clear();
        for (int i=0; i<assegnazioniDocumentali.size(); i++)
        {
            DocAssegnazioneDocumentale ad=assegnazioniDocumentali.get(i);
            boolean ok=validateAssegnazione(ad,assMittente);
            if (!ok) return false;
        }
        return true;        
    }
    
    private void lstUfficiConoscenza_beforeSearch(SearchEvent e)
    {
    	List ufficiEsclusione = new ArrayList();
    	if (srcUfficioCompetenza.getValue()!=null) ufficiEsclusione.add(srcUfficioCompetenza.getValue());
        lstAssegnatariConoscenza.setUfficiDaEscludere(ufficiEsclusione,"ufficio "+DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
    }

    private void chkCompetenza_actionPerformed(ActionEvent e)
    {
        boolean enabled=chkCompetenza.isSelected();
        chkMultiCompetenza.setEnabled(enabled);
        chkCopiaCompetenza.setEnabled(enabled && modificaAssegnazione);
        srcUfficioCompetenza.setEnabled(enabled);
        srcUtenteCompetenza.setEnabled(enabled);
        lstAssegnatariCompetenza.setEnabled(enabled);
        // Focus goes to whichever competence input is visible, the list or the office picker.
        if (enabled && !modalitaAccessible) 
        {
            if (chkMultiCompetenza.isSelected()) 
            {
                lstAssegnatariCompetenza.requestFocus();
            }
            else
            {
                srcUfficioCompetenza.requestFocus();
            }
        }
    }

    private void chkConoscenza_actionPerformed(ActionEvent e)
    {
        boolean enabled=chkConoscenza.isSelected();
        lstAssegnatariConoscenza.setEnabled(enabled);
        if (enabled && !modalitaAccessible) lstAssegnatariConoscenza.requestFocus();
    }

    private void btnInfoAssegnazione_actionPerformed(ActionEvent e)
    {
        DocFRMDocumenti.showInfoAssegnazione(this,assegnazioneDocumentale.getElemento());
    }

    public boolean isOk()
    {
        return ok;
    }

    private void chkCompetenzaMultipla_actionPerformed(ActionEvent e)
    {
        setupCompetenzaPanels();        
    }
    
    private void setupCompetenzaPanels()
    {
        boolean multiComp=chkMultiCompetenza.isSelected();
        pnlCompetenzaSingle.setVisible(!multiComp);
        pnlCompetenzaMulti.setVisible(multiComp);
        pack();
    }

    private void cmbMittente_valueChanged(ValueChangedEvent e)
    {
        if (log.isTraceEnabled()) log.trace("value changed");
        DocDACAssegnazioni assegnazione=(DocDACAssegnazioni)cmbMittente.getValue();
        if (assegnazione!=null)
        {
            cmbMittente.setToolTipText(cmbMittente.getSelectedItem().toString());
            if (log.isDebugEnabled()) log.debug("assegnazione: [id="+assegnazione.getPkid()+"] "+assegnazione);
            chkCopiaCompetenza.setVisible(copiaCompetenzaEnabled && assegnazione.isAssegnazionePerCompetenza());
            if (!chkCopiaCompetenza.isVisible())
            {
                chkCopiaCompetenza.setSelected(false);
            }
            else
            {
                if (copia) chkCopiaCompetenza.setSelected(true);
            }
        }
        else
        {
            cmbMittente.setToolTipText(null);
        }
        refreshSelectionPolicy(assegnazione);
    }
    
    private void refreshSelectionPolicy(DocDACAssegnazioni assegnazione)
    {
        boolean enabled=assegnazione!=null;
        chkCompetenza.setEnabled(enabled);
        chkConoscenza.setEnabled(enabled);
        try
        {
            // When configured, information routing needs edit permission on the element.
            if (assegnazione!=null && DocFlowsConfig.getConfig().isAssegnazioneConoscenzaSoloConPermessoDiModifica() && !DocPermessi.userHasPermissionToEdit(assegnazione.getElemento()))
            {
                System.out.println("disabilito lo smistamento per conoscenza perchè l'utente non ha il permesso di modifica sul documento");
                chkConoscenza.setEnabled(false);
            }
        }
        catch (SagaException ex)
        {
            ex.show(this);
        }
        
        if (assegnazione!=null)
        {
        	ProSearchUfficiPolicy searchPolicy=searchPolicyDestinatari;
        	if (searchPolicy==null)
        	{
	            // Routing from an assignment with an origin uses the smistamento policy based on
	            // the office or user holding it; a rejected assignment whose origin has no origin
	            // of its own is treated as a first assignment, like one with no origin.
	            if (assegnazione.getAssegnazioneOri()!=null && (!assegnazione.isRespinta() || assegnazione.getAssegnazioneOri().getAssegnazioneOri()!=null))
	            {
	                if (assegnazione.getUfficioCarico()!=null)
	                {
	                    if (log.isTraceEnabled()) log.trace("ufficio smistatore: "+assegnazione.getUfficioCarico());
	                    searchPolicy=ProSearchUfficiPolicy.createSmistamentoPolicy(assegnazione.getUfficioCarico(),false).setFlussi(flussi);
	                }
	                else if (assegnazione.getUtenteCarico()!=null)
	                {
	                    if (log.isTraceEnabled()) log.trace("utente smistatore: "+assegnazione.getUtenteCarico());
	                    searchPolicy=ProSearchUfficiPolicy.createSmistamentoPolicy(assegnazione.getUtenteCarico(),false).setFlussi(flussi);
	                }
	                else
	                {
	                    log.warn("attenzione: nè ufficio nè l'utente di carico sono impostati --> propongo gli uffici appartenenza");
	                    searchPolicy = ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy().setFlussi(flussi);
	                }
	                // Permission to route to other offices widens the policy to the default.
	                if (DocPermessi.userHasPermissionToSmistamentoAdAltriUffici())
	                {
	                    searchPolicy=ProSearchUfficiPolicy.createDefaultPolicy().setFlussi(flussi);
	                }
	            }
	            else
	            {
	                if (log.isTraceEnabled()) log.trace("prima assegnazione");
	                 searchPolicy=ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(flussi);
	            }
	            // Reviewers always get the default policy, whatever was chosen above.
	            if (permissionRevisoreAssegnazioni) searchPolicy = ProSearchUfficiPolicy.createDefaultPolicy().setFlussi(flussi);
        	}
            setSearchPolicy(searchPolicy);
            // se l'assegnazione è per conoscenza non è possibile assegnare per competenza
            if (assegnazione.isAssegnazionePerConoscenza()) 
            {
                chkCompetenza.setSelected(false);
                chkCompetenza.setEnabled(false);
            }
            else
            {
                chkCompetenza.setEnabled(true);
            }
            // nel caso di copia occorre abilitare l'assegnazione in base al tipo di assegnazione selezionato (per competenza -> solo conoscenza e viceversa)
            if (copia && assegnazione.isAssegnazionePerCompetenza() == pnlConoscenza.isVisible()) 
            {
            	if (log.isTraceEnabled()) log.trace("copia -> pnlConoscenza.setVisible(false)");
                pnlConoscenza.setVisible(!assegnazione.isAssegnazionePerCompetenza());
                if (!pnlConoscenza.isVisible()) 
	            {
                	chkConoscenza.setSelected(false);
	            	lstAssegnatariConoscenza.clearElements();
	                lstAssegnatariConoscenza.setEnabled(false);	                
	            }
                chkCopiaCompetenza.setVisible(copia && !pnlConoscenza.isVisible());
                chkCopiaCompetenza.setSelected(chkCopiaCompetenza.isVisible());
                pack();
            }
            // The competence panel is shown only when the sender is not an information assignment;
            // hiding it clears its list, and in copy mode the information copy checkbox is shown
            // instead.
            if (pnlCompetenza.isVisible() == assegnazione.isAssegnazionePerConoscenza())
            {
            	if (log.isTraceEnabled()) log.trace("pnlCompetenza.setVisible = "+!assegnazione.isAssegnazionePerConoscenza());
                pnlCompetenza.setVisible(!assegnazione.isAssegnazionePerConoscenza());
                if (!pnlCompetenza.isVisible()) 
	            {
	                lstAssegnatariCompetenza.clearElements();
	                lstAssegnatariCompetenza.setEnabled(false);
	            }
                chkCopia.setVisible(copia && !pnlCompetenza.isVisible());
                pack();
            }
        }
    }
    
    private void setSearchPolicy(ProSearchUfficiPolicy searchPolicy)
    {
        // in modalità debug con trace attivo tolgo il filtro per far vedere tutto l'organigramma
        if (MnuUtils.isDebug() && log.isTraceEnabled())
        {
            System.out.println("DEBUG MODE: elimino il filtro per la selezione degli uffici");
            searchPolicy = ProSearchUfficiPolicy.createDefaultPolicy().setFlussi(flussi);
        }
        srcUfficioCompetenza.setSearchPolicy(searchPolicy);
        lstAssegnatariCompetenza.setSearchPolicy(searchPolicy);
        try
        {
	        if (flussi && DocFlowsConfig.getConfig().isFlussiWhiteListConoscenza()) lstAssegnatariConoscenza.setSearchPolicy(searchPolicy);
        }
        catch (SagaException ex)
        {
        	ex.show(this);
        }
    }
    
    private void lstUfficiCompetenzaMulti_beforeSearch(SearchEvent e)
    {
    }

    private void chkMittente_actionPerformed(ActionEvent e)
    {
    	boolean enabled=chkMittente.isSelected();
    	srcUfficioMittente.setEnabled(enabled);
    	if (enabled && !modalitaAccessible) srcUfficioMittente.requestFocus();
    }
    
    /**
     * la verifica se l'ufficio mittente è modificabile viene fatta sulla base
     * dell'utente corrente rispetto all'utente mittente, se quest'ultimo esiste.
     * 
     * @param utenteMittente
     * @return
     */
    private boolean isUfficioMittenteChangable(UtrDACUtentiruoli utenteMittente)
    {
        if (permissionRevisoreAssegnazioni)
        {
            if (log.isDebugEnabled()) log.debug("l'utente ha il permesso REVISORE_ASSEGNAZIONI -> mittente modificabile");
            return true;
        }
        else
        {
            if (utenteMittente==null) return false;
            if (utenteMittente.getPkid().equals(MnuUtils.getCurrentUser().getPkid()))
            {
                if (log.isDebugEnabled()) log.debug("il protocollo è assegnato a te stesso -> mittente modificabile");
                return true;
            }
            try
            {
                List sostitutiIds=UtrService.getIdUtentiSostituiti(MnuUtils.getCurrentUser(),true,false);
                if (!sostitutiIds.contains(utenteMittente.getPkid())) return false;
                if (log.isDebugEnabled()) log.debug("il protocollo è assegnato ad uno dei miei sostituti -> mittente modificabile");
                return true;
            }
            catch (SagaException ex)
            {
                ex.show(this);
                return false;
            }
        }
    }
    
    /**
     * la verifica se l'ufficio mittente è modificabile viene fatta sulla base
     * dell'utente corrente, dell'ufficio mittente e degli uffici di appartenenza
     * dell'utente.
     * In particolare l'ufficio mittente è modificabile se l'utente ha
     * il permesso prot_altri_uffici oppure se l'ufficio mittente appartiene
     * a uno tra gli uffici di appartenenza dell'utente corrente oppure se
     * l'utente corrente ha il permesso revisore_assegnazioni.
     * 
     * @param uffMittente
     * @param ufficiAppartenenza
     * @return
     */
    private boolean isUfficioMittenteChangable(OrgDACOrganigramma uffMittente,List ufficiAppartenenza)
    {
        if (permissionLavoraPerAltriUffici || permissionRevisoreAssegnazioni)
        {
            if (log.isDebugEnabled()) log.debug("l'utente ha il permesso PROT_ALTRI_UFFICI o REVISORE_ASSEGNAZIONI");
            return true;
        }
        else
        {
            if (uffMittente==null) return false;
            for (int i=0; i<ufficiAppartenenza.size(); i++)
            {
                OrgDACOrganigramma ua=(OrgDACOrganigramma)ufficiAppartenenza.get(i);
                if (ua.getPkid().equals(uffMittente.getPkid()))
                {
                    if (log.isDebugEnabled()) log.debug("l'utente appartiene all'ufficio: "+uffMittente);
                    return true;
                }
            }
            // A ceased sender office is still allowed when it is among the offices the user
            // belonged to, including ceased ones, in the current AOO; this lookup uses the list's
            // contains rather than a pkid comparison.
            if (ProUtil.isUfficioCessato(uffMittente))
            {
                try
                {
                    OrgDACOrganigramma[] uuss=OrgService.readUfficiUtenteCorrente(Protocollo.getAooID(),true);
                    List ufficiStorici=CmnUtils.asList(uuss);
                    if (log.isTraceEnabled()) log.trace("uffici storici: "+ufficiStorici);
                    if (!ufficiStorici.contains(uffMittente)) return false;
                    if (log.isDebugEnabled()) log.debug("l'ufficio mittente fa parte degli uffici a cui apparteneva l'utente (ora cessati)");
                    return true;
                }
                catch (SagaException ex)
                {
                    ex.show(this);
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
    }    
    
    public void setSearchPolicyDestinatari(ProSearchUfficiPolicy searchPolicyDestinatari)
    {
        this.searchPolicyDestinatari=searchPolicyDestinatari;
        setSearchPolicy(searchPolicyDestinatari);
    }

    public ProSearchUfficiPolicy getSearchPolicyDestinatari()
    {
        return searchPolicyDestinatari;
    }

    private void btnNoteTodo_actionPerformed(ActionEvent e)
    {
        pnlNoteTodo.setVisible(!pnlNoteTodo.isVisible());
        setupCompetenzaPanels();
    }
    
    private void setForceFlgCopia()
    {
        chkCopiaCompetenza.setSelected(true);
        chkCopiaCompetenza.setEnabled(false);
        chkCopia.setSelected(true);
        chkCopia.setEnabled(false);
        setTitle(loc.get("title_copia"));
    }
    
    private boolean isEstensioneRiservatezzaEnabled(ProDACProtocollo prot)
    {
        ProDACAoo aoo=prot.getAoo();
        if (CdtUtils.isProxy(aoo))
        {
            aoo=ProDACAoo.readAoo(aoo.getPkid());
        }
        return aoo.isEstendiRiservatoInAssegnazione();
    }
}

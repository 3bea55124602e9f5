/*
 * Shows one workflow to-do in an internal frame, with a header describing the assignment and the
 * action, an optional panel of custom workflow fields, and a panel for the document or dossier.
 * The constructor picks the element panel and loads the custom fields. It then lays out the frame
 * and fills it from the workflow parameters and the currently executing to-do. Toolbar actions
 * report through setResult, which records the outcome and starts closing. Closing validates and
 * saves changes and copies the custom fields back into the workflow parameters, after which
 * callers read isCompleted and getResult.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.gestioneDocumentale.flows.DocWCNFascicoloPanel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.actions.datainputextended.controls.WkfACTClientDataInputExtendedPanel;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.pratiche.PraWCNLabel;
import it.saga.pubblici.pratiche.actions.PraACTAttivitaResultInterface;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@CtlAccessibility
public class DocFRMAttivita extends BsfFRMBaseInternalFrame 
    implements PraACTAttivitaResultInterface, DocFlowsElementoDocumentaleProvider {

    private static final Log log = Log.getLog(DocFRMAttivita.class);
    private static final LocLocalizator loc = new LocLocalizator("DocFRMAttivita");

    /**
     * Marks custom fields among the workflow parameters; the same prefix is used to load them into
     * pnlCustom and to write them back, so both steps must agree.
     */
    public static final String CUSTOM_FIELDS_PREFIX = "custom.";
    
    private DocDACElementi elemento;
    private DocDACAssegnazioni assegnazione;
    private WkfDACStateActionIOParameters workflowParams;
    /**
     * When true, init clears the toolbar instead of building buttons for the workflow action.
     */
    private boolean todoStandalone = false;
    /**
     * Set by setResult to whether the outcome proceeds, and reset to false when a close fails to
     * save; it also decides whether custom fields are validated on close.
     */
    private boolean completed = false;
    private String result = null;
    private WkfDACToDo todo = null;

    private JPanel pnlCenter = new JPanel();
    private DocWCNDocumentPanel pnlDocumento = new DocWCNDocumentPanel();
    private DocWCNFascicoloPanel pnlFascicolo = new DocWCNFascicoloPanel();
    /**
     * Defaults to the document panel; the constructor switches it to the dossier panel for a
     * DocDACFascicoli.
     */
    private BsfPanel pnlElemento = pnlDocumento;
    private JPanel pnlHeader = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private CtlWCNLabel lblMessaggio = new CtlWCNLabel();
    private PraWCNLabel lblAzione = new PraWCNLabel();
    private PraWCNLabel lblNote = new PraWCNLabel();
    private CtlWCNLabel lblAppartenenza = new CtlWCNLabel();
    private JPanel pnlIntro = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 4, 2, true, false);
    private WkfACTClientDataInputExtendedPanel pnlCustom = new WkfACTClientDataInputExtendedPanel();    

    private PraWCNActionToolbar toolbar = new PraWCNActionToolbar();
    
    public DocFRMAttivita(DocDACElementi elemento, WkfDACStateActionIOParameters params, boolean todoStandalone) {
        this(elemento, null, params, todoStandalone);
    }

    public DocFRMAttivita(DocDACElementi elemento, DocDACAssegnazioni assegnazione, WkfDACStateActionIOParameters params, boolean todoStandalone) {
        this.elemento = elemento;
        this.assegnazione = assegnazione;
        this.workflowParams = params;
        this.todoStandalone = todoStandalone;
        toolbar.setAttivitaResultHandler(this);
        // This must happen before jbInit, which adds whatever pnlElemento refers to into the
        // layout.
        if (elemento instanceof DocDACFascicoli)
            pnlElemento = pnlFascicolo;
        
        try {
            // With no custom fields the panel is hidden, but jbInit still adds it to the header.
            pnlCustom.setParameters(params, CUSTOM_FIELDS_PREFIX);
            if (pnlCustom.isEmpty())
                pnlCustom.setVisible(false);

            // jbInit builds the layout with placeholder texts and init overwrites them; an
            // exception in either is only printed, leaving the frame partly built.
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  
    

    /**
     * Subclass hook for a different toolbar controller; init calls it after the toolbar has been
     * built or cleared.
     */
    protected DocFlowsToolbarController buildToolbarController(WkfDACToDo todo, DocDACElementi elemento, DocDACAssegnazioni assegnazione
                                                              ,WkfDACStateActionIOParameters workflowParams, BsfPanel pnlElemento ) {
        return new DocFlowsToolbarController(todo, elemento, assegnazione, workflowParams, pnlElemento);
    }
    
    /**
     * Description and notes fall back to the to-do when the parameters lack them. The currently
     * executing client to-do must be present, since it is used without a null check.
     */
    private void init() {
        pnlDocumento.setTabPaneVisible(MnuUtils.isDebug());


        String description = (String) workflowParams.parameters.get("descrizione");
        String notes = (String) workflowParams.parameters.get("note");
        String action = (String) workflowParams.parameters.get("action");
        todo = workflowParams.getCurrentlyExecutingClientToDo();

        // A to-do of type ASSIGNMENT_TYPEL_MAIN gets the description for
        // ASSEGNAZIONE_PER_COMPETENZA; every other type gets ASSEGNAZIONE_PER_CONOSCENZA.
        String desTipoAss = WkfDACToDo.ASSIGNMENT_TYPEL_MAIN.equals(todo.getAssignmentType()) 
            ? DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA) 
            : DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);        

        lblAppartenenza.setText( todo.getMotivoAssegnazione() + ",");
        String esclusiva = "";
        // Only an assignment naming both a destination office and a destination user adds the
        // office name and the exclusive marker; otherwise esclusiva stays empty.
        if (assegnazione != null && assegnazione.getUfficioDest() != null && assegnazione.getUtenteDest() != null) {
            // A proxy office is replaced on the assignment itself by the organisation-chart record
            // read by its pkid, before its name is used.
            if (CdtUtils.isProxy(assegnazione.getUfficioDest())) 
                assegnazione.setUfficioDest(OrgDACOrganigramma.readOrganigramma(assegnazione.getUfficioDest().getPkid()));

            lblAppartenenza.setText(todo.getMotivoAssegnazione() + ", come membro dell'unità organizzativa " 
                    + assegnazione.getUfficioDest().getDenominazione() + ",");
            esclusiva = " IN ESCLUSIVA";            
        } 
       
        // The date pattern gives day, month and four-digit year; the hour pattern gives 24-hour
        // time.
        lblMessaggio.setText( 
                loc.getResourceByKey( "lblMessaggio"
                , new LocParameter[] {   new LocParameter("date", CmnDateUtil.dateToString(todo.getDataIns(), "dd/MM/yyyy"))
                                       , new LocParameter("hour", CmnDateUtil.dateToString(todo.getDataIns(), "HH:mm" ))
                                       , new LocParameter("esclusiva", esclusiva)
                                       , new LocParameter("tipoass", desTipoAss )
                }                
                )  
        );

        log.debug("action: " + action);
        
        // build toolbar buttons
        if (!todoStandalone)
            toolbar.init(action);
        else 
            toolbar.removeAll();
        
        // The controller is applied in both branches, standalone or not.
        DocFlowsToolbarController toolbarCtlr = buildToolbarController(todo, elemento, assegnazione, workflowParams, pnlElemento);
        toolbarCtlr.initToolbar(this, toolbar);
        
        if (description == null ) { description = todo.getDescription(); }
        if (notes == null ) { notes = todo.getNote(); }
        
        // With no element, the labels keep their jbInit placeholders, no data source is set and
        // the frame is not packed.
        if (elemento != null) {
            lblAzione.setText(description);
            lblAzione.setToolTipText(description);
            if (notes != null) {
	            lblNote.setText(notes);
	            lblNote.setToolTipText(notes);
            } else {
                // If neither the parameters nor the to-do have notes, the label is hidden.
                lblNote.setVisible(false);
            }
            pnlElemento.setDataSource(elemento);
            pack();
        }
        
        setTitle(loc.getResourceByKey("title")+ " " + description);
        
    }    
    
    /**
     * Places the toolbar above a centre panel whose header stacks the intro, action text, notes
     * and custom fields over the element panel.
     */
    private void jbInit() throws Exception {
        this.setTitle(loc.getResourceByKey("title"));
        this.setSize(new Dimension(650, 337));
        this.setResizable(true);
        toolbar.setFloatable(false);
        pnlCenter.setLayout(borderLayout3);
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        pnlHeader.setLayout(verticalFlowLayout1);
        lblMessaggio.setText(loc.getResourceByKey("lblMessaggio1"));
        lblMessaggio.setForeground(Color.darkGray);
        lblAzione.setText("Testo dell'azione da eseguire molto lungo poichè...");
        lblAzione.setForeground(Color.blue);
        lblAzione.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNote.setMaximumSize(new Dimension(800, 200));
        lblAppartenenza.setText("In qualità di membro dell'unità organizzativa: Settore Demografico,");
        lblAppartenenza.setForeground(Color.darkGray);
        pnlIntro.setLayout(xYLayout2);
        pnlIntro.add(lblAppartenenza, new XYConstraints(0, 0, 448, 20));
        pnlIntro.add(lblMessaggio, new XYConstraints(0, 16, 512, 20));
        pnlHeader.add(pnlIntro, null);
        pnlHeader.add(lblAzione, null);
        pnlHeader.add(lblNote, null);
        pnlHeader.add(pnlCustom, null);
        pnlCenter.add(pnlHeader, BorderLayout.NORTH);
        pnlCenter.add(pnlElemento, BorderLayout.CENTER);
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);

    }
    
    public boolean isCompleted() { return completed; }
    
    public String getResult() { return result; }
    
    @Override
    protected boolean altered() {
    	return pnlElemento.altered();
    }

    @Override
    protected boolean saveAction() {
    	setStatusMessage(loc.getResourceByKey("msgSaving"));    	
    	return pnlElemento.saveAction();
        
    }
    
    @Override
    protected boolean beforeClose() {
        // Ownership is dropped on every close attempt, before the read-only check.
        workflowParams.setBecomeOwner(Boolean.FALSE);
        if (isReadOnly()) return true;
        boolean ok = saveIfAltered();
        // Clearing completed stops a caller from seeing a proceed result whose data was not saved.
        if (!ok) completed = false;
        return ok;
    }
    
    /**
     * Returning false blocks the close. Custom fields are validated only when proceeding and the
     * panel is not empty. The element panel is validated and saved only if altered, and the user
     * may confirm past a failed save. Custom fields are copied back whenever it returns true.
     */
    private boolean saveIfAltered() {
        if( !pnlCustom.isEmpty() && isCompleted() && !pnlCustom.validateUI())
            return false;
        if (altered()) {        
            if (!pnlElemento.validateUI()) return false;
            boolean ret = saveAction();
            if (!ret && !BsfMsg.conferma(this, "Si è verificato un problema durante il salvataggio. Desideri proseguire ugualmente?"))
                return false;            
        }
        synkWorkflowCustomParams();
        return true;
    }
    
    /**
     * Errors are shown to the user but not propagated, so saveIfAltered still returns true.
     */
    private void synkWorkflowCustomParams() {
        try {
            pnlCustom.getParameters(workflowParams, CUSTOM_FIELDS_PREFIX);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }
    
    // implementazione di PraACTAttivitaResultInterface
    public void setResult(String value, boolean isProceed) {
        result = value;
        completed = isProceed;
        setStatusMessage(loc.getResourceByKey(isProceed ? "msgClosingOk" : "msgClosingKo"));
        doDefaultCloseAction();
    }

    @Override
    public DocDACDocumenti getElementoDocumentale() {
    	// A dossier data source yields null.
    	DocDACElementi el = (DocDACElementi)pnlElemento.getDataSource();
    	if (el instanceof DocDACDocumenti) 
    		return (DocDACDocumenti) pnlElemento.getDataSource();
    	return null;
    }
    
    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        pnlElemento.setReadOnly(readOnly);
    }    
}

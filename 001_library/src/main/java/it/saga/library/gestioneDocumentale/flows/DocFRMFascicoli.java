/*
 * Provides the Swing form for document folders (DocDACFascicoli): creating, viewing, editing,
 * closing, cloning and building subfolders, either as a flat record form or, in tree mode, over a
 * folder tree rooted at a classification. The constructor builds the widgets in jbInit, then init
 * sets up search filters, configuration-driven requirements and the driver, and ends with clear()
 * on a blank record. Loading a record goes through putDataSourceToUI, which recomputes edit
 * rights, driver capabilities and which controls are shown or editable. validateUI enforces the
 * save rules, and syncDataSourceWithUI compares the form with the loaded record to flag follow-up
 * work before the base class copies values over. The current driver and capabilities, editAllowed,
 * the forced archival flag and the one-shot createSottoFascicolo flag are shared by the handlers,
 * and static helpers let other forms open new folders or subfolders, move a folder to another
 * classification and edit retention data.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMTreeBaseFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionEvent;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionListener;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriver;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverService;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportLinkDescriptor;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaButtons;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerWCNSearchAccessi;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACFascicoli;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFRMTreeClassificazione;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProSearchUfficiPolicy;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProTreeTitolario;
import it.saga.pubblici.protocollo.ProVerticalTextIcon;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.utentiruoli.UtrACLPermissionSet;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * One class serves both layouts: the tree mode chosen at construction is passed to the tree base
 * frame and never changes, so every later branch on isTreeMode() sees the same answer for the life
 * of the form.
 */
@CtlAccessibility
public class DocFRMFascicoli extends BsfFRMTreeBaseFrame {

    private static final Log log = Log.getLog(DocFRMFascicoli.class);
    private static final LocLocalizator loc = new LocLocalizator("DocFRMFascicoli");
    /**
     * Details list asked for when records are loaded, built once by getRequestedDetails and shared
     * by every instance of the form; it stays null until a build succeeds, so a failed build is
     * retried on the next call.
     */
    private static Vector REQ_DETAILS = null;
    /**
     * Application prefix the form is tied to; when not null it narrows both folder types and
     * folders to that prefix, and clear() sets the prefix combo box to it and locks it.
     */
    private String appPrefix;
    /**
     * Fallback AOO: syncDataSourceWithUI applies it only when neither the record nor its
     * classification supplies one, and search passes it on to the search parameters.
     */
    private ProDACAoo aoo;
    /**
     * Classification fixed at construction; when set, clear() fills and locks the classification
     * field and defaults the archival flag to true, tree mode roots the tree on it, and
     * setFieldsEnabled keeps the field read-only.
     */
    private ProDACTitolario classificazione;
    /**
     * When true, clear() ticks the heterogeneous flag on new folders and both clear() and
     * setFieldsEnabled keep that check box read-only; the same-classification button sets it on
     * the form it opens.
     */
    private boolean forceFascicoliEterogenei = false;
    /**
     * Null leaves the archival flag free; any other value is imposed by clear() and
     * setForceFlgArchivistico, and a user click that disagrees with it is snapped back by
     * chkFlgArchivistico_valueChanged.
     */
    private Boolean forceFlgArchivistico = null;
    
    /**
     * One-shot request set by createSottoFascicolo(); clear() treats the record being replaced as
     * the parent of the new one and then resets this flag to false.
     */
    private boolean createSottoFascicolo = false;
    /**
     * Recomputed by putDataSourceToUI from the user's edit permission on the loaded folder; it
     * gates saving through isSaveable, deleting through isDeletable, field editing, subfolder
     * creation and the actions menu.
     */
    private boolean editAllowed = true;
    private transient DocPermissionPolicy permissionPolicy;
    /**
     * Document used as a model: nuovoDaTemplate can build a new folder from it when assisted
     * foldering is configured and the user agrees.
     */
    private DocDACElementi templateNuovoFascicolo;
    /**
     * When set, the anagrafica field is filled with this value and disabled, and the value is
     * handed on to the documents form and the actions menu opened from here.
     */
    private An1DACAnagrafeUnica forceAnagrafica;
    /**
     * Mode bits read from configuration: null hides the annual flag on subfolders and leaves its
     * default false, bit value 2 makes the flag read-only, and bit value 1 makes subfolders take
     * the parent's annual flag as default.
     */
    private Integer sottofascicoliFlgAnnualeMode = null;
    /**
     * Primary keys that initSystemCriteria excludes from every search with a NOT IN filter.
     */
    private List<Long> fascicoliToExclude;
    /**
     * Driver of the record on screen; setDriver switches it, and its capabilities, whenever a
     * loaded record names a different driver.
     */
    private DocFlowsDriver driver;
    /**
     * Feature set of the current driver; it decides which optional panels and flags are visible
     * and the maximum subfolder depth checked by isLivelloGerarchicoMax. setDriver always sets it,
     * using defaults when there is no driver.
     */
    private DocFlowsDriver.Capabilities capabilities;
    
    private CtlWCNToolBar toolbar = getToolbar();
    private JPanel pnlDati = new JPanel();
    private JPanel pnlMain = new JPanel();
    private XYLayout xYLayout = new XYLayout();
    private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, true);
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNLabel lblNumero = new CtlWCNLabel();
    private CtlWCNTextBox numero = new CtlWCNTextBox(lblNumero);
    private CtlWCNLabel lblAnno = new CtlWCNLabel();
    private CtlWCNNumericBox numAnno = new CtlWCNNumericBox(lblAnno);
    private CtlWCNLabel lblOggetto = new CtlWCNLabel();
    private CtlWCNTextAreaBox oggetto = new CtlWCNTextAreaBox(lblOggetto);
    private CtlWCNLabel lblTitolario = new CtlWCNLabel();
    private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione(lblTitolario);
    private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
    private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox(lblAppPrefix);
    private CtlWCNLabel lblUfficioCarico = new CtlWCNLabel();
    private ProWCNSearchUfficio srcUfficioCarico = new ProWCNSearchUfficio(lblUfficioCarico);
    private CtlWCNLabel lblUtenteCarico = new CtlWCNLabel();
    private CtlWCNSearchControl srcUtenteCarico = new CtlWCNSearchControl(lblUtenteCarico);
    private CtlWCNCheckBoxNullable chkFlgAnnuale = new CtlWCNCheckBoxNullable(loc, "chkFlgAnnuale");
    private CtlWCNCheckBoxNullable chkFlgArchivistico = new CtlWCNCheckBoxNullable(loc, "chkFlgArchivistico");
    private CtlWCNLabel lblDataApertura = new CtlWCNLabel();
    private CtlWCNDateBox dataApertura = new CtlWCNDateBox(lblDataApertura);
    private CtlWCNLabel lblDataChiusura = new CtlWCNLabel();
    private CtlWCNDateBox dataChiusura = new CtlWCNDateBox(lblDataChiusura);
    private CtlWCNLabel lblNote = new CtlWCNLabel();
    private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox(lblNote);
    private CtlWCNLabel lblDataArchCorrente = new CtlWCNLabel();
    private CtlWCNDateBox dataArchCorrente = new CtlWCNDateBox(lblDataArchCorrente);
    private CtlWCNButton btnDocumentiFascicolo = new CtlWCNButton();
    private CtlWCNLabel lblDesFascicolo = new CtlWCNLabel();
    private CtlWCNCheckBox chkChiusura = new CtlWCNCheckBox(loc, "chkChiusura");
    private CtlWCNLabel lblDataVersamento = new CtlWCNLabel();
    private CtlWCNCheckBoxNullable chkFlgEterogeneo = new CtlWCNCheckBoxNullable(loc, "chkFlgEterogeneo");
    private CtlWCNButton btnPrint = new CtlWCNButton(BsfActions.PRINT, 1);
    private CtlWCNButton btnClone =
        new CtlWCNButton(new CtlAction("Clona", ProImages.Clone, 'c', loc.get("btnClone")), 1);
    private CtlWCNButton btnNuovoSottoFascicolo =
        new CtlWCNButton(BsfActions.CLEAR, 1);
    private CtlWCNButton btnFascicoliStessaClassificazione = new CtlWCNButton();
    private CtlWCNButton btnActions =
        new CtlWCNButton(BsfActions.VIEW, 1);
    private DocWCNWorkflowActionsButton btnWorkflow = new DocWCNWorkflowActionsButton();
    private UtrWCNAclButton btnAcl = new UtrWCNAclButton();
    private DocWCNListAssegnatari lstAssegnatariCompetenza =
        new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
    private DocWCNListAssegnatari lstAssegnatariConoscenza =
        new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
    private CtlWCNLabel lblMittente = new CtlWCNLabel();
    private ProWCNSearchUfficio srcUfficioMittente = new ProWCNSearchUfficio(lblMittente);
    private CtlWCNLabel lblAssegnatari = new CtlWCNLabel();
    private CtlWCNLabel lblConoscenza = new CtlWCNLabel();
    private CtlWCNLabel lblCompetenza = new CtlWCNLabel();
    private JPanel pnlAssegnazione = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel pnlChkAssegnazione = new JPanel();
    private JPanel pnlHandler = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel pnlNote = new JPanel();
    private XYLayout xYLayoutNote = new XYLayout();
    private JPanel pnlIntestatario = new JPanel();
    private XYLayout xYLayoutIntestatario = new XYLayout();
    private JPanel pnlLuogoRif = new JPanel();
    private XYLayout xYLayoutLuogo = new XYLayout();
    private JPanel pnlAltriDati = new JPanel();
    private XYLayout xYLayoutAltriDati = new XYLayout();
    private CtlWCNCheckBox chkAssegnazione = new CtlWCNCheckBox(loc, "chkAssegnazione");
    private CtlWCNLabel lblFascicoloPadre = new CtlWCNLabel();
    private CtlWCNSearchControl srcFascicoloPadre = new CtlWCNSearchControl(lblFascicoloPadre);
    private CtlWCNLabel lblTipoFascicolo = new CtlWCNLabel();
    private CtlWCNSearchControl srcTipoFascicolo = new CtlWCNSearchControl(lblTipoFascicolo);
    private CtlWCNLabel lblAnagrafica = new CtlWCNLabel();
    private CtlWCNSearchControl srcAnagrafica = new CtlWCNSearchControl(lblAnagrafica);
    private CtlWCNLabel lblAccesso = new CtlWCNLabel();
    private TerWCNSearchAccessi srcAccesso = new TerWCNSearchAccessi(lblAccesso);
    private CtlWCNLabel lblAltriDati = new CtlWCNLabel();
    private CtlWCNTextAreaBox altriDati = new CtlWCNTextAreaBox(lblAltriDati);
    private CtlWCNCheckBoxNullable chkFlgEscludiCtlNum = new CtlWCNCheckBoxNullable(loc, "chkFlgEscludiCtlNum");
    private CtlWCNLabel lblHandler = new CtlWCNLabel();
    private CtlWCNTextBox txtHandlerClassName = new CtlWCNTextBox(lblHandler);
    private CtlWCNLabel lblHandlerId = new CtlWCNLabel();
    private CtlWCNTextBox txtHandlerId = new CtlWCNTextBox(lblHandlerId);
    private CtlWCNLabel lblIntegrazione = new CtlWCNLabel();
    private CtlWCNTextBox txtIntegrazione = new CtlWCNTextBox(lblIntegrazione);
    private CtlWCNLabel lblCodIntegrazione = new CtlWCNLabel();
    private CtlWCNTextBox txtCodIntegrazione = new CtlWCNTextBox(lblCodIntegrazione);
    private CtlWCNLabel lblCodicePratica = new CtlWCNLabel();
    private CtlWCNTextBox txtCodicePratica = new CtlWCNTextBox(lblCodicePratica);

    /**
     * Read once at construction; in accessible mode read-only number fields stay
     * focus-traversable, the forced archival box stays focusable and the automatic focus moves in
     * the handlers are skipped.
     */
    private boolean modalitaAccessible = CtlUtil.isModalitaAccessible();
    private CtlWCNLabel lblContenutoSottofascicolo = new CtlWCNLabel();
    /**
     * Cached result of isDocErConfigEnabled for this form; null means it has not been read yet.
     */
    private Boolean docErConfigActivated;

    /**
     * Flat-mode form with no application prefix and no fixed classification.
     */
    public DocFRMFascicoli() {
        this((String) null);
    }

    public DocFRMFascicoli(String appPrefix) {
        this(null, false, appPrefix);
    }

    /**
     * Flat-mode form fixed to one classification.
     */
    public DocFRMFascicoli(ProDACTitolario classificazione) {
        this(classificazione, false);
    }

    /**
     * Unboxes treeMode, so a null Boolean throws NullPointerException here.
     */
    public DocFRMFascicoli(ProDACTitolario classificazione, Boolean treeMode) {
        this(classificazione, treeMode.booleanValue(), null);
    }

    public DocFRMFascicoli(ProDACTitolario classificazione, boolean treeMode) {
        this(classificazione, treeMode, null);
    }

    /**
     * Every public constructor ends here. jbInit must run before init because init configures
     * widgets that jbInit creates and finishes with clear(); an exception from either is only
     * printed, which leaves the form partly built.
     */
    DocFRMFascicoli(ProDACTitolario classificazione, boolean treeMode, String appPrefix) {
        super(treeMode);
        this.classificazione = classificazione;
        this.appPrefix = appPrefix;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the record type, permissions, search filters and configuration-driven requirements,
     * then resets the form with clear(). The title code at the end reads the driver that clear()
     * installs, so the order of the last steps matters.
     */
    private void init() {
        setDataSourceType(DocDACFascicoli.class);
        setInitialComponent(oggetto);
        // Deletion needs the fascicoli.delete permission; isDeletable further requires editAllowed
        // for the record on screen.
        setDeleteAllowed(DocPermessi.userHasPermission("fascicoli.delete"));
        // The handler class and handler id fields are visible only in debug mode.
        pnlHandler.setVisible(MnuUtils.isDebug());
        // Classification searches leave out historic entries and are filtered by the user's ACL.
        srcClassificazione.setShowHistoricData(false);
        srcClassificazione.setFilterByAcl(true);
        srcUtenteCarico.init(UtrDACUtentiruoli.class);
        // The responsible user search lists only entries of type UTENTE whose flgAbstract is null
        // or false.
        srcUtenteCarico.setSystemCriteria(
            new CmnFieldDescriptor(UtrDACUtentiruoli.class, "tipo").equalsTo(UtrDACUtentiruoli.UTENTE).and(new CmnFieldDescriptor(UtrDACUtentiruoli.class,
                                                                                                                                  "flgAbstract").isNull().or(new CmnFieldDescriptor(UtrDACUtentiruoli.class,
                                                                                                                                                                                    "flgAbstract").equalsTo(Boolean.FALSE))));
        srcTipoFascicolo.init(DocDACTipiFascicolo.class);
        // Folder types are limited to those whose flgCessato is false and, when an application
        // prefix is set, to that prefix, which is also passed to the search as a user parameter.
        ExpCriteria tfCriteria = new CmnFieldDescriptor(DocDACTipiFascicolo.class, "flgCessato").equalsTo(Boolean.FALSE);
        if (appPrefix != null) {
            tfCriteria = tfCriteria.and(new CmnFieldDescriptor(DocDACTipiFascicolo.class, "appPrefix").equalsTo(appPrefix));
            srcTipoFascicolo.setUserParam("appPrefix", appPrefix);
        }
        srcTipoFascicolo.setSystemCriteria(tfCriteria);
        numAnno.setType(Integer.class);
        // A new record's year defaults to the current calendar year.
        numAnno.setDefaultValue(CmnDateUtil.getYear(CmnDateUtil.getCurrentDate()));
        srcFascicoloPadre.init(DocDACFascicoli.class);
        // The parent folder is never typed: clear() and setFieldsEnabled set it again from code
        // and keep it read-only.
        srcFascicoloPadre.setReadOnly(true);
        srcAnagrafica.init(An1DACAnagrafeUnica.class);
        chkFlgAnnuale.setType(Boolean.class);
        chkFlgAnnuale.setCoolMode();
        chkFlgArchivistico.setType(Boolean.class);
        chkFlgArchivistico.setCoolMode();
        chkFlgEterogeneo.setType(Boolean.class);
        chkFlgEterogeneo.setCoolMode();
        // The assignment check box is offered only when folder assignment is enabled in the flows
        // configuration; putDataSourceToUI also shows it when a record already has assignments.
        chkAssegnazione.setVisible(DocFlowsUtils.isAssegnazioneFascicoliEnabled());
        btnAcl.setAppPrefix("doc");
        // The ACL button works on the "doc" prefix with the view and modify permissions of the
        // vanilla driver.
        UtrACLPermissionSet permissionSet = new UtrACLPermissionSet();
        permissionSet.addGenericPermission("rep", "vanilla_driver.doc_view");
        permissionSet.addGenericPermission("rep", "vanilla_driver.doc_modify");
        btnAcl.setPermissionSet(permissionSet);
        if (!isTreeMode()) {
            pack();
        }
        // Assignee lists search with the first-assignment office policy, the sender field with the
        // membership policy, both limited to flows.
        ProSearchUfficiPolicy assegnatariPolicy = ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(Boolean.TRUE);
        ProSearchUfficiPolicy mittentePolicy = ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy().setFlussi(Boolean.TRUE);
        // Configuration decides whether a single competence assignee is allowed; the NoThrow
        // variant does not raise SagaException here.
        lstAssegnatariCompetenza.setSingleMode(DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(this));
        lstAssegnatariCompetenza.setSearchPolicy(assegnatariPolicy);
        lstAssegnatariCompetenza.setChangeElementsCRUD(true);
        lstAssegnatariConoscenza.setSearchPolicy(assegnatariPolicy);
        lstAssegnatariConoscenza.setChangeElementsCRUD(true);
        srcUfficioMittente.setSearchPolicy(mittentePolicy);
        try {
            // Outside debug mode, when folder ACLs default to the responsible parties, the
            // responsible office is searched with the same membership policy as the sender.
            if (!MnuUtils.isDebug() && DocFlowsConfig.getConfig().isFascicoliAclDefaultResponsabile()) {
                srcUfficioCarico.setSearchPolicy(mittentePolicy);
            }
            cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
            RepWCNMetaButtons btnMetadata = getMetadataButtons();
            btnMetadata.setBehavior(RepWCNMetaButtons.Behavior.META_RUNTIME);
            // Mode bits for the annual flag of subfolders; see the field and the
            // isFlgAnnualeSottofascicoli helpers.
            sottofascicoliFlgAnnualeMode = DocFlowsConfig.getConfig().getFlgAnnualeSottofascicoliMode();
            // Labels are marked required when the configured mode is "obbligatorio" and no handler
            // class is present, matching the checks done in validateUI.
            if ("obbligatorio".equals(DocFlowsConfig.getConfig().getTipoFascicoloMode()) &&
                txtHandlerClassName.getValue() == null) {
                lblTipoFascicolo.setRequiredField(true);
            }
            if ("obbligatorio".equals(DocFlowsConfig.getConfig().getUfficioRespFascicoloMode()) &&
                txtHandlerClassName.getValue() == null) {
                lblUfficioCarico.setRequiredField(true);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        // Builds the base search filter from appPrefix and fascicoliToExclude as they stand now;
        // setFascicoliToExclude rebuilds it later.
        initSystemCriteria();
        try {
            // A configured forced archival value goes through the setter so the check box is
            // updated at once.
            Boolean ffa = DocFlowsConfig.getConfig().getFascicoliForceFlgArchivistico();
            if (ffa != null) {
                setForceFlgArchivistico(ffa);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        // With a fixed classification the heading names it when it has a text form; otherwise the
        // generic heading set in jbInit stays.
        if (classificazione != null) {
            if (classificazione.toString() != null) {
                lblIntestazione.setText(loc.get("lblIntestazioneFasc", new LocParameter("class", classificazione.toString())));
            } else {
                lblIntestazione.setText(loc.get("lblIntestazione"));
            }
        }
        // Tree mode loads records lazily, roots the tree on the classification and selects the
        // first node; flat mode widens the frame to the data panel's preferred width plus 12
        // pixels and keeps the current height.
        if (isTreeMode()) {
            setSmartDataSourceLoad(true);
            getTree().setFocusable(true);
            setRoot(new DocTreeFascicoli(classificazione));
            selectFirstNode();
        } else {
            setSize((int) pnlDati.getPreferredSize().getWidth() + 12, (int) getSize().getHeight());
        }
        // Browsing folders of the same classification only makes sense in flat mode, since tree
        // mode already shows them.
        btnFascicoliStessaClassificazione.setVisible(!isTreeMode());
        chkFlgEscludiCtlNum.setType(Boolean.class);
        chkFlgEscludiCtlNum.setVisible(MnuUtils.isDebug());
        lblCodicePratica.setVisible(MnuUtils.isDebug());
        txtCodicePratica.setVisible(MnuUtils.isDebug());
        // clear() installs the current driver and its capabilities and prepares a blank record, so
        // it must come before the title update that reads driver.
        clear();
        
        boolean nativeDriver = DocFlowsDriverService.isNativeDriver(driver);
        if (log.isTraceEnabled()) {
            log.trace("setDriver: imposto il titolo a: " + driver.getDriverDescription() + " - " + getTitle());
        }
        // Only non-native drivers append their description to the window title.
        if (!nativeDriver) {
            setTitle(getTitle() + " - " + driver.getDriverDescription());
        }
    }

    /**
     * Builds the filter applied to every search. Users without permission to view all folders are
     * limited by the ACL criteria and, outside debug mode, to folders with no handler class; the
     * application prefix and the excluded keys are added for everyone. Parts are joined with AND,
     * and when no part applies the system criteria are not touched.
     */
    private void initSystemCriteria() {
        List<ExpCriteria> criteria = new ArrayList<>();
        boolean permissionLavoraPerAltriUffici = DocPermessi.userHasPermissionToViewAllFolders();
        if (!permissionLavoraPerAltriUffici) {
            try {
                // ACL criteria and the handler filter sit in one try, so if reading the ACL
                // criteria fails the error is shown and the handler filter is skipped too.
                criteria.add(DocFlowsUtils.getFascicoliACLCriteria());    
                if (!MnuUtils.isDebug()) {
                    criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "handlerClassName").isNull());
                }
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        if (appPrefix != null) {
            criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "appPrefix").equalsTo(appPrefix));
        }
        if (fascicoliToExclude != null && fascicoliToExclude.size() > 0) {
            // NOT IN on the primary key; skipped for a null or empty list.
            criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "pkid").inList(fascicoliToExclude).not());
        }
        if (criteria.size() > 0) {
            setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
        }
    }

    /**
     * Creates the layout: XYLayout panels with fixed positions stacked top to bottom in pnlMain,
     * data fields bound to record properties with setDataField, and listeners that forward events
     * to the handler methods further down.
     */
    private void jbInit() throws Exception {
        setSize(new Dimension(787, 519));
        setTitle(loc.get("title"));
        setSize(new Dimension(787, 714));
        addStatusbarToContentPane();
        pnlMain.setLayout(verticalFlowLayout);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        pnlDati.setLayout(xYLayout);
        pnlDati.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        lblIntestazione.setText(loc.get("lblIntestazione"));
        lblNumero.setText(loc.get("lblNumero"));
        lblNumero.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNumero.setForeground(Color.darkGray);
        lblNumero.setFont(new Font("Tahoma", Font.BOLD, 11));
        // Data field names must match the record's property names, since the base frame copies
        // values between record and controls through them.
        numero.setDataField("numero");
        numero.setAlignment(1);
        numero.setMaxLength(50);
        numero.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                numero_mouseClicked(e);
            }
        });
        numAnno.setDataField("anno");
        numAnno.setAlignment(1);
        numAnno.setMaxLength(4);
        lblOggetto.setText(loc.get("lblOggetto"));
        lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOggetto.setRequiredField(true);
        oggetto.setDataField("oggetto");
        oggetto.setMaxLength(2000);
        oggetto.setUpper(true);
        oggetto.setPopupEditorTitle(loc.get("oggetto_pet"));
        lblTitolario.setText(loc.get("lblTitolario"));
        lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
        // Changes of classification only toggle the same-classification button, see
        // srcClassificazione_valueChanged.
        srcClassificazione.setDataField("titolario");
        srcClassificazione.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                srcClassificazione_valueChanged(e);
            }
        });
        lblAppPrefix.setText(loc.get("lblAppPrefix"));
        lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbAppPrefix.setDataField("appPrefix");
        lblUfficioCarico.setText(loc.get("lblUfficioCarico"));
        lblUfficioCarico.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUfficioCarico.setToolTipText(loc.get("lblUfficioCarico_tip"));
        srcUfficioCarico.setDataField("ufficioCarico");
        lblUtenteCarico.setText(loc.get("lblUtenteCarico"));
        lblUtenteCarico.setHorizontalAlignment(SwingConstants.RIGHT);
        lblUtenteCarico.setToolTipText(loc.get("lblUtenteCarico_tip"));
        srcUtenteCarico.setDataField("utenteCarico");
        // The annual flag handler refuses to untick it on a saved folder that has annual
        // subfolders.
        chkFlgAnnuale.setDataField("flgAnnuale");
        chkFlgAnnuale.setText(loc.get("chkFlgAnnuale"));
        chkFlgAnnuale.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                chkFlgAnnuale_valueChanged(e);
            }
        });
        chkFlgArchivistico.setDataField("flgArchivistico");
        chkFlgArchivistico.setText(loc.get("chkFlgArchivistico"));
        chkFlgArchivistico.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        chkFlgArchivistico.setForeground(Color.darkGray);
        chkFlgArchivistico.setMnemonic('A');
        chkFlgArchivistico.setDisplayedMnemonicIndex(10);
        // The archival flag handler enforces type-change rules and resets the number fields.
        chkFlgArchivistico.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                chkFlgArchivistico_valueChanged(e);
            }
        });
        lblDataApertura.setText(loc.get("lblDataApertura"));
        lblDataApertura.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataApertura.setRequiredField(true);
        dataApertura.setDataField("dataApertura");
        lblDataChiusura.setText(loc.get("lblDataChiusura"));
        lblDataChiusura.setHorizontalAlignment(SwingConstants.RIGHT);
        dataChiusura.setDataField("dataChiusura");
        lblNote.setText(loc.get("lblNote"));
        lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
        note.setDataField("note");
        note.setMaxLength(2000);
        note.setPopupEditorTitle(loc.get("note_pet"));
        lblIntegrazione.setText(loc.get("lblIntegrazione"));
        lblIntegrazione.setHorizontalAlignment(SwingConstants.RIGHT);
        txtIntegrazione.setDataField("integrazione");
        txtIntegrazione.setMaxLength(20);
        lblCodicePratica.setText(loc.get("lblCodicePratica"));
        lblCodicePratica.setHorizontalAlignment(SwingConstants.RIGHT);
        txtCodicePratica.setDataField("codicePratica");
        txtCodicePratica.setMaxLength(10);
        lblCodIntegrazione.setText(loc.get("lblCodIntegrazione"));
        lblCodIntegrazione.setHorizontalAlignment(SwingConstants.RIGHT);
        txtCodIntegrazione.setDataField("codiceIntegrazione");
        txtCodIntegrazione.setMaxLength(20);
        txtCodIntegrazione.setAlignment(1);
        lblContenutoSottofascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataArchCorrente.setText(loc.get("lblDataArchCorrente"));
        lblDataArchCorrente.setHorizontalAlignment(SwingConstants.RIGHT);
        dataArchCorrente.setDataField("dataArchCorrente");
        lblAnno.setText(loc.get("lblAnno"));
        lblAnno.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAnno.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblAnno.setForeground(Color.darkGray);
        btnDocumentiFascicolo.setText(loc.get("btnDocumentiFascicolo"));
        btnDocumentiFascicolo.setIcon(WkfIndexedIcons.folderView);
        btnDocumentiFascicolo.setToolTipText(loc.get("btnDocumentiFascicolo_tip"));
        btnDocumentiFascicolo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnDocumentiFascicolo_actionPerformed(e);
            }
        });
        lblDesFascicolo.setText(loc.get("lblDesFascicolo"));
        lblDesFascicolo.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblDesFascicolo.setForeground(Color.darkGray);
        chkChiusura.setText(loc.get("chkChiusura"));
        // An action listener rather than a value listener: closing and reopening run only on a
        // click, not when putDataSourceToUI sets the box from the record.
        chkChiusura.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chkChiusura_actionPerformed(e);
            }
        });
        lblDataVersamento.setHorizontalTextPosition(SwingConstants.LEFT);
        lblDataVersamento.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblDataVersamento.setForeground(Color.red);
        lblDataVersamento.setText(loc.get("lblDataVersamento"));
        chkFlgEterogeneo.setToolTipText(loc.get("chkFlgEterogeneo_tip"));
        chkFlgEterogeneo.setDataField("flgEterogeneo");
        chkFlgEterogeneo.setText(loc.get("chkFlgEterogeneo"));
        chkFlgEterogeneo.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                chkFlgEterogeneo_valueChanged(e);
            }
        });
        btnNuovoSottoFascicolo.setToolTipText(loc.get("btnNuovoSottofascicolo_tip"));
        btnNuovoSottoFascicolo.setIcon(DocImages.SubfolderNew);
        btnNuovoSottoFascicolo.setMnemonic('f');
        btnNuovoSottoFascicolo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnNuovoSottoFascicolo_actionPerformed(e);
            }
        });
        btnFascicoliStessaClassificazione.setToolTipText(loc.get("btnFascicoliStessaClassificazione_tip"));
        btnFascicoliStessaClassificazione.setIcon(ProImages.Classif);
        btnFascicoliStessaClassificazione.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnFascicoliStessaClassificazione_actionPerformed(e);
            }
        });
        btnPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnPrint_actionPerformed(e);
            }
        });
        btnClone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnClone_actionPerformed(e);
            }
        });
        btnActions.setIcon(DocImages.FascicoloActions);
        btnActions.setToolTipText(loc.get("btnActions_tip"));
        btnActions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnActions_actionPerformed(e);
            }
        });
        btnWorkflow.applyToolbarIconStyle();
        // When a workflow command reports that a refresh is needed the form reloads its record.
        btnWorkflow.addCommandExecutionListener(new DocCommandExecutionListener() {
            @Override
            public void commandExecuted(DocCommandExecutionEvent e) {
                btnWorkflow_commandExecuted(e);
            }
        });
        lblMittente.setText(loc.get("lblMittente"));
        lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAssegnatari.setText(loc.get("lblAssegnatari"));
        lblAssegnatari.setHorizontalAlignment(SwingConstants.RIGHT);
        // The vertical labels next to the two assignee lists double as note editors, opened by a
        // left double click.
        lblConoscenza.setIcon(new ProVerticalTextIcon(loc.get("conoscenza"), false, new java.awt.Font("Tahoma", Font.PLAIN, 10)));
        lblConoscenza.setHorizontalAlignment(SwingConstants.RIGHT);
        lblConoscenza.setVerticalAlignment(SwingConstants.TOP);
        lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip"));
        lblConoscenza.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                lblConoscenza_mouseClicked(e);
            }
        });
        lblCompetenza.setIcon(new ProVerticalTextIcon(loc.get("competenza"), false, new java.awt.Font("Tahoma", Font.PLAIN, 10)));
        lblCompetenza.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCompetenza.setVerticalAlignment(SwingConstants.TOP);
        lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip"));
        lblCompetenza.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                lblCompetenza_mouseClicked(e);
            }
        });
        // Before each search in one assignee list, the offices chosen in the other list are passed
        // as exclusions.
        lstAssegnatariCompetenza.addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                lstAssegnatariCompetenza_beforeSearch(e);
            }
        });
        lstAssegnatariConoscenza.addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                lstAssegnatariConoscenza_beforeSearch(e);
            }
        });
        pnlAssegnazione.setLayout(xYLayout1);
        pnlAssegnazione.setVisible(false); // as the check box, not selected
        // The ACL button is bound to idAcl; a user change may push the new ACL to DocEr.
        btnAcl.setDataField("idAcl");
        btnAcl.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                btnAcl_valueChanged(e);
            }
        });
        pnlHandler.setLayout(xYLayout3);
        pnlHandler.setPreferredSize(new Dimension(520, 30));
        pnlNote.setLayout(xYLayoutNote);
        pnlNote.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        pnlIntestatario.setLayout(xYLayoutIntestatario);
        pnlIntestatario.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        pnlLuogoRif.setLayout(xYLayoutLuogo);
        pnlLuogoRif.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        pnlAltriDati.setLayout(xYLayoutAltriDati);
        pnlAltriDati.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        pnlChkAssegnazione.setLayout(xYLayout2);
        pnlChkAssegnazione.setPreferredSize(new Dimension(520, 25));
        chkAssegnazione.setText(loc.get("chkAssegnazione"));
        chkAssegnazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        chkAssegnazione.setForeground(Color.darkGray);
        // Toggling the assignment box shows or hides the assignment panel and can pre-fill the
        // sender.
        chkAssegnazione.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                chkAssegnazione_valueChanged(e);
            }
        });
        srcFascicoloPadre.setDataField("fascicoloPadre");
        lblFascicoloPadre.setText(loc.get("lblFascicoloPadre"));
        lblFascicoloPadre.setHorizontalAlignment(SwingConstants.RIGHT);
        srcTipoFascicolo.setDataField("tipoDocumento");
        srcTipoFascicolo.setUpper(true);
        srcTipoFascicolo.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                srcTipoFascicolo_valueChanged(e);
            }
        });
        lblTipoFascicolo.setText(loc.get("lblTipoFascicolo"));
        lblTipoFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
        srcAnagrafica.setDataField("anagrafica");
        srcAnagrafica.setUpper(true);
        srcAccesso.setDataField("accesso");
        lblAnagrafica.setText(loc.get("lblAnagrafica"));
        lblAnagrafica.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAnagrafica.setToolTipText(loc.get("lblAnagrafica_tip"));
        lblAccesso.setText(loc.get("lblAccesso"));
        lblAccesso.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAccesso.setToolTipText(loc.get("lblAccesso_tip"));
        altriDati.setDataField("altriDati");
        altriDati.setMaxLength(300);
        altriDati.setPopupEditorTitle(loc.get("altriDati_pet"));
        lblAltriDati.setText(loc.get("lblAltriDati"));
        lblAltriDati.setHorizontalAlignment(SwingConstants.RIGHT);
        lblHandler.setText(loc.get("lblHandler"));
        lblHandler.setHorizontalAlignment(SwingConstants.TRAILING);
        txtHandlerClassName.setDataField("handlerClassName");
        txtHandlerClassName.setMaxLength(200);
        txtHandlerId.setDataField("handlerId");
        txtHandlerId.setMaxLength(200);
        txtHandlerId.setAlignment(1);
        lblHandlerId.setText(loc.get("lblHandlerId"));
        lblHandlerId.setHorizontalAlignment(SwingConstants.TRAILING);
        chkFlgEscludiCtlNum.setText(loc.get("chkFlgEscludiCtlNum"));
        chkFlgEscludiCtlNum.setDataField("flgEscludiCtlNum");
        chkFlgEscludiCtlNum.setHorizontalAlignment(SwingConstants.RIGHT);
        toolbar.add(btnNuovoSottoFascicolo, 1);
        toolbar.add(btnClone, 1);
        toolbar.add(btnPrint, null);
        toolbar.add(btnWorkflow, null);
        toolbar.add(btnActions, null);
        // XYConstraints take x, y, width and height in pixels inside each panel.
        pnlDati.add(lblContenutoSottofascicolo, new XYConstraints(192, 148, 128, 20));
        pnlDati.add(lblFascicoloPadre, new XYConstraints(268, 112, 64, 20));
        pnlDati.add(srcFascicoloPadre, new XYConstraints(336, 112, 180, 20));
        pnlDati.add(btnFascicoliStessaClassificazione, new XYConstraints(496, 176, 20, 20));
        pnlDati.add(lblDesFascicolo, new XYConstraints(20, 28, 500, 16));
        pnlDati.add(btnDocumentiFascicolo, new XYConstraints(336, 136, 160, 32));
        pnlDati.add(lblAnno, new XYConstraints(176, 112, 40, 20));
        pnlDati.add(lblIntestazione, new XYConstraints(8, 4, 512, 20));
        pnlDati.add(lblNumero, new XYConstraints(8, 112, 72, 20));
        pnlDati.add(numero, new XYConstraints(84, 112, 88, 20));
        pnlDati.add(numAnno, new XYConstraints(220, 112, 44, 20));
        pnlDati.add(lblOggetto, new XYConstraints(16, 48, 64, 20));
        pnlDati.add(oggetto, new XYConstraints(84, 48, 412, 36));
        pnlDati.add(lblTitolario, new XYConstraints(0, 176, 80, 20));
        pnlDati.add(srcClassificazione, new XYConstraints(84, 176, 412, 20));
        pnlDati.add(chkFlgAnnuale, new XYConstraints(176, 88, 136, 20));
        pnlDati.add(chkFlgArchivistico, new XYConstraints(4, 152, 180, 20));
        pnlDati.add(lblDataApertura, new XYConstraints(0, 88, 80, 20));
        pnlDati.add(dataApertura, new XYConstraints(84, 88, 88, 20));
        pnlDati.add(chkFlgEterogeneo, new XYConstraints(364, 88, 140, 20));
        pnlDati.add(lblDataVersamento, new XYConstraints(24, 132, 168, 20));
        pnlDati.add(lblTipoFascicolo, new XYConstraints(4, 200, 76, 20));
        pnlDati.add(srcTipoFascicolo, new XYConstraints(84, 200, 412, 20));
        pnlDati.add(lblUfficioCarico, new XYConstraints(4, 224, 76, 20));
        pnlDati.add(srcUfficioCarico, new XYConstraints(84, 224, 432, 20));
        pnlDati.add(lblUtenteCarico, new XYConstraints(4, 248, 76, 20));
        pnlDati.add(srcUtenteCarico, new XYConstraints(84, 248, 412, 20));
        pnlIntestatario.add(lblAnagrafica, new XYConstraints(4, 0, 76, 20));
        pnlIntestatario.add(srcAnagrafica, new XYConstraints(84, 0, 412, 20));
        pnlLuogoRif.add(lblAccesso, new XYConstraints(0, 0, 80, 20));
        pnlLuogoRif.add(srcAccesso, new XYConstraints(84, 0, 412, 20));
        pnlAltriDati.add(lblAltriDati, new XYConstraints(20, 0, 60, 20));
        pnlAltriDati.add(altriDati, new XYConstraints(84, 0, 412, 28));
        pnlNote.add(lblAppPrefix, new XYConstraints(16, 0, 64, 20));
        pnlNote.add(cmbAppPrefix, new XYConstraints(84, 0, 244, 20));
        pnlNote.add(btnAcl, new XYConstraints(332, 0, 40, 24));
        pnlNote.add(chkChiusura, new XYConstraints(376, 0, 136, 20));
        pnlNote.add(lblDataChiusura, new XYConstraints(4, 24, 76, 20));
        pnlNote.add(dataChiusura, new XYConstraints(84, 24, 88, 20));
        pnlNote.add(lblDataArchCorrente, new XYConstraints(204, 24, 216, 20));
        pnlNote.add(dataArchCorrente, new XYConstraints(424, 24, 88, 20));
        pnlNote.add(lblNote, new XYConstraints(44, 48, 36, 20));
        pnlNote.add(note, new XYConstraints(84, 48, 412, 40));
        pnlNote.add(lblIntegrazione, new XYConstraints(12, 92, 68, 20));
        pnlNote.add(txtIntegrazione, new XYConstraints(84, 92, 84, 20));
        pnlNote.add(lblCodIntegrazione, new XYConstraints(208, 92, 192, 20));
        pnlNote.add(txtCodIntegrazione, new XYConstraints(404, 92, 92, 20));
        pnlNote.add(lblCodicePratica, new XYConstraints(12, 116, 68, 20));
        pnlNote.add(txtCodicePratica, new XYConstraints(84, 116, 84, 20));
        pnlNote.add(chkFlgEscludiCtlNum, new XYConstraints(320, 116, 176, 16));        
        pnlHandler.add(txtHandlerId, new XYConstraints(436, 0, 60, 20));
        pnlHandler.add(lblHandlerId, new XYConstraints(365, 0, 68, 20));
        pnlHandler.add(lblHandler, new XYConstraints(14, 0, 68, 20));
        pnlHandler.add(txtHandlerClassName, new XYConstraints(84, 0, 300, 20));
        pnlChkAssegnazione.add(chkAssegnazione, new XYConstraints(0, 0, 275, 15));
        pnlAssegnazione.add(lblAssegnatari, new XYConstraints(0, 0, 68, 20));
        pnlAssegnazione.add(lblCompetenza, new XYConstraints(64, 0, 20, 68));
        pnlAssegnazione.add(lblConoscenza, new XYConstraints(296, 0, 20, 76));
        pnlAssegnazione.add(lstAssegnatariCompetenza, new XYConstraints(84, 0, 212, 68));
        pnlAssegnazione.add(lstAssegnatariConoscenza, new XYConstraints(316, 0, 200, 68));
        pnlAssegnazione.add(lblMittente, new XYConstraints(0, 72, 80, 20));
        pnlAssegnazione.add(srcUfficioMittente, new XYConstraints(84, 72, 232, 20));
        // Panels appear in this order from top to bottom; the assignment panel stays hidden until
        // chkAssegnazione is ticked.
        pnlMain.add(pnlDati);
        pnlMain.add(pnlIntestatario);
        pnlMain.add(pnlLuogoRif);
        pnlMain.add(pnlAltriDati);
        pnlMain.add(pnlNote);
        pnlMain.add(pnlHandler);
        pnlMain.add(pnlChkAssegnazione);
        pnlMain.add(pnlAssegnazione);
        getContentPane().add(pnlMain, BorderLayout.EAST);
    }

    /**
     * Builds the list of related entities loaded with each record once, using a query-by-example
     * record that selects type, classification, responsible parties, protocol, assignments,
     * sender, parent, iter type, anagrafica and access. On failure the error is shown and null is
     * returned, and the next call tries again.
     */
    protected Vector getRequestedDetails() {
        if (REQ_DETAILS == null) {
            try {
                DocDACFascicoli qbe = new DocDACFascicoli();
                qbe.selTipoDocumento();
                qbe.selTitolario();
                qbe.selUfficioCarico();
                qbe.selUtenteCarico();
                qbe.selProtocollo();
                qbe.selAssegnazioni();
                qbe.selMittente();
                qbe.selFascicoloPadre();
                qbe.selTipoDocumento();
                qbe.selTipoIter();
                qbe.selAnagrafica();
                qbe.selAccesso();
                // An access record selected for its text form is attached so the access detail
                // carries that selection too.
                TerDACAccessi acc = new TerDACAccessi();
                acc.sel4ToString();
                qbe.setAccesso(acc);
                REQ_DETAILS = qbe.retrieveRequestedDetails();
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        return REQ_DETAILS;
    }

    /**
     * Copies the form into the record for saving and sets the flags that drive follow-up work. The
     * comparisons come before super.syncDataSourceWithUI because after the copy the UI and the
     * record would always match.
     */
    @Override
    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        DocDACFascicoli f = (DocDACFascicoli) dac;
        // Taken before the copy: a record with no sender yet is treated as receiving its first
        // assignment below.
        boolean firstAssignment = f.getMittente() == null;
        // A change of subject, number or year asks for the folder's to-do items to be updated.
        if (!CmnUtils.areEquals(oggetto.getValue(), f.getOggetto()) ||
                !CmnUtils.areEquals(numero.getValue(), f.getNumero()) ||
                !CmnUtils.areEquals(numAnno.getValue(), f.getAnno())) {
            if (log.isDebugEnabled()) {
                log.debug("forzo l'aggiornamento dei todo del fascicolo");
            }
            f.setUpdateTodos(true);
        }
        try {
            // When folder ACLs default to the responsible parties, a change of responsible office
            // or user forces an ACL rebuild; a configuration error is shown and the save
            // continues.
            if (!CmnUtils.areEquals(srcUfficioCarico.getValue(), f.getUfficioCarico()) && DocFlowsConfig.getConfig().isFascicoliAclDefaultResponsabile()){
                if (log.isDebugEnabled()) {
                    log.debug("l'ufficio responsabile \u00e8 cambiato --> forzo il ricalcolo delle acl");
                }
                f.setForceAclRebuild(true);
            }
            if (!CmnUtils.areEquals(srcUtenteCarico.getValue(), f.getUtenteCarico()) && DocFlowsConfig.getConfig().isFascicoliAclDefaultResponsabile()){
                if (log.isDebugEnabled()) {
                    log.debug("l'utente responsabile \u00e8 cambiato --> forzo il ricalcolo delle acl");
                }
                f.setForceAclRebuild(true);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        DocDACFascicoli fascicolo = (DocDACFascicoli) super.syncDataSourceWithUI(dac);
        // AOO comes first from the classification, then from the form's aoo field; an AOO already
        // on the record is kept.
        if (fascicolo.getTitolario() != null && fascicolo.getAoo() == null) {
            ProDACAoo aooTitolario =
                ProDACAoo.readAoo(fascicolo.getTitolario().getIdAoo());
            fascicolo.setAoo(aooTitolario);
        }
        if (fascicolo.getAoo() == null && aoo != null) {
            if (log.isTraceEnabled()) {
                log.trace("imposto la aoo a: " + aoo);
            }
            fascicolo.setAoo(aoo);
        }
        // Only on a first assignment with the box ticked: the sender is taken from the sender
        // field when it is an office or a user, the sender assignment is requested, and both
        // assignee lists with their notes become the record's assignees.
        if (chkAssegnazione.isSelected() && firstAssignment) {
            if (srcUfficioMittente.getValue() instanceof OrgDACOrganigramma) {
                fascicolo.setMittente((OrgDACOrganigramma) srcUfficioMittente.getValue());
            } else if (srcUfficioMittente.getValue() instanceof UtrDACUtentiruoli) {
                fascicolo.setMittente((UtrDACUtentiruoli) srcUfficioMittente.getValue());
            }
            fascicolo.setCreaAssegnazioneMittente(true);
            if (log.isTraceEnabled()) {
                log.trace("forzo la creazione dell'assegnazione iniziale");
            }
            fascicolo.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(lstAssegnatariCompetenza.getElements(),
                                                                  fascicolo.getNoteAssegnazioneCompetenza(),
                                                                  lstAssegnatariConoscenza.getElements(),
                                                                  fascicolo.getNoteAssegnazioneConoscenza()));
            // Assignment to the recipients is executed only when at least one assignee was built.
            if (fascicolo.getAssegnatari() != null && fascicolo.getAssegnatari().size() > 0) {
                fascicolo.setExecuteAssignment(true);
                if (log.isTraceEnabled()) {
                    log.trace("forzo l'assegnazione ai destinatari");
                }
            }
        }
        try {            
            // When DocEr foldering is not enabled for this form's context the save skips the DocEr
            // integration.
            ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);            
            if (!DocEr.isFascicolazioneDocErEnabled(this,docErConfig)) {
                if (log.isDebugEnabled()) {
                    log.debug("escludo l'integrazione con doc/er");
                }
                fascicolo.setSkipDocErIntegration(true);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        if (log.isTraceEnabled()) {
            log.trace("aoo: " + fascicolo.getAoo());
        }
        if (log.isTraceEnabled()) {
            log.trace("anno: " + fascicolo.getAnno());
        }
        return fascicolo;
    }

    /**
     * Keeps the archival flag, number fields and classification requirement consistent. For new
     * folders it may default the opening date; user clicks are checked against admin rights, the
     * forced value and existing subfolders, and a click that fails is undone by flipping the box
     * back.
     */
    private void chkFlgArchivistico_valueChanged(ValueChangedEvent e) {
        DocDACFascicoli f = (DocDACFascicoli) getDataSource();
        try {
            // A new folder without an opening date gets today's date when the flag is forced to
            // true and the user may not create folders dated other than today.
            if (f.getPkid() == null && dataApertura.getValue() == null && forceFlgArchivistico != null &&
                    forceFlgArchivistico && !DocPermessi.userHasPermissionToCreateFascicoliNotToday()) {
                dataApertura.setValue(CmnDateUtil.getSicraWebDateWithoutTime());
            }
        } catch (SagaException se) {
            se.show(this);
        }
        // The checks below apply only to user clicks; changes from code only update the
        // classification requirement at the end.
        if (e.isUserChange()) {
            // Saved folders change type only for administrators.
            if (f.getPkid() != null && !DocPermessi.isAdmin()) {
                if (log.isDebugEnabled()) {
                    log.debug("l'utente non ha i permessi amministrativi per modificare il tipo di un fascicolo");
                }
                chkFlgArchivistico.setSelected(!chkFlgArchivistico.isSelected());
                return;
            }
            // With a forced value the box always returns to it, whatever the user clicked.
            if (forceFlgArchivistico != null && forceFlgArchivistico.booleanValue() != chkFlgArchivistico.isSelected()) {
                chkFlgArchivistico.setSelected(forceFlgArchivistico.booleanValue());
                return;
            }
            // Outside debug mode a saved folder that has subfolders cannot change type.
            if (f.getPkid() != null) {
                List subff = f.readSottoFascicoli();
                if (subff.size() > 0 && !MnuUtils.isDebug()) {
                    chkFlgArchivistico.setSelected(!chkFlgArchivistico.isSelected());
                    Msg.error(this, DocFRMFascicoli.class, "msgCambioTipo");
                    return;
                }
            }
            // Forced numbering applies only to new folders and only for users with the numbering
            // permission.
            boolean forzaNumerazione = DocPermessi.userHasPermissionToForzareNumerazioneFascicoli() && f.getPkid() == null;
            // The number and year belong to the old type, so they are cleared together with the
            // progressive; a saved folder asks first. Example: a saved folder numbered 5 switched
            // to archival shows msgDocArchivistico, and No flips the box back and keeps 5.
            if (numero.getValue() != null && !forzaNumerazione) {
                if (f.getPkid() != null) {
                    String msg = chkFlgArchivistico.isSelected() ? "msgDocArchivistico" : "msgArchDocumentale";
                    boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, msg);
                    if (!ok) {
                        chkFlgArchivistico.setSelected(!chkFlgArchivistico.isSelected());
                        return;
                    }
                }
                numero.setValue(null);
                f.setProgressivo(null);
                numAnno.setValue(null);
            }
            // Number and year are editable for non-archival folders or with forced numbering, and
            // only when the form may save; the year is also locked for subfolders, which take the
            // parent's.
            boolean numEnabled = (!chkFlgArchivistico.isSelected() || forzaNumerazione) && !isReadOnly() &&
                                        isSaveAllowed();
            numero.setReadOnly(!numEnabled);
            numAnno.setReadOnly(!numEnabled || f.getFascicoloPadre() != null);
            numero.setFocusTraversable(!numero.isReadOnly() || modalitaAccessible);
            numAnno.setFocusTraversable(!numAnno.isReadOnly() || modalitaAccessible);
        }
        // Archival folders require a classification.
        lblTitolario.setRequiredField(chkFlgArchivistico.isSelected());
    }

    /**
     * Runs the save checks in order; each blocking failure shows an error or an unanswered
     * warning, moves focus to the field and returns false. A configuration error inside a check is
     * shown and the remaining checks still run.
     */
    @Override
    protected boolean validateUI() {
        // Refreshes the archive date while it holds focus, before its value is read in the checks
        // below.
        if (dataArchCorrente.isEnabled() && dataArchCorrente.isFocusOwner()) {
            dataArchCorrente.refresh();
        }
        if (oggetto.getValue() == null) {
            Msg.error(this, DocFRMFascicoli.class, "msgOggettoObb");
            oggetto.requestFocus();
            return false;
        }
        // A missing opening date can be accepted, and today's date without time is then filled in.
        if (dataApertura.getValue() == null) {
            boolean ret = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgDataNonImpostata");
            if (!ret) {
                dataApertura.requestFocus();
                return false;
            } else {
                try {
                    dataApertura.setValue(CmnDateUtil.getSicraWebDateWithoutTime());
                } catch (SagaException ex) {
                    ex.show(this);
                }
            }
        }
        // An opening date later than the current moment is rejected.
        if (dataApertura.getDate() != null && dataApertura.getDate().after(new Date())) {
            Msg.error(this, DocFRMFascicoli.class, "msgDataFutura");
            dataApertura.requestFocus();
            return false;
        }
        try {
            // Responsible office and folder type follow the configured modes: "obbligatorio"
            // blocks the save, "facoltativo" asks for confirmation, any other value accepts;
            // folders with a handler class skip both.
            if (srcUfficioCarico.getValue() == null && txtHandlerClassName.getValue() == null) {
                String tipoUfficioRespFascicoloMode = DocFlowsConfig.getConfig().getUfficioRespFascicoloMode();
                if ("obbligatorio".equals(tipoUfficioRespFascicoloMode)) {
                    Msg.error(this, DocFRMFascicoli.class, "msgUfficioRespFascicoloObb");
                    srcUfficioCarico.requestFocus();
                    return false;

                } else if ("facoltativo".equals(tipoUfficioRespFascicoloMode)) {                    
                    boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgUfficioRespFascicoloFac");
                    if (!ok) {
                        srcUfficioCarico.requestFocus();
                        return false;
                    }
                }
            }
            if (srcTipoFascicolo.getValue() == null && txtHandlerClassName.getValue() == null) {
                String tipoFascicoloMode = DocFlowsConfig.getConfig().getTipoFascicoloMode();
                if ("obbligatorio".equals(tipoFascicoloMode)) {
                    Msg.error(this, DocFRMFascicoli.class, "msgTipoFascicoloObb");
                    srcTipoFascicolo.requestFocus();
                    return false;
                } else if ("facoltativo".equals(tipoFascicoloMode)) {
                    boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgTipoFascicoloFac");
                    if (!ok) {
                        srcTipoFascicolo.requestFocus();
                        return false;
                    }
                }
            }
            
        } catch (SagaException se) {
            se.show(this);
        }
        DocDACFascicoli dac = (DocDACFascicoli) getDataSource();
        // Extra rules for archival folders: a classification is required, and closing needs a
        // permanent archive date not earlier than the opening date.
        if (chkFlgArchivistico.isSelected()) {
            if (srcClassificazione.getValue() == null) {
                Msg.error(this, DocFRMFascicoli.class, "msgClassObb");
                srcClassificazione.requestFocus();
                return false;
            }
            if (chkChiusura.isSelected() && dataArchCorrente.getValue() == null) {
                Msg.error(this, DocFRMFascicoli.class, "msgDataPermObb");
                dataArchCorrente.requestFocus();
                return false;
            }
            if (chkChiusura.isSelected() && dataArchCorrente.getDate().before(dataApertura.getDate())) {
                Msg.error(this, DocFRMFascicoli.class, "msgDataPermSuperiore");
                dataArchCorrente.requestFocus();
                return false;
            }
            
            try {
                // A new archival subfolder with a typed number must carry the parent number as
                // prefix; otherwise a number is generated and offered, and answering No stops the
                // save.
                if (dac.getPkid() == null && numero.getValue() != null &&
                    srcFascicoloPadre.getDAC() != null) {
                    String numeroInserito = numero.getValue();
                    if (!validateNumero()) {
                        String numeroGenerato = DocService.generateNumeroFascicolo(dac, numeroInserito);
                        boolean calcola =
                            Msg.warningYesNo(this, DocFRMFascicoli.class,
                                             "msgNumeroNonValido", new LocParameter("num", numeroGenerato));
                        if (!calcola) {
                            return false;
                        }
                        numero.setValue(numeroGenerato);
                    }
                }
            } catch (SagaException se) {
                se.show(this);
            }
        }
        // With assignment ticked, an empty sender field that is still editable asks for
        // confirmation.
        if (chkAssegnazione.isSelected() && !srcUfficioMittente.isReadOnly() && srcUfficioMittente.getValue() == null) {
            boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgNoMittInterno");
            if (!ok) {
                srcUfficioMittente.requestFocus();
                return false;
            }
        }
        try {
            // Users who may not date folders other than today can create a new archival folder
            // only with the server's current day as opening date.
            if (dac.getPkid() == null && chkFlgArchivistico.isSelected() && dataApertura.getDate() != null &&
                !DocPermessi.userHasPermissionToCreateFascicoliNotToday() &&
                !CmnDateUtil.equalsDay(dataApertura.getDate(), CmnDateUtil.getServerCurrentDate_cached())) {
                Msg.error(this, DocFRMFascicoli.class, "msgNoPermessi");
                dataApertura.requestFocus();
                return false;
            }
        } catch (SagaException se) {
            se.show(this);
        }
        try {
            // The root-container check runs only when that feature is enabled and assignment is
            // ticked and fully editable; otherwise validation passes here.
            boolean isFascicoloElementoRadiceActivated = DocFlowsConfig.getConfig().isFascicoloElementoRadiceActivated();
            if (!isFascicoloElementoRadiceActivated || !chkAssegnazione.isSelected() || srcUfficioMittente.isReadOnly() ||
                lstAssegnatariCompetenza.isReadOnly() || lstAssegnatariConoscenza.isReadOnly()) {
                return true;
            }
            // A folder with no root container description has nothing to be compatible with, so it
            // passes.
            List radice = DocFlowsUtils.getRadiceInRelazioneUnione(AutUtils.getSession(), dac);
            String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
            if (desContenitore == null) {
                return true;
            }
            // Builds the record from the UI to read the assignees exactly as they would be saved.
            DocDACFascicoli f = (DocDACFascicoli) getDataSourceFromUI();
            List assegnatari = f.getAssegnatari();
            boolean skipBlocco = true;
            if (assegnatari != null && assegnatari.size() > 0) {
                // Stops at the first assignee the root container rejects; with no assignees
                // skipBlocco stays true and validation passes.
                for (int i = 0; i < assegnatari.size() && skipBlocco; i++) {
                    skipBlocco =
                        DocFlowsUtils.isSmistaCompatibileFascContenitore(AutUtils.getSession(), (DocDACFascicoli) radice.get(0),
                                                                         (DocDACAssegnazioni) assegnatari.get(i));
                }
            }

            if (!skipBlocco) {
                Msg.error(this, DocFRMFascicoli.class, "msgOpNonCompatibili", new LocParameter("des", desContenitore));
                return false;
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        return true;
    }

    /**
     * Checks the typed number against a record built from the current UI; if building it fails the
     * number counts as invalid.
     */
    private boolean validateNumero() {
        try {
            DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSourceFromUI();
            return validateNumeroFascicolo(fascicolo);
        } catch (SagaException se) {
            se.show(this);
            return false;
        }
    }

    /**
     * Only archival folders with a parent are checked, after a proxied parent is read in full: a
     * null number passes, and otherwise the text before the last separator must equal the parent's
     * number. For a parent numbered "12" and separator sep, "12"+sep+"3" passes, "13"+sep+"3"
     * fails and "123" fails because it has no separator.
     */
    public static boolean validateNumeroFascicolo(DocDACFascicoli fascicolo) throws SagaException {
        DocDACFascicoli fascicoloPadre = fascicolo.getFascicoloPadre();
        if (CdtUtils.isProxyAndNotNull(fascicoloPadre)) {
            fascicoloPadre = DocDACFascicoli.readFascicolo(fascicoloPadre.getPkid());
        }
        if (Boolean.TRUE.equals(fascicolo.getFlgArchivistico()) &&
            fascicoloPadre != null) {
            String numeroInserito = fascicolo.getNumero();
            if (numeroInserito == null) {
                return true;
            }
            int indexSeparator = numeroInserito.lastIndexOf(DocUtils.getSeparatoreNumeroSottoFascicolo());
            if (indexSeparator < 0) {
                return false;
            }
            String numeroPadre = numeroInserito.substring(0, indexSeparator);
            if (!numeroPadre.equals(fascicoloPadre.getNumero())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Refuses to untick the annual flag of a saved folder while any direct subfolder is annual.
     * Example: two annual subfolders give a count of 2, so the box is ticked again and an error is
     * shown; ticking it is never blocked.
     */
    private void chkFlgAnnuale_valueChanged(ValueChangedEvent e) {
        DocDACFascicoli f = (DocDACFascicoli) getDataSource();
        if (e.isUserChange() && f.getPkid() != null && !chkFlgAnnuale.isSelected()) {
            try {
                setWaitCursor(true);
                String query = "select count(f.pkid) from DocDACFascicoli f where f.fascicoloPadre=? and f.flgAnnuale=1";
                int count = f.count(query, new Object[] { f.getPkid() });
                if (count > 0) {
                    chkFlgAnnuale.setSelected(true);
                    Msg.error(this, DocFRMFascicoli.class, "msgSottofascicoliConFlgAnnuale");
                }
            } catch (SagaException ex) {
                ex.show(this);
            } finally {
                setWaitCursor(false);
            }
        }
    }

    /**
     * Opens the documents of a saved folder in their own form, passing the application prefix and
     * the forced anagrafica; unsaved folders are ignored.
     */
    private void btnDocumentiFascicolo_actionPerformed(ActionEvent e) {
        DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSourceFromUI();
        if (fascicolo.getPkid() == null) {
            return;
        }
        try {
            setWaitCursor(true);
            DocFRMDocumentiFascicolo frm = new DocFRMDocumentiFascicolo(fascicolo, appPrefix);
            if (forceAnagrafica != null) {
                frm.setForceAnagrafica(forceAnagrafica);
            }
            frm.centerOnFrame(this);
            openForm(frm);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Shows a loaded record and derives every visibility and edit state from it, the user's rights
     * and the record's driver.
     */
    @Override
    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        try {
            // editAllowed must be set before the base load because isSaveable and isDeletable read
            // it; a permission error counts as no edit right.
            editAllowed = DocPermessi.userHasPermissionToEdit((DocDACFascicoli)dac);
            if (!editAllowed) {
                setStatusMessage(loc.get("sbDirittiModifica"), MsgImages.exclamation);
            }
        } catch (SagaException ex) {
            ex.show(this);
            editAllowed = false;
        }
        super.putDataSourceToUI(dac);
        DocDACFascicoli f = (DocDACFascicoli) dac;
        // Switches driver and capabilities to the record's driver before they are read below.
        setDriver(f.getDriverName());
        String des = loc.get("fascicolo") + " " + dac.toString();
        lblDesFascicolo.setText(des.toUpperCase());
        if (f.getPkid() != null) {
            // The subfolder count label is written only when there is at least one subfolder; new
            // records clear it.
            List sottoFascicoli = f.readSottoFascicoli(true);
            if (sottoFascicoli.size() > 0) {
                lblContenutoSottofascicolo.setText(loc.get("lblContenutoSottofascicolo",
                                                           new LocParameter("num", sottoFascicoli.size())));
            }
        } else {
            lblContenutoSottofascicolo.setText("");
        }
        chkChiusura.setVisible(dac.getPkid() != null);
        chkChiusura.setSelected(f.getDataChiusura() != null);
        btnDocumentiFascicolo.setVisible(dac.getPkid() != null);
        // A closed folder keeps its fields read-only, while the closing box stays editable so the
        // folder can be reopened.
        boolean isAperto = !chkChiusura.isSelected();
        setFieldsEnabled(f, isAperto && !isReadOnly() && isSaveAllowed() && editAllowed);
        chkChiusura.setEnabled(!isReadOnly() && isSaveAllowed() && editAllowed);
        boolean livelloFoglia = isLivelloGerarchicoMax(f, capabilities);
        // New subfolder needs a saved folder, edit rights, a depth below the driver's limit and
        // either the create or the subfolder permission.
        btnNuovoSottoFascicolo.setEnabled(f.getPkid() != null && !isReadOnly() && isSaveAllowed() &&
                                          editAllowed && !livelloFoglia &&
                                          (DocPermessi.userHasPermission("fascicoli.create") ||
                                          DocPermessi.userHasPermission("fascicoli.sottofascicoli")));
        btnClone.setEnabled(f.getPkid() != null && !isReadOnly() && isSaveAllowed() &&
                            DocPermessi.userHasPermissionToCreateFascicoli());
        boolean sottofascicolo = f.getFascicoloPadre() != null;
        // For a subfolder the annual flag shows only when the driver supports it, the parent is
        // annual and a mode is configured.
        chkFlgAnnuale.setVisible(
            capabilities.isFascicoliAnnualiSupported() && (!sottofascicolo || (f.getFascicoloPadre().getFlgAnnuale() && isFlgAnnualeSottofascicoliVisible())));
        chkFlgAnnuale.setEnabled(!sottofascicolo || isFlgAnnualeSottofascicoliEnabled());
        lblUtenteCarico.setVisible(capabilities.isUtenteCaricoSupported());
        srcUtenteCarico.setVisible(capabilities.isUtenteCaricoSupported());
        pnlIntestatario.setVisible(capabilities.isIntestatarioSupported());
        pnlLuogoRif.setVisible(capabilities.isLuogoRifSupported());
        pnlAltriDati.setVisible(capabilities.isAltriDatiSupported());
        chkFlgEterogeneo.setVisible(capabilities.isFascicoliEterogeneiSupported());
        // When the mode gives this subfolder an annual default but the flag is off and read-only,
        // the flag is made editable again with a warning in the status bar. Example: mode 3 with
        // an annual parent gives a default of true and no editing (3 AND 2 is not 0), so an
        // unticked subfolder is re-enabled.
        if (sottofascicolo) {
            Boolean flgAnnuale = getFlgAnnualeSottofascicoliDefaultValue(f.getFascicoloPadre());
            if (!chkFlgAnnuale.isEnabled() && flgAnnuale != null && (boolean)flgAnnuale && !chkFlgAnnuale.isSelected()) {
                if (log.isTraceEnabled()) {
                    log.trace("riabilito il flag annuale perche' ho rilevato una difformita' con il valore di default");
                }
                setStatusMessage("Il sottofascicolo dovrebbe avere periodicit\u00e0 annuale.", MsgImages.exclamation);
                chkFlgAnnuale.setEnabled(true);
            }
        }
        lblFascicoloPadre.setVisible(sottofascicolo);
        srcFascicoloPadre.setVisible(sottofascicolo);
        if (f.getDataDeposito() != null) {
            lblDataVersamento.setText(loc.get("archiviatoIl") + " " + CmnDateUtil.dateToString(f.getDataDeposito()));
        } else {
            lblDataVersamento.setText("");
        }
        lblDataVersamento.setVisible(f.getDataDeposito() != null);
        btnPrint.setVisible(dac.getPkid() != null);
        btnActions.setVisible(dac.getPkid() != null);
        btnWorkflow.refresh(f);
        // In tree mode a node's record may come without assignments, so they are loaded before the
        // assignee lists are built.
        if (isTreeMode() && f.getAssegnazioni() == null) {
            try {
                f.loadAssegnazioni();
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        // Metadata buttons show only for records not yet saved.
        getMetadataButtons().setVisible((dac.getPkid() == null));
        DocAssegnatariElemento assElemento = new DocAssegnatariElemento(f.getAssegnazioni());
        srcUfficioMittente.setValue(assElemento.getMittente());
        lstAssegnatariCompetenza.setElements(assElemento.getAssegnatariCompetenzaForUI());
        lstAssegnatariConoscenza.setElements(assElemento.getAssegnatariConoscenzaForUI());
        if (log.isTraceEnabled()) {
            log.trace("valorizzo il mittente dalle assegnazioni: " + srcUfficioMittente.getValue());
        }
        if (log.isTraceEnabled()) {
            log.trace("mittente: " + f.getMittente());
        }
        // For a new record the sender stored on it, for instance from a template, moves into the
        // sender field and is cleared on the record, so syncDataSourceWithUI treats the save as a
        // first assignment; the list entries are marked with setRead.
        if (f.getPkid() == null) {
            if (srcUfficioMittente.getValue() == null && f.getMittente() != null) {
                srcUfficioMittente.setValue(f.getMittente());
                f.setMittente(null);
                if (log.isTraceEnabled()) {
                    log.trace("imposto il mittente dal fascicolo: " + srcUfficioMittente.getValue());
                }
            }
            markAsRead(lstAssegnatariCompetenza.getElements());
            markAsRead(lstAssegnatariConoscenza.getElements());
        }
        // The assignment section opens when assignments exist or the record asks for the sender
        // assignment, and once a saved folder has assignments it turns read-only.
        boolean existsAssegnazioni = f.getAssegnazioni() != null && f.getAssegnazioni().size() > 0;
        chkAssegnazione.setVisible(existsAssegnazioni || DocFlowsUtils.isAssegnazioneFascicoliEnabled());
        boolean showAssegnazioni = existsAssegnazioni || f.isCreaAssegnazioneMittente();
        if (chkAssegnazione.isSelected() != showAssegnazioni) {
            chkAssegnazione.setSelected(showAssegnazioni); //autocallbacks pnlAssegnazione.setVisible()
        }
        boolean assegnazioneEnabled = !existsAssegnazioni || f.getPkid() == null;
        chkAssegnazione.setEnabled(assegnazioneEnabled);
        lstAssegnatariCompetenza.setReadOnly(!assegnazioneEnabled);
        lstAssegnatariConoscenza.setReadOnly(!assegnazioneEnabled);
        srcUfficioMittente.setReadOnly(!assegnazioneEnabled);
        // The note tooltips are offered only while the matching list is editable, since the double
        // click does nothing otherwise.
        if (lstAssegnatariCompetenza.isReadOnly()) {
            lblCompetenza.setToolTipText(null);
        } else {
            lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip"));
        }
        if (lstAssegnatariConoscenza.isReadOnly()) {
            lblConoscenza.setToolTipText(null);
        } else {
            lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip"));
        }
        refreshIntegrazione();
        // Records registered through a driver show its description in the integration code label
        // and hide the plain integration field.
        if (f.getDriverName() != null) {
            try {
                DocFlowsDriver driver = DocFlowsDriverService.getDriver(f.getDriverName());
                lblCodIntegrazione.setText("Registrato su " + driver.getDriverDescription() + " con codice");
                lblCodIntegrazione.setForeground(Color.BLUE);
                lblIntegrazione.setVisible(false);
                txtIntegrazione.setVisible(false);
            } catch (SagaException ex) {
                show(ex);
            }
        } else {
            lblCodIntegrazione.setText(loc.get("lblCodIntegrazione"));
            lblCodIntegrazione.setForeground(Color.BLACK);
        }
        DocDACFascicoli fascicolo = f;        
        // Queued on the Swing event thread so it runs after this load has finished setting the
        // button states: folders active in DocEr cannot be deleted from this form.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (isDocErActivated(fascicolo)) {
                    getBtnDelete().setEnabled(false);
                }
            }
        });
    }

    /**
     * Finds the capabilities of the folder's own driver, falling back to default capabilities when
     * there is none or it cannot be loaded, and checks the folder's depth against them.
     */
    public static boolean isLivelloGerarchicoMax(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo) {
        DocFlowsDriver.Capabilities capabilities = null;
        if (fascicolo.getDriverName() != null) {
            try {
                DocFlowsDriver driver = DocFlowsDriverService.getDriver(fascicolo.getDriverName());
                capabilities = driver.getDriverCapabilities();
            } catch (SagaException ex) {
                parent.show(ex);
            }
        }
        if (capabilities == null) {
            capabilities = new DocFlowsDriver.Capabilities();
        }
        return isLivelloGerarchicoMax(fascicolo, capabilities);
    }

    /**
     * A folder is a leaf when the driver limits depth, with a limit above zero, and the folder's
     * hierarchical level has reached it. Example: with a limit of 3, levels 3 and deeper are
     * leaves; a limit of 0 never makes one.
     */
    private static boolean isLivelloGerarchicoMax(DocDACFascicoli f, DocFlowsDriver.Capabilities capabilities) {
        boolean livelloFoglia = false;
        if (capabilities != null && capabilities.getMaxProfonditaFascicoli() > 0) {
            int livello = f.getLivelloGerarchico();
            if (livello >= capabilities.getMaxProfonditaFascicoli()) {
                if (log.isTraceEnabled()) {
                    log.trace("nascondo il bottone per creare nuovi sottofascicoli");
                }
                livelloFoglia = true;
            }
        }
        return livelloFoglia;
    }

    /**
     * Shows each integration field with its label only when it holds a value, then packs the frame
     * to the new layout.
     */
    private void refreshIntegrazione() {
        txtIntegrazione.setVisible(txtIntegrazione.getValue() != null);
        lblIntegrazione.setVisible(txtIntegrazione.getValue() != null);
        txtCodIntegrazione.setVisible(txtCodIntegrazione.getValue() != null);
        lblCodIntegrazione.setVisible(txtCodIntegrazione.getValue() != null);
        pack();
    }

    /**
     * Calls setRead on each entry; a null list is ignored.
     */
    private void markAsRead(List assegnatari) {
        if (assegnatari == null) {
            return;
        }
        for (int i = 0; i < assegnatari.size(); i++) {
            ((CdtDACPkBaseClass) assegnatari.get(i)).setRead();
        }
    }

    /**
     * Applies one editable state to all data fields and then the exceptions that depend on the
     * record and on permissions.
     */
    private void setFieldsEnabled(DocDACFascicoli f, boolean enabled) {
        setDataFieldsReadOnly(!enabled);
        srcFascicoloPadre.setReadOnly(true);
        dataChiusura.setEnabled(false);
        dataArchCorrente.setEnabled(enabled && dataChiusura.getValue() != null);
        // Classification is locked when fixed at construction or once an archival folder has been
        // saved.
        srcClassificazione.setReadOnly(classificazione != null || (f.isArchivistico() && f.getPkid() != null));
        boolean forzaNumerazione = f.getPkid() == null && DocPermessi.userHasPermissionToForzareNumerazioneFascicoli();
        // Same number rule as in the archival flag handler, with closed folders also locked.
        boolean numEnabled = (!f.isArchivistico() || forzaNumerazione) && f.getDataChiusura() == null &&
                !isReadOnly() && isSaveAllowed();
        numero.setReadOnly(!numEnabled);
        numAnno.setReadOnly(!numEnabled || f.getFascicoloPadre() != null);
        numero.setFocusTraversable(!numero.isReadOnly() || modalitaAccessible);
        numAnno.setFocusTraversable(!numAnno.isReadOnly() || modalitaAccessible);
        chkFlgEterogeneo.setReadOnly(!enabled || f.getFascicoloPadre() != null || forceFascicoliEterogenei);
        // Opening date is locked once a saved record has one, whatever the enabled state.
        dataApertura.setReadOnly((f.getDataApertura() != null && f.getPkid() != null));
        btnWorkflow.setReadOnly(!enabled);
        // For driver-registered records the integration fields are editable only when config
        // logging is on and debug logging is off.
        boolean debugMode = log.isConfigEnabled() && !log.isDebugEnabled();
        txtIntegrazione.setReadOnly(f.getDriverName() != null && !debugMode);
        txtCodIntegrazione.setReadOnly(f.getDriverName() != null && !debugMode);
    }

    /**
     * Resets the form for a new folder or, when createSottoFascicolo is set, a new subfolder of
     * the current record. It installs the current driver, rebuilds the blank record, applies
     * inherited and forced values, resets the assignment section and may finally offer the
     * template.
     */
    @Override
    protected void clear() {
        try {
            DocFlowsDriver driver = DocFlowsDriverService.getCurrentDriver();
            setDriver(driver);
        } catch (SagaException ex) {
            ex.show(this);
        }
        // Read before super.clear() replaces the data source: it is the parent when a subfolder is
        // requested, and with the old subject it decides whether the template is offered at the
        // end.
        DocDACFascicoli fascicoloPadre = (DocDACFascicoli) getDataSource();
        String oggettoOld = oggetto.getString();
        // In tree mode a plain clear selects the root; after a delete or when creating a subfolder
        // the current selection is kept.
        if (isTreeMode() && !postDelete && !createSottoFascicolo) {
            getTree().setSelectedObject(getTree().getRoot());
        }
        // Subfolder creation also accepts the fascicoli.sottofascicoli permission; a plain new
        // folder needs the general create permission.
        if (createSottoFascicolo) {
            setCreateAllowed(DocPermessi.userHasPermissionToCreateFascicoli() ||
                             DocPermessi.userHasPermission("fascicoli.sottofascicoli"));
        } else {
            setCreateAllowed(DocPermessi.userHasPermissionToCreateFascicoli());
        }
        super.clear();
        DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSource();
        lblDesFascicolo.setText(createSottoFascicolo ? loc.get("nuovoSottoFascicolo") : loc.get("nuovoFascicolo"));
        lblFascicoloPadre.setVisible(createSottoFascicolo);
        srcFascicoloPadre.setVisible(createSottoFascicolo);
        chkChiusura.setSelected(false);
        chkChiusura.setVisible(false);
        lblDataVersamento.setVisible(false);
        btnDocumentiFascicolo.setVisible(false);
        btnPrint.setVisible(false);
        btnActions.setVisible(false);
        btnWorkflow.setVisible(false);
        dataChiusura.setEnabled(false);
        dataArchCorrente.setEnabled(false);
        setDataFieldsReadOnly(false);
        srcFascicoloPadre.setReadOnly(true);
        btnNuovoSottoFascicolo.setEnabled(false);
        btnClone.setEnabled(false);
        lblContenutoSottofascicolo.setText("");
        Boolean archivistico = null;
        if (classificazione != null) {
            srcClassificazione.setValue(classificazione);
            srcClassificazione.setReadOnly(true);
            archivistico = Boolean.TRUE;
        }
        // A subfolder copies parent, classification, responsible office and user, folder type and
        // anagrafica from the parent, inherits its number-check exclusion when true, then resets
        // the one-shot flag.
        if (createSottoFascicolo) {
            srcFascicoloPadre.setValue(fascicoloPadre);
            fascicolo.setFascicoloPadre(fascicoloPadre);
            srcClassificazione.setValue(fascicoloPadre.getTitolario());
            srcUfficioCarico.setValue(fascicoloPadre.getUfficioCarico());
            srcUtenteCarico.setValue(fascicoloPadre.getUtenteCarico());
            srcTipoFascicolo.setValue(fascicoloPadre.getTipoDocumento());
            srcAnagrafica.setValue(fascicoloPadre.getAnagrafica());
            boolean escludiCtlNumPadre = Boolean.TRUE.equals(fascicoloPadre.getFlgEscludiCtlNum());
            if (escludiCtlNumPadre) {
                chkFlgEscludiCtlNum.setSelected(true);
            }
            createSottoFascicolo = false;
        }
        chkFlgAnnuale.setVisible(capabilities.isFascicoliAnnualiSupported());
        chkFlgEterogeneo.setVisible(capabilities.isFascicoliEterogeneiSupported());
        pnlIntestatario.setVisible(capabilities.isIntestatarioSupported());
        lblUtenteCarico.setVisible(capabilities.isUtenteCaricoSupported());
        srcUtenteCarico.setVisible(capabilities.isUtenteCaricoSupported());
        pnlLuogoRif.setVisible(capabilities.isLuogoRifSupported());
        pnlAltriDati.setVisible(capabilities.isAltriDatiSupported());
        // Subfolders take archival flag, year and heterogeneous flag from the parent, and the
        // annual flag from the mode bits.
        boolean sottofascicolo = fascicolo.getFascicoloPadre() != null;
        if (sottofascicolo) {
            archivistico = fascicolo.getFascicoloPadre().getFlgArchivistico();
            numAnno.setValue(fascicolo.getFascicoloPadre().getAnno());
            chkFlgEterogeneo.setValue(fascicolo.getFascicoloPadre().getFlgEterogeneo());
            chkFlgAnnuale.setVisible(
                capabilities.isFascicoliAnnualiSupported() && fascicolo.getFascicoloPadre().getFlgAnnuale() && isFlgAnnualeSottofascicoliVisible());
            chkFlgAnnuale.setEnabled(isFlgAnnualeSottofascicoliEnabled());
            Boolean flgAnnuale = getFlgAnnualeSottofascicoliDefaultValue(fascicolo.getFascicoloPadre());
            if (flgAnnuale != null) {
                chkFlgAnnuale.setSelected(flgAnnuale);
                fascicolo.setFlgAnnuale(flgAnnuale);
            }
        }
        // The archival flag takes the fixed classification's true first, the parent's value over
        // it, and a forced value over both.
        if (forceFlgArchivistico != null) {
            archivistico = forceFlgArchivistico;
        }
        if (forceAnagrafica != null) {
            srcAnagrafica.setValue(forceAnagrafica);
        }
        srcAnagrafica.setEnabled(forceAnagrafica == null);
        chkFlgArchivistico.setReadOnly(false);
        chkFlgArchivistico.setValue(archivistico);
        dataApertura.setReadOnly(false);
        // Number and year are editable for non-archival folders or with the numbering permission;
        // a subfolder's year stays locked.
        boolean forzaNumerazione = DocPermessi.userHasPermissionToForzareNumerazioneFascicoli();
        boolean numEnabled = (!chkFlgArchivistico.isSelected() || forzaNumerazione) && !isReadOnly() &&
                                    isSaveAllowed();
        numero.setReadOnly(!numEnabled);
        numAnno.setReadOnly(!numEnabled || sottofascicolo);
        numero.setFocusTraversable(!numero.isReadOnly() || modalitaAccessible);
        numAnno.setFocusTraversable(!numAnno.isReadOnly() || modalitaAccessible);
        if (forceFascicoliEterogenei && !chkFlgEterogeneo.isSelected()) {
            chkFlgEterogeneo.setSelected(true);
        }
        // The heterogeneous flag is locked for subfolders, which inherit it, and when it is
        // forced.
        chkFlgEterogeneo.setReadOnly(sottofascicolo || forceFascicoliEterogenei);
        chkAssegnazione.setVisible(DocFlowsUtils.isAssegnazioneFascicoliEnabled());
        chkAssegnazione.setEnabled(true);
        chkAssegnazione.setSelected(false);
        lstAssegnatariCompetenza.setElements(null);
        lstAssegnatariCompetenza.setReadOnly(false);
        lstAssegnatariConoscenza.setElements(null);
        lstAssegnatariConoscenza.setReadOnly(false);
        lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip"));
        lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip"));
        srcUfficioMittente.setReadOnly(false);
        srcUfficioMittente.setValue(null);
        refreshIntegrazione();
        // A fixed application prefix is written into the combo box and locked.
        if (appPrefix != null) {
            cmbAppPrefix.setValue(appPrefix);
            cmbAppPrefix.setEnabledAllowed(false);
        }
        // Pushes the blank form into the new record so the two start in step.
        syncDataSourceWithUI();
        // The template is offered only when the replaced record was unsaved and had no subject, so
        // clearing after viewing a saved folder or during subfolder creation does not trigger it.
        if (fascicoloPadre.getPkid() == null && oggettoOld == null) {
            nuovoDaTemplate(this);
        }
    }

    /**
     * Works from the stored closing date and the box state: closing an open folder, reopening a
     * closed one, and re-ticking a closed one. It ends by marking the form altered so the change
     * is saved.
     */
    private void chkChiusura_actionPerformed(ActionEvent e) {
        DocDACFascicoli dac = (DocDACFascicoli) getDataSource();
        if (dac.getDataChiusura() == null) {
            if (chkChiusura.isSelected()) {
                // Closing a saved folder that still has open subfolders needs confirmation; if the
                // count fails the error is shown and closing goes on.
                if (dac.getPkid() != null) {
                    try {
                        setWaitCursor(true);
                        // verifico eventuali sotto fascicoli ancora aperti
                        int sottofascicoli =
                            CmnService.count("from DocDACFascicoli f where f.fascicoloPadre=? and f.dataChiusura is null",
                                             dac.getPkid());
                        if (sottofascicoli > 0) {
                            boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgSottofascicoliAperti");
                            if (!ok) {
                                chkChiusura.setSelected(false);
                                return;
                            }

                        }
                    } catch (SagaException ex) {
                        ex.show(this);
                    } finally {
                        setWaitCursor(false);
                    }

                }
                // Closing sets today's closing date, locks the opening date and asks for the
                // archive date, which may not be before today.
                Msg.warning(this, DocFRMFascicoli.class, "msgChiusuraFascicolo");
                dataApertura.setReadOnly(true);
                dataArchCorrente.setEnabled(true);
                if (!modalitaAccessible) {
                    dataArchCorrente.requestFocus();
                }
                dataArchCorrente.setLowerLimit(CmnDateUtil.getCurrentDate());
                dataChiusura.setValue(CmnDateUtil.getCurrentDate());
            } else {
                dataApertura.setReadOnly(false);
                dataArchCorrente.setEnabled(false);
            }
        } else if (dac.getDataChiusura() != null && !chkChiusura.isSelected()) {
            // Reopening clears both dates and, when configuration requires a folder type or
            // responsible office that is empty, unlocks that field and focuses it.
            boolean ret = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgRiaperturaFascicolo");
            if (!ret) {
                chkChiusura.setSelected(true);
                return;
            } else {
                dataChiusura.setValue(null);
                dataArchCorrente.setValue(null);
                try {
                    if ("obbligatorio".equals(DocFlowsConfig.getConfig().getTipoFascicoloMode()) && srcTipoFascicolo.getValue() == null) {
                        srcTipoFascicolo.setReadOnly(false);
                        if (!modalitaAccessible) {
                            srcTipoFascicolo.requestFocus();
                        }
                    }
                    String tipoUfficioRespFascicoloMode = DocFlowsConfig.getConfig().getUfficioRespFascicoloMode();
                    if ("obbligatorio".equals(tipoUfficioRespFascicoloMode) && srcUfficioCarico.getValue() == null) {
                        srcUfficioCarico.setReadOnly(false);
                        if (!modalitaAccessible) {
                            srcUfficioCarico.requestFocus();
                        }
                    }
                } catch (SagaException ex) {
                    ex.show(this);
                }
            }
        } else {
            // Re-ticking the box of a closed folder keeps the opening date locked.
            dataApertura.setReadOnly(true);
        }
        forceAltered();
    }

    /**
     * Before searching, syncs folders from DocEr for the chosen classification and typed subject,
     * includes closed folders and applies the form's fixed classification, forced flag, AOO and
     * template through setupSearchParams.
     */
    @Override
    protected CdtDACPkBaseClass search(CdtDACPkBaseClass criteria) {
        ProDACTitolario classif = ((DocDACFascicoli) criteria).getTitolario();
        try {
            DocEr.syncFascicoliIfDocER(this, classif, oggetto.getString());
        } catch (SagaException ex) {
            ex.show(this);
        }
        ((DocDACFascicoli) criteria).setSearchFascicoliChiusi(true);
        setupSearchParams((DocDACFascicoli) criteria, classificazione, forceFlgArchivistico, aoo,
                          templateNuovoFascicolo);
        return super.search(criteria);
    }

    public void setForceFascicoliEterogenei(boolean forceFascicoliEterogenei) {
        this.forceFascicoliEterogenei = forceFascicoliEterogenei;
    }

    /**
     * The tree root is not a folder, so fields and record actions are disabled while it is
     * selected.
     */
    @Override
    protected void putNodeToUI(CtlTreeViewNode node) {
        setDataFieldsEnabled(!node.isRoot());
        btnDocumentiFascicolo.setVisible(!node.isRoot());        
        chkChiusura.setVisible(!node.isRoot());        
        btnPrint.setVisible(!node.isRoot());        
        btnActions.setVisible(!node.isRoot());
        btnNuovoSottoFascicolo.setEnabled(!node.isRoot());
        btnClone.setEnabled(!node.isRoot());
        super.putNodeToUI(node);
    }

    @Override
    protected CdtDACPkBaseClass instantiateNewDataSource() {
        return (DocDACFascicoli) super.instantiateNewDataSource();
    }

    /**
     * Prints a saved folder with the pro.fascicoli report, which receives a protocol folder built
     * from this record; unsaved folders get an error instead.
     */
    private void btnPrint_actionPerformed(ActionEvent e) {
        DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSourceFromUI();
        if (fascicolo.getPkid() == null) {
            Msg.error(this, DocFRMFascicoli.class, "msgSalvaFascicolo");
            return;
        }
        try {
            setWaitCursor(true);
            ProDACFascicoli f = toFascicoloProtocollo(fascicolo);
            RptDACReportParameters params = new RptDACReportParameters();
            params.put("fascicolo", f);
            params.setFilled(true);
            RptExecuteParams p =
                new RptExecuteParams(this).add(new RptExecuteReportLinkDescriptor("pro.fascicoli")

                                               .setReportParameters(params));
            RptReportEngine.execute(AutUtils.getSession(), p);

        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Copies the printable fields; the report number is the progressive, not the numero text, and
     * the original record is attached as the documental folder.
     */
    private ProDACFascicoli toFascicoloProtocollo(DocDACFascicoli fascicolo) {
        ProDACFascicoli f = new ProDACFascicoli();
        f.setOggetto(fascicolo.getOggetto());
        f.setNumero(toLong(fascicolo.getProgressivo()));
        f.setAnno(toLong(fascicolo.getAnno()));
        f.setDataApertura(fascicolo.getDataApertura());
        f.setDataChiusura(fascicolo.getDataChiusura());
        f.setTitolario(fascicolo.getTitolario());
        f.setUfficio(fascicolo.getUfficioCarico());
        f.setNote(fascicolo.getNote());
        f.setFascicoloDocumentale(fascicolo);
        return f;
    }

    /**
     * Widens a nullable Integer; null stays null.
     */
    private Long toLong(Integer value) {
        if (value == null) {
            return null;
        }
        return new Long(value.longValue());
    }

    /**
     * Subfolders can be created only under saved, open folders below the driver's depth limit. The
     * first two failures show an error only when interactive; the depth limit fails without a
     * message.
     */
    static boolean isCreazioneSottoFascicoloEnabled(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo, boolean interactive) {
        if (fascicolo.getPkid() == null) {
            if (interactive) {
                Msg.error(parent, DocFRMFascicoli.class, "msgSelezionareFascicolo");
            }
            return false;
        }
        if (fascicolo.getDataChiusura() != null) {
            if (interactive) {
                Msg.error(parent, DocFRMFascicoli.class, "msgFascicoloChiuso");
            }
            return false;
        }
        if (isLivelloGerarchicoMax(parent, fascicolo)) {            
            return false;
        }
        return true;
    }

    /**
     * Starts a subfolder of the current record; clear() reads and resets the flag. Returns what
     * clearAction returns.
     */
    boolean createSottoFascicolo() {
        createSottoFascicolo = true;
        return clearAction();
    }

    private void btnClone_actionPerformed(ActionEvent e) {
        cloneAction();
    }

    /**
     * Copies the current folder into a new one. Values, the sender and the assignee lists are read
     * before clearAction replaces the record and empties the lists, and are written back
     * afterwards, with assignees duplicated as new entries. Returns false when clearing was
     * refused.
     */
    protected boolean cloneAction() {
        DocDACFascicoli dac = (DocDACFascicoli) getDataSource();
        Object mittente = srcUfficioMittente.getValue();
        List assegnazioniCompetanza = lstAssegnatariCompetenza.getElements();
        List assegnazioniConoscenza = lstAssegnatariConoscenza.getElements();
        markAsRead(assegnazioniCompetanza);
        markAsRead(assegnazioniConoscenza);
        // The box state is remembered because clearing unticks it.
        boolean existsAssegnazioni = chkAssegnazione.isSelected();
        if (!clearAction()) {
            return false;
        }
        oggetto.setValue(dac.getOggetto());
        note.setValue(dac.getNote());
        chkFlgAnnuale.setValue(dac.getFlgAnnuale());
        chkFlgEterogeneo.setValue(dac.getFlgEterogeneo());
        chkFlgArchivistico.setValue(dac.getFlgArchivistico());
        cmbAppPrefix.setValue(dac.getAppPrefix());
        srcClassificazione.setValue(dac.getTitolario());
        srcTipoFascicolo.setValue(dac.getTipoDocumento());
        srcUfficioMittente.setValue(mittente);
        lstAssegnatariCompetenza.setElements(DocFRMDocumenti.duplicaAssegnazioniPerNuovo(assegnazioniCompetanza,
                                                                                         DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
        lstAssegnatariConoscenza.setElements(DocFRMDocumenti.duplicaAssegnazioniPerNuovo(assegnazioniConoscenza,
                                                                                         DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA));
        srcUfficioCarico.setValue(dac.getUfficioCarico());
        srcUtenteCarico.setValue(dac.getUtenteCarico());
        if (!modalitaAccessible) {
            dataApertura.requestFocusInWindow();
        }
        btnWorkflow.setVisible(false);
        if (existsAssegnazioni) {
            chkAssegnazione.setSelected(true); //autocallbacks pnlAssegnazione.setVisible()
        }
        return true;
    }

    /**
     * Runs the interactive checks, then starts the subfolder.
     */
    private void btnNuovoSottoFascicolo_actionPerformed(ActionEvent e) {
        DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSource();
        boolean ok = isCreazioneSottoFascicoloEnabled(this, fascicolo, true);
        if (!ok) {
            return;
        }
        createSottoFascicolo();
    }

    /**
     * Moves a folder, with its subfolders, to a classification picked by the user, asking for
     * confirmation at each risky step. Returns true only when DocService completed the move.
     */
    static boolean spostaFascicolo(BsfFRMBaseInternalFrame parent, DocDACFascicoli dac) {
        boolean remapClassificaDocumenti = false;
        // A folder with a type needs confirmation before moving.
        if (dac.getTipoDocumento() != null) {
            boolean ok = Msg.warningYesNo(parent, DocFRMFascicoli.class, "msgFascicoloTipoDefinito");
            if (!ok) {
                return false;
            }
        }
        try {
            try {
                parent.setWaitCursor(true);
                parent.setStatusMessage(loc.get("sbCaricoSottofascicoli"));
                //carico tutti i sotto fascicoli
                List sottofascicoli = DocService.readSottoFascicoli(dac, true);
                if (log.isDebugEnabled()) {
                    log.debug("sotto fascicoli: " + sottofascicoli);
                }
                if (sottofascicoli.size() > 0) {
                    boolean ok = Msg.warningYesNo(parent, DocFRMFascicoli.class, "msgSpostaSottofascicoli");
                    if (!ok) {
                        return false;
                    }
                }
                // For homogeneous folders, protocols and documents filed in the folder or any
                // subfolder are counted; the folder itself is added to the list so the IN clause
                // covers it too. Example: two subfolders give three keys and an IN list of three
                // placeholders.
                if (!dac.getFlgEterogeneo()) {
                    parent.setStatusMessage(loc.get("sbVerificoPresenza"));
                    //verifico la presenza di documenti o protocolli associati
                    List params = new ArrayList();
                    sottofascicoli.add(dac);
                    params.addAll(CdtUtils.getPkidsOfDACs(sottofascicoli));
                    System.out.println("params: " + params);
                    int prots =
                        dac.count("from ProDACProtocollo p where p.idFascicolo" +
                                  CdtUtils.buildHQLClauseInList(sottofascicoli.size()), params.toArray());
                    int docs =
                        dac.count("from ProDACDocumenti d where d.idFascicolo" + CdtUtils.buildHQLClauseInList(sottofascicoli.size()),
                                  params.toArray());
                    int count = prots + docs;
                    // With linked items the user chooses: option 0 moves and remaps the documents'
                    // classification, option 1 moves without remapping, option 2 cancels.
                    if (count > 0) {
                        MsgACTGeneric actions =
                            new MsgACTGeneric(ProDACFascicoli.class,
                                              new MsgACTAction[] { new MsgACTAction("actCambiaClassifica", 0),
                                                                   new MsgACTAction("actEterogeneo", 1),
                                                                   new MsgACTAction("actCancel", 2, true) });
                        MsgACTAction result =
                            new MsgDACMessage(MsgDACMessage.TYPE_WARNING, ProDACFascicoli.class, "msgWarnSpostamentoFascicolo",
                                              new LocParameter[] { new LocParameter("num_docs", count) }).show(parent,
                                                                                                               actions);
                        if (result.getValue() == 2) {
                            return false;
                        }
                        if (result.getValue() == 0) {
                            remapClassificaDocumenti = true;
                        }
                    }
                }
            } catch (SagaException ex) {
                ex.show(parent);
                return false;
            }
        } finally {
            parent.setWaitCursor(false);
        }
        // The target is picked in a modal classification tree; closing it without choosing a
        // classification node cancels.
        Msg.info(parent, DocFRMFascicoli.class, "msgSelezionaClass");
        ProFRMTreeClassificazione frm = new ProFRMTreeClassificazione();
        parent.openModal(frm);
        CtlTreeViewAdapter result = frm.getSelectedObject();
        if (result == null || !(result instanceof ProTreeTitolario)) {
            return false;
        }
        ProDACTitolario classif = ((ProTreeTitolario) result).getVoceTitolario();
        // A move to the classification the fascicolo already has is rejected (one never
        // classified has none).
        if (dac.getTitolario() != null && classif.getPkid().equals(dac.getTitolario().getPkid())) {
            Msg.error(parent, DocFRMFascicoli.class, "msgFascicoloAppartieneGia");
            return false;
        }
        try {
            parent.setWaitCursor(true);
            parent.setStatusMessage(loc.get("sbSpostamentoInCorso"));

            // Runs the move with the remap choice; errors are shown and give false.
            DocService.spostaFascicolo(dac, classif, remapClassificaDocumenti);
            parent.setStatusMessage(loc.get("sbSpostamentoCompletato"));
            return true;
        } catch (SagaException ex) {
            ex.show(parent);
        } finally {
            parent.setWaitCursor(false);
        }
        return false;
    }

    /**
     * Opens a tree-mode form of the folders in the selected classification. A classification whose
     * elemento flag is false needs confirmation and makes the new form force heterogeneous
     * folders; a read-only or non-saving form opens it read-only.
     */
    private void btnFascicoliStessaClassificazione_actionPerformed(ActionEvent e) {
        ProDACTitolario classif = srcClassificazione.getValue();
        if (classif == null) {
            return;
        }
        boolean forceFascicoliEterogenei = false;
        if (classif.getElemento() != null && !classif.getElemento()) {
            boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgAccessoGestioneIntermedio");
            if (!ok) {
                return;
            }
            forceFascicoliEterogenei = true;
        }
        try {
            setWaitCursor(true);
            DocFRMFascicoli frm = new DocFRMFascicoli(classif, true);
            frm.setForceFascicoliEterogenei(forceFascicoliEterogenei);
            if (isReadOnly() || !isSaveAllowed()) {
                frm.setReadOnly(true);
            }
            frm.centerOnFrame(this);
            openForm(frm);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * The same-classification button is usable only once a classification is chosen.
     */
    private void srcClassificazione_valueChanged(ValueChangedEvent e) {
        btnFascicoliStessaClassificazione.setEnabled(srcClassificazione.getValue() != null);
    }

    /**
     * Opens the retention data form modally for a document or folder and returns whether it was
     * altered, leaving the caller to mark its own form.
     */
    @SbvSwingOnly
    public static boolean impostaDatiConservazione(BsfFRMBaseInternalFrame parent, DocDACElementi elemento,
                                                   boolean readOnly) {
        try {
            parent.setWaitCursor(true);
            DocFRMDatiConservazione frm = new DocFRMDatiConservazione(elemento);
            if (readOnly) {
                frm.setReadOnly(true);
            }
            frm.centerOnFrame(parent);
            parent.openModal(frm);
            log.trace("conservazione=" + elemento.getConservazione());
            return frm.isAltered();
        } finally {
            parent.setWaitCursor(false);
        }

    }

    /**
     * Shows the folder's actions menu; the "conservazione" choice opens the retention form here
     * and marks the form altered when changed, any other choice is run by the menu itself.
     */
    private void btnActions_actionPerformed(ActionEvent e) {
        DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSource();
        DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(fascicolo);
        popupMenu.setShowConservazione(true);
        popupMenu.setShowInfo(false);
        popupMenu.setAskToSaveIfAltered(true);
        popupMenu.setReadOnly(isReadOnly() || !editAllowed || !isSaveAllowed());
        if (forceAnagrafica != null) {
            popupMenu.setForceAnagrafica(forceAnagrafica);
        }
        Object result = popupMenu.openPopupMenu(this, btnActions, null);
        if ("conservazione".equals(result)) {
            boolean altered = impostaDatiConservazione(this, fascicolo, popupMenu.isReadOnly());
            if (altered) {
                forceAltered();
            }
        } else {
            popupMenu.executeAction(this, result);
        }
    }

    public void setPermissionPolicy(DocPermissionPolicy permissionPolicy) {
        this.permissionPolicy = permissionPolicy;
    }

    /**
     * Keeps the workflow button in step with the form.
     */
    @Override
    public void setReadOnly(boolean readonly) {
        super.setReadOnly(readonly);
        btnWorkflow.setReadOnly(readonly);
    }

    /**
     * Extra tools are hidden while editing and shown again when editing ends.
     */
    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
        setEnableExtraTools(!editMode);
    }


    /**
     * The same-classification button is available only in flat mode.
     */
    public void setEnableExtraTools(boolean enabled) {
        btnFascicoliStessaClassificazione.setVisible(!isTreeMode() && enabled);
    }

    /**
     * In tree mode the selected node reloads its children so new or changed subfolders appear;
     * forms opened to create a single folder close after saving.
     */
    @Override
    protected void postSave() {
        super.postSave();
        if (isTreeMode()) {
            CtlTreeViewNode node = getTree().getSelectedNode();
            if (node != null) {
                node.refreshChildren();
            }
        }
        if (isCloseOnSaveOrDelete()) {
            doDefaultCloseAction();
        }
    }

    @Override
    protected void postDelete() {
        super.postDelete();
        if (isCloseOnSaveOrDelete()) {
            doDefaultCloseAction();
        }
    }

    private void numero_mouseClicked(MouseEvent e) {
    }

    /**
     * Offices already in the knowledge list are excluded from the competence search, so an office
     * is not assigned both ways; the other handler mirrors this.
     */
    private void lstAssegnatariCompetenza_beforeSearch(SearchEvent e) {
        lstAssegnatariCompetenza.setUfficiDaEscludere(lstAssegnatariConoscenza.getUffici(),
                                                      loc.get("ufficioCompetenza"));
    }

    private void lstAssegnatariConoscenza_beforeSearch(SearchEvent e) {
        lstAssegnatariConoscenza.setUfficiDaEscludere(lstAssegnatariCompetenza.getUffici(),
                                                      loc.get("ufficioConoscenza"));
    }

    /**
     * Shows or hides the assignment panel with the box and repacks the frame; ticking by the user
     * pre-fills an empty sender with the responsible office.
     */
    private void chkAssegnazione_valueChanged(ValueChangedEvent e) {
        if (pnlAssegnazione.isVisible() != chkAssegnazione.isSelected()) {
            pnlAssegnazione.setVisible(chkAssegnazione.isSelected());
            pack();
        }
        if (e.isUserChange() && chkAssegnazione.isSelected() && srcUfficioCarico.getValue() != null &&
            srcUfficioMittente.getValue() == null) {
            srcUfficioMittente.setValue(srcUfficioCarico.getValue());
        }
    }

    /**
     * Changing the heterogeneous flag of a saved folder takes effect at once: after the subtree
     * check passes, the folder is saved and the flag copied down to all subfolders, and in tree
     * mode the node reloads. A new folder just keeps the value for its first save.
     */
    private void chkFlgEterogeneo_valueChanged(ValueChangedEvent e) {
        if (e.isUserChange()) {
            DocDACFascicoli f = (DocDACFascicoli) getDataSource();
            if (f.getPkid() == null) {
                return;
            }
            try {
                setWaitCursor(true);
                f = (DocDACFascicoli) this.getDataSourceFromUI();
                boolean ok = checkOmogeneizzabile(f);
                if (!ok) {
                    return;
                }
                if (!saveAction()) {
                    return;
                }
                updateSottoFascicoli(f);
                if (isTreeMode()) {
                    CtlTreeViewNode node = getTree().getSelectedNode();
                    if (node != null) {
                        node.refreshChildren();
                    }
                }
            } finally {
                setWaitCursor(false);
            }
        }

    }

    /**
     * Bulk-updates the direct children whose flag differs from this folder's, then recurses into
     * each child with that child's own value; returns the total rows updated across the subtree.
     */
    private int updateSottoFascicoli(DocDACFascicoli f) {
        int count =
            f.executeHQL("update DocDACFascicoli f set f.flgEterogeneo=? where f.fascicoloPadre=? and f.flgEterogeneo=?",
                         new Object[] { f.getFlgEterogeneo(), f.getPkid(), !f.getFlgEterogeneo() });
        List subff = f.readSottoFascicoli();
        if (subff.size() > 0) {
            for (int i = 0; i < subff.size(); i++) {
                DocDACFascicoli sf = (DocDACFascicoli) subff.get(i);
                int cc = updateSottoFascicoli(sf);
                count += cc;
            }
        }
        return count;
    }

    /**
     * Making a folder homogeneous is refused when it contains elements filed under another
     * classification: the count finds them, the box is flipped back and an error names the folder
     * or subfolder and the count. The same check runs down every subfolder and stops at the first
     * failure.
     */
    private boolean checkOmogeneizzabile(DocDACFascicoli f) {
        if (!chkFlgEterogeneo.isSelected() && f.getPkid() != null && f.getTitolario() != null) {
            try {
                int count =
                    f.count("select count(r.pkid) from DocDACRelazioni r where r.elementoRelazione=? and r.tipo=" +
                            DocDACRelazioni.TIPO_CONTENIMENTO + " and r.elemento.titolario!=?",
                            new Object[] { f.getPkid(), f.getTitolario().getPkid() });
                if (count > 0) {
                    chkFlgEterogeneo.setSelected(!chkFlgEterogeneo.isSelected());
                    LocParameter fasc;
                    if (f.getFascicoloPadre() != null) {
                        fasc = new LocParameter("fasc", loc.get("sottoFascicolo",
                                                                new LocParameter("sottoFascicolo", f.toString())));
                    } else {
                        fasc = new LocParameter("fasc", loc.get("fascicolo"));
                    }
                    Msg.error(this, DocFRMFascicoli.class, "msgFascicoloOmogeneo",
                              new LocParameter[] { fasc, new LocParameter("num", count) });
                    return false;
                }
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        List subff = f.readSottoFascicoli();
        if (subff.size() > 0) {
            for (int i = 0; i < subff.size(); i++) {
                DocDACFascicoli sf = (DocDACFascicoli) subff.get(i);
                if (!checkOmogeneizzabile(sf)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fluent setter; a non-null value ticks the box at once and leaves it focusable only in
     * accessible mode.
     */
    public DocFRMFascicoli setForceFlgArchivistico(Boolean forceFlgArchivistico) {
        this.forceFlgArchivistico = forceFlgArchivistico;
        if (forceFlgArchivistico != null) {
            if (log.isTraceEnabled()) {
                log.trace("forzo il flag archivistico a " + forceFlgArchivistico);
            }
            chkFlgArchivistico.setSelected(forceFlgArchivistico.booleanValue());
            chkFlgArchivistico.setFocusable(modalitaAccessible);
        }
        return this;
    }

    public Boolean getForceFlgArchivistico() {
        return forceFlgArchivistico;
    }

    /**
     * A user change of type refreshes the workflow button; the prefix combo is editable only when
     * the type has no prefix of its own, and new records show metadata buttons only when the type
     * has mapped metadata.
     */
    private void srcTipoFascicolo_valueChanged(ValueChangedEvent e) {
        DocDACTipiFascicolo td = (DocDACTipiFascicolo) srcTipoFascicolo.getValue();
        if (e.isUserChange()) {
            DocDACFascicoli fascicolo = (DocDACFascicoli) getDataSourceFromUI();             
            btnWorkflow.refresh(fascicolo);
        }
        cmbAppPrefix.setEnabled((td == null || td.getAppPrefix() == null) && !isReadOnly());
        if (((DocDACFascicoli) getDataSource()).getPkid() == null) {
            try {
                boolean isMapped =
                    RepMetaUtils.isMapped(DocFlowsUtils.buildMetaOwnerInfo(td, getDataSourceType()));
                if (log.isDebugEnabled()) {
                    log.debug("isMapped=" + isMapped + " --> visible=" + isMapped);
                }
                getMetadataButtons().setVisible(isMapped);
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        // Updates the metadata owner from the new type.
        syncMetaOwnerFromUI();
    }

    /**
     * Reloads the record when a workflow command asks for a refresh.
     */
    private void btnWorkflow_commandExecuted(DocCommandExecutionEvent e) {
        if (e.getCommandResult().isRefresh()) {
            refreshAction();
        }
    }
    
    /**
     * Saving depends only on editAllowed as computed when the record was loaded.
     */
    protected boolean isSaveable(CdtDACPkBaseClass dac) {
        return editAllowed;
    }

    @Override
    protected boolean isDeletable(CdtDACPkBaseClass dac) {
        return super.isDeletable(dac) && editAllowed;
    }

    /**
     * Builds a form for one new folder in a classification, possibly pre-filled from a template
     * document; it opens in edit mode without clone or subfolder buttons and closes after save or
     * delete.
     */
    static DocFRMFascicoli getFormFascicoloNuovo(BsfFRMBaseInternalFrame parent, ProDACTitolario classificazione,
                                                 DocDACElementi templateNuovoFascicolo) {
        DocFRMFascicoli frm = new DocFRMFascicoli(classificazione);
        frm.setTemplateNuovoFascicolo(templateNuovoFascicolo);
        frm.nuovoDaTemplate(parent);
        frm.setEditMode(true);
        frm.setCloneAvailable(false);
        frm.setNuovoSottoFascicoloAvailable(false);
        frm.centerOnFrame(parent);
        frm.setCloseOnSaveOrDelete(true);
        return frm;
    }

    /**
     * Asks to build the folder from the template only when a template exists and assisted
     * foldering is configured with a value other than "false"; a Yes replaces the data source with
     * the model.
     */
    void nuovoDaTemplate(BsfFRMBaseInternalFrame parent) {
        boolean copiaDocumento = false;
        try {
            String fascAssistita = DocFlowsConfig.getConfig().getFascicolazioneAssistita();
            if (templateNuovoFascicolo != null &&
                fascAssistita != null && !"false".equalsIgnoreCase(fascAssistita)) {
                copiaDocumento = Msg.warningYesNo(parent, DocFRMFascicoli.class, "msgUtilizzaModello");
            }
        } catch (SagaException ex) {
            ex.show(parent);
        }
        if (copiaDocumento) {
            try {
                if (templateNuovoFascicolo.getAssegnazioni() == null && templateNuovoFascicolo.getPkid() != null) {
                    templateNuovoFascicolo.loadAssegnazioni();
                }
                DocDACFascicoli f = creaModelloFascicoloFromDocumento(templateNuovoFascicolo);
                setDataSource(f);
                //bypass normale recupero mittente: da documento viene memorizzato nel mittente, 
                //ma da fascicolo deve essere memorizzato nell'ufficioCarico
                f.setMittente(null);
            } catch (SagaException ex) {
                ex.show(parent);
            }
        }
    }

    /**
     * Builds an unsaved folder from a document: subject, notes, prefix, opening date, year, AOO
     * and classification, with the archival flag set when a classification is present. Missing
     * date defaults to today and missing year to the year of f.getData().
     */
    private static DocDACFascicoli creaModelloFascicoloFromDocumento(DocDACElementi documento) throws SagaException {
        DocDACFascicoli f = new DocDACFascicoli();
        f.setOggetto(documento.getOggetto());
        f.setNote(documento.getNote());
        f.setAppPrefix(documento.getAppPrefix());
        f.setDataApertura(documento.getData());
        f.setAnno(documento.getAnno());
        f.setAoo(documento.getAoo());
        f.setTitolario(documento.getTitolario());
        if (f.getTitolario() != null){
            f.setFlgArchivistico(Boolean.TRUE);
        }
        if (f.getDataApertura() == null){
            f.setDataApertura(CmnDateUtil.getCurrentDate());
        }
        if (f.getAnno() == null){
            f.setAnno(CmnDateUtil.getYear(f.getData()));
        }        

        List<DocDACAssegnazioni> assegnazioni = documento.getAssegnazioni();
        // With folder assignment enabled, an office sender becomes the responsible office and
        // sender, and each live assignment, not inherited, assigned or accepted and with a
        // recipient, is cloned and detached from its document and responsible parties.
        if (DocFlowsUtils.isAssegnazioneFascicoliEnabled() && assegnazioni != null) {                        
            DocAssegnatariElemento assElemento = new DocAssegnatariElemento(assegnazioni);             
            CdtDACPkBaseClass mittente = assElemento.getMittente();
            if (mittente instanceof OrgDACOrganigramma){
                f.setUfficioCarico((OrgDACOrganigramma)mittente);
                f.setMittente(f.getUfficioCarico());
            }
            List<DocDACAssegnazioni> aass = new ArrayList<>();
            for (int i = 0; i < assegnazioni.size(); i++) {
                DocDACAssegnazioni a = assegnazioni.get(i);
                if (!a.isEreditata() && (a.isAssegnata() || a.isAccettata()) &&
                    (a.getUfficioDest() != null || a.getUtenteDest() != null)) {
                    a = CmnUtils.cloneObj(a);
                    a.prepareForNewInsert();
                    a.setElemento(null);
                    a.setAssegnazioneOri(null);
                    a.setUfficioCarico(null);
                    a.setUtenteCarico(null);
                    if (log.isTraceEnabled()) {
                        log.trace("- aggiungo assegnazione: " + a);
                    }
                    aass.add(a);
                }
            }
            if (aass.size() > 0) {
                f.setAssegnazioni(aass);
            }
        } else if (documento.getMittente() instanceof OrgDACOrganigramma) {
            f.setUfficioCarico((OrgDACOrganigramma) documento.getMittente());            
            if (log.isTraceEnabled()) {
                log.trace("documento non ancora salvato: imposto il mittente a: " + f.getUfficioCarico());
            }
        }
        // In the "genuit" mode the folder is non-archival and numbered from its protocol: root
        // protocol number, a dot, then the protocol number. Example: protocol 45 under root 10
        // gives "10.45"; without a root it gives "45.45". The protocol date sets opening date and
        // year.
        boolean genuit = "genuit".equals(DocFlowsConfig.getConfig().getFascicolazioneAssistita());
        if (genuit) {
            f.setFlgArchivistico(Boolean.FALSE);
            ProDACProtocollo prot = documento.getProtocollo();
            if (prot != null) {
                if (prot.getNumProt() != null) {
                    String repertorio = prot.getNumProt().toString();
                    if (prot.getIdProtocolloRoot() != null) {
                        ProDACProtocollo protRoot =
                            ProDACProtocollo.readProtocollo(new ProDACProtocollo(), prot.getIdProtocolloRoot());
                        repertorio = protRoot.getNumProt().toString();
                    }
                    f.setNumero(repertorio + "." + prot.getNumProt().toString());
                }
                if (prot.getDataProt() != null) {
                    f.setDataApertura(CmnDateUtil.getDateWithoutTime(prot.getDataProt()));
                    f.setAnno(CmnDateUtil.getYear(prot.getDataProt()));
                }
            }
            if (DocFlowsUtils.isAssegnazioneFascicoliEnabled()) {
                f.setCreaAssegnazioneMittente(true);
                f.setMittente(f.getUfficioCarico());
                if (log.isTraceEnabled()) {
                    log.trace("fascicolazione assistita: imposto il mittente a: " + f.getMittente());
                }
            }
        }
        return f;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setTemplateNuovoFascicolo(DocDACElementi templateNuovoFascicolo) {
        this.templateNuovoFascicolo = templateNuovoFascicolo;
    }

    public DocDACElementi getTemplateNuovoFascicolo() {
        return templateNuovoFascicolo;
    }

    /**
     * Passes everything on to DocUtils.setupSearchParams.
     */
    @Deprecated
    static void setupSearchParams(DocDACFascicoli searchTemplate, ProDACTitolario classificazione,
                                          Boolean forceFlgArchivistico, ProDACAoo aoo,
                                          DocDACElementi templateNuovoFascicolo) {
        DocUtils.setupSearchParams(searchTemplate, classificazione, forceFlgArchivistico, aoo, templateNuovoFascicolo);                
    }

    /**
     * A left double click on the competence label edits that assignment's notes unless the list is
     * read-only; when confirmed the note is stored on the record and shown in the tooltip.
     */
    private void lblCompetenza_mouseClicked(MouseEvent e) {
        DocDACFascicoli d = (DocDACFascicoli) getDataSource();
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            if (lstAssegnatariCompetenza.isReadOnly()) {
                return;
            }
            CtlFRMStringEditor frm =
                DocFRMDocumenti.getEditorNoteAssegnazione(loc.get("noteAssegnazioneCompetenza"),
                                                  d.getNoteAssegnazioneCompetenza());
            frm.centerOnComponent(lstAssegnatariCompetenza);
            openModal(frm);
            if (frm.isOk()) {
                d.setNoteAssegnazioneCompetenza(frm.getValue());
                lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip_value",
                                                     new LocParameter("value", frm.getValue())));
            }
        }
    }

    /**
     * Same as the competence label, for the knowledge notes.
     */
    private void lblConoscenza_mouseClicked(MouseEvent e) {
        DocDACFascicoli d = (DocDACFascicoli) getDataSource();
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            if (lstAssegnatariConoscenza.isReadOnly()) {
                return;
            }
            CtlFRMStringEditor frm =
                DocFRMDocumenti.getEditorNoteAssegnazione(loc.get("noteAssegnazioneConoscenza"),
                                                  d.getNoteAssegnazioneConoscenza());
            frm.centerOnComponent(lstAssegnatariConoscenza);
            openModal(frm);
            if (frm.isOk()) {
                d.setNoteAssegnazioneConoscenza(frm.getValue());
                lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip_value",
                                                     new LocParameter("value", frm.getValue())));
            }
        }
    }

    /**
     * Fluent setter; a non-null value fills and disables the anagrafica field, and null enables it
     * again.
     */
    public DocFRMFascicoli setForceAnagrafica(An1DACAnagrafeUnica anagrafica) {
        forceAnagrafica = anagrafica;
        srcAnagrafica.setValue(forceAnagrafica);
        srcAnagrafica.setEnabled(forceAnagrafica == null);
        return this;
    }

    /**
     * When the user changes the ACL of a folder active in DocEr, the change is pushed there: the
     * folder is created in DocEr when DocEr foldering is enabled, otherwise it is updated through
     * the protocol service and the status bar reports the outcome. Remote errors become
     * SagaException and are shown.
     */
    private void btnAcl_valueChanged(ValueChangedEvent e) {
        if (log.isTraceEnabled()) {
            log.trace("acl value changed");
        }
        if (e.isUserChange()) {
            if (log.isTraceEnabled()) {
                log.trace("is user changed");
            }
            DocDACFascicoli dac = (DocDACFascicoli) getDataSource();
            try {
                if (dac.getIdAcl() != null) {
                    setWaitCursor(true);
                    try {
                        ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);
                        boolean isFascicolazioneDocErEnabled = DocEr.isFascicolazioneDocErEnabled(this,docErConfig);                        
                        if (isDocErActivated(dac)) {
                            setStatusMessage(loc.get("sbAggiornamentoAcl"));
                            if (isFascicolazioneDocErEnabled) {
                                if (log.isDebugEnabled()) {
                                    log.debug("invoco: creaFascicoloInDocEr");
                                }                                
                                DocService.getBLGDocEr().creaFascicoloInDocEr(AutUtils.getSession(),dac);
                                setStatusMessage(loc.get("sbAggiornamentoAclCompl"));
                            } else {
                                if (log.isDebugEnabled()) {
                                    log.debug("invoco: aggiornaFascicoloDocEr");
                                }                                
                                if (log.isDebugEnabled()) {
                                    log.debug("maschera aperta da applicativo protocollo");
                                }
                                boolean ok = ProService.getBLGDocER().aggiornaFascicoloDocEr(AutUtils.getSession(), dac, false);
                                if (ok) {
                                    setStatusMessage(loc.get("sbAggiornamentoAclCompl"));
                                } else {
                                    setStatusMessage(loc.get("sbAggiornamentoAclComplNeg"));
                                }                                
                            }
                        }
                    } catch (RemoteException ex) {
                         throw MsgUtils.toSagaException(ex);
                    }
                }
            } catch (SagaException ex) {
                ex.show(this);                
            } finally {
                setWaitCursor(false);
            }
        }
    }

    /**
     * Reads whether DocEr is enabled in this form's context and caches it; a missing configuration
     * counts as disabled, and an error returns false without caching.
     */
    private boolean isDocErConfigEnabled() {
        try {            
            if (docErConfigActivated == null) {                
                ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);                
                docErConfigActivated = docErConfig != null ? docErConfig.isDocErEnabled() : false;
            }
            return docErConfigActivated;
        } catch (SagaException se) {
            se.show(this);
            return false;
        }
    }
    
    /**
     * Asks DocEr whether this folder is active there, using the cached config flag; errors count
     * as not active.
     */
    private boolean isDocErActivated(DocDACFascicoli fascicolo){
        try {
            return DocEr.isDocErActivated(AutUtils.getSession(),isDocErConfigEnabled(),fascicolo);
        } catch (SagaException se) {
            se.show(this);
            return false;
        }
    }

    /**
     * Opens a modal form creating a subfolder of the given folder, after reading a proxied
     * responsible office in full. Returns the saved subfolder, or null when the user did not save.
     */
    public static DocDACFascicoli nuovoSottoFascicolo(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo) {
        try {
            parent.setWaitCursor(true);
            if (CdtUtils.isProxy(fascicolo.getUfficioCarico())) {
                fascicolo.setUfficioCarico((OrgDACOrganigramma) (new OrgDACOrganigramma()).read(fascicolo.getUfficioCarico().getPkid()));
            }
            DocFRMFascicoli frm = new DocFRMFascicoli();
            frm.loadDataSource(fascicolo);
            frm.createSottoFascicolo();
            frm.setEditMode(true);
            frm.setCloneAvailable(false);
            frm.setNuovoSottoFascicoloAvailable(false);
            frm.centerOnFrame(parent);
            parent.openModal(frm);
            if (!frm.hasBeenSaved()) {
                return null;
            }
            return (DocDACFascicoli) frm.getDataSource();
        } finally {
            parent.setWaitCursor(false);
        }
    }
    
    /**
     * Visible whenever any mode bits are configured.
     */
    private boolean isFlgAnnualeSottofascicoliVisible(){
        return getSottofascicoliFlgAnnualeMode() != null;
    }
    
    /**
     * Editable unless bit value 2 is set. Example: mode 1 is editable, mode 3 is not.
     */
    private boolean isFlgAnnualeSottofascicoliEnabled(){
        return getSottofascicoliFlgAnnualeMode() != null && (getSottofascicoliFlgAnnualeMode().intValue() & 2) == 0;
    }
    
    /**
     * Bit value 1 makes the subfolder take the parent's annual flag; otherwise the default is
     * false. Example: mode 1 or 3 with an annual parent gives true, mode 2 gives false.
     */
    private Boolean getFlgAnnualeSottofascicoliDefaultValue(DocDACFascicoli fascicoloPadre){
        boolean ereditaDalPadre = getSottofascicoliFlgAnnualeMode() != null && (getSottofascicoliFlgAnnualeMode().intValue() & 1) != 0;
        if (ereditaDalPadre) {
            return fascicoloPadre.getFlgAnnuale();
        }
        return Boolean.FALSE;
    }
    
    private Integer getSottofascicoliFlgAnnualeMode(){        
        return sottofascicoliFlgAnnualeMode;
    }
    
    /**
     * Loads a driver by name only when it differs from the current one, so reloading records of
     * the same driver does not fetch it again; errors are shown.
     */
    private void setDriver(String newDriverName){        
        try {
            String precDriverName = null;            
            if (driver != null) {
                precDriverName = driver.getDriverName();
            }
            if (!CmnUtils.areEquals(newDriverName, precDriverName)) {
                if (log.isDebugEnabled()) {
                    log.debug("installo nuovo driver: " + newDriverName);
                }
                setDriver(DocFlowsDriverService.getDriver(newDriverName));
            }
        } catch (SagaException ex) {
            show(ex);
        }
    }
    
    /**
     * A driver with a new name replaces the current one and its capabilities; null resets to no
     * driver with default capabilities.
     */
    private void setDriver(DocFlowsDriver driver) throws SagaException {
        if (driver != null) {
            if (this.driver == null || !driver.getDriverName().equals(this.driver.getDriverName())) {
                this.driver = driver;
                if (log.isDebugEnabled()) {
                    log.debug("imposto il driver: " + driver);
                }
                capabilities = driver.getDriverCapabilities();
            }
        } else {
            this.driver = null;
            capabilities = new DocFlowsDriver.Capabilities();
        }
    }

    /**
     * Shows or hides the clone button; its state is read back from the button's visibility.
     */
    public void setCloneAvailable(boolean cloneAvailable) {
        btnClone.setVisible(cloneAvailable);
    }

    public boolean isCloneAvailable() {
        return btnClone.isVisible();
    }

    /**
     * Shows or hides the new subfolder button; its state is read back from the button's
     * visibility.
     */
    public void setNuovoSottoFascicoloAvailable(boolean available) {
        btnNuovoSottoFascicolo.setVisible(available);
    }

    public boolean isNuovoSottoFascicoloAvailable() {
        return btnNuovoSottoFascicolo.isVisible();
    }

    public List<Long> getFascicoliToExclude() {
        return fascicoliToExclude;
    }

    /**
     * Rebuilds the search filter at once so the exclusion applies to the next search.
     */
    public void setFascicoliToExclude(List<Long> fascicoliToExclude) {
        this.fascicoliToExclude = fascicoliToExclude;
        initSystemCriteria();
    }
}

/*
 * Lets a user view, create and edit one document record (DocDACDocumenti) and start the actions
 * tied to it. The base frame loads a record and calls putDataSourceToUI, which fills the controls
 * and works out what may be edited. On save, validateUI checks the input, syncDataSourceWithUI
 * copies the assignees, sender and recipients back into the record, and save either persists it or
 * returns it unchanged in in-memory mode. Context values passed through Params are stored in
 * fields and applied again by clear() after every reset. Public static helpers open assignment,
 * filing, workflow, registration, email and case-association dialogs for any parent frame.
 * protocollaDocumento builds a register entry from the document, passes it through an optional
 * handler interceptor and the register driver, then saves the document with the entry attached.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlLayoutFocusTraversalPolicy;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNLabel3D;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.actions.DocFlowsToolbarController;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionEvent;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionListener;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.handler.DocFlowsProtocollazioneInterceptor;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgEmailEditParameters;
import it.saga.library.messages.email.MsgFRMEmailSendInternal;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaButtons;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.frames.WkfFRMProcessDesigner;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;
import it.saga.pubblici.alboPretorio.AlbAffissioneParams;
import it.saga.pubblici.alboPretorio.AlbDACAffissioni;
import it.saga.pubblici.alboPretorio.AlbDocumentoPopupMenu;
import it.saga.pubblici.alboPretorio.AlbFRMAffissioni;
import it.saga.pubblici.alboPretorio.AlbService;
import it.saga.pubblici.alboPretorio.AlbWCNDocumentActionsButton;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionEvent;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionListener;
import it.saga.pubblici.alboPretorio.commands.AlbCommandResult;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.pratiche.PraAssociaPraticaParams;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraFRMAssociaPratica;
import it.saga.pubblici.protocollo.ProACL;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFRMGestImportMultifunzione;
import it.saga.pubblici.protocollo.ProFRMRegistrazione;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProSearchUfficiPolicy;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.ProVerticalTextIcon;
import it.saga.pubblici.protocollo.ProWCNGridDestinatari;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.protocollo.driver.ProProtocolloDriver;
import it.saga.pubblici.utentiruoli.UtrACLPermissionSet;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Keyed internal frame bound to DocDACDocumenti. Whether the loaded record may be edited is kept
 * in editAllowed, which isSaveable, isDeletable and setEditable all read, so these three methods
 * stay consistent with each other for the current record.
 */
public class DocFRMDocumenti extends BsfFRMPkBaseInternalFrame {
    private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti");

    private static final LocLocalizator loc = new LocLocalizator("DocFRMDocumenti");

    /**
     * Static, so every instance of the frame shares one cached details vector. getRequestedDetails
     * fills it on its first call; while it is still null, every later call tries to build it
     * again.
     */
    private static Vector REQ_DETAILS = null;
    /**
     * Set by putDataSourceToUI from the per-record edit permission, and forced to false when that
     * check throws. It starts as true, so a frame with no record loaded yet is treated as
     * editable.
     */
    private boolean editAllowed = true;

    //parametri setup
    private String appPrefix;
    /**
     * AOO passed in through Params. When it is null, getAooCorrente falls back to the session AOO
     * from Protocollo, and init reads the sender offices through Protocollo.initAndGetAooID
     * instead of this value.
     */
    private ProDACAoo aoo;

    /**
     * The three context values below (document type, folder and subject) come from Params or
     * setFascicolo. clear() writes each non-null one into its control and into the data source,
     * then locks that control.
     */
    private DocDACTipiDocumento tipoDocumento;
    private DocDACFascicoli fascicolo;
    private String oggetto;

    /**
     * When true, save() returns the synced record without calling the base save, so nothing is
     * persisted and the caller reads the record back from the frame.
     */
    private boolean saveInMemory = false;

    private BorderLayout layoutMain = new BorderLayout();
    private JPanel panelCenter = new JPanel();
    private JPanel panelTop = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel panelBottom = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JToolBar toolbar = getToolbar();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNTextAreaBox txtOggetto = new CtlWCNTextAreaBox();
    private CtlWCNLabel lblOggetto = new CtlWCNLabel();
    private JButton btnTemplate = new JButton();
    private CtlWCNLabel lblNote = new CtlWCNLabel();
    private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox();
    private CtlWCNLabel lblTitolario = new CtlWCNLabel();
    private CtlWCNDateBox dataDocumento = new CtlWCNDateBox();
    private CtlWCNLabel lblData = new CtlWCNLabel();
    private CtlWCNNumericBox documentId = new CtlWCNNumericBox();
    private CtlWCNLabel lblDocumentId = new CtlWCNLabel();
    private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento();
    private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
    private CtlWCNLabel lblNumero = new CtlWCNLabel();
    private CtlWCNTextBox numDocumento = new CtlWCNTextBox();
    private CtlWCNNumericBox annoDocumento = new CtlWCNNumericBox();
    private CtlWCNLabel lblAnno = new CtlWCNLabel();
    private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox();
    private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
    private CtlWCNTextBox handlerClassName = new CtlWCNTextBox();
    private CtlWCNLabel lblHandlerClass = new CtlWCNLabel();
    private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
    private CtlWCNLabel lblHandlerId = new CtlWCNLabel();
    private CtlWCNNumericBox handlerId = new CtlWCNNumericBox();
    private CtlWCNComboBox cmbOrigine = new CtlWCNComboBox();
    private CtlWCNLabel lblOrigine = new CtlWCNLabel();
    private DocWCNWorkflowActionsButton btnWorkflow = new DocWCNWorkflowActionsButton();
    private CtlWCNButton btnProtocollo = new CtlWCNButton();
    private DocWCNSearchFascicolo srcFascicolo = new DocWCNSearchFascicolo();
    private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione();
    private CtlWCNButton btnDocumento = new CtlWCNButton();
    private CtlWCNButton btnClone = new CtlWCNButton();
    private CtlWCNButton btnAffissione = new CtlWCNButton();
    private AlbWCNDocumentActionsButton btnPubblicaActions = new AlbWCNDocumentActionsButton();
    private UtrWCNAclButton btnAcl = new UtrWCNAclButton();
    private DocWCNListAssegnatari lstAssegnatariCompetenza = new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
    private DocWCNListAssegnatari lstAssegnatariConoscenza = new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
    private ProWCNSearchUfficio srcUfficioMittente = new ProWCNSearchUfficio();
    private CtlWCNLabel lblMittente = new CtlWCNLabel();
    private CtlWCNLabel lblAssegnatari = new CtlWCNLabel();
    private CtlWCNLabel lblConoscenza = new CtlWCNLabel();
    private CtlWCNLabel lblCompetenza = new CtlWCNLabel();
    private ProWCNGridDestinatari gridDestinatari = new ProWCNGridDestinatari();
    private CtlWCNLabel lblMittDest = new CtlWCNLabel();
    private CtlWCNLabel lblMittHint = new CtlWCNLabel();
    private DocWCNDocumentActionsButton btnDocFlowsActions = new DocWCNDocumentActionsButton();
    /**
     * Offices the current user may send from, read once in init. searchTemplate accepts a
     * template's internal sender only if that office is in this array.
     */
    private OrgDACOrganigramma[] ufficiMittente;
    private CtlWCNButton btnShowImportMultifunzione = new CtlWCNButton();
    private CtlWCNLabel lblAnnullato = new CtlWCNLabel();
    private CtlWCNLabel lblIntegrazione = new CtlWCNLabel();
    private CtlWCNLabel lblArchiviazione = new CtlWCNLabel();

    public DocFRMDocumenti() {
        this((String) null);
    }

    public DocFRMDocumenti(String appPrefix) {
        this(appPrefix, null);
    }

    public DocFRMDocumenti(String appPrefix, ProDACAoo aoo) {
        this(new Params().appPrefix(appPrefix).aoo(aoo));
    }

    /**
     * A null params object leaves all context fields unset. Any exception thrown by jbInit or init
     * is only printed, so the constructor still returns a frame that may be only partly built.
     */
    public DocFRMDocumenti(Params params) {
        if (params != null) {
            this.appPrefix = params.getAppPrefix();
            this.aoo = params.getAoo();
            this.tipoDocumento = params.getTipoDocumento();
            this.oggetto = params.getOggetto();
            this.fascicolo = params.getFascicolo();
        }
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the controls, wires their listeners and places them with absolute XY constraints.
     * Listeners are attached here, before init and clear set any values, so the value-changed
     * handlers below also fire for values set in code; each handler uses isUserChange to tell the
     * two cases apart.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(704, 506));
        this.setTitle(loc.get("title"));
        this.setForeground(Color.darkGray);
        addStatusbarToContentPane();
        addDocCollegatiButtonToToolbar();
        lblOggetto.setText(loc.get("lblOggetto"));
        lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOggetto.setRequiredField(true);
        txtOggetto.setDataField("oggetto");
        txtOggetto.setMaxLength(2000);
        txtOggetto.setUpper(true);
        txtOggetto.setPopupEditorTitle(loc.get("oggetto_ed"));
        // The listener goes on the inner text area rather than on the wrapper control, because the
        // Ctrl+Enter shortcut for template search is read from the key events of the text
        // component itself.
        txtOggetto.getTextAreaComponent().addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                oggetto_keyReleased(e);
            }
        });
        btnTemplate.setIcon(CmnImages.Details);
        btnTemplate.setToolTipText(loc.get("btnTemplate_tooltip"));
        btnTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnTemplate_actionPerformed(e);
            }
        });
        lblIntestazione.setText(loc.get("lblIntestazione"));
        lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
        lblIntestazione.setIconTextGap(6);
        note.setDataField("note");
        note.setPopupEditorTitle(loc.get("note_ed"));
        note.setMaxLength(2000);
        lblNote.setText(loc.get("lblNote"));
        lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTitolario.setText(loc.get("lblTitolario"));
        lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
        // This text is overwritten in putDataSourceToUI with the document's integration code. The
        // label is hidden by init and by clear, and is shown only when the record has both
        // integration fields set.
        lblIntegrazione.setText("Integrazione: IRIDE docid=123456789");
        lblIntegrazione.setToolTipText("Il documento è integrato con un documentale esterno");
        lblIntegrazione.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAssegnatari.setText(loc.get("lblAssegnatari"));
        lblAssegnatari.setHorizontalAlignment(SwingConstants.RIGHT);
        panelTop.setLayout(xYLayout1);
        panelTop.setPreferredSize(new Dimension(46, 180));
        panelBottom.setLayout(xYLayout3);
        panelBottom.setPreferredSize(new Dimension(0, 260));
        panelBottom.setSize(new Dimension(650, 360));
        panelBottom.setBounds(new Rectangle(0, 158, 650, 360));
        dataDocumento.setAlignment(1);
        dataDocumento.setDataField("data");
        // When the date changes, the year may be filled in from it; the rules are in
        // dataDocumento_valueChanged.
        dataDocumento.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                dataDocumento_valueChanged(e);
            }
        });
        lblData.setText(loc.get("lblData"));
        lblData.setHorizontalAlignment(SwingConstants.RIGHT);
        srcClassificazione.setDataField("titolario");
        documentId.setAlignment(1);
        documentId.setFocusable(false);
        documentId.setToolTipText(loc.get("documentId_tip"));
        lblDocumentId.setText(loc.get("lblDocumentId"));
        lblDocumentId.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDocumentId.setDisplayedMnemonic('D');
        lblDocumentId.setLabelFor(documentId);
        lblDocumentId.setToolTipText(loc.get("lblDocumentId_tip"));
        srcTipoDocumento.setDataField("tipoDocumento");
        srcTipoDocumento.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                srcTipoDocumento_valueChanged(e);
            }
        });
        lblTipoDocumento.setText(loc.get("lblTipoDocumento"));
        lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTipoDocumento.setRequiredField(true);
        lblTipoDocumento.setDisplayedMnemonic('T');
        lblTipoDocumento.setLabelFor(srcTipoDocumento);
        lblNumero.setText(loc.get("lblNumero"));
        lblNumero.setHorizontalAlignment(SwingConstants.RIGHT);
        numDocumento.setAlignment(1);
        numDocumento.setDataField("numero");
        numDocumento.setMaxLength(250);
        numDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                numDocumento_keyPressed(e);
            }
        });
        numDocumento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                numDocumento_mouseClicked(e);
            }
        });
        // Reacts only in debug mode and only to user edits; numDocumento_valueChanged may then
        // attach a manual number to the preferred register.
        numDocumento.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                numDocumento_valueChanged(e);
            }
        });
        annoDocumento.setAlignment(1);
        annoDocumento.setDataField("anno");
        annoDocumento.setMaxLength(4);
        annoDocumento.setMinValue(1753.0);
        lblAnno.setText(loc.get("lblAnno"));
        lblAnno.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbAppPrefix.setDataField("appPrefix");
        lblAppPrefix.setText(loc.get("lblAppPrefix"));
        lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        handlerClassName.setDataField("handlerClassName");
        handlerClassName.setMaxLength(200);
        lblHandlerClass.setText(loc.get("lblHandlerClass"));
        lblHandlerClass.setHorizontalAlignment(SwingConstants.RIGHT);
        btnProtocollo.setText(loc.get("btnProtocollo_es"));
        btnProtocollo.setMnemonic('P');
        btnProtocollo.setIcon(DocImages.ProtocolloE);
        btnProtocollo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnProtocollo_actionPerformed(e);
            }
        });
        srcFascicolo.setDataField("fascicolo");
        // Before the folder search or its detail view opens, the current form is handed over as
        // the template for a new folder, so a folder created from the search starts with this
        // document's data.
        srcFascicolo.addShowDetailsListener(new ShowDetailsListener() {
            public void beforeShowDetails(ShowDetailsEvent e) {
                srcFascicolo_beforeShowDetails(e);
            }
        });
        srcFascicolo.addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                srcFascicolo_beforeSearch(e);
            }
        });
        srcFascicolo.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                srcFascicolo_valueChanged(e);
            }
        });
        cmbOrigine.setDataField("origine");
        cmbOrigine.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cmbOrigine_valueChanged(e);
            }
        });
        lblOrigine.setText(loc.get("lblOrigine"));
        lblOrigine.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOrigine.setRequiredField(true);
        btnWorkflow.addCommandExecutionListener(new DocCommandExecutionListener() {
            public void commandExecuted(DocCommandExecutionEvent e) {
                btnWorkflow_commandExecuted(e);
            }
        });
        lblFascicolo.setText(loc.get("lblFascicolo"));
        lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblHandlerId.setText(loc.get("lblHandlerId"));
        lblHandlerId.setHorizontalAlignment(SwingConstants.RIGHT);
        handlerId.setDataField("handlerId");
        handlerId.setMaxLength(200);
        handlerId.setAlignment(1);
        btnAcl.setDataField("idAcl");
        btnAcl.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                btnAcl_valueChanged(e);
            }
        });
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
        lblMittente.setText(loc.get("lblMittente"));
        lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
        gridDestinatari.setPreferredSize(new Dimension(29, 52));
        lblMittDest.setText(loc.get("lblMittDest"));
        lblMittDest.setHorizontalAlignment(SwingConstants.RIGHT);
        // The two assignee labels draw their captions vertically and act as click targets for
        // editing the assignment notes; see lblCompetenza_mouseClicked and
        // lblConoscenza_mouseClicked.
        lblConoscenza.setIcon(new ProVerticalTextIcon(loc.get("lblConoscenza"), false, new Font("Tahoma", Font.PLAIN, 10)));
        lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip"));
        lblConoscenza.setHorizontalAlignment(SwingConstants.RIGHT);
        lblConoscenza.setVerticalAlignment(SwingConstants.TOP);
        lblConoscenza.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblConoscenza_mouseClicked(e);
            }
        });
        lblCompetenza.setIcon(new ProVerticalTextIcon(loc.get("lblCompetenza"), false, new Font("Tahoma", Font.PLAIN, 10)));
        lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip"));
        lblCompetenza.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCompetenza.setVerticalAlignment(SwingConstants.TOP);
        lblCompetenza.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblCompetenza_mouseClicked(e);
            }
        });
        lblMittHint.setText("[Alt-M]");
        lblMittHint.setForeground(Color.darkGray);
        lblMittHint.setToolTipText(loc.get("lblMittHint_tip"));
        lblMittHint.setHorizontalAlignment(SwingConstants.RIGHT);
        btnDocFlowsActions.setToolbarDefaults();
        btnDocFlowsActions.addCommandExecutionListener(new DocCommandExecutionListener() {
            public void commandExecuted(DocCommandExecutionEvent e) {
                btnDocFlowsActions_commandExecuted(e);
            }
        });
        btnDocumento.setText(loc.get("btnDocumento"));
        btnDocumento.setIcon(CmnImages.Details);
        btnDocumento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDocumento_actionPerformed(e);
            }
        });
        btnWorkflow.applyToolbarIconStyle();
        btnClone.applyToolbarIconStyle();
        btnClone.setIcon(ProImages.Clone);
        btnClone.setToolTipText(loc.get("btnClone_tip"));
        btnClone.setMnemonic('c');
        btnClone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cloneAction();
            }
        });
        btnAffissione.applyToolbarIconStyle();
        btnAffissione.setIcon(ProImages.Index);
        btnAffissione.setToolTipText(loc.get("btnAffissione_tip"));
        btnAffissione.setMnemonic('A');
        btnAffissione.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAffissione_actionPerformed(e);
            }
        });
        btnPubblicaActions.setToolbarDefaults();
        btnPubblicaActions.addCommandExecutionListener(new AlbCommandExecutionListener() {
            public void commandExecuted(AlbCommandExecutionEvent e) {
                btnPubblicaActions_commandExecuted(e);
            }
        });
        btnShowImportMultifunzione.applyToolbarIconStyle();
        btnShowImportMultifunzione.setIcon(CmnImages.Import);
        btnShowImportMultifunzione.setToolTipText(loc.get("btnImportMultifunzione_tip"));
        btnShowImportMultifunzione.setMnemonic('M');
        btnShowImportMultifunzione.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowImportMultifunzione_actionPerformed(e);
            }
        });
        // Hidden at first; putDataSourceToUI shows it only when the configuration turns the
        // multifunction import on, and clear hides it again.
        btnShowImportMultifunzione.setVisible(false);
        lblAnnullato.setText("ANNULLATO");
        lblAnnullato.setForeground(Color.red);
        lblAnnullato.setFont(new Font("Tahoma", Font.BOLD, 12));
        lblAnnullato.setHorizontalAlignment(SwingConstants.TRAILING);
        // Overwritten in putDataSourceToUI with the real deposit date. The label is hidden unless
        // the record has a deposit date.
        lblArchiviazione.setText("ARCHIVIATO IL 31/12/2018");
        lblArchiviazione.setForeground(Color.red);
        lblArchiviazione.setFont(new Font("Tahoma", Font.BOLD, 10));
        lblArchiviazione.setHorizontalAlignment(SwingConstants.CENTER);
        // The refresh button is added first, then clone is inserted at index 1 and the remaining
        // action buttons are appended, which fixes their left-to-right order on the toolbar.
        addRefreshButton();
        toolbar.add(btnClone, 1);
        toolbar.add(btnWorkflow, null);
        toolbar.add(btnDocFlowsActions, null);
        toolbar.add(btnPubblicaActions, null);
        toolbar.add(btnShowImportMultifunzione, null);
        panelCenter.setLayout(layoutMain);
        panelTop.add(lblMittHint, new XYConstraints(12, 120, 80, 24));
        panelTop.add(lblMittDest, new XYConstraints(12, 104, 80, 20));
        panelTop.add(gridDestinatari, new XYConstraints(96, 108, 600, 68));
        panelTop.add(lblIntestazione, new XYConstraints(8, 0, 500, 28));
        panelTop.add(lblOggetto, new XYConstraints(36, 28, 56, 20));
        panelTop.add(txtOggetto, new XYConstraints(96, 28, 576, 48));
        panelTop.add(btnTemplate, new XYConstraints(672, 28, 20, 20));
        panelTop.add(documentId, new XYConstraints(596, 8, 76, 20));
        panelTop.add(lblDocumentId, new XYConstraints(516, 8, 76, 20));
        panelTop.add(cmbOrigine, new XYConstraints(96, 80, 76, 20));
        panelTop.add(lblOrigine, new XYConstraints(44, 80, 48, 20));
        panelTop.add(btnProtocollo, new XYConstraints(532, 80, 140, 24));
        panelTop.add(lblAnnullato, new XYConstraints(176, 80, 84, 20));
        panelTop.add(lblArchiviazione, new XYConstraints(268, 80, 200, 20));
        panelCenter.add(panelTop, BorderLayout.NORTH);
        panelCenter.add(panelBottom, BorderLayout.CENTER);
        panelBottom.add(lblAssegnatari, new XYConstraints(12, 0, 68, 20));
        panelBottom.add(lblCompetenza, new XYConstraints(76, 0, 20, 68));
        panelBottom.add(lblConoscenza, new XYConstraints(384, 0, 20, 76));
        panelBottom.add(lblMittente, new XYConstraints(8, 72, 84, 20));
        panelBottom.add(lstAssegnatariCompetenza, new XYConstraints(96, 0, 288, 68));
        panelBottom.add(lstAssegnatariConoscenza, new XYConstraints(404, 0, 288, 68));
        panelBottom.add(srcUfficioMittente, new XYConstraints(96, 72, 308, 20));
        panelBottom.add(btnDocumento, new XYConstraints(616, 144, 56, 20));
        panelBottom.add(handlerId, new XYConstraints(628, 168, 44, 20));
        panelBottom.add(lblHandlerId, new XYConstraints(588, 168, 36, 20));
        panelBottom.add(lblFascicolo, new XYConstraints(12, 144, 80, 20));
        panelBottom.add(srcFascicolo, new XYConstraints(96, 144, 308, 20));
        panelBottom.add(lblHandlerClass, new XYConstraints(348, 168, 44, 20));
        panelBottom.add(handlerClassName, new XYConstraints(396, 168, 196, 20));
        panelBottom.add(lblAppPrefix, new XYConstraints(20, 168, 72, 20));
        panelBottom.add(cmbAppPrefix, new XYConstraints(96, 168, 200, 20));
        panelBottom.add(srcClassificazione, new XYConstraints(96, 120, 288, 20));
        panelBottom.add(lblTitolario, new XYConstraints(12, 120, 80, 20));
        panelBottom.add(lblIntegrazione, new XYConstraints(408, 120, 264, 20));
        panelBottom.add(lblNote, new XYConstraints(44, 192, 48, 20));
        panelBottom.add(note, new XYConstraints(96, 192, 576, 48));
        panelBottom.add(srcTipoDocumento, new XYConstraints(96, 96, 288, 20));
        panelBottom.add(lblTipoDocumento, new XYConstraints(4, 96, 88, 20));
        panelBottom.add(numDocumento, new XYConstraints(408, 96, 68, 20));
        panelBottom.add(lblAnno, new XYConstraints(596, 96, 32, 20));
        panelBottom.add(annoDocumento, new XYConstraints(632, 96, 40, 20));
        panelBottom.add(lblNumero, new XYConstraints(384, 96, 20, 20));
        panelBottom.add(lblData, new XYConstraints(472, 96, 32, 20));
        panelBottom.add(dataDocumento, new XYConstraints(508, 96, 84, 20));
        panelBottom.add(btnAcl, new XYConstraints(300, 168, 40, 24));
        getContentPane().add(panelCenter, BorderLayout.CENTER);
    }

    /**
     * Order matters here: the data source type must be set before anything reads getDataSource,
     * the search policies must exist before clear() calls loadMittenteInterno, and clear() runs
     * last so the context values from Params reach a data source that is fully set up.
     */
    private void init() {
        setDataSourceType(DocDACDocumenti.class);
        setInitialComponent(txtOggetto);
        setFocusTraversalPolicy(new CtlLayoutFocusTraversalPolicy());
        lblAnnullato.setVisible(false);
        lblArchiviazione.setVisible(false);
        lblIntegrazione.setVisible(false);
        // The create and delete rights come from global permissions. Per-record editing is checked
        // later, in putDataSourceToUI.
        setCreateAllowed(DocPermessi.userHasPermission("documenti.create"));
        setDeleteAllowed(DocPermessi.userHasPermission("documenti.delete"));
        documentId.setType(Long.class);
        srcClassificazione.setShowHistoricData(false);
        srcClassificazione.setFilterByAcl(true);
        // Links the folder search to the classification search, and only historic classifications
        // hidden by ACL are left out of the classification list.
        srcFascicolo.setSearchControlClassificazione((CtlWCNSearchControl) srcClassificazione);
        srcFascicolo.setEnableWarning(true);
        ProSearchUfficiPolicy assegnatariPolicy = ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(true);
        ProSearchUfficiPolicy mittentePolicy = ProSearchUfficiPolicy.createUfficiAppartenenzaPolicy().setFlussi(true);
        //l'aoo è obbligatoria solo in modalità protocollo
        boolean aooObbligatoria = "pro".equals(appPrefix);
        if (log.isDebugEnabled()) {
            log.debug("aooObbligatoria: " + aooObbligatoria);
        }
        assegnatariPolicy.setAooObbligatoria(aooObbligatoria);
        mittentePolicy.setAooObbligatoria(aooObbligatoria);
        // When the configuration allows a single competence assignee, that list accepts only one
        // element. The same flag later blocks reassigning an element that is already assigned, in
        // isAssegnabile.
        lstAssegnatariCompetenza.setSingleMode(DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(this));
        lstAssegnatariCompetenza.setSearchPolicy(assegnatariPolicy);
        lstAssegnatariCompetenza.setChangeElementsCRUD(true);
        lstAssegnatariConoscenza.setSearchPolicy(assegnatariPolicy);
        lstAssegnatariConoscenza.setChangeElementsCRUD(true);
        srcUfficioMittente.setSearchPolicy(mittentePolicy);
        srcTipoDocumento.setModeDocumentoGenerico();
        if (appPrefix != null) {
            srcTipoDocumento.setAppPrefix(appPrefix);
        }
        srcTipoDocumento.setShowRegistriRepertori(Boolean.FALSE);
        annoDocumento.setType(Integer.class);
        annoDocumento.setDefaultValue(CmnDateUtil.getYear(new Date()));
        handlerId.setType(Long.class);

        // The ACL button offers only the two repository view and modify permissions for this
        // document's ACL.
        UtrACLPermissionSet permissionSet = new UtrACLPermissionSet();
        permissionSet.addGenericPermission("rep", "vanilla_driver.doc_view");
        permissionSet.addGenericPermission("rep", "vanilla_driver.doc_modify");
        btnAcl.setPermissionSet(permissionSet);

        // Both popup controllers ask the user to save an altered document before running a
        // command, so that commands act on persisted data.
        DocDocumentoPopupMenu popupMenuController = btnDocFlowsActions.getPopupMenuController();
        popupMenuController.setEditFascicoloPrincipale(false);
        popupMenuController.setShowConservazione(true);
        popupMenuController.setAskToSaveIfAltered(true);

        //controller del popup menu albo
        AlbDocumentoPopupMenu popupAlboMenuController = btnPubblicaActions.getPopupMenuController();
        popupAlboMenuController.setAskToSaveIfAltered(true);//se il documento è alterato, chiede il salvataggio
        popupAlboMenuController.setShowAlboDocumento(true);
        popupAlboMenuController.setShowAmmTrasparenteDocumento(true);

        // The handler class and handler id fields are shown only in debug mode; initSystemCriteria
        // also hides documents that have a handler outside debug mode.
        lblHandlerClass.setVisible(MnuUtils.isDebug());
        handlerClassName.setVisible(MnuUtils.isDebug());
        lblHandlerId.setVisible(MnuUtils.isDebug());
        handlerId.setVisible(MnuUtils.isDebug());
        //se il frame non è abilitato al Create non permetto di clonarlo
        btnClone.setEnabledAllowed(isCreateAllowed());
        initGrid();
        cmbOrigine.setItems(DocDACDocumenti.getOrigineComboValues());

        try {
            cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
            RepWCNMetaButtons btnMetadata = getMetadataButtons();
            btnMetadata.setBehavior(RepWCNMetaButtons.Behavior.META_RUNTIME);
            // Moves the metadata buttons to sit right after the linked-documents button; the index
            // is read before the remove call, so idx + 1 is taken against the original order.
            int idx = getToolbar().getComponentIndex(getBtnDocCollegati());
            getToolbar().remove(btnMetadata);
            getToolbar().add(btnMetadata, idx + 1);
        } catch (SagaException ex) {
            ex.show(this);
        }
        try {
            initSystemCriteria();
            // With an explicit AOO its offices are read directly; otherwise Protocollo initialises
            // the session AOO first, which fails when the AOO is mandatory and cannot be set.
            if (aoo != null) {
                ufficiMittente = OrgService.readUfficiUtenteCorrente(aoo.getPkid());
            } else {
                //inizializzo l'aoo, se non inizializzata, prima di leggere gli uffici
                Long idAoo = Protocollo.initAndGetAooID(aooObbligatoria);
                ufficiMittente = OrgService.readUfficiUtenteCorrente(idAoo);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        // Puts an empty record in the frame and applies the context values stored from Params.
        clear();
    }

    /**
     * Collects filters that are combined with AND and applied to every search. For example, a user
     * without view-all permission, appPrefix "pro", not in debug mode and with registers disabled
     * gets three criteria: ACL, appPrefix equal to "pro", and handlerClassName null.
     */
    private void initSystemCriteria() throws SagaException {
        List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();
        boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments();
        if (!permissionViewAllDocuments) {
            criteria.add(DocFlowsUtils.getDocumentiACLCriteria());
        }
        if (appPrefix != null) {
            criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "appPrefix").equalsTo(appPrefix));
        }
        //i documenti con handler sono visibili solo in modalita' debug
        if (!MnuUtils.isDebug()) {
            criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "handlerClassName").isNull());
        }

        //con registri e repertori abilitati non visualizzo i documenti con tipo doc associati a registri di repertorio
        if (DocFlowsConfig.getConfig().isRegistriRepertoriEnabled()) {
            // Keeps a document only if its type has no active rule on a register flagged as
            // repertorio, or if it has no type at all; without the OR branch, documents with no
            // type would also be filtered out.
            ExpCriteria criteriaDocConTipiDocNonRep
                    = ExpCriteria
                    .notExists(new ExpQuery("select rule",
                            "from DocDACRegistriRegole rule",
                            "where rule.tipoDocumento = {alias.up}.tipoDocumento.pkid and rule.registro.flgRepertorio = true and rule.flgCessato = false")).
                    or(new CmnFieldDescriptor(DocDACDocumenti.class, "tipoDocumento").isNull());
            criteria.add(criteriaDocConTipiDocNonRep);

        }

        // When no criterion applies, setSystemCriteria is not called and searches run without
        // system filters.
        if (criteria.size() > 0) {
            setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
        }
    }

    /**
     * Sets the recipients grid up for origin "E" by default; cmbOrigine_valueChanged builds it
     * again for whatever origin is picked later.
     */
    private void initGrid() {
        gridDestinatari.getGrid().setHeaderHeight(16);
        gridDestinatari.setShowAn1Button(true);
        gridDestinatari.setShowRuolo(true);
        gridDestinatari.initGrid("E", false);
        gridDestinatari.setFocusable(false);
    }

    /**
     * Keeps the base read-only state and the per-control editability in step; putDataSourceToUI
     * uses isReadOnly when it calls setEditable.
     */
    public void setReadOnly(boolean readonly) {
        super.setReadOnly(readonly);
        setEditable(!readonly);
    }

    /**
     * Reads the current data source, so it must run only after a record is in place. The workflow
     * button stays enabled in read-only mode when a workflow instance exists, so that the workflow
     * can still be looked at.
     */
    private void setEditable(boolean editable) {
        DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
        btnWorkflow.setEnabled(editable || documento.getIdWorkflowInstance() != null);
        try {
            // The register button is enabled in three cases: the document is editable and
            // registration is allowed for it; a register entry exists and the user may view
            // register entries; or the register module is not available and the external DocEr
            // registration service is configured.
            boolean protocollazioneAbilitata = DocDocumentoPopupMenu.isProtocollazioneEnabled(documento);
            btnProtocollo.setEnabled(
                    (editable && protocollazioneAbilitata) ||
                            (documento.getProtocollo() != null && Protocollo.userHasPermission("visualizza_protocollo")) ||
                            (!AtnUtils.isAppPrefixAvailable("pro") && DocFlowsConfig.getConfig().isDocEr() && DocFlowsConfig.getConfig().getDocErWsProtocollazioneUrl() != null)
            );
        } catch (SagaException ex) {
            ex.show(this);
        }
        btnClone.setEnabled(editable && documento.getPkid() != null);
        btnDocFlowsActions.setReadOnly(!editable);
        btnAffissione.setEnabled(editable);
        btnPubblicaActions.setReadOnly(!editable);
        // Loading a template is only possible before registration, because once an entry exists
        // the subject and recipients are locked.
        btnTemplate.setEnabled(editable && documento != null && documento.getProtocollo()==null);
        setDataFieldsReadOnly(!editable);
    }

    /**
     * The edit permission is computed before super.putDataSourceToUI, so that editAllowed already
     * holds the value for this record when setEditable runs further down.
     */
    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        DocDACDocumenti documento = (DocDACDocumenti) dac;
        try {
            this.editAllowed = DocPermessi.userHasPermissionToEdit(documento);
        } catch (SagaException ex) {
            ex.show(this);
            this.editAllowed = false;
        }
        super.putDataSourceToUI(dac);
        documentId.setValue(dac.getPkid());
        // The id can be typed only on an empty form, where search() uses it as a direct lookup; a
        // loaded record keeps its id fixed.
        documentId.setReadOnly(dac.getPkid() != null);
        lblIntestazione.setText(documento.getDesDocumento().toUpperCase());
        btnDocumento.setVisible(documento.getHandlerClassName() != null && documento.getHandlerId() != null);
        btnDocFlowsActions.setVisible(documento.getPkid() != null);
        btnDocFlowsActions.refresh(documento);
        refreshAffissione(documento);
        btnAffissione.setVisible(documento.getPkid() != null);
        btnPubblicaActions.setVisible(documento.getPkid() != null);
        try {
            btnShowImportMultifunzione.setVisible(ProConfig.getConfig().isImportMultifunzioneActivated());
        } catch (SagaException se) {
            se.show(this);
        }
        List<ProDACDestinatari> rows = documento.getDestinatari();
        // Extra grid columns are turned on only when needed. For example, with one row that has a
        // role and none with a group, the role column is shown, the group column is hidden and the
        // columns are rebuilt; when neither is present the columns stay as they were.
        if (rows != null) {
            boolean listaPresente = false;
            boolean ruoloPresente = false;
            for (int i = 0; i < rows.size(); i++) {
                ProDACDestinatari d = rows.get(i);
                if (d.getGruppoAn1() != null) {
                    listaPresente = true;
                }
                if (d.getRuolo() != null) {
                    ruoloPresente = true;
                }
            }
            if (listaPresente || ruoloPresente) {
                gridDestinatari.setShowGruppo(listaPresente);
                gridDestinatari.setShowRuolo(ruoloPresente);
                gridDestinatari.initGridColumns(false);
            }
            gridDestinatari.setRows(rows);
        }
        // A workflow id with a proxy or null instance means the instance was not fetched, so it is
        // read here before the workflow button refreshes from it.
        if (documento.getIdWorkflowInstance() != null && CdtUtils.isProxyOrNull(documento.getWorkflowInstance())) {
            log.warn("L'ISTANZA DI WORKFLOW È PROXY O NULLA --> LA RILEGGO");
            documento.setWorkflowInstance((WkfDACInstance) new WkfDACInstance().read(documento.getIdWorkflowInstance()));
        }
        btnWorkflow.refresh(documento);
        refreshProtocollo(documento.getProtocollo());
        // Metadata buttons are shown only for new records here; for those,
        // srcTipoDocumento_valueChanged then narrows this further to types that have mapped
        // metadata.
        getMetadataButtons().setVisible(dac.getPkid() == null);
        DocAssegnatariElemento assElemento = new DocAssegnatariElemento(documento.getAssegnazioni());
        lstAssegnatariCompetenza.setElements(assElemento.getAssegnatariCompetenzaForUI());
        lstAssegnatariConoscenza.setElements(assElemento.getAssegnatariConoscenzaForUI());
        // For a saved record the sender comes from its stored assignments; a new record keeps the
        // sender set directly on it, for example by a template or by a clone.
        if (documento.getPkid() != null) {
            srcUfficioMittente.setValue(assElemento.getMittente());

        } else {
            srcUfficioMittente.setValue(documento.getMittente());
        }
        lblAnnullato.setVisible(documento.getDataAnnullamento() != null);
        // The tooltip is built as HTML: the cancellation date, then the user who cancelled it when
        // known, then the reason on a new line when one is set.
        if (documento.getDataAnnullamento() != null) {
            String tip = "<html>Annullato il " + CmnDateUtil.dateToString(documento.getDataAnnullamento());
            if (documento.getIdUtenteAnnullamento() != null) {
                tip += " da " + UtrService.readUser(documento.getIdUtenteAnnullamento()).getDescrizione();
            }
            if (documento.getMotivoAnnullamento() != null) {
                tip += "<br>Motivazioni: " + documento.getMotivoAnnullamento() + "</html>";
            }
            lblAnnullato.setToolTipText(tip);
        }
        //avviso se il documento è stato versato nell'archivio di deposito
        lblArchiviazione.setVisible(documento.getDataDeposito() != null);
        if (documento.getDataDeposito() != null) {
            String tip = "<html>Versato nell'archivio di deposito il " + CmnDateUtil.dateToString(documento.getDataDeposito());
            lblArchiviazione.setToolTipText(tip);
            lblArchiviazione.setText("ARCHIVIATO IL " + CmnDateUtil.dateToString(documento.getDataDeposito()));
        }
        if (documento.getIntegrazione() != null && documento.getCodiceIntegrazione() != null) {
            lblIntegrazione.setText("Integrazione: " + documento.getDesCodiceIntegrazione());
            lblIntegrazione.setVisible(true);
        }
        // Assignees and sender are editable only before the first save; later changes go through
        // the assignment dialog. The note tooltips are removed because the label click handlers
        // return at once while the lists are read-only.
        lstAssegnatariCompetenza.setReadOnly(dac.getPkid()!=null);
        lstAssegnatariConoscenza.setReadOnly(dac.getPkid()!=null);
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
        srcUfficioMittente.setReadOnly(dac.getPkid() != null);
        // Works out overall editability, then gives the actions button back its commands whenever
        // the frame itself is not read-only, even if this user may not edit the record.
        setEditable(!isReadOnly() && editAllowed);
        if (!isReadOnly()) {
            btnDocFlowsActions.setReadOnly(false);
        }
        // Subject, type, origin and recipients are locked once a register entry exists or when
        // editing is not allowed, whatever setEditable decided for the other fields.
        boolean enableDatiMinimi = documento.getProtocollo() == null && !isReadOnly() && editAllowed;
        txtOggetto.setReadOnly(!enableDatiMinimi);
        srcTipoDocumento.setReadOnly(!enableDatiMinimi);
        cmbOrigine.setReadOnly(!enableDatiMinimi);
        gridDestinatari.setReadOnly(!enableDatiMinimi);
        srcFascicolo.setElementoDocumentale(documento);
        
        //verifica dei permessi di visualizzazione su doc/er
        try {
            try {
                ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);
                if (docErConfig != null && !DocPermessi.userHasPermissionToViewAllDocuments() &&
                    DocEr.isDocErActivated(AutUtils.getSession(), docErConfig.isDocErEnabled(), documento)) {
                    boolean canView = DocService.getBLGDocEr().userHasPermissionToViewInDocEr(AutUtils.getSession(), documento);
                    if (!canView) {
                        Msg.error(this, DocFRMDocumenti.class, "msgUtenteNoPermesso",
                                new LocParameter("user", MnuUtils.getCurrentUser().getLogin()));
                        doDefaultCloseAction();
                    }
                }
            
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
        
        // Messages attached to a new record, for example while it was being built, are shown once
        // it is displayed.
        if(documento.getPkid() == null && documento.getMessages().existsNewMessages()){
            documento.getMessages().show(this);
        }
    }

    /**
     * Refreshes the register button from the current data source; cmbOrigine_valueChanged uses it
     * so the icon follows the chosen origin.
     */
    private void refreshProtocollo() {
        DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
        refreshProtocollo(documento.getProtocollo());
    }

    /**
     * The icon always follows the origin. The text shows one of three states: no entry, an entry
     * with no number (presented but not yet registered), or the short description of a registered
     * entry.
     */
    private void refreshProtocollo(ProDACProtocollo protocollo) {
        btnProtocollo.setIcon(getIconByOrigine());
        if (protocollo == null) {
            btnProtocollo.setText(loc.get("btnProtocollo"));
            btnProtocollo.setToolTipText(loc.get("btnProtocollo_tip"));
        } else {
            if (protocollo.getNumProt() == null) {
                //documento presentato
                btnProtocollo.setText(loc.get("btnProtocollo_pres"));
            } else {
                //documento protocollato
                btnProtocollo.setText(protocollo.getDesProtocolloBreve());
            }
            btnProtocollo.setToolTipText(loc.get("btnProtocollo_pres_tip"));
        }
    }

    /**
     * Ignores the passed record and depends only on the permission computed for the record that
     * was last displayed.
     */
    protected boolean isSaveable(CdtDACPkBaseClass dac) {
        return editAllowed;
    }

    protected boolean isDeletable(CdtDACPkBaseClass dac) {
        return super.isDeletable(dac) && editAllowed;
    }

    /**
     * Runs the checks in a fixed order; the first failure shows its message, focuses the field and
     * returns false. The duplicate-number check runs last because it queries the server.
     */
    protected boolean validateUI() {
        DocDACDocumenti dac = (DocDACDocumenti) getDataSource();

        if (txtOggetto.getValue() == null) {
            Msg.error(this, DocFRMDocumenti.class, "msgOggettoObb");
            txtOggetto.requestFocus();
            return false;
        }
        if (srcTipoDocumento.getValue() == null) {
            Msg.error(this, DocFRMDocumenti.class, "msgTipoDocObb");
            srcTipoDocumento.requestFocus();
            return false;
        }
        if (cmbOrigine.getValue() == null) {
            Msg.error(this, DocFRMDocumenti.class, "msgOrigineObb");
            cmbOrigine.requestFocus();
            return false;
        }
        // A folder that is archival or has a classification, and is not flagged as heterogeneous,
        // must carry the same classification as the document; a proxy and a loaded instance with
        // the same key count as equal.
        if (srcFascicolo.getValue() != null) {
            DocDACFascicoli fasc = (DocDACFascicoli) srcFascicolo.getValue();
            ProDACTitolario classFasc = fasc.getTitolario();
            if ((Boolean.TRUE.equals(fasc.getFlgArchivistico()) || fasc.getTitolario() != null)
                    && !Boolean.TRUE.equals(fasc.getFlgEterogeneo())
                    && !CdtUtils.equalsDacWithProxy(classFasc, srcClassificazione.getDAC())) {
                Msg.error(this, DocFRMDocumenti.class, "msgClassDiversa");
                srcFascicolo.requestFocus();
                return false;
            }
        }

        // A missing sender is an error unless the user holds the user-assignment permission, in
        // which case the user only has to confirm leaving it empty.
        if (!srcUfficioMittente.isReadOnly() && srcUfficioMittente.getValue() == null) {
            if (!DocPermessi.userHasPermission("assegnazione_utente")) {
                Msg.error(this, DocFRMDocumenti.class, "msgMittObb");
                srcUfficioMittente.requestFocus();
                return false;
            }
            //se non è obbligatorio confermo con un messaggio
            boolean ok = Msg.warningYesNo(this, DocFRMDocumenti.class, "msgConfermaNoMitt");
            if (!ok) {
                srcUfficioMittente.requestFocus();
                return false;
            }

        }

        //verifica dei duplicati sul numero ed eventualmente sull'anno
        if (numDocumento.getValue() != null) {
            String query = "from DocDACDocumenti d where d.tipoDocumento=? and d.numero=?";
            List params = new ArrayList();
            params.add(srcTipoDocumento.getDACPkid());
            params.add(numDocumento.getValue());
            if (annoDocumento.getValue() != null) {
                query += " and d.anno=?";
                params.add(annoDocumento.getValue());
            }
            if (dac.getPkid() != null) {
                query += " and d.pkid!=?";
                params.add(dac.getPkid());
            }
            try {
                setWaitCursor(true);
                setStatusMessage(loc.get("sm_verificaNumerazione"));
                int count = CmnService.count(query, params.toArray());
                // Duplicates are allowed if the user confirms. Because this is the last check, the
                // user's answer becomes the result directly.
                if (count > 0) {
                    boolean ok = Msg.warningYesNo(this, DocFRMDocumenti.class, "msgNumeroDuplicato",
                            new LocParameter("tipoDoc", ((DocDACTipiDocumento) srcTipoDocumento.getDAC()).toString()));
                    if (ok) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (SagaException ex) {
                ex.show(this);
                return false;
            } finally {
                setWaitCursor(false);
            }
        }

        return true;

    }

    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        DocDACDocumenti d = (DocDACDocumenti) dac;
        
        //se cambiano i dati che influenzano il workflow forzo l'aggiornamento dei todo
        if (!CmnUtils.areEquals(txtOggetto.getValue(), d.getOggetto()) 
                || !CmnUtils.areEquals(numDocumento.getValue(),d.getNumero()) 
                || !CmnUtils.areEquals(annoDocumento.getValue(),d.getAnno()) 
                || !CmnUtils.areEquals(srcTipoDocumento.getValue(),d.getTipoDocumento())) {
                if (log.isDebugEnabled()) {
                    log.debug("forzo l'aggiornamento dei todo del documento");
                }
                d.setUpdateTodos(true);
            }

        d = (DocDACDocumenti) super.syncDataSourceWithUI(dac);

        //salvo l'aoo corrente, se non è stata impostata esplicitamente
        if (d.getAoo()==null) {
            d.setAoo(getAooCorrente());
        }
        
        // Builds the assignment list from both assignee lists, together with the competence and
        // knowledge notes stored on the record by the note editors.
        d.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(
                lstAssegnatariCompetenza.getElements(), d.getNoteAssegnazioneCompetenza(),
                lstAssegnatariConoscenza.getElements(), d.getNoteAssegnazioneConoscenza()));
        // Only an office is written as sender. Any other value, such as a user, leaves the
        // record's current sender as it is.
        if (srcUfficioMittente.getValue() instanceof OrgDACOrganigramma) {
            d.setMittente((OrgDACOrganigramma) srcUfficioMittente.getValue());
        }
        d.setDestinatari(gridDestinatari.getAllLoadedDACs());
        return d;
    }

    /**
     * Resets everything to the state of a new document, then applies the context values again.
     * Editability here is based on isSaveAllowed, because editAllowed still holds the value for
     * the previous record.
     */
    protected void clear() {
        super.clear();
        gridDestinatari.clear();
        documentId.setReadOnly(false);
        documentId.setValue(null);
        btnClone.setEnabled(false);
        btnDocumento.setVisible(false);
        btnWorkflow.setVisible(false);
        btnProtocollo.setVisible(false);
        btnDocFlowsActions.setVisible(false);
        btnAffissione.setVisible(false);
        btnPubblicaActions.setVisible(false);
        btnShowImportMultifunzione.setVisible(false);
        lblAnnullato.setVisible(false);
        lblArchiviazione.setVisible(false);
        lblIntegrazione.setVisible(false);
        txtOggetto.setReadOnly(false);
        lstAssegnatariCompetenza.setElements(null);
        lstAssegnatariCompetenza.setReadOnly(false);
        lstAssegnatariConoscenza.setElements(null);
        lstAssegnatariConoscenza.setReadOnly(false);
        lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip"));
        lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip"));
        srcUfficioMittente.setReadOnly(false);
        srcUfficioMittente.setValue(null);
        // Runs after the sender has been cleared, so a new record gets the only office the policy
        // allows, if there is exactly one.
        loadMittenteInterno();
        lblIntestazione.setText(loc.get("lblIntestazione"));
        lblIntestazione.setIcon(null);
        setEditable(!isReadOnly() && isSaveAllowed());
        // A fixed appPrefix is written to both the combo and the record, and the combo is locked
        // so the prefix cannot change.
        if (appPrefix != null) {
            cmbAppPrefix.setValue(appPrefix);
            ((DocDACDocumenti) getDataSource()).setAppPrefix(appPrefix);
            cmbAppPrefix.setEnabledAllowed(false);
        }
        //impostazione dei dati passati dal contesto, quando non sono null
        if (tipoDocumento != null) {
            srcTipoDocumento.setValue(tipoDocumento);
            ((DocDACDocumenti) getDataSource()).setTipoDocumento(tipoDocumento);
            srcTipoDocumento.setReadOnly(true);
        }
        //se viene passato il fascicolo si imposta anche la classificazione
        if (fascicolo != null) {
            srcFascicolo.setValue(fascicolo);
            ((DocDACDocumenti) getDataSource()).setFascicolo(fascicolo);
            srcFascicolo.setReadOnly(true);
            ProDACTitolario titolario = fascicolo.getTitolario();
            if (titolario != null) {
                // A proxy classification is read in full before it is shown; in cloneAction,
                // caricaClassificaCorrente is used for the same purpose.
                if (CdtUtils.isProxy(titolario)) {
                    titolario = ProDACTitolario.readClassificazione(titolario.getPkid());
                }
                srcClassificazione.setValue(titolario);
                ((DocDACDocumenti) getDataSource()).setTitolario(titolario);
                srcClassificazione.setReadOnly(true);
            }
        }
        if (oggetto != null) {
            txtOggetto.setValue(oggetto);
            ((DocDACDocumenti) getDataSource()).setOggetto(oggetto);
            txtOggetto.setReadOnly(true);
        }
        // A new record has no element yet, so the folder search does not filter by an element.
        srcFascicolo.setElementoDocumentale(null);
    }

    /**
     * Picks the sender automatically only when the policy gives exactly one office. For zero or
     * several offices, or a null array, the field stays empty for the user to fill.
     */
    private void loadMittenteInterno() {
        try {
            //se la policy consente un solo ufficio mittente lo scelgo automaticamente
            OrgDACOrganigramma[] ufficiPolicy = srcUfficioMittente.getSearchPolicy().getUfficiByPolicy();
            if (log.isTraceEnabled()) log.trace("permessi uffici mittente in base alla policy: " + CmnUtils.asList(ufficiPolicy));
            if (ufficiPolicy != null && ufficiPolicy.length == 1) {
                srcUfficioMittente.setValue(ufficiPolicy[0]);
            }
        } catch (SagaException se) {
            se.show(this);
        }
    }

    /**
     * A typed id turns the search into a direct lookup by key. With no id and no criteria typed,
     * validateRicercaLenta decides whether an unfiltered, possibly slow search may run; returning
     * null cancels it.
     */
    protected CdtDACPkBaseClass search(CdtDACPkBaseClass criteria) {
        if (documentId.getValue() != null) {
            criteria.setPkid((Long) documentId.getValue());
        } else if (!altered() && !DocFRMDocumentiRicerca.validateRicercaLenta(this)) {
            return null;
        }
        return super.search(criteria);
    }

    /**
     * Shortcut for a new assignment: no change to an existing assignment and no copy.
     */
    public static boolean doAssegnazione(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) {
        return assignDocument(parent, documento, false, false);
    }

    /**
     * Shortcut for changing the current user's existing assignment; isAssegnabile rejects this
     * when the user has none.
     */
    public static boolean doModificaAssegnazione(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) {
        return assignDocument(parent, documento, true, false);
    }

    /**
     * Changing an assignment needs one held by the current user. A fresh assignment on an element
     * that already has requests fails in single-competence mode and otherwise needs confirmation;
     * copies skip that check.
     */
    private static boolean isAssegnabile(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, DocAssegnazioniElemento assegnazioniElemento, boolean modificaAssegnazione, boolean copia) {
        DocDACAssegnazioni assegnazione = assegnazioniElemento.findAssegnazioneUtenteCorrente();
        if (modificaAssegnazione && assegnazione == null) {
            Msg.error(parent, DocFRMDocumenti.class, "msgDocNonInCarico", new LocParameter("name", elemento.getNomeElemento().toLowerCase()));
            return false;
        }

        if (!modificaAssegnazione && assegnazioniElemento.existsRichiesteAssegnazione() && !copia) {
            //con la competenza singola attiva non si prosegue se l'elemento è già assegnato
            if (DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(parent)) {
                Msg.error(parent, DocFRMDocumenti.class, "msgErrorDocGiaAssegnato", new LocParameter("name", elemento.getNomeElemento().toLowerCase()));
                return false;
            } else {
                boolean ok = Msg.warningYesNo(parent, DocFRMDocumenti.class, "msgDocGiaAssegnato", new LocParameter("name", elemento.getNomeElemento().toLowerCase()));
                if (!ok) return false;
            }

        }
        return true;
    }

    /**
     * Opens the assignment dialog for any element and reports whether the user confirmed it.
     */
    @SbvSwingOnly
    public static boolean assignDocument(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, boolean modificaAssegnazione, boolean copia) {
        //il frame chiamante potrebbe essere alterato: prima dell'assegnazione si chiede il salvataggio
        if (parent instanceof DocFRMDocumenti
                || parent instanceof DocFRMFascicoli
                ) {
            try {
                boolean proceed = DocFlowsToolbarController.askToSaveIfAltered(parent, false);
                if (!proceed) return false;
            } catch (SagaException ex) {
                ex.show(parent);
            }
        }
        try {
            parent.setWaitCursor(true);

            DocAssegnazioniElemento assegnazioniElemento = new DocAssegnazioniElemento(elemento, false, true);
            if (!isAssegnabile(parent, elemento, assegnazioniElemento, modificaAssegnazione, copia))
                return false;

            DocDACAssegnazioni a = (DocDACAssegnazioni) parent.getContextValue("assegnazione");
            WkfDACToDo todo = (WkfDACToDo) parent.getContextValue("todo");
            DocFrmAssegnazioneParams params = new DocFrmAssegnazioneParams(elemento, assegnazioniElemento);
            if (a != null && todo != null)
                params = new DocFrmAssegnazioneParams(elemento, a, todo);
            // The reviewer flag is looked up only for elements with a register entry, because that
            // permission belongs to the register module.
            if (elemento.getProtocollo() != null) {
                boolean permissionRevisoreAssegnazioni = Protocollo.userHasPermission("revisore_assegnazioni");
                params.setPermissionRevisoreAssegnazioni(permissionRevisoreAssegnazioni);
            }
            DocFRMAssegnazione frm = new DocFRMAssegnazione(
                    params
                            .setModificaAssegnazione(modificaAssegnazione)
                            .setCopia(copia)
            );
            frm.centerOnFrame(parent);
            parent.openModal(frm);

            // The success message is set only on the frames that asked to save first; the result
            // is returned for every parent.
            if (frm.isOk() && (parent instanceof DocFRMDocumenti || parent instanceof DocFRMFascicoli)) {
                parent.setStatusMessage(loc.get("sm_assegnamentoSucc"));
            }
            return frm.isOk();
        } catch (SagaException ex) {
            ex.show(parent);
            return false;
        } finally {
            parent.setWaitCursor(false);
        }
    }

    /**
     * Register entries that are only proxies are read in full first, because the reserved-access
     * check needs their data; if that check fails, no dialog opens.
     */
    @SbvSwingOnly
    public static void showInfoAssegnazione(BsfFRMBaseInternalFrame parent, DocDACElementi elemento) {
        if (elemento.getProtocollo() != null) {
            if (CdtUtils.isProxyAndNotNull(elemento.getProtocollo())) {
                elemento.setProtocollo(ProDACProtocollo.readProtocollo(elemento.getProtocollo().getPkid()));
            }
            if (!ProACL.validateRiservato(parent, elemento.getProtocollo())) {
                return;
            }
        }
        try {
            parent.setWaitCursor(true);
            DocFRMAssegnazioneInfo frm = new DocFRMAssegnazioneInfo(elemento);
            frm.centerOnFrame(parent);
            parent.openModal(frm);
        } finally {
            parent.setWaitCursor(false);
        }
    }

    /**
     * Lists the associations that are fetched together with a document, so that putDataSourceToUI
     * finds type, register entry, folder, assignments, recipients and workflow already loaded. If
     * building it fails, null is returned and the next call tries again.
     */
    protected java.util.Vector getRequestedDetails() {
        if (REQ_DETAILS == null) {
            try {
                DocDACDocumenti qbe = new DocDACDocumenti();
                qbe.selTipoDocumento();
                qbe.selTitolario();
                qbe.selProtocollo();
                qbe.selFascicolo();
                qbe.selTipoIter();
                qbe.selAssegnatari();
                qbe.selAssegnazioni();
                qbe.selDestinatari();
                qbe.selWorkflowInstance();
                qbe.selAssegnazioniFascicolo();
                REQ_DETAILS = qbe.retrieveRequestedDetails();
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        return REQ_DETAILS;
    }

    /**
     * Fills the year only for user edits and only when the year is empty. For example, picking a
     * date while the year box is blank puts that date's year in it; a year already typed is kept.
     */
    private void dataDocumento_valueChanged(ValueChangedEvent e) {
        if (e.isUserChange()) {
            if (dataDocumento.getValue() != null && annoDocumento.getValue() == null) {
                annoDocumento.setValue(CmnDateUtil.getYear(dataDocumento.getDate()));
            }
        }
    }

    /**
     * A null type hides the register button. For a saved record the button follows the type's
     * registration-disabled flag; for a new record its visibility is otherwise left alone.
     */
    private void srcTipoDocumento_valueChanged(ValueChangedEvent e) {
        DocDACTipiDocumento td = srcTipoDocumento.getValue();
        if (td == null) {
            //se il tipo documento è vuoto nascondo il bottone di protocollazione
            btnProtocollo.setVisible(false);
        } else if (((DocDACDocumenti) getDataSource()).getPkid() != null) {
            btnProtocollo.setVisible(!td.isProtocollazioneDisabilitata());
        }
        // Only user changes reapply the type's defaults and refresh the workflow button from the
        // form's values, so that loading a record does not overwrite its stored handler or prefix.
        if (e.isUserChange()) {
            setupByTipoDocumento();
            DocDACDocumenti documento = (DocDACDocumenti) getDataSourceFromUI();
            btnWorkflow.refresh(documento);
        }

        // The prefix may be chosen only when the type does not fix one and the frame is writable.
        cmbAppPrefix.setEnabled((td == null || td.getAppPrefix() == null) && !isReadOnly());
        // A saved record shows the type's icon in the header. A new record instead shows metadata
        // buttons only when the type has metadata mapped for this data source type.
        if (((DocDACDocumenti) getDataSource()).getPkid() != null) {
            lblIntestazione.setIcon(td != null ? td.getIcon(true) : null);
        } else {
            try {
                getMetadataButtons().setVisible(RepMetaUtils.isMapped(DocFlowsUtils.buildMetaOwnerInfo(td, getDataSourceType())));
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        syncMetaOwnerFromUI();
    }

    /**
     * Copies the handler class and prefix from the type. Types with their own custom UI, or custom
     * creation UI, cannot be created here, so the type and handler are cleared and an error is
     * shown.
     */
    private void setupByTipoDocumento() {
        DocDACTipiDocumento td = srcTipoDocumento.getValue();
        if (td != null) {
            handlerClassName.setValue(td.getHandlerClassName());
            cmbAppPrefix.setValue(td.getAppPrefix());
            boolean customUI = false;
            try {
                customUI = td.hasCustomUI()
                        || td.hasCustomCreationUI();
            } catch (SagaException ex) {
                ex.show(this);
            }
            if (customUI) {
                srcTipoDocumento.setValue(null);
                handlerClassName.setValue(null);
                handlerId.setValue(null);
                BsfMsg.error(this, "La creazione di nuovi documenti non è prevista per questo tipo di documento.\nPer creare nuovi documenti utilizzare le funzioni dell'applicativo specifico.");
                // The focus request is queued on the event thread so that it runs after the error
                // dialog and the current event have finished.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        srcTipoDocumento.requestFocus();
                    }
                });
            }
        } else {
            handlerClassName.setValue(null);
            handlerId.setValue(null);
        }
    }

    /**
     * Opens the filing dialog and returns whether it saved.
     */
    @SbvSwingOnly
    public static boolean openFascicolazione(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento, boolean showFascicoloPrincipale) {
        try {
            parent.setWaitCursor(true);
            boolean readOnly = false;
            // Without a main folder, and when the configuration does not allow copies without one,
            // copies are refused. If link relations exist, the dialog opens read-only; for
            // example, a count of 2 links gives a warning and read-only mode, and a count of 0
            // gives an error.
            if (!showFascicoloPrincipale
                    && !DocFlowsConfig.getConfig().isFascicolazioneCopieSenzaPrincipale()
                    && documento.getFascicolo() == null) {
                //non si possono creare copie se il fascicolo principale non è stato assegnato,
                //salvo il caso in cui esistano dei link (apertura in sola lettura)
                int cc = DocService.count("select count(r.pkid) from DocDACRelazioni r where r.elemento=? and r.tipo=?", new Object[]{documento.getPkid(), DocDACRelazioni.TIPO_LINK});
                if (cc == 0) {
                    Msg.error(parent, DocFRMDocumenti.class, "msgFascPrincipale");
                    return false;
                }
                Msg.warning(parent, DocFRMDocumenti.class, "msgFascPrincipaleReadOnly");
                readOnly = true;
            }

            DocFRMFascicoliDocumento frm = new DocFRMFascicoliDocumento(documento, showFascicoloPrincipale);
            frm.centerOnFrame(parent);
            if (readOnly) {
                frm.setReadOnly(true);
            }
            parent.openModal(frm);
            return frm.hasBeenSaved();
        } catch (SagaException se) {
            se.show(parent);
            return false;
        } finally {
            parent.setWaitCursor(false);
        }
    }

    /**
     * Opens the handler's detail view for a saved record in read-only edit mode with deleting off;
     * a new record does nothing. The button is shown only when a handler class and id are set.
     */
    private void btnDocumento_actionPerformed(ActionEvent e) {
        DocDACDocumenti doc = (DocDACDocumenti) getDataSource();
        if (doc.getPkid() == null) {
            return;
        }
        try {
            setWaitCursor(true);
            CtlShowDetailsParams params = new CtlShowDetailsParams(this);
            params.setEditMode(true);
            params.setDeleteAllowed(false);
            params.setReadOnly(true);
            doc.showDetails(params);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Keeps the actions controller's document in step with the chosen folder, so that its commands
     * see the folder before the record is saved.
     */
    private void srcFascicolo_valueChanged(ValueChangedEvent e) {
        btnDocFlowsActions.initDocumento(this).setFascicolo((DocDACFascicoli) srcFascicolo.getValue());
    }

    /**
     * Compares the update counter loaded with the record against the one in the database. For
     * example, loaded 3 against stored 4 returns true. New records, and types without the log base
     * class, return false.
     */
    protected boolean checkForDataSourceUpdates() {
        CdtDACPkBaseClass dac = (CdtDACPkBaseClass) getDataSource();
        //documento nuovo -> nessun aggiornamento da verificare
        if (dac.getPkid() == null) {
            return false;
        }

        if (getDataSourceType() != null && dac instanceof CdtDACLogBaseClass) {
            try {
                setWaitCursor(true);
                CdtDACList result = dac.readCollection(
                        "select d.countUpd from " + getDataSourceType().getName() + " d where d.pkid=?",
                        new Object[]{dac.getPkid()}
                );
                // A failed read counts as "no updates", so callers go on with the data they have.
                if (result.checkForErrors(this)) {
                    return false;
                }
                Long countUpd = (Long) result.getFirstItem();
                return !CmnUtils.areEquals(((CdtDACLogBaseClass) dac).getCountUpd(), countUpd);
            } finally {
                setWaitCursor(false);
            }
        }

        return false;

    }

    private void numDocumento_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && !numDocumento.isReadOnly()) {
        }
    }

    private void numDocumento_keyPressed(KeyEvent e) {
    }

    /**
     * Reads the element's workflow instance and opens it in the process designer as a normal,
     * non-modal frame.
     */
    @SbvSwingOnly
    public static void showWorkflow(BsfFRMBaseInternalFrame parent, DocDACElementi elemento) {
        try {
            parent.setWaitCursor(true);
            WkfDACInstance wkfInstance = (WkfDACInstance) new WkfDACInstance().read(elemento.getIdWorkflowInstance());
            WkfFRMProcessDesigner frm = new WkfFRMProcessDesigner(wkfInstance);
            parent.openForm(frm);
        } catch (SagaException ex) {
            ex.show(parent);
        } finally {
            parent.setWaitCursor(false);
        }
    }

    /**
     * Compares the incoming record with the displayed one before saving; for an existing record, a
     * change in subject, type, origin, notes or recipients flags it so the server updates the
     * copied metadata.
     */
    protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) {
        //verifica della modifica dei dati da sincronizzare nei metadati
        DocDACDocumenti documento = (DocDACDocumenti) dac;
        DocDACDocumenti old = (DocDACDocumenti) getDataSource();
        boolean updateMetadata = !CmnUtils.areEquals(documento.getOggetto(), old.getOggetto())
                || !CmnUtils.areEquals(documento.getTipoDocumento(), old.getTipoDocumento())
                || !CmnUtils.areEquals(documento.getOrigine(), old.getOrigine())
                || !CmnUtils.areEquals(documento.getNote(), old.getNote())
                || gridDestinatari.isDirty();
        
        if (log.isTraceEnabled()) {
            log.trace("update metadata (before): "+documento.isUpdateMetadata());
        }
        
        if (old.getPkid()!= null && updateMetadata) {
            if (log.isDebugEnabled()) {
                log.debug("i dati da replicare in doc/er sono stati modificati --> aggiorno i metadati");
            }
            documento.setUpdateMetadata(updateMetadata);
        }
        // In in-memory mode the synced record is returned without being persisted, and the
        // metadata flag set above stays on it.
        if (saveInMemory) {
            return dac;
        }
        return super.save(dac);
    }

    /**
     * Either opens the existing register entry or starts registration, depending on whether the
     * record already has a saved entry.
     */
    private void btnProtocollo_actionPerformed(ActionEvent e) {
        DocDACDocumenti dac = (DocDACDocumenti) getDataSource();
        ProDACProtocollo prot = dac.getProtocollo();
        //caso 1 protocollo presente
        if (prot != null && prot.getPkid() != null) {
            // A proxy entry is read in full, and the session AOO must be set up before the
            // registration form can open.
            if (CdtUtils.isProxy(prot)) {
                prot = ProDACProtocollo.read(prot.getPkid().longValue());
            }
            if (!Protocollo.initAoo(true)) return;
            ProFRMRegistrazione frm = new ProFRMRegistrazione(prot);
            frm.setEditMode(true);
            frm.setCloseOnSaveOrDelete(true);
            // The entry opens read-only when the document cannot be saved or the frame is
            // read-only.
            if (!isSaveable(dac) || isReadOnly()) {
                if (log.isTraceEnabled()) {
                    log.trace("apro il protocollo in sola lettura");
                }
                frm.setReadOnly(true);
            }
            openModal(frm);
            // A deletion in the form removes the entry from the record and resets the button; a
            // save puts the updated entry on the record.
            if (frm.hasBeenDeleted()) {
                dac.setProtocollo(null);
                refreshProtocollo(null);
            } else if (frm.hasBeenSaved()) {
                dac.setProtocollo((ProDACProtocollo) frm.getDataSource());
            }
        } else {
            //caso 2: protocollo non presente
            if (!askToSaveIfAltered(false)) return;

            try {
                setWaitCursor(true);
                if (checkForDataSourceUpdates()) {
                    if (log.isDebugEnabled()) {
                        log.debug("il documento è stato modificato --> ricarico il documento");
                    }
                    refreshAction();
                }
                DocDACDocumenti documento = (DocDACDocumenti) getDataSourceFromUI();
                // When prot is not null here it is an entry without a pkid; such a record is not
                // registered again.
                if (prot == null) {
                    DocDACDocumenti docProt = protocollaDocumento(this, documento);
                    if (docProt != null && docProt.getProtocollo() != null) {
                        // The frame switches to the returned document only when it carries the new
                        // entry; a cancelled or failed run returns null and leaves the frame as it
                        // was.
                        setDataSource(docProt);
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
     * Returns the saved document with its new entry, or null when registration is refused,
     * cancelled, fails, or is handed off to a driver that completes it on its own.
     */
    @SbvSwingOnly
    public static DocDACDocumenti protocollaDocumento(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) throws SagaException {
        if (documento.getProtocollo() != null) {
            Msg.error(parent, DocFRMDocumenti.class, "msgDocumentoProtocollato");
            return null;
        }
        if (!Protocollo.initAoo(true)) return null;

        // A document tied to a different AOO than the session's cannot be registered here; the AOO
        // is read in full only so its name can go into the error message.
        if (documento.getAoo() != null &&
                !CmnUtils.areEquals(Protocollo.getAooID(), documento.getAoo().getPkid())) {
            ProDACAoo aoo = documento.getAoo();
            if (CdtUtils.isProxy(aoo)) {
                aoo = ProService.readAoo(aoo.getPkid());
                documento.setAoo(aoo);
            }
            Msg.error(parent, DocFRMDocumenti.class, "msgWrongAoo", new LocParameter("aoo", aoo.getDenominazione()));
            return null;
        }

        DocDACCollegatiMaster master = DocUtils.getDocMaster(documento);

        //hook per preparare il documento
        DocFlowsProtocollazioneInterceptor pi = documento.getHandlerInterface(AutCFGClientSession.getUserSession(), DocFlowsProtocollazioneInterceptor.class);
        if (pi != null) {
            if (log.isDebugEnabled()) {
                log.debug("l'handelr implementa DocFlowsProtocollazioneInterceptor");
            }
            if (log.isTraceEnabled()) {
                log.trace("DocFlowsProtocollazioneInterceptor -> prepareDocumento");
            }
            pi.prepareDocumento(new DocFlowsProtocollazioneInterceptor.DocParams(parent, documento));
        }


        // Content is extracted from every linked document first, because the signature check reads
        // it. Unless the configuration turns the check off, only documents that pass or that the
        // user accepts stay attached.
        if (master != null) {
            List<DocDACCollegatiDetails> details = master.getDetails();
            //estraggo il contenuto dei dettagli
            for (int i = 0; i < details.size(); i++) {
                DocDACCollegatiDetails d = details.get(i);
                RepDACDocument doc = d.getRepDocument();
                doc.docExtractAndFillContent();
            }
            //verifica le firme di tutti gli allegati, se non disabilitata da configurazione
            if (!ProConfig.getConfig().isDisabilitaVerificaFirmaAttachmentAll())
            {
            List<DocDACCollegatiDetails> detailsVerified = verifyDetails(parent, details);
            master.setDetails(detailsVerified);
            }
            else master.setDetails(details);
        }

        // Recipients and assignments that were not loaded are read from the DAO, so that the entry
        // is built from complete data; an empty list is treated the same as a missing one.
        if (documento.getDestinatari() == null || documento.getDestinatari().size() == 0) {
            List dests = DocFlowsUtils.getDAO().readDestinatari(documento);
            documento.setDestinatari(dests);
        }
        if (documento.getAssegnazioni() == null || documento.getAssegnazioni().size() == 0) {
            DocReadAssegnazioniParams readAssParams =
                    new DocReadAssegnazioniParams(documento).
                            fetchCarico().
                            fetchDestinatario().includeAssegnazioniFascicolo();
            documento.setAssegnazioni(DocFlowsUtils.getDAO().readAssegnazioni(readAssParams));
            documento.setMittenteAndAssegnatariFromAssegnazioni();
        }

        // A proxy type, or one that is not a DocDACTipiDocumento, is replaced by a full read,
        // because building the entry needs its data.
        if (documento.getTipoDocumento() != null) {
            if (CdtUtils.isProxy(documento.getTipoDocumento()) || !(documento.getTipoDocumento() instanceof DocDACTipiDocumento)) {
                documento.setTipoDocumento((DocDACTipiDocumento) new DocDACTipiDocumento().read(documento.getTipoDocumento().getPkid()));
            }
        }

        //con doc/er attivo i documenti non vengono clonati
        boolean cloneDocuments = true;
        ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(parent);
        if (docErConfig != null && DocEr.isDocErActivated(AutUtils.getSession(), docErConfig.isDocErEnabled(), documento)) {
            cloneDocuments = false;
        }

        if (ProConfig.getConfig().isDocEr()) {
            cloneDocuments = false;
        }
        ProDACProtocollo prot = DocFlowsUtils.buildProtocolloFromDocument(documento, Protocollo.getAooID(), cloneDocuments);

        //in uscita verso PEC privato, con gateway interpro attivo, si passa alla spedizione interpro
        if (prot.isInUscita() && ProConfig.getConfig().isB2() &&
                ProConfig.getConfig().isInterProGatewayPEC() &&
                ProDACProtocollo.TIPO_PECPRIVATO.equals(prot.getTipoMittdest())
                ) {
            prot.setTipoMittdest(ProDACProtocollo.TIPO_INTERPRO);
            prot.setMezzoInvio(ProDACMezziInvio.readMezzoInvioDefault(ProDACProtocollo.TIPO_INTERPRO));
        }
        //hook dopo aver costruito il protocollo
        if (pi != null) {
            if (log.isTraceEnabled()) log.trace("DocFlowsProtocollazioneInterceptor -> prepareDocumento");
            DocFlowsProtocollazioneInterceptor.Result result = pi.prepareProtocollo(new DocFlowsProtocollazioneInterceptor.ProtParams(prot));
            // A null result from the interceptor cancels registration; a non-null result may swap
            // in a different entry.
            if (result == null) {
                return null;
            }
            if (result.getProtocollo() != null) {
                prot = result.getProtocollo();
            }
        }

        // Without the document-flows module, the entry's links to the document element, document
        // type and folder are removed.
        if (!ProConfig.getConfig().isDocFlows()) {
            prot.setElementoDocumentale(null);
            prot.setTipologiaDocumentale(null);
            prot.setFascicoloDocumentale(null);
        }

        try {
            parent.setWaitCursor(true);
            // The driver's init may refuse, for example when its setup fails, and that ends
            // registration with null.
            ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
            if (!driver.initProtocollo()) return null;

            // For this driver the document is read again with its sender, linked into the entry,
            // and the entry is passed to the driver. The method then returns null, so the calling
            // frame does not switch to a new record.
            if ("inetflow".equalsIgnoreCase(driver.getDriverName())) {
                DocDACDocumenti qbe = new DocDACDocumenti();
                qbe.selMittente();
                documento = DocDACDocumenti.readDocumento(qbe, documento.getPkid());
                if (prot.getElementoDocumentale() == null) {
                    prot.setElementoDocumentale(documento);
                }
                if (prot.getIdUfficioMitt() == null && documento.getMittente() instanceof OrgDACOrganigramma) {
                    prot.setIdUfficioMitt(((OrgDACOrganigramma) documento.getMittente()).getPkid());
                }
                driver.registraProtocollo(prot);
                return null;
            }
            // This driver registers the entry directly and shows any messages it returns; null is
            // returned here as well.
            if ("padoc".equalsIgnoreCase(driver.getDriverName())) {
                prot = driver.registraProtocollo(prot);
                if (prot.getMessages().existsNewMessages())
                    prot.getMessages().show(parent);
                return null;
            }

            // In all other cases the user completes the entry in the registration form, which is
            // told not to save on its own; a null entry from the form means the user cancelled.
            ProFRMRegistrazione frm = new ProFRMRegistrazione(prot).nonSalvare(true);

            frm.setData(prot);
            frm.setEditMode(true);
            frm.setCloseOnSaveOrDelete(true);
            parent.openModal(frm);
            prot = frm.getProtocolloDaForm();

            if (prot == null) {
                return null;
            }

            //rimuovo dal protocollo gli assegnatari di competenza e conoscenza gia' presenti sul documento
            List<DocDACAssegnazioni> assegnazioniDoc = DocFlowsUtils.toAssegnazioniDocumentali(documento.getAssegnatari(), null);
            DocAssegnatariElemento ae = new DocAssegnatariElemento(assegnazioniDoc);
            List ufficiDestProt = prot.getUfficiDestinatari();
            if (ufficiDestProt != null) {
                // The destination description is captured before the removal, so it still names
                // every office the entry was sent to.
                prot.setDesUfficioDest(prot.getDesUfficiDestinatari(true));
                List assCompDoc = ae.getAssegnatariCompetenza();
                if (assCompDoc != null)
                    ufficiDestProt.removeAll(assCompDoc);
                if (ufficiDestProt.size() == 0) ufficiDestProt = null;
                prot.setUfficiDestinatari(ufficiDestProt);
            }

            List ufficiConoProt = prot.getUfficiConoscenza();
            if (ufficiConoProt != null) {
                List assConoDoc = ae.getAssegnatariConoscenza();
                if (assConoDoc != null)
                    ufficiConoProt.removeAll(assConoDoc);
                if (ufficiConoProt.size() == 0) ufficiConoProt = null;
                prot.setUfficiConoscenza(ufficiConoProt);
            }

            // This loop only logs the attachments and their sizes; it does not change them.
            ProDACAllegati[] aa = prot.getElencoAllegati();
            if (aa != null) {
                for (int i = 0; i < aa.length; i++) {
                    ProDACAllegati a = aa[i];
                    if (log.isDebugEnabled()) log.debug("- allegato #" + i + ": " + aa[i]);
                    if (a.getDocumento() != null && a.getDocumento().getContent() != null) {
                        if (log.isTraceEnabled())
                            log.trace("documento: " + a.getDocumento().getDocumentName() + ", size: " + a.getDocumento().getContent().length);
                    }
                }
            }

            // The entry is saved together with the document. If the save fails or reports errors,
            // the entry is taken off the caller's record again.
            documento.setProtocollo(prot);
            DocDACDocumenti doc = saveDocumento(documento);
            if (doc == null || doc.checkForErrors(parent)) {
                documento.setProtocollo(null);
                return null;
            }

            if (doc.getProtocollo() == null || doc.getProtocollo().getPkid() == null) return null;

            frm.setDataSource(doc.getProtocollo());

            // The form gets the saved entry, and its post-save tasks are queued on the event
            // thread to run after this method returns.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frm.doPostSaveTasks();
                }
            });
            parent.setStatusMessage(
                    loc.get("sm_registrazioneSucc", new LocParameter("prot", doc.getProtocollo().getDesProtocolloBreve())),
                    doc.getProtocollo().getIcon()
            );

            //hook dopo la protocollazione
            if (pi != null) {
                if (log.isTraceEnabled())
                    log.trace("DocFlowsProtocollazioneInterceptor -> postProtocollazione");
                pi.postProtocollazione(new DocFlowsProtocollazioneInterceptor.DocParams(parent, doc));
            }
            //messaggi ritornati al lato client
            MsgDACContainer messaggiDacProtoocollo = doc.getProtocollo().getMessages();
            if (messaggiDacProtoocollo != null
                && messaggiDacProtoocollo.existsNewMessages()) {
                messaggiDacProtoocollo.show(parent);
            }
            
            return doc;
        } finally {
            parent.setWaitCursor(false);
        }
    }

    /**
     * Saves through the remote business service; a RemoteException is turned into a SagaException
     * so callers handle only one error type.
     */
    private static DocDACDocumenti saveDocumento(DocDACDocumenti documento) throws SagaException {
        try {
            return DocService.getBLGFlows()
                    .save(AutCFGClientSession.getUserSession(), documento);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    //restituisce i dettagli con firma valida o confermati dall'utente
    private static List<DocDACCollegatiDetails> verifyDetails(BsfFRMBaseInternalFrame parent, List<DocDACCollegatiDetails> details) {
        List<DocDACCollegatiDetails> detailsVerified = new ArrayList<DocDACCollegatiDetails>();
        for (int i = 0; i < details.size(); i++) {
            DocDACCollegatiDetails d = details.get(i);
            RepDACDocument doc = d.getRepDocument();
            boolean verified = true;
            try {
                if (DsgUtils.isVerificaFirmaSupported(doc)) {
                    verified = DocWCNDocumentiCollegati.verifySignature(parent, doc, true);
                }
            } catch (SagaException ex) {
                ex.show(parent);
            }
            if (!verified && Msg.warningYesNo(parent, DocFRMDocumenti.class, "msgProtocollareUgualmente")) {
                verified = true;
            }
            if (verified) {
                detailsVerified.add(d);
            }
        }
        return detailsVerified;
    }

    /**
     * Icon for the origin now in the combo, not the stored one, so the register button follows
     * edits before they are saved.
     */
    private ImageIcon getIconByOrigine() {
        String origine = (String) cmbOrigine.getValue();
        return DocDACDocumenti.getIconByOrigine(origine, false);
    }

    /**
     * A new origin rebuilds the recipient grid for that origin. Origin "E" labels the grid as
     * senders and any other origin as recipients; only user changes refresh the register button.
     */
    private void cmbOrigine_valueChanged(ValueChangedEvent e) {
        if (cmbOrigine.getValue() != null) {
            gridDestinatari.initGrid((String) cmbOrigine.getValue(), false);

            if ("E".equals(cmbOrigine.getValue())) {
                lblMittDest.setText(loc.get("lblMittDest"));
            } else {
                lblMittDest.setText(loc.get("lblMittDest_dest"));
            }
        }
        if (e.isUserChange()) {
            refreshProtocollo();
        }
    }

    /**
     * Unsaved recipient grid edits count as alterations even though the base check does not see
     * them, so leaving the frame or registering asks to save them.
     */
    @Override
    protected boolean altered() {
        if (gridDestinatari.isDirty()) {
            return true;
        }
        return super.altered();
    }

    /**
     * Everything needed is copied out of the controls before clearAction, because clearAction
     * empties them; if clearing is cancelled, nothing is cloned.
     */
    protected boolean cloneAction() {
        DocDACDocumenti documento = (DocDACDocumenti) getDataSourceFromUI();
        List destinatari = gridDestinatari.getLoadedRows();
        Object mittente = srcUfficioMittente.getValue();
        List assegnazioniCompetenza = lstAssegnatariCompetenza.getElements();
        List assegnazioniConoscenza = lstAssegnatariConoscenza.getElements();
        if (!clearAction()) {
            return false;
        }
        DocDACDocumenti documentoCloned = (DocDACDocumenti) getDataSource();
        documentoCloned.setRepLibrary(documento.getRepLibrary());
        txtOggetto.setValue(documento.getOggetto());
        srcTipoDocumento.setValue(documento.getTipoDocumento());
        cmbOrigine.setValue(documento.getOrigine());
        //Mittente
        try {
            // An office sender is kept only if the policy still allows it, then replaced by its
            // current version when it has a historic name; a sender that is a user is dropped.
            if (mittente instanceof OrgDACOrganigramma) {
                if (!isValidUfficioMittente((OrgDACOrganigramma) mittente))
                    mittente = null;
                mittente = caricaUfficioCorrente((OrgDACOrganigramma) mittente);
            } else if (mittente instanceof UtrDACUtentiruoli) {
                //il mittente è un utente
                mittente = null;
            }
            srcUfficioMittente.setValue(mittente);
        } catch (SagaException ex) {
            ex.show(this);
        }

        // The assignees are rebuilt as fresh entries for the new record, so no assignment row of
        // the source document is reused.
        lstAssegnatariCompetenza.setElementsCheckingExclusion(duplicaAssegnazioniPerNuovo(assegnazioniCompetenza, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
        lstAssegnatariConoscenza.setElementsCheckingExclusion(duplicaAssegnazioniPerNuovo(assegnazioniConoscenza, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA));
        // The classification is passed through caricaClassificaCorrente, which may return the
        // current entry in place of the one stored on the source document.
        srcClassificazione.setValue(caricaClassificaCorrente(documento.getTitolario()));

        srcFascicolo.setValue(documento.getFascicolo());
        cmbAppPrefix.setValue(documento.getAppPrefix());
        note.setValue(documento.getNote());
        // Each recipient is turned into a new row and detached from the source element and entry.
        // Grid events are off while a row is added, so adding it does not trigger the grid's
        // listeners.
        if (destinatari != null) {
            for (int i = 0; i < destinatari.size(); i++) {
                ProDACDestinatari dest = (ProDACDestinatari) destinatari.get(i);
                dest.prepareForNewInsert();
                dest.setElementoDocumentale(null);
                dest.setIdProtocollo(null);
                gridDestinatari.setDisableGridEvents(true);
                gridDestinatari.addDAC(dest);
                gridDestinatari.setDisableGridEvents(false);
            }
        }
        gridDestinatari.setRowDeleteEnabled(true);
        // Applies the type's defaults again; a type with a custom UI is rejected here just as in a
        // manual selection.
        setupByTipoDocumento();

        btnWorkflow.setVisible(false);
        btnDocFlowsActions.setVisible(false);
        srcFascicolo.setElementoDocumentale(null);
        return true;
    }

    /**
     * Returns a new list fit for a new record, or null when given null. Assignment rows become
     * fresh assignments of the given type with the same target office and user. Other elements are
     * reused after being marked as updated, with offices replaced by their current version.
     */
    public static List duplicaAssegnazioniPerNuovo(List assegnazioni, Integer tipoAssegnazione) {
        if (assegnazioni != null) {
            List ass = new ArrayList();
            for (int i = 0; i < assegnazioni.size(); i++) {
                if (assegnazioni.get(i) instanceof DocDACAssegnazioni) {
                    DocDACAssegnazioni a = (DocDACAssegnazioni) assegnazioni.get(i);
                    a.setUfficioDest(caricaUfficioCorrente(a.getUfficioDest()));
                    ass.add(
                            DocDACAssegnazioni.createAssegnazione(
                                    tipoAssegnazione,
                                    null,
                            a.getUfficioDest(),
                            a.getUtenteDest(),
                            null
                    ));
                } else {
                    if (assegnazioni.get(i) instanceof OrgDACOrganigramma) {
                        // Note that the input list is changed in place here, and the source
                        // assignment's destination office is replaced above as well.
                        assegnazioni.set(i, caricaUfficioCorrente((OrgDACOrganigramma) assegnazioni.get(i)));
                    }
                    ((CdtDACPkBaseClass) assegnazioni.get(i)).setUpdated();
                    ass.add(assegnazioni.get(i));
                }
            }
            assegnazioni = ass;

        }

        return assegnazioni;
    }

    /**
     * Offices with a historic name are read again by key to get their current version; null and
     * offices without a historic name are returned unchanged.
     */
    private static OrgDACOrganigramma caricaUfficioCorrente(OrgDACOrganigramma ufficio) {
        if (ufficio != null && DocUfficiStorici.isUfficioConDesStorica(ufficio)) {
            if (log.isTraceEnabled())
                log.trace("ufficio con des storica '" + ufficio.getDenominazione() + "' --> carico l'ufficio corrente");
            ufficio = OrgDACOrganigramma.readOrganigramma(ufficio.getPkid());
        }
        return ufficio;
    }


    public void setEditMode(boolean edit) {
        super.setEditMode(edit);
    }


    /**
     * Before each search, offices already chosen in the other list are excluded, so one office
     * cannot be both a competence and a knowledge assignee.
     */
    private void lstAssegnatariCompetenza_beforeSearch(SearchEvent e) {
        lstAssegnatariCompetenza.setUfficiDaEscludere(lstAssegnatariConoscenza.getUffici(), "ufficio " +
                DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA)
        );
    }

    private void lstAssegnatariConoscenza_beforeSearch(SearchEvent e) {
        lstAssegnatariConoscenza.setUfficiDaEscludere(lstAssegnatariCompetenza.getUffici(), "ufficio " +
                DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA)
        );
    }

    /**
     * Alt-M clicks the grid's new-row button when it is visible and enabled, and consumes the key.
     * F5 refreshes, but the event still goes on to the base binding.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (pressed) {
            //Alt-M: nuovo mittente/destinatario
            if (e.getKeyCode() == KeyEvent.VK_M
                    && (e.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) != 0) {
                if (gridDestinatari.isVisible()
                        && gridDestinatari.getNewRowButton().isVisible()
                        && gridDestinatari.getNewRowButton().isEnabled()
                        ) {
                    gridDestinatari.getNewRowButton().doClick();
                    return true;
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_F5) {
                refreshAction();
            }

        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }
    
    @Override
    public void forceAltered() {
        super.forceAltered();
    }

    /**
     * Reloads the record when a command asks for a refresh; a null result does nothing.
     */
    private void btnDocFlowsActions_commandExecuted(DocCommandExecutionEvent e) {
        if (log.isTraceEnabled()) {
            log.trace("btnDocFlowsActions_commandExecuted");
        }
        DocCommandResult commandResult = e.getCommandResult();
        if (commandResult != null && commandResult.isRefresh()) {
            if (log.isDebugEnabled()) {
                log.debug("forzo un refresh");
            }
            refreshAction();
        }
    }

    private void btnWorkflow_commandExecuted(DocCommandExecutionEvent e) {
        if (e.getCommandResult().isRefresh()) {
            refreshAction();
        }
    }

    /**
     * Multifunction import needs a saved element, because it is linked to the document by key.
     */
    private void btnShowImportMultifunzione_actionPerformed(ActionEvent e) {
        DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
        if (documento.getPkid() == null) {
            if (log.isTraceEnabled()) {
                log.trace("Elemento documentale con pkid uguale a null!");
            }
            return;
        }

        try {
            setWaitCursor(true);
            ProFRMGestImportMultifunzione frm = new ProFRMGestImportMultifunzione(documento);
            openModal(frm);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * An existing posting is opened for viewing. Otherwise the document is saved first, the
     * posting is created, and the record is saved again with the link; if the user cancels that
     * save, nothing is posted.
     */
    private void btnAffissione_actionPerformed(ActionEvent e) {
        DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
        if(documento.getAffissione() != null){
            showAffissione(documento.getAffissione());
        }else{
            boolean ok = askToSaveIfAltered(false);
            if(!ok){
                return;
            }
            AlbDACAffissioni affissione = eseguiAffissione(documento);
            documento.setAffissione(affissione);
            saveAction();
        }
        refreshAffissione(documento);
    }

    /**
     * Same refresh rule as for the document actions, for commands from the publishing button.
     */
    private void btnPubblicaActions_commandExecuted(AlbCommandExecutionEvent e) {
        AlbCommandResult commandResult = e.getCommandResult();
        if(commandResult != null && commandResult.isRefresh()) {
            refreshAction();
        }
    }

    /**
     * Passes the document to the publishing actions, then shows either the create or the view icon
     * and tooltip, depending on whether a posting exists.
     */
    private void refreshAffissione(DocDACDocumenti documento) {
        btnPubblicaActions.setDocumento(documento);
        if(documento.getAffissione() == null){
            btnAffissione.setIcon(ProImages.Index);
            btnAffissione.setToolTipText(loc.get("btnAffissione_tip"));
        }else{
            btnAffissione.setIcon(ProImages.IndexView);
            btnAffissione.setToolTipText(loc.get("btnAffissione_vis_tip"));
        }
    }

    private void showAffissione(AlbDACAffissioni affissione) {
        try {
            setWaitCursor(true);
            AlbFRMAffissioni frm = new AlbFRMAffissioni(affissione.getPkid(), true);
            frm.centerOnFrame(this);
            openModal(frm);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Builds the posting parameters from the form and asks the service to create the posting; the
     * status line shows success or is cleared when no posting comes back.
     */
    private AlbDACAffissioni eseguiAffissione(DocDACDocumenti documento) {
        try {
            setWaitCursor(true);
            setStatusMessage(loc.get("sm_affissione"));
            AlbAffissioneParams params = new AlbAffissioneParams();

            //CERCO L'ANAGRAFICA COLLEGATA A DESTINATARI O MITTENTI DEL DOCUMENTO
            An1DACAnagrafeUnica an1 = null;
            // Every recipient with a registry id triggers a read, and the last one wins. For
            // example, with rows X (id), Y (no id) and Z (id), Z's registry record is used.
            List soggetti = gridDestinatari.getLoadedRows();
            if (soggetti != null && soggetti.size() > 0){
                for (int i=0; i<soggetti.size(); i++){
                   ProDACDestinatari destinatario = (ProDACDestinatari)soggetti.get(i);
                    if(destinatario != null && destinatario.getIdAn1Mittdest() != null){
                        an1 = An1DACAnagrafeUnica.readAnagUnica(destinatario.getIdAn1Mittdest());
                    }
                }
            }
            params.setAnagrafica(an1);

            Object mittente = srcUfficioMittente.getValue();
            //MITTENTE
            if(mittente instanceof OrgDACOrganigramma){
                params.setUfficioMittente(((OrgDACOrganigramma)mittente));
            }

            //TIPO DOCUMENTO
            String tipoAtto = null;
                params.setTipoAtto(tipoAtto);
            Date dataIniPubb = null;

            //NUMERO DOCUMENTO, DATA DOCUMENTO, DOCUMENTI COLLEGATI, OGGETTO
            params.setNumeroDocumento(numDocumento.getString());
            if(dataDocumento.getDate() != null){
                params.setDataDocumento(dataDocumento.getDate());
            }
            // Linked documents are added to the posting as attachments by the helper, which reads
            // them from the document.
            DocUtils.addDocumentiCollegatiAffissione(documento, params);
            params.setOggetto(documento.getOggetto());

            //DOCUMENTO ELEMENTO DOCUMENTALE
            params.setElementoDocumentale(documento);

            params.setDataPubblicazioneIni(dataIniPubb);


            AlbDACAffissioni affissione = AlbService.eseguiAffissione(this, params);
            if(affissione != null){
                if(log.isTraceEnabled()) {
                    log.trace("idAffissione="+affissione.getPkid());
                }
                setStatusMessage(loc.get("sm_affissioneSucc"));
            } else {
                setStatusMessage("");
            }
            return affissione;
        } finally {
            setWaitCursor(false);
        }
    }

    private void srcFascicolo_beforeSearch(SearchEvent e) {
        updateTemplateNuovoFascicolo();
    }

    private void srcFascicolo_beforeShowDetails(ShowDetailsEvent e) {
        updateTemplateNuovoFascicolo();
    }

    /**
     * The form data becomes the template for a new folder, without the date and year, so the new
     * folder does not take the document's own dating.
     */
    private void updateTemplateNuovoFascicolo() {
        DocDACDocumenti templateFascicolo = (DocDACDocumenti) getDataSourceFromUI();
        templateFascicolo.setData(null);
        templateFascicolo.setAnno(null);
        srcFascicolo.setTemplateNuovoFascicolo(templateFascicolo);
    }

    /**
     * Does nothing while the list is read-only. A single right click opens a one-item menu, and a
     * left double click opens the note editor directly.
     */
    private void lblCompetenza_mouseClicked(MouseEvent e) {
        if (lstAssegnatariCompetenza.isReadOnly()) {
            return;
        }
        if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
            CtlPopupMenu pop = new CtlPopupMenu();
            pop.add(new CtlPopupMenuAction("Note di assegnazione", MsgImages.notePinned, "noteAssegnazione")
                    .setTooltip("Permette di specificare la descrizione dell'attività che verrà assegnata al destinatario")
            );
            Object result = pop.popup();
            if (result == null) {
                return;
            }
            if ("noteAssegnazione".equals(result)) {
                editNoteAssegnazioneCompetenza();
            }
        }
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            editNoteAssegnazioneCompetenza();
        }
    }

    /**
     * The note is stored on the data source at once, not in a control; syncDataSourceWithUI reads
     * it from there when building the assignments, and the tooltip shows the note as confirmation.
     */
    private void editNoteAssegnazioneCompetenza() {
        DocDACDocumenti d = (DocDACDocumenti) getDataSource();
        CtlFRMStringEditor frm = getEditorNoteAssegnazione(loc.get("editorNoteAssegnazione"), d.getNoteAssegnazioneCompetenza());
        frm.centerOnComponent(lstAssegnatariCompetenza);
        openModal(frm);
        if (frm.isOk()) {
            d.setNoteAssegnazioneCompetenza(frm.getValue());
            lblCompetenza.setToolTipText(
                    loc.get("lblCompetenza_html_tip",
                            new LocParameter("value", frm.getValue())));
        }
    }

    /**
     * Same gestures as for the competence label, applied to the knowledge note.
     */
    private void lblConoscenza_mouseClicked(MouseEvent e) {
        if (lstAssegnatariConoscenza.isReadOnly()) {
            return;
        }
        if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
            CtlPopupMenu pop = new CtlPopupMenu();
            pop.add(new CtlPopupMenuAction("Note di assegnazione", MsgImages.notePinned, "noteAssegnazione")
                    .setTooltip("Permette di specificare la descrizione dell'attività che verrà assegnata al destinatario")
            );
            Object result = pop.popup();
            if (result == null) {
                return;
            }
            if ("noteAssegnazione".equals(result)) {
                editNoteAssegnazioneConoscenza();
            }
        }
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            editNoteAssegnazioneConoscenza();
        }
    }

    private void editNoteAssegnazioneConoscenza() {
        DocDACDocumenti d = (DocDACDocumenti) getDataSource();
        CtlFRMStringEditor frm = getEditorNoteAssegnazione(loc.get("editorNoteAssegnazione_cono"), d.getNoteAssegnazioneConoscenza());
        frm.centerOnComponent(lstAssegnatariConoscenza);
        openModal(frm);
        if (frm.isOk()) {
            d.setNoteAssegnazioneConoscenza(frm.getValue());
            lblConoscenza.setToolTipText(
                    loc.get("lblConoscenza_html_tip",
                            new LocParameter("value", frm.getValue())));
        }
    }

    /**
     * Builds a small palette-style editor titled with the given text, holding at most 100
     * characters and starting from the current note.
     */
    static CtlFRMStringEditor getEditorNoteAssegnazione(String title, String noteAssegnazione) {
        CtlFRMStringEditor frm = new CtlFRMStringEditor();
        frm.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
        frm.setTitle(title);
        CtlWCNLabel3D lbl = new CtlWCNLabel3D(title);
        lbl.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 15));

        frm.getToolbar().add(lbl);
        frm.setSize(368, 113);
        frm.setMaxLength(100);
        frm.setValue(noteAssegnazione);
        return frm;
    }

    /**
     * Opens the email composer with default account and recipients; no caller overrides are
     * passed.
     */
    @SbvSwingOnly
    public static boolean sendEmail(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) {
        return sendEmail(parent, documento, null, null, null, null, null);
    }

    /**
     * Recipients marked as principal go to To, all others to CC, and entries without an email
     * address are skipped. For example, principal a@x, non-principal b@x and one without email
     * give To [a@x] and CC [b@x]; an empty or null list leaves the email as it is.
     */
    private static void impostaDestinatariEmail(MsgDACEmail email, List<ProDACDestinatari> destinatari) {
        if (destinatari == null) {
            log.warn("destinatari is null");
            return;
        }
        if (destinatari.size() == 0) {
            if (log.isTraceEnabled()) log.trace("destinatari is empty");
            return;
        }
        List recipients = new ArrayList();
        List recipientsCC = new ArrayList();
        for (int i = 0; i < destinatari.size(); i++) {
            ProDACDestinatari d = destinatari.get(i);
            if (d.getEmail() != null) {
                if (d.isPrincipale()) {
                    recipients.add(d.getEmail());
                } else {
                    recipientsCC.add(d.getEmail());
                }
            }
        }
        if (recipients.size() > 0) {
            email.setRecipients((String[]) recipients.toArray(new String[recipients.size()]));
        }
        if (recipientsCC.size() > 0) {
            email.setCCRecipients((String[]) recipientsCC.toArray(new String[recipientsCC.size()]));
        }
    }

    /**
     * Builds an email from the register entry when there is one, otherwise from the document, then
     * opens the composer; returns true when the composer returns an email.
     */
    public static boolean sendEmail(
            BsfFRMBaseInternalFrame parent,
            DocDACDocumenti documento,
            MsgDACEmailAccounts.AccountType accountType,
            MsgDACEmailAccounts emailAccount,
            String[] recipients,
            String[] recipientsCc,
            String subject
    ) {
        try {
            parent.setWaitCursor(true);
            parent.setStatusMessage(loc.get("sm_composizioneMessaggio"));

            MsgDACEmail email = null;
            if (documento.getProtocollo() != null) {
                ProDACProtocollo protocollo = documento.getProtocollo();
                // The entry is read again with attachments, recipients and folder, because the
                // template and recipients are built from them.
                ProDACProtocollo qbe = new ProDACProtocollo();
                qbe.selAllegati();
                qbe.selDestinatari();
                qbe.selFascicoloDocumentale();
                protocollo = ProDACProtocollo.readProtocollo(qbe, protocollo.getPkid());

                email = DocFlowsUtils.buildEmailTemplate(protocollo, email);
                impostaDestinatariEmail(email, protocollo.getDestinatari());
                email = DocHandler.invokeHandlerEmailOutgoingInterceptor(documento, email);
                // Caller overrides are applied after the template, the recipients and the handler
                // interceptor, so non-empty values from the caller always win.
                customizeEmail(email, recipients, recipientsCc, subject);
                //se è presente un protocollo padre propongo di allegarne gli allegati
                if (protocollo.getIdProtocolloPadre() != null) {
                    ProDACProtocollo protPadre = new ProDACProtocollo();
                    protPadre.selAllegati();
                    protPadre = ProDACProtocollo.readProtocollo(protPadre, protocollo.getIdProtocolloPadre());
                    if (protPadre.getIdDocumento() != null || protPadre.getElencoAllegati().length > 0) {
                        boolean ok = Msg.warningYesNo(parent, DocFRMDocumenti.class, "msgProtCollegato",
                                new LocParameter[]{new LocParameter("protPadre", protPadre.getDesProtocolloBreve()),
                                new LocParameter("protPadre2", protPadre.getDesProtocolloBreve())});
                        if (ok) {
                            String summary = DocFlowsUtils.addProtocolloAttachments(parent, protPadre, email);
                            if (!"".equals(summary)) {
                                String mailText = email.getText();
                                mailText += "\n\nRif. " + protPadre.getDesProtocolloBreve().toUpperCase() + ":\n" + summary;
                                email.setText(mailText);
                            }
                        }
                    }
                }
            } else {
                email = DocFlowsUtils.buildEmailTemplate(documento, email);
                impostaDestinatariEmail(email, documento.getDestinatari());
                email = DocHandler.invokeHandlerEmailOutgoingInterceptor(documento, email);
                customizeEmail(email, recipients, recipientsCc, subject);
            }

            MsgEmailEditParameters params = new MsgEmailEditParameters(email);
            params.setElementoDocumentaleToLink(documento);
            params.setProtocolloToLink(documento.getProtocollo());
            //gli account possono essere quelli di sistema, non solo quelli personali
            params.setUseACLAccounts(true);
            params.setACLAccountsType(accountType);
            if (emailAccount != null) {
                if (log.isTraceEnabled()) {
                    log.trace("propongo l'account email: " + emailAccount.toString());
                }
                params.setEmailAccount(emailAccount);
                email.setSender(emailAccount.getEmailAddress());
            }

            MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(params, MsgFRMEmailSendInternal.MODE_CREATE);
            frm.centerOnFrame(parent);
            parent.openModal(frm);
            return frm.getEmail() != null;
        } catch (SagaException ex) {
            ex.show(parent);
            return false;
        } finally {
            parent.setStatusMessage("");
            parent.setWaitCursor(false);

        }
    }

    /**
     * Null or empty arrays, and a null or empty subject, leave the template values in place.
     */
    private static void customizeEmail(MsgDACEmail email, String[] recipients, String[] recipientsCc, String subject) {
        if (recipients != null && recipients.length > 0) {
            email.setRecipients(recipients);
        }
        if (recipientsCc != null && recipientsCc.length > 0) {
            email.setCCRecipients(recipientsCc);
        }
        if (subject != null && !"".equals(subject)) email.setSubject(subject);
    }

    /**
     * Stores the folder so clear() applies it again, and sets it on the controls right away; a
     * folder with a classification also fills and locks the classification.
     */
    public void setFascicolo(DocDACFascicoli fascicolo) {
        this.fascicolo = fascicolo;
        if (fascicolo != null) {
            ProDACTitolario titolario = fascicolo.getTitolario();
            if (titolario != null) {
                if (CdtUtils.isProxy(titolario)) {
                    titolario = ProDACTitolario.readClassificazione(titolario.getPkid());
                }
                srcClassificazione.setValue(titolario);
                srcClassificazione.setReadOnly(true);
            }
            srcFascicolo.setValue(fascicolo);
            srcFascicolo.setReadOnly(true);
        }
    }

    /**
     * Shows or hides the register button from outside; later calls to
     * srcTipoDocumento_valueChanged or clear may change its visibility again.
     */
    public void setAllowedProtocollazione(boolean isAllowed) {
        btnProtocollo.setVisible(isAllowed);
    }

    public boolean isSaveInMemory() {
        return saveInMemory;
    }

    public void setSaveInMemory(boolean saveInMemory) {
        this.saveInMemory = saveInMemory;
    }

    /**
     * Holding Ctrl while clicking searches all templates instead of filtering them by the subject
     * text.
     */
    private void btnTemplate_actionPerformed(ActionEvent e) {
        boolean ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
        searchTemplate(ctrlPressed);
    }

    /**
     * Looks up a template and copies its fields into the form, asking for confirmation first when
     * it would replace values already entered.
     */
    private void searchTemplate(boolean showAll) {
        try {
            setWaitCursor(true);
            setStatusMessage(loc.get("sm_ricercaProntuario"));
            DocDACTemplate result = chooseTemplate(this,
                    new DocReadTemplatesParams()
                            //con ctrl visualizzo tutti i prontuari senza filtrare per l'oggetto
                            .searchText(showAll ? null : txtOggetto.getString())
                            .appPrefix(appPrefix)
                            .aoo(getIdAooCorrente())
                            .origine((String) cmbOrigine.getValue())
            );
            // The chosen template is read again with its AOO and the associations needed to build
            // a document, because search results may not hold them.
            if (result != null) {
                result.selAoo();
                result.selToBuildDocument();
                result = (DocDACTemplate) result.read(result.getPkid());
                //chiedo conferma se il prontuario sovrascrive campi gia' valorizzati
                String msg = messageFieldsReplaced(result);
                if (!"".equals(msg)) {
                    boolean ok = BsfMsg.confermaYesNo(this, msg);
                    if (!ok) return;
                }

                // The caret goes to the end of the subject, so typing continues after the template
                // text.
                if (result.getOggetto() != null) {
                    txtOggetto.setValue(result.getOggetto());
                    txtOggetto.getTextAreaComponent().setCaretPosition(txtOggetto.getText().length());
                }
                if (result.getOrigine() != null) cmbOrigine.setValue(result.getOrigine());
                if (result.getTipoDocumento() != null) {
                    srcTipoDocumento.setValue(result.getTipoDocumento());
                    if (result.getAppPrefix() != null) {
                        cmbAppPrefix.setValue(result.getAppPrefix());
                    }
                }
                if (result.getTitolario() != null) {
                    srcClassificazione.setValue(caricaClassificaCorrente(result.getTitolario(), this, "il prontuario selezionato"));
                }
                // Closed folders, those with a closing date, are not copied from a template; a
                // proxy folder is read first to check this.
                if (result.getFascicolo() != null) {
                    //i fascicoli chiusi non vengono impostati
                    DocDACFascicoli fdoc = result.getFascicolo();
                    if (CdtUtils.isProxy(fdoc)) {
                        fdoc = DocDACFascicoli.readFascicolo(fdoc.getPkid());
                    }
                    if (fdoc.getDataChiusura() == null)
                        srcFascicolo.setValue(fdoc);
                }
                DocDACDocumenti documento = (DocDACDocumenti) getDataSource();

                // The template's relations replace those of the data source only when it has at
                // least one.
                List<DocDACRelazioni> relazioni = result.buildRelazioniFromTemplate();
                if (relazioni != null && relazioni.size() > 0) {
                    documento.setRelazioni(relazioni);
                }
                //DESTINATARI

                List<ProDACDestinatari> dest = result.getDestinatari();
                if (dest != null && dest.size() > 0) {
                    gridDestinatari.clear();
                    gridDestinatari.setDisableGridEvents(true);
                    for (int i = 0; i < dest.size(); i++) {
                        ProDACDestinatari d = CmnUtils.cloneObj(dest.get(i));
                        d.prepareForNewInsert();
                        d.setOggetto(null);
                        d.setTemplate(null);
                        gridDestinatari.addRowAsNew(d);
                    }
                    gridDestinatari.setDisableGridEvents(false);
                }
                // Sorts the template assignments: competence and knowledge each become an
                // assignment when both office and user are set, or else the office or the user
                // alone; internal-sender entries set the sender instead.
                if (result.getTemplateAssegnazioni() != null && result.getTemplateAssegnazioni().size() > 0) {
                    List<DocDACTemplateAssegnazioni> assegnazioni = result.getTemplateAssegnazioni();
                    List competenzaList = new ArrayList();
                    List conoscenzaList = new ArrayList();

                    for (int i = 0; i < assegnazioni.size(); i++) {
                        DocDACTemplateAssegnazioni ta = assegnazioni.get(i);
                        if (ta.isAssegnazionePerCompetenza()) {
                            if (ta.getUfficio() != null && ta.getUtente() != null) {
                                competenzaList.add(DocDACAssegnazioni.createAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA,
                                        null, ta.getUfficio(), ta.getUtente(), null));
                            } else if (ta.getUfficio() != null) {
                                competenzaList.add(ta.getUfficio());
                            } else if (ta.getUtente() != null) {
                                competenzaList.add(ta.getUtente());
                            }
                        } else if (ta.isAssegnazioneMittenteInterno()) {
                            //imposto il mittente interno solo se e' tra gli uffici mittente dell'utente
                            if (ProUtil.isUfficioInUffici(ta.getUfficio(), ufficiMittente))
                                srcUfficioMittente.setValue(ta.getUfficio());
                            else {
                                srcUfficioMittente.setValue(null);
                                if (ta.getUfficio() != null) {
                                    Msg.warning(this, DocFRMDocumenti.class, "msgUtenteNoUfficio", new LocParameter("name", ta.getUfficio().getDenominazione()));
                                }
                                srcUfficioMittente.requestFocusInWindow();
                            }

                        } else {
                            if (ta.getUfficio() != null && ta.getUtente() != null) {
                                conoscenzaList.add(DocDACAssegnazioni.createAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA,
                                        null, ta.getUfficio(), ta.getUtente(), null));
                            } else if (ta.getUfficio() != null) {
                                conoscenzaList.add(ta.getUfficio());
                            } else if (ta.getUtente() != null) {
                                conoscenzaList.add(ta.getUtente());
                            }
                        }
                    }
                    // Each assignee list is replaced only when the template provides entries for
                    // it, so an empty side keeps what the user entered.
                    if (competenzaList.size() > 0) {
                        lstAssegnatariCompetenza.setElements(competenzaList);
                    }
                    if (conoscenzaList.size() > 0) {
                        lstAssegnatariConoscenza.setElements(conoscenzaList);
                    }

                }

                //ACL
                documento.setIdAclTemplate(result.getIdAclTemplate());
            }
        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setStatusMessage("");
            setWaitCursor(false);
        }
    }

    /**
     * Lists each field that the template would replace, and only when both sides are set and
     * differ. For example, a typed subject and a template with another subject give one line; the
     * lines are wrapped in a localized message, and an empty string means no conflict.
     */
    private String messageFieldsReplaced(DocDACTemplate template) {
        String message = "";
        if (template != null) {
            if (txtOggetto.getValue() != null &&
                    template.getOggetto() != null &&
                    !CmnUtils.areEquals(txtOggetto.getValue(), template.getOggetto())) {
                message += "\n- " + loc.get("oggetto") + template.getOggetto();
            }
            if (cmbOrigine.getValue() != null &&
                    template.getOrigine() != null &&
                    !CmnUtils.areEquals(cmbOrigine.getValue(), template.getOrigine())) {
                message += "\n- " + loc.get("origine") + DocDACDocumenti.getDesOrigine(template.getOrigine());
            }
            try {
                if (template.getDestinatari() != null && template.getDestinatari().size() > 0 &&
                        gridDestinatari.getRows() != null && gridDestinatari.getRows().size() > 0) {
                    message += "\n- " + loc.get("mittenti");
                }
            } catch (SagaException se) {
                se.show(this);
            }
            if (template.getTemplateAssegnazioni() != null && template.getTemplateAssegnazioni().size() > 0 &&
                    ((lstAssegnatariCompetenza.getElements() != null && lstAssegnatariCompetenza.getElements().size() > 0) ||
                            (lstAssegnatariConoscenza.getElements() != null && lstAssegnatariConoscenza.getElements().size() > 0) ||
                            srcUfficioMittente.getValue() != null)) {
                message += "\n- " + loc.get("assegnatari");
            }
            if (srcTipoDocumento.getValue() != null &&
                    template.getTipoDocumento() != null &&
                    !CmnUtils.areEquals(srcTipoDocumento.getValue(), template.getTipoDocumento())) {
                message += "\n- " + loc.get("tipoDoc") + template.getTipoDocumento().getDes();
            }
            if (srcClassificazione.getValue() != null &&
                    template.getTitolario() != null &&
                    !CmnUtils.areEquals(srcClassificazione.getValue(), template.getTitolario())) {
                message += "\n- " + loc.get("class") + template.getTitolario().toString();
            }
            if (srcFascicolo.getValue() != null &&
                    template.getFascicolo() != null &&
                    !CmnUtils.areEquals(srcFascicolo.getValue(), template.getFascicolo())) {
                message += "\n- " + loc.get("fasc") + template.getFascicolo().toString();
            }
        }
        if (!"".equals(message))
            message = loc.get("message", new LocParameter("msg", message));
        return message;
    }

    /**
     * Opens the template search with system filters for status, prefix and AOO when those are
     * given. An origin keeps templates with no origin or with the same origin, and the text acts
     * as a quick filter.
     */
    public static DocDACTemplate chooseTemplate(BsfFRMBaseInternalFrame parent, DocReadTemplatesParams params) throws SagaException {
        String searchText = params.getSearchText();
        String appPrefix = params.getAppPrefix();
        String origine = params.getOrigine();
        Long idAoo = params.getIdAoo();
        Boolean flgCessato = params.getFlgCessato();

        DocDACTemplate obj = new DocDACTemplate();
        SchSearchInfo sinfo = SchSearchInfo.extractSearchInfo(AutCFGClientSession.getUserSession(), obj);
        if(flgCessato != null) {
            sinfo.addSystemCriteria(new CmnFieldDescriptor(DocDACTemplate.class, "flgCessato").equalsTo(flgCessato));
        }
        if (appPrefix != null) {
            sinfo.addSystemCriteria(
                    new CmnFieldDescriptor(DocDACTemplate.class, "appPrefix")
                            .equalsTo(appPrefix));
        }
        if(idAoo != null) {
            sinfo.addSystemCriteria(
                    new CmnFieldDescriptor(DocDACTemplate.class, "aoo")
                            .equalsTo(idAoo));
        }
        if (origine != null) {
            sinfo.addSystemCriteria(
                    new CmnFieldDescriptor(DocDACTemplate.class, "origine").isNull()
                            .or(new CmnFieldDescriptor(DocDACTemplate.class, "origine")
                                    .equalsTo(origine)));
        }

        sinfo.setSnifFilter(searchText);

        return (DocDACTemplate) SchFRMSearch.search(parent, obj, sinfo);
    }

    /**
     * Ctrl+Enter in the subject starts the template search under the same conditions as the
     * button: it must be visible and enabled.
     */
    private void oggetto_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown() && btnTemplate.isVisible() && btnTemplate.isEnabled()) {
            //tasto acceleratore ctrl+enter per accedere alla ricerca per prontuario
            searchTemplate(false);
        }
    }

    /**
     * After a user changes the ACL, when an ACL is set and DocEr is active for the document, the
     * ACL is aligned on DocEr and the status line reports the result.
     */
    private void btnAcl_valueChanged(ValueChangedEvent e) {
        if (log.isTraceEnabled())
            log.trace("acl value changed");
        if (e.isUserChange()) {
            if (log.isTraceEnabled())
                log.trace("is user changed");
            DocDACDocumenti dac = (DocDACDocumenti) getDataSource();
            try {
                //allineamento delle ACL su doc/er, se attivo per il documento
                if (dac.getIdAcl() != null &&
                        DocEr.isDocErActivated(AutUtils.getSession(), DocFlowsConfig.getConfig().isDocEr(), dac)) {
                    setWaitCursor(true);
                    try {
                        setStatusMessage(loc.get("sm_aggiornamentoACL"));
                        if (log.isDebugEnabled()) {
                            log.debug("invoco: allineaACLDocEr");
                        }
                        DocService.getBLGDocEr().allineaACLDocEr(AutUtils.getSession(), dac);
                        setStatusMessage(loc.get("sm_aggiornamentoACLSucc"));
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
     * Opens the case-association dialog. When a saved case is chosen, the document's case is
     * updated directly with a versioned HQL update, the in-memory record is updated to match, and
     * a confirmation is shown.
     */
    public static boolean associaPratica(BsfFRMBaseInternalFrame parent, PraAssociaPraticaParams params) {
        PraFRMAssociaPratica frm = new PraFRMAssociaPratica(params);
        frm.centerOnFrame(parent);
        parent.openModal(frm);
        PraDACPratiche pratica = frm.getPratica();
        if (pratica != null && pratica.getPkid() != null) {
            DocDACDocumenti documento = params.getDocumento();
            documento.executeHQL(
                    "update versioned DocDACDocumenti d set d.pratica=? where d.pkid=?",
                    new Object[]{pratica.getPkid(), documento.getPkid()}
            );
            documento.setPratica(pratica);
            Msg.info(parent, DocFRMDocumenti.class, "msgDocPratica",
                    new LocParameter[]{new LocParameter("id", documento.getPkid().longValue()),
                    new LocParameter("des", documento.getOggetto()),
                    new LocParameter("desPratica", pratica.getDesPratica()),
                    new LocParameter("oggPratica", pratica.getOggetto())}
            );
            return true;
        }
        return false;
    }

    /**
     * Gives the desktop link the header icon when there is one, so the link looks like the
     * document type.
     */
    public WkfDesktopLinkable.CreateLinkResult createLink(WkfDesktopLinkable.CreateLinkParams params) throws SagaException {
        WkfDesktopLinkable.CreateLinkResult result = super.createLink(params);
        if (result != null) {
            WkfIndexedIcon icon = (WkfIndexedIcon) lblIntestazione.getIcon();
            if (icon != null) {
                result.getLink().setIcon(icon);
            }
        }
        return result;
    }

    //al cambiare del numero del documento, se il registro preferito ha numerazione modificabile,
    //si propone la registrazione manuale del numero sul registro
    private void numDocumento_valueChanged(ValueChangedEvent e) {
        // This feature runs only in debug mode and only for user edits. A non-numeric value is
        // ignored. Declining clears the number. A saved record is not changed, and with no type
        // any manual number is removed.
        if (!MnuUtils.isDebug()) return;
        if (e.isUserChange()) {
            DocDACDocumenti documento = (DocDACDocumenti) getDataSource();
            if (srcTipoDocumento.getValue() != null) {
                DocDACTipiDocumento td = srcTipoDocumento.getValue();
                DocDACRegistriRegole rr = (DocDACRegistriRegole) td.readCollection("select rr from DocDACRegistriRegole rr join fetch rr.registro where rr.flgPreferita=1 and rr.flgCessato=0 and rr.tipoDocumento=?",
                        new Object[]{srcTipoDocumento.getDACPkid()}
                ).getFirstDAC();
                if (rr != null) {
                    System.out.println("trovato registro preferito: " + rr.getRegistro());
                    if (documento.getPkid() == null) {
                        if (rr.getRegistro().isNumModificabile() && numDocumento.getValue() != null) {
                            try {
                                Integer num = Integer.valueOf(numDocumento.getString());
                                System.out.println("imposto il numero " + num + " per una registrazione manuale sul registro " + rr.getRegistro());
                                boolean ok = BsfMsg.confermaNoYes(this, "Il documento è associato al registro predefinito '" + rr.getRegistro() + "', per cui il numero del documento" +
                                        "\nviene di norma assegnato in automatico dal sistema staccando un numero dal registro.\n\n" +
                                        "Desideri forzare il numero del documento ad un valore diverso (non alterando il contatore del registro)?"
                                );
                                if (ok) {
                                    DocDACElementiNumeri numero = new DocDACElementiNumeri();
                                    numero.setRegistro(rr.getRegistro());
                                    numero.setRegistroRegola(rr);
                                    numero.setNumero(num);
                                    numero.setAnno((Integer) annoDocumento.getValue());
                                    numero.setData(dataDocumento.getDate());

                                    documento.setNumeriRegistri(new DocDACElementiNumeri[]{numero});
                                } else numDocumento.setValue(null);
                            } catch (NumberFormatException e1) {
                                //numero non numerico: nessuna registrazione manuale
                            }
                        } else {
                            if (log.isTraceEnabled()) log.trace("svuoto le registrazioni manuali sui registri");
                            documento.setNumeriRegistri(null);
                        }
                    }
                }
            } else {
                documento.setNumeriRegistri(null);
            }
        }
    }

    /**
     * A null office is invalid. With a null policy array any office passes; otherwise the office
     * must be in the list the policy returns.
     */
    private boolean isValidUfficioMittente(OrgDACOrganigramma uffMitt) throws SagaException {
        if (uffMitt == null) return false;
        OrgDACOrganigramma[] ufficiPolicy = srcUfficioMittente.getSearchPolicy().getUfficiByPolicy();
        if (uffMitt instanceof OrgDACOrganigramma && ufficiPolicy != null
                && !ProUtil.isUfficioInUffici(uffMitt, ufficiPolicy)) {
            return false;
        }
        if (log.isTraceEnabled())
            log.trace(uffMitt +" è un ufficio mittente valido");
        return true;
    }

    /**
     * An AOO passed in explicitly wins over the session AOO from Protocollo.
     */
    private ProDACAoo getAooCorrente() {
        if (aoo != null) return aoo;
        return Protocollo.getAoo();
    }
    private Long getIdAooCorrente() {
        ProDACAoo curAoo = getAooCorrente();
        if (curAoo!=null) return curAoo.getPkid();
        return null;
    }

    /**
     * Adds the document's technical fields to the base frame info; AOO details beyond the id are
     * shown only when the AOO is loaded.
     */
    protected String getFrameInfo() {
        String info = super.getFrameInfo();
        DocDACDocumenti dac = (DocDACDocumenti) getDataSource();
        StringBuffer str = new StringBuffer();
        str.append("\n\nELEMENTO DOCUMENTALE:");
        if (dac.getAoo() != null) {
            str.append("\n- AOO: id=" + dac.getAoo().getPkid());
            if (CdtUtils.isInitialized(dac.getAoo()))
                str.append(" - " + dac.getAoo().toString());
        }

        if (dac.getRepLibrary() != null) {
            str.append("\n- repository library: id=" + dac.getRepLibrary().getPkid());
        }
        if (dac.getApplicazione() != null) {
            str.append("\n- applicazione: " + dac.getApplicazione());
        }
        if (dac.getCodiceTrasco() != null) {
            str.append("\n- codice_trasco: " + dac.getCodiceTrasco());
        }
        if(dac.getIntegrazione() != null){
            str.append("\n- integrazione: " + dac.getIntegrazione());
        }
        if(dac.getCodiceIntegrazione() != null){
            str.append("\n- codice integrazione: " + dac.getCodiceIntegrazione());
        }

        if (dac.getTipoPratica() != null) {
            str.append("\n- tipo pratica: " + dac.getTipoPratica());
        }
        if (dac.getCodicePratica() != null) {
            str.append("\n- codice pratica: " + dac.getCodicePratica());
        }
        return info + str.toString();
    }

    /**
     * Both variants ask ProDACTitolario for the current classification; the short one passes no
     * parent frame and no owner description.
     */
    private static ProDACTitolario caricaClassificaCorrente(ProDACTitolario classifica) {
        return caricaClassificaCorrente(classifica, null, null);
    }
    private static ProDACTitolario caricaClassificaCorrente(ProDACTitolario classifica, BsfFRMBaseInternalFrame parent, String desOwner) {
        return ProDACTitolario.caricaClassificaCorrente(parent, classifica, desOwner);
    }

    //alla chiusura senza salvataggio rimuove dal repository i file del documento non salvato
    protected boolean beforeClose() {
        // Only a new record that was never saved has its repository files removed, keyed by the
        // document template; a record that was saved keeps them.
        try {
            setWaitCursor(true);
            DocDACDocumenti docTemplate = (DocDACDocumenti) getDataSource();
            if (docTemplate != null && docTemplate.getPkid() == null && !hasBeenSaved()) {
                DocService.removeFromRepositoryByDocTemplateIIUG(AutCFGClientSession.getUserSession(), docTemplate);
            }
        } catch (RemoteException ex) {
            MsgUtils.toSagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setWaitCursor(false);
        }
        return super.beforeClose();
    }

    //parametri di contesto per l'apertura del frame
    public static class Params {
        private String appPrefix;
        private ProDACAoo aoo;
        private DocDACTipiDocumento tipoDocumento;
        private DocDACFascicoli fascicolo;
        private String oggetto;

        public void setAppPrefix(String appPrefix) {
            this.appPrefix = appPrefix;
        }

        public String getAppPrefix() {
            return appPrefix;
        }

        public Params appPrefix(String appPrefix) {
            setAppPrefix(appPrefix);
            return this;
        }

        public void setAoo(ProDACAoo aoo) {
            this.aoo = aoo;
        }

        public ProDACAoo getAoo() {
            return aoo;
        }

        public Params aoo(ProDACAoo aoo) {
            setAoo(aoo);
            return this;
        }

        public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
            this.tipoDocumento = tipoDocumento;
        }

        public DocDACTipiDocumento getTipoDocumento() {
            return tipoDocumento;
        }

        public Params tipoDocumento(DocDACTipiDocumento tipoDocumento) {
            setTipoDocumento(tipoDocumento);
            return this;
        }

        public void setOggetto(String oggetto) {
            this.oggetto = oggetto;
        }

        public String getOggetto() {
            return oggetto;
        }

        public Params oggetto(String oggetto) {
            setOggetto(oggetto);
            return this;
        }

        public void setFascicolo(DocDACFascicoli fascicolo) {
            this.fascicolo = fascicolo;
        }

        public DocDACFascicoli getFascicolo() {
            return fascicolo;
        }

        public Params fascicolo(DocDACFascicoli fascicolo) {
            setFascicolo(fascicolo);
            return this;
        }
    }    

    /**
     * A registered document shows the register entry's folder of attachments; otherwise the base
     * frame's linked-documents view is shown.
     */
    protected void showDocCollegati(CdtDACPkBaseClass dac) {
        //se il documento è protocollato si mostra il faldone del protocollo
        if(dac != null && ((DocDACDocumenti)dac).getProtocollo() != null){
            ProFRMRegistrazione.showAllegatiInFaldone(this, ((DocDACDocumenti)dac).getProtocollo());
        }else{
            super.showDocCollegati(dac); 
        } 
    }
}

/*
 * Shows a read-only summary frame for one document element and, when it has one, its protocol
 * record. The constructor resolves lazily loaded references and builds a DocInfoUtils helper,
 * jbInit lays out the fixed Swing parts, and init checks view permission before filling the header
 * and then each tab's data. Each initX/refreshX method runs an HQL query, usually built by a
 * public static buildQueryX helper, and sets the visible flag of a DocInfoPanelDescriptor.
 * initDynamicBehaviour runs last: it asks the element's handler for an optional configurator, then
 * addAllTabs turns the descriptors into tabs, so every visibility flag must be set before that
 * point. The static isXRsv methods decide which protocol data is masked for the current viewer.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOClient;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.controls.CmnWCNEventLogger;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.eventLogger.misc.CmnWCNEventLoggerParams;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNStatusBar;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.dataView.CtlFRMDataView;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocFRMDocumentInfos;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionEvent;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionListener;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFRMAssegnazioneTree;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFascicoloPopupMenu;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.gestioneDocumentale.flows.DocWCNDocumentActionsButton;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocWCNWorkflowActionsButton;
import it.saga.library.gestioneDocumentale.flows.infodoc.dataView.DocDataViewRoot;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.messages.email.MsgWCNEmailList;
import it.saga.library.reports.CtlWCNCollapsableBorder;
import it.saga.library.reports.CtlWCNComponentCollectionScroller;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMeta;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.pratiche.PraWCNLabel;
import it.saga.pubblici.protocollo.ProCommon;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACLog;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACProtocolloLog;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFRMDatiAnnullamento;
import it.saga.pubblici.protocollo.ProFRMDocumentInfo;
import it.saga.pubblici.protocollo.ProFRMTreeProtocollo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProLogAllegatoActionRunner;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.ProWCNGridDestinatari;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.protocollo.ProWCNStatusBar;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrFRMACL;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Pannello delle informazioni complete del documento, con gestione
 * dell'accesso, visibilità dei dati riservati in base ai diritti, stampa
 * ecc.
 */
@CtlAccessibility
public class DocFRMInfoDocumento extends BsfFRMBaseInternalFrame {
    /**
     * Shared logger; used for the trace dump of the assignment query and the debug height of the
     * log grid.
     */
    private static final Log log = Log.getLog(DocFRMInfoDocumento.class);
    /** Elemento documentale di cui si stanno mostrando le informazioni */
    private DocDACDocumenti elementoDocumentale = null;
    /**
     * Built in the constructor from the resolved element; answers the view-permission,
     * email-visibility and attachment-confidentiality questions that decide what init loads and
     * masks.
     */
    private transient DocInfoUtils docInfoUtils;
    /**
     * Set once by init; false stops every further load, so the frame then keeps an empty tab pane
     * and no status bar.
     */
    private boolean viewAllowed = false;
    /**
     * Default size of the print preview, 900 x 580; a configurator can replace it in
     * applyDynamicBehaviour before the preview button reads it.
     */
    private Dimension printPreviewSize = new Dimension(900, 580); //Dimensione della preview di stampa
    private JPanel pnlCentrale = new JPanel();
    private CtlWCNTabbedPane tabPane = new CtlWCNTabbedPane();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    // Colonne delle griglie
    private CtlGridColumnDescriptor[] columnDescriptorsAllegati;
    /**
     * None of these column arrays is assigned in this class, so each initGridColumnsX method finds
     * null and builds its own default list of visible columns.
     */
    private CtlGridColumnDescriptor[] columnDescriptorsModifiche;
    private CtlGridColumnDescriptor[] columnDescriptorsAssegnamenti;
    private CtlGridColumnDescriptor[] columnDescriptorsFascicoli;
    private CtlGridColumnDescriptor[] columnDescriptorsLogProt;
    private CtlGridColumnDescriptor[] columnDescriptorsRegistri;
    private CtlGridColumnDescriptor[] columnDescriptorsEmailsBody;
    /**
     * Rebuilt from scratch on each refreshAllegati, with the synthetic main-document row first and
     * the stored attachments after it.
     */
    private ArrayList<ProDACAllegati> allegatiList = new ArrayList<ProDACAllegati>();
    private ArrayList assegnazioniList = new ArrayList();
    private CtlWCNButton btnStampaInfoProtocollo = new CtlWCNButton();
    private JPanel pnlInfoTestata = new JPanel();
    private CtlWCNLabel lblDesDocumento = new CtlWCNLabel();
    /**
     * Grid of protocol attachments; a plain left double-click on a row opens that attachment's
     * document info (tableAllegati_mousePressed).
     */
    private CtlWCNGridScroller tableAllegatiProt =
        new CtlWCNGridScroller(new CtlWCNLabel("Allegati protocollo"));
    private CtlWCNGridScroller tableAssegnamenti =
        new CtlWCNGridScroller(new CtlWCNLabel("Assegnamenti"));
    private BorderLayout borderLayout5 = new BorderLayout();
    private CtlWCNGridScroller tableModifiche =
        new CtlWCNGridScroller(new CtlWCNLabel("Modifiche"));
    private PraWCNLabel oggetto = new PraWCNLabel();
    /**
     * Email history list for the element; the rows it loads are the input that refreshEmailsBody
     * filters for sent messages.
     */
    private MsgWCNEmailList pnlTableEmails = new MsgWCNEmailList(this, 1);
    /**
     * Shows the bodies of sent messages only; it stays hidden for documents that are not outgoing.
     */
    private CtlWCNGridScroller pnlTableEmailsBody = new CtlWCNGridScroller();
    private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
    private CtlWCNSearchControl tipoDocumento = new CtlWCNSearchControl(lblTipoDocumento);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private CtlWCNButton btnAcl = new CtlWCNButton();
    /**
     * Grid of linked documents; its row count right after loading decides whether the
     * document-attachments panel shows.
     */
    private DocWCNDocumentiCollegati tableAllegatiDoc = new DocWCNDocumentiCollegati();
    private CtlWCNGridScroller tableRegistri =
            new CtlWCNGridScroller(new CtlWCNLabel("Registri"));
    private CtlWCNGridScroller tableLog =
        new CtlWCNGridScroller(new CtlWCNLabel("Log"));
    /**
     * Generic event logger, shown only for elements with no protocol; protocol elements use
     * tableLog instead.
     */
    private CmnWCNEventLogger pnlLoggerDoc = new CmnWCNEventLogger(new CmnWCNEventLoggerParams());
    private JPanel pnlButtons = new JPanel();
    private CtlWCNButton btnProtRootTree = new CtlWCNButton();
    /**
     * Shown only when the element has a workflow instance id; its command callback goes to
     * btnWorkflowActions_commandExecuted.
     */
    private DocWCNWorkflowActionsButton btnWorkflowActions = new DocWCNWorkflowActionsButton();
    private CtlWCNLabel lblMezzoInvio = new CtlWCNLabel();
    private CtlWCNSearchControl mezziInvio = new CtlWCNSearchControl(lblMezzoInvio);
    private CtlWCNLabel lblUfficioMittente = new CtlWCNLabel();
    private ProWCNSearchUfficio ufficioMittente = new ProWCNSearchUfficio(lblUfficioMittente);
    /**
     * Read-only notes box; filled from the protocol notes or the element notes by initNote.
     */
    private CtlWCNTextAreaBox note =
        new CtlWCNTextAreaBox(new CtlWCNLabel("note"));
    private CtlWCNGridScroller tableFascicoli =
        new CtlWCNGridScroller(new CtlWCNLabel("Fascicoli"));
    private ProWCNGridDestinatari tableDestinatari = new ProWCNGridDestinatari();
    private CtlWCNLabel lblOggetto = new CtlWCNLabel();
    private JPanel pnlUfficioMittente = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private JPanel pnlUtentiDate = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private CtlWCNLabel lblDataUpd = new CtlWCNLabel();
    private CtlWCNLabel lblUtenteUpd = new CtlWCNLabel();
    private CtlWCNSearchControl utenteUpd =
        new CtlWCNSearchControl(lblUtenteUpd);
    private CtlWCNLabel lblDataProt = new CtlWCNLabel();
    private CtlWCNLabel lblUtenteProt = new CtlWCNLabel();
    private CtlWCNSearchControl utenteProt =
        new CtlWCNSearchControl(lblUtenteProt);
    private CtlWCNLabel lblDataIns = new CtlWCNLabel();
    private CtlWCNLabel lblUtenteIns = new CtlWCNLabel();
    private CtlWCNSearchControl utenteIns =
        new CtlWCNSearchControl(lblUtenteIns);
    private JPanel pnlProtMitt = new JPanel();
    private CtlWCNLabel protMitt = new CtlWCNLabel();
    private CtlWCNLabel lblDataRicezione = new CtlWCNLabel();
    private CtlWCNLabel lblProtMitt = new CtlWCNLabel();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private JPanel pnlClassificazione = new JPanel();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private CtlWCNLabel lblClassificazione = new CtlWCNLabel();
    private ProWCNSearchClassificazione classificazione =
        new ProWCNSearchClassificazione(lblClassificazione);
    private CtlWCNLabel lblClassificazionePad = new CtlWCNLabel();
    private CtlWCNLabel lblTableDocFascicoli = new CtlWCNLabel();
    private JPanel pnlFascicoloPrincipale = new JPanel();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();
    private CtlWCNLabel lblFascicoloPrincipale = new CtlWCNLabel();
    /**
     * Main-folder search control; initFascicoloPrincipale links it to the classification control
     * so the two stay in step.
     */
    private DocWCNSearchFascicolo fascicoloPrincipale =
        new DocWCNSearchFascicolo(lblFascicoloPrincipale);
    /**
     * Lists the other documents held in the main folder; its height follows the row count through
     * resizeGridDocFascicoli.
     */
    private DocWCNGridDocumenti tableDocFascicoli = new DocWCNGridDocumenti();
    private CtlWCNButton btnTreeAssegnazioni = new CtlWCNButton();
    private CtlWCNLabel lblDocumentId = new CtlWCNLabel();
    /**
     * Shows the element's pkid as a read-only Long.
     */
    private CtlWCNNumericBox documentId = new CtlWCNNumericBox( lblDocumentId );
    private CtlWCNLabel lblCodiceTrasco = new CtlWCNLabel();
    private CtlWCNTextBox codiceTrasco = new CtlWCNTextBox( lblCodiceTrasco );
    private CtlWCNLabel lblApplicazioneTrasco = new CtlWCNLabel();
    private CtlWCNTextBox applicazioneTrasco = new CtlWCNTextBox( lblApplicazioneTrasco );
    /**
     * Repository metadata editor; shown only when a metadata record with a pkid exists for the
     * element.
     */
    private RepWCNMeta metadati = new RepWCNMeta();

    //Descrittori utilizzati per la configurazione dinamica
    private transient DocInfoConfigurator dynamicBehaviourConfigurator = null;
    /**
     * Each descriptor wraps the components of one section; the init methods set its visible flag,
     * buildDefaultTabs sets its title, id and components, and addAllTabs reads the flag when it
     * builds the Swing panel, so flags set later do not alter what was built.
     */
    private transient DocInfoPanelDescriptor pnlAllegatiDocDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlAllegatiProDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlRegistriDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlUfficioMittDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlAssegnamentiDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlDestinatariDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlProtMittDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlClassificazioneDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor docFascicoliPnlDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor fascicoloPanelDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlNoteDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor pnlUtentiDateDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor modifichePanelDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor logPanelDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor tabEmailDsc = new DocInfoPanelDescriptor();
    private transient DocInfoPanelDescriptor tabEmailBodyDsc = new DocInfoPanelDescriptor();
    /**
     * Final ordered tab list that addAllTabs builds from the default tabs plus any configurator
     * tabs.
     */
    private transient DocInfoTabDescriptor[] sortedTabs;
    private transient DocInfoPanelDescriptor pnlMetadatiDsc = new DocInfoPanelDescriptor();
    /**
     * Absolute-position layout used by pnlButtons; the XYConstraints in jbInit give pixel
     * coordinates.
     */
    private XYLayout xYLayout2 = new XYLayout();

    /**
     * Costruisce un frame di dettagli a partire da elemento documentale.
     *
     * @param elementoDocumentale Elemento documentale di cui visualizzare
     * le informazioni.
     * @param prot Protocollo da cui ricavare l'elemento documentale, usato
     * se l'elemento documentale non e' indicato.
     */
    private DocFRMInfoDocumento(DocDACDocumenti elementoDocumentale, ProDACProtocollo prot) {
        // An explicit element takes priority over the protocol argument. A reference that CdtUtils
        // reports as a proxy is replaced by a freshly read instance, so later getters work on a
        // fully read object.
        if (elementoDocumentale != null) {
            if (CdtUtils.isProxy(elementoDocumentale))
                elementoDocumentale = DocDACDocumenti.readDocumento(elementoDocumentale.getPkid());
            this.elementoDocumentale = elementoDocumentale;
            if (elementoDocumentale.getProtocollo() != null) {
                // Protocollo.initAoo is called before the element's protocol is read or used.
                Protocollo.initAoo();
                if (CdtUtils.isProxy(elementoDocumentale.getProtocollo())) {
                    elementoDocumentale.setProtocollo(
                        ProDACProtocollo.read(elementoDocumentale.getProtocollo().getPkid().longValue()));
                }
            }
        }
        else if (prot != null && prot.getElementoDocumentale() != null) {
            // Protocol path: the protocol's element is resolved and stored back on the protocol,
            // then adopted as this frame's element.
            if (CdtUtils.isProxy(prot.getElementoDocumentale())) {
                prot.setElementoDocumentale(DocDACDocumenti.readDocumento(new DocDACDocumenti() ,
                    prot.getElementoDocumentale().getPkid()));
            }

            this.elementoDocumentale = prot.getElementoDocumentale();
        }

        // Repeats the protocol resolution for both paths, because on the protocol path the
        // element's own protocol reference may still be a proxy.
        if (this.elementoDocumentale.getProtocollo() != null &&
            CdtUtils.isProxy(this.elementoDocumentale.getProtocollo())) {
            this.elementoDocumentale.setProtocollo(ProDACProtocollo.readProtocollo(
                    new ProDACProtocollo(), this.elementoDocumentale.getProtocollo().getPkid()));
        }

        // Callers must supply an element through one of the two arguments:
        // this.elementoDocumentale is dereferenced above without a null test. The helper must
        // exist before init, which asks it for permissions.
        docInfoUtils = new DocInfoUtils(this.elementoDocumentale);
        // Layout must come before init because init fills and toggles the components jbInit
        // creates. Exceptions are printed rather than rethrown, so the frame is still constructed,
        // possibly only partly filled.
        try {
            jbInit();
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the summary for a document element, which may be a proxy.
     */
    public DocFRMInfoDocumento(DocDACDocumenti elementDocumentale) {
        this(elementDocumentale, null);
    }

    /**
     * Opens the summary from a protocol; its element is used as the document to show.
     */
    public DocFRMInfoDocumento(ProDACProtocollo prot) {
        this(null, prot);
    }

    /** Inizializza i componenti di classe */
    private void jbInit() throws Exception {
        // Builds the fixed layout only: header panel, button strip, toolbar and an empty tab pane.
        // The data and the tabs are added later by init.
        tableAllegatiDoc.setShowStartupTooltip(false);
        this.setSize(new Dimension(965, 605));
        this.setResizable(true);
        this.setMaximizable(true);
        pnlCentrale.setLayout(borderLayout5);
        pnlCentrale.setPreferredSize(new Dimension(600, 550));
        pnlCentrale.setSize(new Dimension(980, 550));
        pnlCentrale.setBackground(Color.white);
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        pnlInfoTestata.setLayout(gridBagLayout1);
        pnlInfoTestata.setBackground(Color.white);
        lblDesDocumento.setBackground(Color.white);
        lblDesDocumento.setFont(new java.awt.Font("Tahoma",Font.BOLD, 11));
        // The text is overwritten by initDesDocumento once data is loaded.
        lblDesDocumento.setText("<html><b>Descrizione documento  <font color='Red'>(Uscita)</font></b></html>");
        // A left double-click on the header label opens the document; with Ctrl in debug mode it
        // opens the element editor instead.
        lblDesDocumento.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lblDesDocumento_actionPerformed(e);
            }
        });
        oggetto.setBackground(Color.white);
        oggetto.setText("oggetto");
        lblTipoDocumento.setText("Tipo documento");
        lblTipoDocumento.setFont(new java.awt.Font("Tahoma",Font.BOLD,11));
        tipoDocumento.setReadOnly(true);
        tipoDocumento.setPreferredSize(new Dimension(300, 20));
        tipoDocumento.setSize(new Dimension(35, 20));
        tipoDocumento.setMinimumSize(new Dimension(300, 20));
        tipoDocumento.setMaximumSize(new Dimension(300, 20));
        btnAcl.setSize(new Dimension(51, 30));
        tableLog.setPreferredSize(new Dimension(904, 120));
        pnlButtons.setBackground(Color.white);
        pnlButtons.setLayout(xYLayout2);
        btnProtRootTree.setIcon(ProImages.Tree16);
        btnProtRootTree.setToolTipText("Naviga tra i protocolli collegati");
        btnProtRootTree.setPreferredSize(new Dimension(30, 35));
        btnProtRootTree.setMinimumSize(new Dimension(30, 35));
        btnProtRootTree.setMaximumSize(new Dimension(51, 25));
        btnProtRootTree.setMargin(new Insets(2, 2, 2, 2));
        btnProtRootTree.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnProtRootTree_actionPerformed(e);
            }
        });
        btnWorkflowActions.setPreferredSize(new Dimension(30, 35));
        btnWorkflowActions.setMinimumSize(new Dimension(30, 35));
        btnWorkflowActions.setMaximumSize(new Dimension(30, 35));
        // Workflow command completions are forwarded to btnWorkflowActions_commandExecuted.
        btnWorkflowActions.addCommandExecutionListener(new DocCommandExecutionListener() {
            public void commandExecuted(DocCommandExecutionEvent e) {
                btnWorkflowActions_commandExecuted(e);
            }
        });
        lblMezzoInvio.setText("Mezzo Invio");
        lblMezzoInvio.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblMezzoInvio.setToolTipText("Mezzo di invio del protocollo");
        mezziInvio.setPreferredSize(new Dimension(300, 20));
        mezziInvio.setReadOnly(true);
        mezziInvio.setSize(new Dimension(390, 20));
        mezziInvio.setMinimumSize(new Dimension(300, 20));
        mezziInvio.setMaximumSize(new Dimension(390, 20));
        ufficioMittente.setPreferredSize(new Dimension(500, 20));
        ufficioMittente.setReadOnly(true);
        ufficioMittente.setMinimumSize(new Dimension(500, 20));
        note.setText("Note");
        note.setReadOnly(true);
        // Caps the notes box at 2000 characters.
        note.setMaxLength(2000);
        lblOggetto.setText("Oggetto");
        lblOggetto.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        pnlUfficioMittente.setLayout(gridBagLayout3);
        lblUfficioMittente.setText("Ufficio Mittente");
        lblUfficioMittente.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblUfficioMittente.setToolTipText("Mitente interno del documento");
        pnlUtentiDate.setLayout(gridBagLayout2);
        pnlUtentiDate.setToolTipText("");
        lblDataUpd.setText("<html><b>Data modifica</b></html>");
        lblDataUpd.setToolTipText("Data e ora di ultima modifica del documento");
        utenteUpd.setSize(new Dimension(108, 20));
        utenteUpd.setPreferredSize(new Dimension(150, 20));
        utenteUpd.setReadOnly(true);
        lblUtenteUpd.setText("Utente di ultima modifica");
        lblUtenteUpd.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblUtenteUpd.setToolTipText("Utente che ha modificato per il ultimo il documento");
        lblDataProt.setText("<html><b>Data protocollazione</b></html>");
        lblDataProt.setToolTipText("Data e ora di protocollazione del documento");
        utenteProt.setSize(new Dimension(108, 20));
        utenteProt.setReadOnly(true);
        utenteProt.setPreferredSize(new Dimension(150, 20));
        lblUtenteProt.setText("Utente di protocollazione");
        lblUtenteProt.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblUtenteProt.setToolTipText("Utente che ha protocollato il documento");
        lblDataIns.setText("<html><b>Data inserimento</b></html>");
        lblDataIns.setToolTipText("Data e ora di inserimento del documento");
        utenteIns.setSize(new Dimension(150, 20));
        utenteIns.setReadOnly(true);
        utenteIns.setPreferredSize(new Dimension(150, 20));
        lblUtenteIns.setText("Utente Inserimento");
        lblUtenteIns.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblUtenteIns.setToolTipText("Utente che ha inserito il documento");
        pnlProtMitt.setLayout(gridBagLayout4);
        // Overwritten by initProtocolloMittente with the sender's number and year; otherwise the
        // whole panel is hidden.
        protMitt.setText("0000003/2012");
        protMitt.setPreferredSize(new Dimension(80, 20));
        lblDataRicezione.setText("<html><b>Data ricezione</b></html>");
        lblProtMitt.setText("Prot. mittente");
        lblProtMitt.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        pnlClassificazione.setLayout(gridBagLayout5);
        lblClassificazione.setText("Classificazione");
        lblClassificazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblClassificazione.setToolTipText("Titolario di classificazione del documento");
        classificazione.setReadOnly(true);
        classificazione.setPreferredSize(new Dimension(300, 20));
        classificazione.setSize(new Dimension(300, 20));
        lblTableDocFascicoli.setText("Documenti contenuti nel fascicolo principale");
        pnlFascicoloPrincipale.setLayout(gridBagLayout7);
        fascicoloPrincipale.setPreferredSize(new Dimension(385, 20));
        fascicoloPrincipale.setSize(new Dimension(400, 20));
        fascicoloPrincipale.setReadOnly(true);
        fascicoloPrincipale.setMinimumSize(new Dimension(385, 20));
        // Overwritten by initFascicoloPrincipale with the filing user and date.
        lblFascicoloPrincipale.setText("Utente fascicolazione: Utente Data fascicolazione: 00/00/0000");
        tableDocFascicoli.setPreferredSize(new Dimension(929, 120));
        btnTreeAssegnazioni.setIcon(CmnImages.Tree2);
        btnTreeAssegnazioni.setMargin(new Insets(0, 2, 0, 2));
        btnTreeAssegnazioni.setToolTipText("Visualizza la struttura ad albero delle assegnazioni");
        btnTreeAssegnazioni.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowTreeAssegnazioni_actionPerformed(e);
            }
        });
        lblDocumentId.setText("ID Documento");
        documentId.setAlignment(1);
        lblApplicazioneTrasco.setText("Appl. / Cod. Trasco");
        lblApplicazioneTrasco.setHorizontalAlignment(SwingConstants.RIGHT);
        applicazioneTrasco.setAlignment(1);
        applicazioneTrasco.setSize(new Dimension(100, 20));
        lblCodiceTrasco.setText("/");
        lblCodiceTrasco.setHorizontalAlignment(SwingConstants.CENTER);
        codiceTrasco.setAlignment(1);
        codiceTrasco.setPreferredSize(new Dimension(100, 20));
        // Main-folder row: search control at column 0 with no stretch, info label at column 1
        // taking all extra width.
        pnlFascicoloPrincipale.add(fascicoloPrincipale,
                                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        pnlFascicoloPrincipale.add(lblFascicoloPrincipale,
                                   new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));
        // Sender-protocol row: label, number, then the receipt-date label, which absorbs the
        // remaining width.
        pnlProtMitt.add(lblProtMitt,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 10, 0, 0), 0, 0));
        pnlProtMitt.add(protMitt,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 10, 0, 0), 0, 0));
        pnlProtMitt.add(lblDataRicezione,
                        new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 10, 0, 0), 0, 0));
        // pnlUtentiDate grid: column 0 holds user labels, column 1 the user controls, column 2 the
        // date labels; row 0 is insertion, row 1 protocol registration, row 2 last update.
        pnlUtentiDate.add(lblDataUpd,
                          new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 20, 0, 0), 0, 0));
        pnlUtentiDate.add(utenteUpd,
                          new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 10, 0, 0), 0,
                                                 0));
        pnlUtentiDate.add(lblUtenteUpd,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0,
                                                 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this label spans to the end of its
        // row.
        pnlUtentiDate.add(lblDataProt,
                          new GridBagConstraints(2, 1, 0, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 20, 0, 0), 0,
                                                 0));
        pnlUtentiDate.add(utenteProt,
                          new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 10, 0, 0), 0,
                                                 0));
        pnlUtentiDate.add(lblUtenteProt,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0,
                                                 0));
        pnlUtentiDate.add(lblDataIns,
                          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 20, 0, 0), 0,
                                                 0));
        pnlUtentiDate.add(utenteIns,
                          new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 10, 0, 0), 0,
                                                 0));
        pnlUtentiDate.add(lblUtenteIns,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        pnlClassificazione.add(lblClassificazione,
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 10), 0, 0));
        pnlClassificazione.add(classificazione,
                               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The padding label takes weight 1.0 with BOTH fill, so extra width goes to it and the
        // search control stays at its preferred width on the left.
        pnlClassificazione.add(lblClassificazionePad,
                               new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        pnlUfficioMittente.add(lblUfficioMittente,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 10, 0), 0, 0));
        pnlUfficioMittente.add(ufficioMittente,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 10, 0, 1), 0, 0));
        pnlUfficioMittente.add(btnTreeAssegnazioni,
                               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // First row at y 4 holds the three 36-pixel buttons at x 32, 72 and 112, then the document
        // id; the second row at y 44 holds application and code separated by the "/" label.
        pnlButtons.add(btnWorkflowActions, new XYConstraints(32, 4, 36, 36));
        pnlButtons.add(btnProtRootTree, new XYConstraints(72, 4, 36, 36));
        pnlButtons.add(btnAcl, new XYConstraints(112, 4, 36, 36));
        pnlButtons.add(lblDocumentId, new XYConstraints(156, 16, 68, 12));
        pnlButtons.add(documentId, new XYConstraints(228, 12, 100, 20));
        pnlButtons.add(lblApplicazioneTrasco, new XYConstraints(20, 48, 108, 16));
        pnlButtons.add(applicazioneTrasco, new XYConstraints(136, 44, 72, 20));
        pnlButtons.add(lblCodiceTrasco, new XYConstraints(208, 44, 20, 16));
        pnlButtons.add(codiceTrasco, new XYConstraints(228, 44, 100, 20));
        // Header grid: row 0 holds the description label spanning two columns and the button strip
        // at column 3; row 1 holds the subject; row 2 holds document type and dispatch method.
        pnlInfoTestata.add(tipoDocumento,
                           new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        pnlInfoTestata.add(lblTipoDocumento,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 10, 10, 0), 0, 0));
        pnlInfoTestata.add(oggetto,
            new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 10, 0, 10), 0, 0));
        // Internal padding of 124 x 6 pixels enlarges the description label beyond its text size.
        pnlInfoTestata.add(lblDesDocumento,
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(8, 24, 0, 0), 124, 6));
        pnlInfoTestata.add(pnlButtons,
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 10), 5, 13));
        pnlInfoTestata.add(lblMezzoInvio,
                           new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 10, 10), 0, 0));
        pnlInfoTestata.add(mezziInvio,
                           new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        pnlInfoTestata.add(lblOggetto,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        pnlCentrale.add(pnlInfoTestata, BorderLayout.NORTH);
        btnStampaInfoProtocollo.setText("Anteprima di stampa");
        btnStampaInfoProtocollo.setIcon(CmnImages.ViewDocument);
        btnStampaInfoProtocollo.setToolTipText("Stampa informazioni protocollo");
        btnStampaInfoProtocollo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStampaInfoProtocollo_actionPerformed(e);
            }
        });
        // Listeners sit on the scrollers; each handler reads the grid's currently selected object.
        tableAllegatiProt.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                tableAllegati_mousePressed(e);
            }
        });
        tableModifiche.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                tableModifiche_mousePressed(e);
            }
        });
        tableRegistri.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                tableRegistri_mouseClicked(e);
            }
        });
        tableFascicoli.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                tableFascicoli_mouseClicked(e);
            }
        });
        btnAcl.setIcon(ProImages.AclLock);
        btnAcl.setToolTipText("Il documento è soggetto a restrizioni d'accesso (ACL)");
        btnAcl.setPreferredSize(new Dimension(30, 35));
        btnAcl.setMinimumSize(new Dimension(30, 35));
        btnAcl.setMaximumSize(new Dimension(30, 35));
        btnAcl.setMargin(new Insets(2, 2, 2, 2));
        btnAcl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAcl_actionPerformed(e);
            }
        });
        toolbar.add(btnStampaInfoProtocollo);
        // The tab pane stays empty until addAllTabs runs at the end of init.
        pnlCentrale.add(tabPane, BorderLayout.CENTER);
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(pnlCentrale, BorderLayout.CENTER);
    }

    //Inizializza il frame
    private void init() {
        // Everything in the frame is display-only; handlers later pass isReadOnly() on to the
        // forms they open.
        setReadOnly(true);
      try {
          // If the permission check fails, viewAllowed falls back to false and nothing further
          // is loaded.
          viewAllowed = docInfoUtils.isViewAllowed();
      }
      catch (SagaException se) {
          // The error is shown and access is denied, so a failed check behaves like a refusal.
          se.show( this );
          viewAllowed = false;
      }
      // Without permission nothing below runs: no status bar, no data, no tabs.
      if (!viewAllowed)
          return;

      // Identification fields come first; they depend only on the element.
      initDocumentId();
      initApplicazioneTrasco();
      initCodiceTrasco();

      // A protocol-specific status bar is used when the element has a protocol, the generic one
      // otherwise.
      CtlWCNStatusBar statusBar = null;
      if (elementoDocumentale.getProtocollo() != null)
          statusBar = new ProWCNStatusBar();
      else
          statusBar = new CtlWCNStatusBar();
      // The bar is docked at the bottom and registered through setStatusbar.
      this.getContentPane().add((Component) statusBar, BorderLayout.SOUTH);
      setStatusbar(statusBar);

      // The header comes first, then each tab's data, each step setting its descriptors'
      // visibility. refreshEmail follows, and initDynamicBehaviour must stay last because it
      // builds the tabs from those flags.
      initIntestazione();
      initTabDocumento();
      initTabAllegati();
      initTabAssegnamenti();
      initTabAltriDati();
      initTabModificheLog();
      refreshEmail();
      initDynamicBehaviour();
    }

    private void initDocumentId()
    {
      // The numeric box is typed to Long before the pkid is set.
      documentId.setType( Long.class );
      documentId.setValue( elementoDocumentale.getPkid() );
      lblDocumentId.setVisible( true );
      documentId.setVisible( true );
      documentId.setReadOnly( true );
    }

    private void initGridAllegati()
    {
        // Linked documents are always loaded; protocol attachments only when there is a protocol.
        initGridAllegatiDoc();
        if (elementoDocumentale.getProtocollo() != null)
        {
          initGridAllegatiProt();
          // A confidential protocol the viewer may not see hides the linked-documents panel,
          // overriding what initGridAllegatiDoc decided. Example: isRiservato true and
          // isVisibleRiservato false give riservato true, so the panel is hidden even when it has
          // rows.
          boolean riservato =
              elementoDocumentale.getProtocollo().isRiservato() &&
              !elementoDocumentale.getProtocollo().isVisibleRiservato();
        pnlAllegatiDocDsc.setVisible(!riservato);
        }
        else
        {
            // Without a protocol the protocol-attachments section is always hidden.
            pnlAllegatiProDsc.setVisible(false);
        }
    }

    private void initGridAllegatiDoc()
    {
      // The grid is tied to the element and its columns refreshed; visibility is then taken from
      // the row count read straight afterwards.
      tableAllegatiDoc.setReadOnly(true);
      tableAllegatiDoc.setBaseDac(elementoDocumentale);
      tableAllegatiDoc.refreshColumns();
      if (tableAllegatiDoc.getGrid().getRowCount() > 0) {
        pnlAllegatiDocDsc.setVisible(true);
      }
      else {
        pnlAllegatiDocDsc.setVisible(false);
      }
    }

    private void initGridAllegatiProt()
    {
        // Display-only grid: no editing, no automatic new row, and resizing spread over the
        // following columns.
        tableAllegatiProt.setEditable(false);
        tableAllegatiProt.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        tableAllegatiProt.setAutoRowInsertEnabled(false);
        initGridColumnsAllegati();
    }

    private void initGridColumnsAllegati()
    {
      // Builds seven possible columns. When attachments are confidential, file name, insertion
      // date, fingerprint and user are left out of both the default visible set and the full set,
      // leaving description, number and type.
      try {
        //colonne tabella
        CtlGridColumnDescriptor[] columns = columnDescriptorsAllegati;
        //campi DAC che compaiono nella tabella
        final CtlGridColumnDescriptor COL_DESCRIZIONE =
            new CtlGridColumnDescriptor("Descrizione", "descrizione", 150, false);
        final CtlGridColumnDescriptor COL_NUM =
            new CtlGridColumnDescriptor("N.", "numAllegato", -20, false);
        final CtlGridColumnDescriptor COL_NOME_FILE =
            new CtlGridColumnDescriptor("Nome File", "documento.documentName", 150, false);
        // The type column shows combo labels for the numeric document-type codes built by
        // convertTipiDocCombo.
        final CtlGridColumnDescriptor COL_TIPO =
            new CtlGridColumnDescriptor("Tipo", "tipoDocumento", convertTipiDocCombo(),
                                        80, false);
        final CtlGridColumnDescriptor COL_DATA =
                new CtlGridColumnDescriptor("Data ins.", "documento.dataIns", -60, false);
        final CtlGridColumnDescriptor COL_IMPRONTA =
                new CtlGridColumnDescriptor("Impronta", "impronta", 120, false);
        final CtlGridColumnDescriptor COL_UTENTE =
            new CtlGridColumnDescriptor("Utente ins.", "documento.idUtenteInsStringValueClientSide",
                                        140, false);

        // The default visible set never includes the fingerprint column; it exists only in
        // allCols, so a user can enable it through the column configurator.
        if (columns == null) {
          List cols = new ArrayList();
          cols.add(COL_DESCRIZIONE);
          cols.add(COL_NUM);

          //colonne riservate ai non autorizzati:
          if (!docInfoUtils.isAllegatiRiservati())
          {
            cols.add(COL_NOME_FILE);
          }
          cols.add(COL_TIPO);
          if (!docInfoUtils.isAllegatiRiservati())
          {
            cols.add(COL_DATA);
            cols.add(COL_UTENTE);
          }
          columns =
          (CtlGridColumnDescriptor[]) cols.toArray(new
          CtlGridColumnDescriptor[cols.size()]);
        }
        CtlGridColumnDescriptor[] allCols;
        if (!docInfoUtils.isAllegatiRiservati()) {
        allCols = new CtlGridColumnDescriptor[] {COL_DESCRIZIONE, COL_NUM,
                                                            COL_NOME_FILE,
                                                            COL_TIPO, COL_DATA, COL_IMPRONTA,
                                                            COL_UTENTE};
        }
        else
        {
          allCols = new CtlGridColumnDescriptor[] {COL_DESCRIZIONE, COL_NUM,
                                                           COL_TIPO};
        }
        // Saved column choices are stored under this name and the "pro" prefix; the configurator
        // is attached only in a client session.
        String parName = "cols_proinfoprotallegati";
        if (AutCFGClientSession.isClient()) {
          tableAllegatiProt.setColumnConfigurator(new
              CtlGridDefaultColumnConfigurator(tableAllegatiProt.
                                               getGrid(),
                                               allCols, columns, true, "pro",
                                               parName, true));
        }
        // Columns are set even when the configurator failed, and refreshAllegati runs regardless
        // of any error shown above.
        tableAllegatiProt.setColumns(ProDACAllegati.class, allCols);
      }
      catch (SagaException ex) {
        ex.show(this);
      }
      refreshAllegati();
    }

    private void refreshAllegati()
    {
      // Called only through initGridAllegatiProt, so the protocol is present here.
      ProDACProtocollo prot = elementoDocumentale.getProtocollo();
      //deve visualizzare anche il documento principale
        try {
          // The wait cursor is reset in finally, whatever happens in between.
          setWaitCursor(true);
          ExpQuery query = buildQueryAllegati();
          query.printQuery();
          // Returns the protocol's active attachments, ordered by attachment number.
          List<ProDACAllegati> altriAllegati = CmnService.executeQuery(query.getHQLText(), query.getParams());
          //devo istanziare il repository documentale per la visualizzazione
          //facciamo carico solo se non troviamo il documento...
          for (int i = 0; i < altriAllegati.size(); i++) {
            // Visible attachments get their repository document resolved, read by id or left as an
            // empty document when there is no id, so the grid's document columns have an object;
            // confidential ones keep no document and get a masked description.
            ProDACAllegati allegato = altriAllegati.get(i);
            if (!docInfoUtils.isAllegatiRiservati())
            {
                RepDACDocument doc = allegato.getDocumento();
                if (CdtUtils.isProxyOrNull(doc)){
                    if (allegato.getIdDocumento() != null)
                        doc = RepDACDocument.readDocument(allegato.getIdDocumento());
                    else
                        doc = new RepDACDocument();
                    allegato.setDocumento(doc);
                }
            }
            else {
              allegato.setDescrizione("## RISERVATO #####");
            }
          }

          // A new list on each refresh, so rows from a previous run are not duplicated.
          allegatiList = new ArrayList<ProDACAllegati>();

          Long principaleId = prot.getIdDocumento();
          if (principaleId!=null) {
            // The main document is not stored as an attachment, so a synthetic row is built from
            // the protocol's own fields. Its null attachment number marks it;
            // tableAllegati_mousePressed checks that to attach a logging action when it is viewed.
            ProDACAllegati allegatoPrincipale = new ProDACAllegati();
            allegatoPrincipale.setCreated();
            // For confidential attachments the row carries neither a document id nor a document,
            // so nothing can be opened from it.
            if (!docInfoUtils.isAllegatiRiservati())
            {
                allegatoPrincipale.setIdDocumento(principaleId);
                RepDACDocument principale=prot.getDocumento();
                if (CdtUtils.isProxyOrNull(principale))
                    principale = RepDACDocument.readDocument(principaleId);
                //questo per evitare che ogni elemento che lo richiede
                //ad ogni refresh lo vada a pescare x conto suo...
                allegatoPrincipale.setDocumento(principale);
            }
            allegatoPrincipale.setTipoDocumento(prot.getTipoDocumento());
            allegatoPrincipale.setDescrizione("Documento principale");
            allegatoPrincipale.setImpronta(prot.getImpronta());
            //ricordarsi che l'allegato principale sarà sempre il primo
            allegatoPrincipale.setNumAllegato(null);

            allegatiList.add(allegatoPrincipale);
          }

          allegatiList.addAll(altriAllegati);

          // An empty result leaves the grid untouched and hides the section.
          if (allegatiList.size() > 0)
          {
            tableAllegatiProt.setDACs(allegatiList);
            pnlAllegatiProDsc.setVisible(true);
          }
          else {
            pnlAllegatiProDsc.setVisible(false);
            }
        }
        catch (SagaException ex) {
          // On failure the status message is cleared before the error is shown.
          setStatusMessage("");
          ex.show(this);
        }
        finally {
          setWaitCursor(false);
        }

    }

    private ExpQuery buildQueryAllegati() throws SagaException
    {
        return buildQueryAllegati(elementoDocumentale);
    }

    public static ExpQuery buildQueryAllegati(DocDACDocumenti dac) throws SagaException
    {
        // Active attachments of the element's protocol, numbered ascending, with the protocol
        // fetched in the same query. Requires dac to have a protocol: its pkid is the only bound
        // parameter.
        ProDACProtocollo prot = dac.getProtocollo();
        String select = "SELECT a";
        String from = "FROM ProDACAllegati a LEFT JOIN FETCH a.protocollo";
        String where = "WHERE a.chkDisattivato = false and a.protocollo = ?";
        String order = "ORDER BY a.numAllegato ASC";
        CdtParamsList params = new CdtParamsList();
        params.add(prot.getPkid());
        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());
        return query;
    }

    private void initGridModifiche() {
        // Display-only grid of protocol changes; columns and data load in
        // initGridColumnsModifiche.
        tableModifiche.setEditable(false);
        tableModifiche.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        tableModifiche.setAutoRowInsertEnabled(false);
        initGridColumnsModifiche();
    }

    private void initGridColumnsModifiche() {
        //colonne tabella
        CtlGridColumnDescriptor[] columns = columnDescriptorsModifiche;
        //campi DAC che compaiono nella tabella
        final CtlGridColumnDescriptor COL_DATA_RIC =
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Data Richiesta", "dtRichiesta", -115).editable(false).
                        behaviourClass(CtlTableCellBehaviour_Timestamp.class));
        // Both date columns use the timestamp cell behaviour so the time is shown as well as the
        // day.
        final CtlGridColumnDescriptor COL_DATA_EXEC =
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Data Esecuzione", "dtEsecuzione", -115).editable(false).
                        behaviourClass(CtlTableCellBehaviour_Timestamp.class));
        final CtlGridColumnDescriptor COL_UTENTE_RIC =
                new CtlGridColumnDescriptor("Utente Richiesta", "utenteRichiesta.descrizione", 160,
                false);
        final CtlGridColumnDescriptor COL_UTENTE_EXEC =
                new CtlGridColumnDescriptor("Utente Esecuzione", "desUtente", 160, false);
        final CtlGridColumnDescriptor COL_TIPO =
                new CtlGridColumnDescriptor("Tipo", "desTipo", 90, false);
        final CtlGridColumnDescriptor COL_AUTH =
                new CtlGridColumnDescriptor("Autorizzazione", "desMotivoAuth", 200, false);
        final CtlGridColumnDescriptor COL_MOTIVO =
                new CtlGridColumnDescriptor("Motivo", "desRichiesta", 200, false);


        // The default visible set is all seven columns in the same order as allCols.
        if (columns == null) {
          List cols = new ArrayList();
          cols.add(COL_DATA_RIC);
          cols.add(COL_TIPO);
          cols.add(COL_UTENTE_RIC);
          cols.add(COL_MOTIVO);
          cols.add(COL_DATA_EXEC);
          cols.add(COL_UTENTE_EXEC);
          cols.add(COL_AUTH);

        columns = (CtlGridColumnDescriptor[]) cols.toArray(new CtlGridColumnDescriptor[cols.size()]);
        }
        CtlGridColumnDescriptor[] allCols = {COL_DATA_RIC, COL_TIPO,
                COL_UTENTE_RIC, COL_MOTIVO, COL_DATA_EXEC, COL_UTENTE_EXEC, COL_AUTH};

        try {
            String parName = "cols_proinfoprotmodifiche";
            if (AutCFGClientSession.isClient()) {
                tableModifiche.setColumnConfigurator(new
                        CtlGridDefaultColumnConfigurator(
                        tableModifiche.
                        getGrid(),
                        allCols, columns, true, "pro",
                        parName, true));
            }
        }
        catch (SagaException ex) {
            ex.show(this);

        }

        // Columns are set even if the configurator failed; refreshModifiche then loads the rows.
        tableModifiche.setColumns(ProDACProtocolloLog.class, allCols);
        refreshModifiche();
    }

    private void refreshModifiche() {
        // Loads executed change requests; an empty list hides the section without touching the
        // grid.
        try {
            setWaitCursor(true);
            ExpQuery query = buildQueryModifiche();
            query.printQuery();
            List modificheList = CmnService.executeQuery(query.getHQLText(), query.getParams());

            if (modificheList.size() > 0) {
                tableModifiche.setDACs(modificheList);
                modifichePanelDsc.setVisible(true);
            }
            else {
                modifichePanelDsc.setVisible(false);
            }
        }
        catch (SagaException ex) {
            setStatusMessage("");
            ex.show(this);
        }
        finally {
            setWaitCursor(false);
        }
    }

    private ExpQuery buildQueryModifiche() throws SagaException
    {
        return buildQueryModifiche(elementoDocumentale);
    }

    public static ExpQuery buildQueryModifiche(DocDACDocumenti dac) throws SagaException
    {
        // Only requests in the executed state, newest request date first, with pkid breaking ties.
        // Parameters are bound in order: protocol pkid, then the state constant.
        String select = "SELECT l";
        String from = "FROM ProDACProtocolloLog l LEFT JOIN FETCH l.utenteRichiesta LEFT JOIN l.protocollo";
        String where = "WHERE l.protocollo.pkid = ? AND l.stato = ?";
        String order = "ORDER BY l.dtRichiesta DESC, l.pkid DESC";
        CdtParamsList params = new CdtParamsList();
        params.add(dac.getProtocollo().getPkid());
        params.add(ProDACProtocolloLog.STATO_ESECUTIVA);
        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());
        return query;
    }

    //Carica la storia delle e-mail relative al documento, se visibile
    private void refreshEmail() {
      // A failed visibility check is shown but does not stop the method: isMailVisible stays false
      // and loading still goes ahead. Only an explicit false from the check hides the tab and
      // returns.
      boolean isMailVisible = false;
        try
        {
            isMailVisible = docInfoUtils.isEmailVisible();
            if (!isMailVisible)
            {
                tabEmailDsc.setVisible(false);
                return;
            }
        }
        catch (SagaException se)
        {
            se.show(this);
        }

        try {
            // Completed messages are included, and the list is filtered on this element.
            pnlTableEmails.setShowCompletedMessages(true);
            pnlTableEmails.refresh(new MsgWCNEmailList.Filter(elementoDocumentale, true), false);
            // The email section shows only when at least one message was loaded; the body grid is
            // set up either way.
            if (pnlTableEmails.getGrid().getRowCount() == 0)
            {
                tabEmailDsc.setVisible(false);
            }
            else {
                tabEmailDsc.setVisible(true);
            }
            // Must run after the refresh above, because the body grid is built from the rows just
            // loaded.
            initGridEmailsBody();
        }
        catch (SagaException se) {
            se.show(this);
        }
    }

    private void initGridAssegnamenti()
    {
      // Display-only grid of assignments; rows come later from refreshAssegnamenti.
      tableAssegnamenti.setEditable(false);
      tableAssegnamenti.setAutoResizeMode(JTable.
                                          AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      tableAssegnamenti.setAutoRowInsertEnabled(false);
      initGridColumnsAssegnamenti();
    }

    private void initGridColumnsAssegnamenti()
    {
      //colonne tabella
      CtlGridColumnDescriptor[] columns = columnDescriptorsAssegnamenti;
      //campi DAC che compaiono nella tabella
      final CtlGridColumnDescriptor TIPO =
          new CtlGridColumnDescriptor("Tipo ass.", "desTipoAssegnazione", -90, false);
      final CtlGridColumnDescriptor DATA =
        new CtlGridColumnDescriptor("Data", "dataIni", -110, false);
      final CtlGridColumnDescriptor AZIONE =
        new CtlGridColumnDescriptor("Azione", "desStatoAssegnazioneConDestinatario", 280, false);
      final CtlGridColumnDescriptor UTENTE =
        new CtlGridColumnDescriptor("Utente", "desUtenteUpd", 70, false);

      if (columns == null) {
        List cols = new ArrayList();
        cols.add(TIPO);
        cols.add(DATA);
        cols.add(AZIONE);
        cols.add(UTENTE);
        columns =
        (CtlGridColumnDescriptor[]) cols.toArray(new
        CtlGridColumnDescriptor[cols.size()]);
      }
      CtlGridColumnDescriptor[] allCols = {TIPO, DATA, AZIONE, UTENTE};
      try {
        String parName = "cols_proinfoprotassegnazioni";
        if (AutCFGClientSession.isClient()) {
          tableAssegnamenti.setColumnConfigurator(new
              CtlGridDefaultColumnConfigurator(tableAssegnamenti.
                  getGrid(),
                  allCols, columns, true, "pro",
                  parName, true));
        }
      }
      catch (SagaException ex) {
        ex.show(this);
      }
      tableAssegnamenti.setColumns(DocDACAssegnazioni.class, allCols);
    }

   private List<DocDACAssegnazioni> readAssegnazioni() throws SagaException
   {
       // Delegates to the static reader with this frame's element.
       return readAssegnazioni(elementoDocumentale);
   }

	  public static List<DocDACAssegnazioni> readAssegnazioni( DocDACElementi elementoDocumentale )
	      throws SagaException
	  {
		// Reads assignments with recipient and responsibility fetched, history included, ceased
		// ones excluded, not ordered by creation, and historic descriptions fetched. The query
		// text is printed only when trace logging is on.
		DocReadAssegnazioniParams p = new DocReadAssegnazioniParams( elementoDocumentale );
		p.setFetchDestinatario( true );
		p.setFetchCarico( true );
		p.setLoadHistory( true );
		p.setLoadCessati( false );
		p.setOrderByCreation( false );
		p.setFetchHistoricDes( true );
		if( log.isTraceEnabled() )
			p.printQuery();
		return DocFlowsUtils.getDAO().readAssegnazioni( p );
	  }
   
   private void refreshAssegnamenti( List<DocDACAssegnazioni> assegnazioni )
   {
       // When assignments are confidential for this protocol the list stays null, so the section
       // is hidden however many rows were read. With no protocol isAssegnamentiRsv returns false
       // and the rows show.
       List assegnamentiList = null;
       if (!isAssegnamentiRsv(elementoDocumentale.getProtocollo()))
           assegnamentiList = assegnazioni;

       if (assegnamentiList != null && assegnamentiList.size() > 0)
       {
         tableAssegnamenti.setDACs(assegnamentiList);
         pnlAssegnamentiDsc.setVisible(true);
       }
       else {
           pnlAssegnamentiDsc.setVisible(false);
       }
   }

   private void initPanelMetadati() {
     try {
       // The metadata panel shows only when a metadata record with a pkid exists; errors are shown
       // without changing visibility.
       RepDACMeta metaDac = RepMetaUtils.getMeta(elementoDocumentale);
       if (metaDac != null && metaDac.getPkid() != null)
       {
           metadati.setMeta(elementoDocumentale, metaDac);
           metadati.setReadOnly(true);
           pnlMetadatiDsc.setVisible(true);
       }
       else
           pnlMetadatiDsc.setVisible(false);
     }
     catch (SagaException se)
     {
       se.show(this);
     }
   }

   private void initGridRegistri() {
       // Display-only grid of register entries; columns and rows load in initGridColumnsRegistri.
       tableRegistri.setEditable(false);
       tableRegistri.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
       tableRegistri.setAutoRowInsertEnabled(false);
       initGridColumnsRegistri();
   }

   private void initGridColumnsRegistri() {
       CtlGridColumnDescriptor[] columns = columnDescriptorsRegistri;

       CtlGridColumnDescriptor COL_REGISTRO = new CtlGridColumnDescriptor("Registro","registro", 200, false);
       final CtlGridColumnDescriptor COL_NUMERO = new CtlGridColumnDescriptor("Numero","numero", 50, false);
       final CtlGridColumnDescriptor COL_ANNO = new CtlGridColumnDescriptor("Anno","anno", 35, false);
       // Besides register, number and year, three tooltip columns show the registration date, an
       // annulment-state icon and an info marker.
       final CtlGridColumnDescriptor COL_DATA = new CtlGridColumnDescriptor( new CtlGridColumnProperties("Data", "data", 65)
                                        .tooltip("Data di registrazione del documento")
                                        .editable(false));
       final CtlGridColumnDescriptor COL_ANNULLATO = new CtlGridColumnDescriptor( new CtlGridColumnProperties("", "annullatoIcon", -32)
                                        .tooltip("Stato dell'iscrizione a registro")
                                        .editable(false));
       final CtlGridColumnDescriptor COL_LOG = new CtlGridColumnDescriptor( new CtlGridColumnProperties("", "logInfo", -20)
                                        .tooltip("Informazioni")
                                        .editable(false));
   if (columns == null) {
       List cols = new ArrayList();
       cols.add(COL_REGISTRO);
       cols.add(COL_NUMERO);
       cols.add(COL_ANNO);
       cols.add(COL_DATA);
       cols.add(COL_ANNULLATO);
       cols.add(COL_LOG);
       columns = (CtlGridColumnDescriptor[])cols.toArray(new CtlGridColumnDescriptor[cols.size()]);
   }
   CtlGridColumnDescriptor[] allCols = { COL_REGISTRO, COL_NUMERO, COL_ANNO, COL_DATA, COL_ANNULLATO, COL_LOG };
   try {
       String parName = "cols_proinfoprotregistri";
       if (AutCFGClientSession.isClient()) {
         tableRegistri.setColumnConfigurator(new
             CtlGridDefaultColumnConfigurator(tableRegistri.
                                              getGrid(),
                                              allCols, columns, true, "pro",
                                              parName, true));
       }
   }
   catch (SagaException ex) {
       ex.show(this);
   }
   // Columns are set even if the configurator failed, then the rows are loaded.
   tableRegistri.setColumns(DocDACElementiNumeri.class, allCols);
   refreshRegistri();
   }

   private void refreshRegistri() {
       try {
           this.setWaitCursor(true);
           // Register entries of this element with their register fetched, in pkid order; an empty
           // result hides the section.
           List dacs = CmnService.readCollection("select n from DocDACElementiNumeri n join fetch n.registro where n.elemento=? order by n.pkid",
                                        new Object[] { elementoDocumentale.getPkid() });

           if (dacs.size() > 0)
           {
             tableRegistri.setRows(dacs);
             pnlRegistriDsc.setVisible(true);
           }
           else {
               pnlRegistriDsc.setVisible(false);
           }
       }
       catch (SagaException ex) {
           ex.show(this);
       }
       finally {
           this.setWaitCursor(false);
       }
   }

    private void initGridDestinatari() {
      // The role column is turned on while the grid is built and off again afterwards;
      // refreshDestinatari switches it back on only when some row has a role.
      tableDestinatari.
          getGrid().setHeaderHeight(16);
      tableDestinatari.setShowAn1Button(true);
      tableDestinatari.setShowRuolo(true);
      // The element's origin is passed when the grid is built.
      tableDestinatari.initGrid(elementoDocumentale.getOrigine(),false);
      tableDestinatari.setFocusable(CtlUtil.isModalitaAccessible());
      tableDestinatari.setReadOnly(true);
      tableDestinatari.setShowRuolo(false);
      tableDestinatari.setEditable(false);
      tableDestinatari.initGridColumns(true);
      refreshDestinatari();
    }

    private void refreshDestinatari() {
      // Reads the recipients (senders for incoming documents) with dispatch method and group
      // fetched, in pkid order.
      ProDACDestinatari dest = new ProDACDestinatari();
        CdtDACList destList = dest.readCollection(
          "FROM ProDACDestinatari d LEFT JOIN FETCH d.mezzoInvio LEFT JOIN FETCH d.gruppoAn1 WHERE d.elementoDocumentale = ? ORDER BY d.pkid ASC",
          new Object[] {elementoDocumentale.getPkid()});
        boolean listaPresente = false;
        boolean ruoloPresente = false;
        List rows = destList.getList();
        // Scans the rows to see whether any has a group or a role. Example: one row with a group
        // and none with a role gives showGruppo true and showRuolo false, and the columns are
        // rebuilt.
        for (int i=0; i<rows.size(); i++) {
           ProDACDestinatari d = (ProDACDestinatari)rows.get(i);
           if (d.getGruppoAn1()!=null) listaPresente = true;
           if (d.getRuolo()!=null) ruoloPresente = true;
        }
        if (listaPresente || ruoloPresente) {
           tableDestinatari.setShowGruppo(listaPresente);
           tableDestinatari.setShowRuolo(ruoloPresente);
           tableDestinatari.initGridColumns(false);
        }
        // The protocol's name and address confidentiality flags are copied onto each row before
        // display; with no protocol both helpers return false.
        if (rows.size() > 0) {
            boolean riservatoNominativo = isNominativoRsv(elementoDocumentale.getProtocollo());
            boolean riservatoIndirizzo = isIndirizzoRsv(elementoDocumentale.getProtocollo());
            for (int i=0; i<rows.size(); i++) {
                ProDACDestinatari destTemp = (ProDACDestinatari)rows.get(i);
                destTemp.setRiservatoNominativo(riservatoNominativo);
                destTemp.setRiservatoIndirizzo(riservatoIndirizzo);
                rows.set(i,destTemp);
            }
            tableDestinatari.setRows(rows);
            pnlDestinatariDsc.setVisible(true);
         }
         else {
             pnlDestinatariDsc.setVisible(false);
         }

    }

   private void initGridLog() {
       // Protocols use the protocol log grid and hide the event logger; other elements use the
       // event logger.
       if (elementoDocumentale.getProtocollo() != null)
       {
           initGridLogProt();
           tableLog.setVisible(true);
           pnlLoggerDoc.setVisible(false);
       }
       else
       {
         try
         {
             initGridLogDoc();
             pnlLoggerDoc.setVisible(true);
         }
         catch (SagaException ex)
         {
             // On failure the event logger is hidden and the error shown; finally hides the
             // protocol grid on both outcomes of this branch.
             pnlLoggerDoc.setVisible(false);
             ex.show(this);
         }
         finally {
             tableLog.setVisible(false);
         }
       }
   }

   private void initGridLogDoc() throws SagaException
   {
       // Event log filtered on this element's pkid and class name under the "doc" prefix, with
       // filters, context, prefix and id hidden, showing date, operation code, operation text and
       // user.
       CmnEventLoggerFrameParams params = new CmnEventLoggerFrameParams();
       params.setIdOggetto(elementoDocumentale.getPkid());
       params.setFiltersPanelVisible(false);
       params.setContestoVisible(false);
       params.setAppPrefixVisible(false);
       params.setIdOggettoVisible(false);
       params.setAppPrefix("doc");
       params.setClasseOggetto(elementoDocumentale.getClass().getName());
       params.setColumns(new CtlGridColumnDescriptor[] { CmnEventLoggerContext.COL_HEADER_DATA_EVE,
                                                         CmnEventLoggerContext.COL_HEADER_COD_OP,
                                                         CmnEventLoggerContext.COL_HEADER_DES_OP,
                                                         CmnEventLoggerContext.COL_HEADER_USER});

       pnlLoggerDoc.init(new CmnWCNEventLoggerParams(params));
   }

   private void initGridLogProt() {
       // Display-only protocol log grid; columns and data load next.
       tableLog.setEditable(false);
       tableLog.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
       tableLog.setAutoRowInsertEnabled(false);
       initGridColumnsLogProt();
   }

   private void initGridColumnsLogProt() {
       //colonne tabella
       CtlGridColumnDescriptor[] columns = columnDescriptorsLogProt;
       //campi DAC che compaiono nella tabella
       final CtlGridColumnDescriptor COL_DATA =
           new CtlGridColumnDescriptor("Data", "dtEvento", -115, false);
       final CtlGridColumnDescriptor COL_UTENTE =
         new CtlGridColumnDescriptor("Utente", "desUtente()", 95, false);
       final CtlGridColumnDescriptor COL_EVENTO =
         new CtlGridColumnDescriptor("Evento", "testo", 450, false);

       if (columns == null) {
         List cols = new ArrayList();
         cols.add(COL_DATA);
         cols.add(COL_UTENTE);
         cols.add(COL_EVENTO);
         columns = (CtlGridColumnDescriptor[]) cols.toArray(new
             CtlGridColumnDescriptor[cols.size()]);
       }
       CtlGridColumnDescriptor[] allCols = {
           COL_DATA, COL_UTENTE, COL_EVENTO
       };
       try {
           String parName = "cols_proinfoprotlog";
           if (AutCFGClientSession.isClient()) {
               tableLog.setColumnConfigurator(new
                                              CtlGridDefaultColumnConfigurator(
                       tableLog.
                       getGrid(),
                       allCols, columns, true, "pro",
                       parName, true));
           }
       }
       catch (SagaException ex) {
           ex.show(this);
       }
       // Columns are set even if the configurator failed, then the data source is loaded.
       tableLog.setColumns(ProDACLog.class, allCols);
       refreshLogProt();
   }

   private void refreshLogProt() {
       // Rows are served by a query data source rather than a loaded list; sorting falls back on
       // log pkid. The row count decides visibility and, through resizeGridLog, the height.
       try {
           setWaitCursor(true);
           ExpQuery query = buildQueryLogProt();
           query.printQuery();
           CtlGridQueryDataSource ds = new CtlGridQueryDataSource(query.
                   getSelectClause(), query.getFromClause(), query.
                   getWhereClause(),
                   query.getOrderbyClause(), query.getParams(), true);
           ds.setSafeSorting(new CtlGridSortDescriptor[] {new CtlGridSortDescriptor("log.pkid", true)});
           if (ds.getRowCount() > 0) {
               tableLog.getGrid().setDataSource(ds);
               resizeGridLog(ds.getRowCount());
               tableLog.setVisible(true);
           }
           else {
               tableLog.setVisible(false);
           }
       }
       catch (SagaException ex) {
           // Unlike the other refresh methods, the error text is also put on the status bar.
           setStatusMessage(ex.getMessage());
           ex.show(this);
       }
       finally {
           setWaitCursor(false);
       }

   }

   private ExpQuery buildQueryLogProt()
   {
       return buildQueryLogProt(elementoDocumentale);
   }

    public static ExpQuery buildQueryLogProt(DocDACDocumenti dac) {
       // The query has no select clause; it lists the protocol's log entries, newest first with
       // pkid breaking ties. Requires dac to have a protocol, whose pkid is the only bound
       // parameter.
       String from, orderBy, where;
       from = "from ProDACLog log";
       orderBy = "order by log.dtEvento desc, log.pkid desc";
       List params = new ArrayList();
       where = "where log.idProtocollo=?";
       params.add(dac.getProtocollo().getPkid());

       // When assignments are confidential, the two assignment-related log types are excluded by
       // writing their constants into the where clause.
       if (dac.getProtocollo() != null && isAssegnamentiRsv(dac.getProtocollo())) {
           where += " and log.tipo !=" + ProDACLog.TIPO_ASSEGNATORE + " and log.tipo !=" +
                ProDACLog.TIPO_ASSEGNAZIONE;
        }

       ExpQuery query = new ExpQuery();
       query.setFromClause(from);
       query.setWhereClause(where);
       query.setOrderbyClause(orderBy);
       query.setParams(params.toArray());
       return query;

   }

    private boolean initGridDocFascicoli(){
      // The document grid is prepared only when exactly one main folder was found; otherwise its
      // section is hidden. The boolean result reports which case happened.
      boolean fascPrinc = initFascicoloPrincipale();
      if (fascPrinc) {
        String parName = "info_prot_doc_fascicoli_grid";
        // The grid is built from the saved settings named here, with no app prefix.
        tableDocFascicoli.setAppPrefix(null);
        tableDocFascicoli.initGrid(parName);
        tableDocFascicoli.setReadOnly(true);
        refreshDocFascicoli();
        return true;
      } else {
          docFascicoliPnlDsc.setVisible(false);
          return false;
      }
    }

    private void refreshDocFascicoli() {

        try {
            setWaitCursor(true);

            //  set Fascicolo Principale
            DocDACFascicoli fascicolo = getFascicoloPrincipale(elementoDocumentale);
            tableDocFascicoli.loadDocumentiFascicolo(fascicolo);

            // Label and grid show only with rows, and the grid height then follows the row count.
            if (tableDocFascicoli.getGrid().getRowCount()>0) {
                lblTableDocFascicoli.setVisible(true);
                tableDocFascicoli.setVisible(true);
                resizeGridDocFascicoli(tableDocFascicoli.getGrid().getRowCount());
            }
            else {
                lblTableDocFascicoli.setVisible(false);
                tableDocFascicoli.setVisible(false);
            }
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        finally {
            setWaitCursor(false);
        }

    }


    public static ExpQuery buildQueryDocFascicoli(DocDACDocumenti dac) throws SagaException {
        // Documents related to the main folder by containment or link, that have a folder,
        // excluding the document itself, newest pkid first.
        String select = "select d";
        String from = "from DocDACDocumenti d left join d.fascicolo";
        from = from + " join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario";

        String where = "where exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO +
                             ", " + DocDACRelazioni.TIPO_LINK + ") and r.elementoRelazione.pkid = ? )" ;

        where = where + " AND d.fascicolo is not null AND d.pkid != ?";  //evitare ricorrenze

        String order = "order by d.pkid desc";
        CdtParamsList paramsList = new CdtParamsList();

        // Returns null when the element has no main folder, so callers must handle a missing
        // query. Parameters are bound in order: folder pkid, then document pkid.
        DocDACFascicoli fasc = getFascicoloPrincipale(dac);
        if (fasc==null) return null;
        paramsList.add(fasc.getPkid());

        paramsList.add(dac.getPkid());

        //se uno ha l'autorizzazione a vedere tutti ti levo il controllo ACL
        boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments();
        if (!permissionViewAllDocuments) {
            where += DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment("d", paramsList.getList());
        }

        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(paramsList.toArray());
        query.setDes(null);
        return query;
    }

    public static DocDACFascicoli getFascicoloPrincipale(DocDACDocumenti elementoDocumentale){
        // Returns null when the element has no folder; a proxy folder is replaced by a freshly
        // read one.
        DocDACFascicoli fasc = elementoDocumentale.getFascicolo();
        if (fasc==null) return null;
        if (CdtUtils.isProxy(fasc)) fasc = DocDACFascicoli.readFascicolo(fasc.getPkid());
        return fasc;
    }

    private void initGridFascicoli() {
        // Display-only grid of linked folders; columns and rows load next.
        tableFascicoli.setEditable(false);
        tableFascicoli.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        tableFascicoli.setAutoRowInsertEnabled(false);
        initGridColumnsFascicoli();
    }

    private void initGridColumnsFascicoli() {
        //colonne tabella
        CtlGridColumnDescriptor[] columns = columnDescriptorsFascicoli;
        //campi DAC che compaiono nella tabella
        final CtlGridColumnDescriptor COL_ICON =
                new CtlGridColumnDescriptor(
                    "", "elementoRelazione.icon", -28,false);
        final CtlGridColumnDescriptor COL_FASCICOLO =
                new CtlGridColumnDescriptor(
                        "Fascicolo", "elementoRelazione", 250,false);
        final CtlGridColumnDescriptor COL_UTENTE =
          new CtlGridColumnDescriptor("Utente fascicolazione", "desUtenteIns", 160, false);
        final CtlGridColumnDescriptor COL_DATA =
          new CtlGridColumnDescriptor("Data fascicolazione", "dataIns", -110, false);
        final CtlGridColumnDescriptor COL_CLASSIFICAZIONE =
            new CtlGridColumnDescriptor("Classificazione", "elementoRelazione.titolario", 180, false);
        final CtlGridColumnDescriptor COL_ANNUALE =
          new CtlGridColumnDescriptor(
                  new CtlGridColumnProperties("A",
                "(it.saga.library.gestioneDocumentale.flows.DocDACFascicoli)elementoRelazione.flgAnnuale", -20).
                  tooltip("Fascicolo con periodicità annuale"));
        final CtlGridColumnDescriptor COL_UFFICIO =
            new CtlGridColumnDescriptor("Ufficio", "(it.saga.library.gestioneDocumentale.flows.DocDACFascicoli)elementoRelazione.ufficioCarico", 70, false);
        final CtlGridColumnDescriptor COL_ETEROGENEO =
          new CtlGridColumnDescriptor(
                  new CtlGridColumnProperties("E",
                "(it.saga.library.gestioneDocumentale.flows.DocDACFascicoli)elementoRelazione.flgEterogeneo", -20).
                  tooltip("Fascicolo con contenuto eterogeneo"));
        final CtlGridColumnDescriptor COL_DATA_APERTURA =
            new CtlGridColumnDescriptor("Data Apertura", "(it.saga.library.gestioneDocumentale.flows.DocDACFascicoli)elementoRelazione.dataApertura", -75, false);
        final CtlGridColumnDescriptor COL_DATA_CHIUSURA =
            new CtlGridColumnDescriptor("Data Chiusura", "(it.saga.library.gestioneDocumentale.flows.DocDACFascicoli)elementoRelazione.dataChiusura", -75, false);


        // Only icon, folder, filing user and filing date are visible by default; the other six can
        // be enabled through the configurator.
        if (columns == null) {
            List cols = new ArrayList();
            cols.add(COL_ICON);
            cols.add(COL_FASCICOLO);
            cols.add(COL_UTENTE);
            cols.add(COL_DATA);

            columns = (CtlGridColumnDescriptor[]) cols.toArray(new CtlGridColumnDescriptor[cols.size()]);
        }

        CtlGridColumnDescriptor[] allCols = {
                COL_ICON, COL_FASCICOLO, COL_UTENTE, COL_DATA , COL_CLASSIFICAZIONE, COL_ANNUALE,
                COL_UFFICIO, COL_ETEROGENEO, COL_DATA_APERTURA, COL_DATA_CHIUSURA};

        try {
            String parName = "cols_proinfoprotfascicoli";
            if (AutCFGClientSession.isClient()) {
                tableFascicoli.setColumnConfigurator(new
                        CtlGridDefaultColumnConfigurator(
                        tableFascicoli.
                        getGrid(),
                        allCols, columns, true, "pro",
                        parName, true));
            }
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        // Columns are set even if the configurator failed, then the rows are loaded.
        tableFascicoli.setColumns(DocDACRelazioni.class, allCols);
        refreshFascicoli();
    }

    private void refreshFascicoli() {
        // Loads the link relations; an empty result hides the section without touching the grid.
        try {
            setWaitCursor(true);
            ExpQuery query = buildQueryFascicoli();
            query.printQuery();
            List fascicoliList = CmnService.executeQuery(query.getHQLText(), query.getParams());
            if (fascicoliList.size() > 0) {
                tableFascicoli.setDACs(fascicoliList);
                fascicoloPanelDsc.setVisible(true);
            }
            else {
                fascicoloPanelDsc.setVisible(false);
            }
        }
        catch (SagaException ex) {
            setStatusMessage("");
            ex.show(this);

        }
        finally {
            setWaitCursor(false);
        }
    }

    private ExpQuery buildQueryFascicoli() throws SagaException
    {
        return buildQueryFascicoli(elementoDocumentale);
    }

    public static ExpQuery buildQueryFascicoli(DocDACDocumenti dac) throws SagaException
    {
        // Relations of type link from this element, with the related element, its classification
        // and its responsible office fetched. It differs from buildQueryFascicoloPrincipale only
        // in the relation type.
        String select = null;
        String from = null;
        String where = null;
        String order = null;
        select = "SELECT r";
        from =
            "FROM DocDACRelazioni r LEFT JOIN FETCH r.elementoRelazione LEFT JOIN FETCH r.elementoRelazione.titolario LEFT JOIN FETCH r.elementoRelazione.ufficioCarico";
        where = "WHERE r.elemento=? AND r.tipo=?";
        order = "ORDER BY r.tipo, r.pkid";
        ArrayList params = new ArrayList();
        params.add(dac.getPkid());
        params.add(DocDACRelazioni.TIPO_LINK);
        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());
        return query;
    }


    //  inizio Dati intestazione
    private void btnStampaInfoProtocollo_actionPerformed(ActionEvent e) {
      // Builds a data-view root for the element, ties it back to its form so the two can reach
      // each other, sizes the form with printPreviewSize and opens it modally.
      try {
        setWaitCursor(true);

        DocDataViewRoot root = new DocDataViewRoot(elementoDocumentale);
        CtlFRMDataView frm = new CtlFRMDataView(root);
        root.setParentForm(frm);
        frm.setSize(printPreviewSize);
        this.openModal(frm);
      }
      catch (SagaException ex) {
        ex.show(this);
      }
      finally {
        setWaitCursor(false);
      }
   }

    private CtlComboBoxObject[] convertTipiDocCombo() {
        // Turns each combo element into an object whose value is the code parsed as an Integer,
        // keeping the label. Example: a value "3" becomes Integer 3 with the same text; a
        // non-numeric value makes new Integer throw NumberFormatException.
        CtlComboBoxElement[] items = ProCommon.getTipiDocumentoComboValues();
        CtlComboBoxObject[] newCombo = new CtlComboBoxObject[items.length];
        for (int i=0; i<items.length; i++) {
            newCombo[i] = new CtlComboBoxObject(new Integer(items[i].getComboValue().toString()), items[i].toString());
        }
        return newCombo;
    }

    private void tableAllegati_mousePressed(MouseEvent e) {
        // Reacts only to a double-click with exactly the left-button modifier, so Ctrl- or
        // Shift-clicks are ignored, and never for confidential attachments.
        ProDACProtocollo prot = elementoDocumentale.getProtocollo();
        try {
            if ( e.getClickCount() == 2
                 && e.getModifiers() == InputEvent.BUTTON1_MASK)
              if (!docInfoUtils.isAllegatiRiservati())
              {
                  ProDACAllegati allegato = (ProDACAllegati)tableAllegatiProt.getSelectedObject();
                  //Gestione protocollo
                  if (allegato.getIdDocumento() != null)
                  {
                      if (CdtUtils.isProxyOrNull(allegato.getDocumento()))
                          allegato.setDocumento(RepDACDocument.readDocument(allegato.getIdDocumento()));
                      ProFRMDocumentInfo frm = new ProFRMDocumentInfo(allegato.getDocumento(), allegato.getImpronta(),
                          allegato.getTipoDocumento());
                      frm.setProtocollo(prot);
                      frm.setReadOnly(true);
                      // A null attachment number marks the synthetic main-document row built in
                      // refreshAllegati; only that row gets a post-view logging action.
                      if (allegato.getNumAllegato() == null)
                        frm.setActionPostVisualizzazione( new ProLogAllegatoActionRunner( prot, true) );
                      frm.centerOnFrame(this);
                      this.openModal(frm);
                  }
              }
        }
        catch (SagaException se)
        {
            se.show(this);
        }
    }

    private void tableModifiche_mousePressed(MouseEvent e) {
        ProDACProtocollo prot = elementoDocumentale.getProtocollo();
        // A plain left double-click opens the annulment details of the selected change, unless the
        // protocol is confidential and the viewer may not see it.
        if (e.getClickCount() == 2 &&
            e.getModifiers() == InputEvent.BUTTON1_MASK &&
            (!prot.isRiservato() ||
             (prot.isRiservato() && prot.isVisibleRiservato()))) {
            ProDACProtocolloLog modifica = (ProDACProtocolloLog)tableModifiche.getSelectedObject();
            ProFRMDatiAnnullamento frm = new ProFRMDatiAnnullamento(prot, modifica);
            frm.centerOnFrame( this );
            this.openModal(frm);
        }
    }

    private void btnAcl_actionPerformed(ActionEvent e) {

        // When there is a protocol whose destination-office data is reserved, the ACL is refused
        // with a message, except in debug mode.
        if (elementoDocumentale.getProtocollo() != null &&
                ( elementoDocumentale.getProtocollo() == null ||
                elementoDocumentale.getProtocollo().isUffDestRsv()) && !MnuUtils.isDebug()) {
            Msg.error(this, DocFRMDocumentInfos.class, "msgInfoRiservate");
            return;
        }
      try {
          setWaitCursor(true);
          // The ACL is read by the element's ACL id; the button is visible only when that id is
          // set (initBtnAcl).
          UtrDACACL acl = UtrService.readAcl(elementoDocumentale.getIdAcl());
          UtrFRMACL frm = new UtrFRMACL(acl, true);
          frm.setReadOnly(true);
          frm.centerOnFrame( this );
          this.openModal(frm);
      }
      catch (SagaException ex) {
          ex.show(this);
      }
      finally {
          setWaitCursor(false);
      }
    }


    private void tableRegistri_mouseClicked(MouseEvent e) {
        // Works only in debug mode, on a left double-click; shows the selected entry's register in
        // read-only edit mode.
        if(e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1 && MnuUtils.isDebug()) {
          DocDACElementiNumeri numero = (DocDACElementiNumeri)tableRegistri.getSelectedObject();
          if( numero == null ) return;

          try {
            this.setWaitCursor( true );
            DocDACRegistri registro = numero.getRegistro();
            CtlShowDetailsParams p = new CtlShowDetailsParams( this );
            p.setReadOnly( true );
            p.setEditMode( true );
            p.setSelectionMode( false );
            registro.showDetails( p );
          }
          finally {
            this.setWaitCursor( false );
          }

        }
    }

    private void tableFascicoli_mouseClicked(MouseEvent e) {
        // The related element of the selected relation is used as a folder; a right single-click
        // opens its popup menu, a left double-click runs the default action, which shows the
        // content.
        DocDACRelazioni rel = (DocDACRelazioni)tableFascicoli.getSelectedObject();
        if (rel != null && rel.getElementoRelazione()!=null) {
          DocDACFascicoli fascicolo = (DocDACFascicoli) rel.getElementoRelazione();
          DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(fascicolo);
          popupMenu.setShowContentByDefault(true);
          if(e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1)  {
              popupMenu.executeDefaultAction(this);
          }
          if(e.getClickCount()==1 && e.getButton()==MouseEvent.BUTTON3)  {
              popupMenu.openPopupMenuAndExecute(this);
          }
        }
    }

    private void btnWorkflowActions_commandExecuted(DocCommandExecutionEvent e) {
    }

    private void btnProtRootTree_actionPerformed(ActionEvent e) {
        // Reads the root protocol by id and opens the tree of linked protocols with the current
        // one passed in. The button is visible only when a root id exists (initBtnProtColl).
        ProDACProtocollo dac = elementoDocumentale.getProtocollo();
        setWaitCursor(true);
        ProDACProtocollo protRoot = ProDACProtocollo.read(dac.getIdProtocolloRoot().longValue());
        ProFRMTreeProtocollo frm = new ProFRMTreeProtocollo(protRoot, dac);
        frm.centerOnFrame( this );
        this.openModal(frm);
        setWaitCursor(false);
    }

    private void lblDesDocumento_actionPerformed(MouseEvent e) {
        // A left double-click opens the document itself; in debug mode with Ctrl held it opens the
        // element editor modally instead.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
      {
        //editing del documento
        if (MnuUtils.isDebug() && ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK))
        {
          CtlShowDetailsParams params = new CtlShowDetailsParams(this);
          params.setReadOnly(isReadOnly());
          params.setModal(true);
          DocFRMDocumenti frm = new DocFRMDocumenti(elementoDocumentale.getAppPrefix());
          // A toolbar passed through the params under "toolbar" is appended to the editor's
          // toolbar after a separator.
          JToolBar toolbar =  (JToolBar)params.getUserParam("toolbar");
          if (toolbar != null)
          {
              System.out.println("aggiungo la toolbar");
              frm.getToolbar().addSeparator();
              frm.getToolbar().add(toolbar);
          }
          params.show(frm, elementoDocumentale);
        }
        else {
          // Passes this frame's read-only state, which is true after init.
          DocWCNDocumentActionsButton.openDocument(this, elementoDocumentale, isReadOnly(),null);
        }
      }
    }

    private void initTitolo() {
        initTitolo(null);
    }

    private void initTitolo(String titolo) {
        // An explicit title wins. Otherwise the prefix depends on whether the element has a
        // protocol; for plain documents the type is resolved first when it is a proxy.
        String titoloFinale = "";
        if (titolo == null)
        {
            if (elementoDocumentale.getProtocollo() != null)
                titoloFinale = "Riepilogo protocollo - " + elementoDocumentale.getDesDocumento();
            else {
                if(CdtUtils.isProxy(elementoDocumentale.getTipoDocumento()))
                    elementoDocumentale.setTipoDocumento(DocDACTipiElemento.readTipoDocumento(elementoDocumentale.getTipoDocumento().getPkid()));
                titoloFinale = "Riepilogo documento - " + elementoDocumentale.getDesDocumento();
            }
        }
        else {
            titoloFinale = titolo;
        }
        this.setTitle(titoloFinale);
    }

    private void initBtnProtColl() {
    // The linked-protocol tree button shows only when the protocol has a root id; without a
    // protocol it is hidden.
    if (elementoDocumentale.getProtocollo() != null)
      { boolean isRoot;
        isRoot = (elementoDocumentale.getProtocollo().getIdProtocolloRoot() != null) ;
        btnProtRootTree.setVisible( isRoot );
      } else {
        btnProtRootTree.setVisible(false);
      }
    }

    private void initDesDocumento() {
        // Header HTML: description, origin in red brackets, then " del " with the protocol
        // registration timestamp if present, else the element date, else nothing. Example: a
        // protocol with a registration date gives "desc [origin] del <date and time>".
        lblDesDocumento.setIcon(elementoDocumentale.getIcon(true));

        lblDesDocumento.setText("<html>" + elementoDocumentale.getDesDocumento() +
                "  <font color='Red'>[" + elementoDocumentale.getDesOrigine() + "]</font>" +
            (elementoDocumentale.getProtocollo() != null &&
            elementoDocumentale.getProtocollo().getDataProt() != null ? " del " + CmnDateUtil.datetimeToString(elementoDocumentale.getProtocollo().getDataProt()) :
             (elementoDocumentale.getData() != null ?
            " del " + CmnDateUtil.datetimeToString(elementoDocumentale.getData()) : "")) + "</html>");
        // With a protocol, subject and tooltip use the protocol's getOggettoRsv; otherwise the
        // element's plain subject. The tooltip shows the element date without time, the subject in
        // italics and the log data info.
        if (elementoDocumentale.getProtocollo() != null) {
            oggetto.setText(elementoDocumentale.getProtocollo().getOggettoRsv());
            oggetto.setToolTipText(elementoDocumentale.getProtocollo().getOggettoRsv());
            lblOggetto.setToolTipText(elementoDocumentale.getProtocollo().getOggettoRsv());

        lblDesDocumento.setToolTipText(
                "<html><b>" + elementoDocumentale.getDesDocumento() +
                (elementoDocumentale.getData() != null?
                " del " + CmnDateUtil.dateToString(elementoDocumentale.getData()):"") + "</b><br><i>" +
                elementoDocumentale.getProtocollo().getOggettoRsv() + "</i><br><br>" +
                elementoDocumentale.getLogDataInfo());
        }
        else {
            oggetto.setText(elementoDocumentale.getOggetto());
            oggetto.setToolTipText(elementoDocumentale.getOggetto());
            lblOggetto.setToolTipText(elementoDocumentale.getOggetto());
            lblDesDocumento.setToolTipText(
                    "<html><b>" + elementoDocumentale.getDesDocumento() +
                    (elementoDocumentale.getData() != null ?
                    " del " + CmnDateUtil.dateToString(elementoDocumentale.getData()) : "") + "</b><br><i>" +
                    elementoDocumentale.getOggetto() + "</i><br><br>" +
                    elementoDocumentale.getLogDataInfo());
        }
    }

    private void initTipoDocumento() {
        // When the element has a type, the control shows it, resolved first if it is a proxy;
        // without a type both label and control are hidden.
        if( elementoDocumentale.getTipoDocumento() != null )
        {
          tipoDocumento.init( DocDACTipiDocumento.class );
          if(CdtUtils.isProxy(elementoDocumentale.getTipoDocumento()))
                elementoDocumentale.setTipoDocumento(DocDACTipiDocumento.readTipoDocumento(elementoDocumentale.getTipoDocumento().getPkid()));
          tipoDocumento.setValue( elementoDocumentale.getTipoDocumento() );
          lblTipoDocumento.setVisible( true );
          tipoDocumento.setVisible( true );
        }
      else {
          lblTipoDocumento.setVisible( false );
          tipoDocumento.setVisible( false );
      }
    }

    private void initMezzoInvio() {
        // Only protocols have a dispatch method; a proxy method is resolved before it is shown.
        if (elementoDocumentale.getProtocollo() != null) {
          mezziInvio.init(ProDACMezziInvio.class);
          ProDACProtocollo prot = elementoDocumentale.getProtocollo();
          if (CdtUtils.isProxy(prot.getMezzoInvio()))
            prot.setMezzoInvio(ProDACMezziInvio.readMezzoInvio(prot.getMezzoInvio().getPkid()));
          mezziInvio.setValue(prot.getMezzoInvio());
          mezziInvio.setVisible( true );
          lblMezzoInvio.setVisible( true );
        } else {
          mezziInvio.setVisible( false );
          lblMezzoInvio.setVisible( false );
        }
    }


    /**
     * The protocol user is the one who inserted the protocol.
     */
    private void initUtentiDate() {
        // Inserting and last-updating users come from the element, the registering user from the
        // protocol; each is read through UtrService by its id.
        utenteIns.init(UtrDACUtentiruoli.class);
        utenteIns.setValue(UtrService.readUser(
            elementoDocumentale.getIdUtenteIns()));
        if (elementoDocumentale.getProtocollo() != null) {
            utenteProt.init(UtrDACUtentiruoli.class);
            utenteProt.setValue(UtrService.readUser(
                elementoDocumentale.getProtocollo().getIdUtenteIns()));
            lblUtenteProt.setVisible(true);
            utenteProt.setVisible(true);
        }
        else {
            lblUtenteProt.setVisible(false);
            utenteProt.setVisible(false);
        }
        utenteUpd.init(UtrDACUtentiruoli.class);
        utenteUpd.setValue(UtrService.readUser(
            elementoDocumentale.getIdUtenteUpd()));

        // Dates are formatted as day/month/year with hours, minutes and seconds.
        lblDataIns.setText("<html><b>Inserito il </b>" +
                              CmnDateUtil.dateToString(elementoDocumentale.
            getDataIns(), "dd/MM/yyyy HH:mm:ss") + "</html>");

        lblDataUpd.setText("<html><b>Modificato il </b>" +
                              CmnDateUtil.dateToString(elementoDocumentale.
            getDataUpd(), "dd/MM/yyyy HH:mm:ss") + "</html>");

        // The registration-date label shows only with a protocol, matching the registering-user
        // row above.
        if (elementoDocumentale.getProtocollo() != null)
        {
            lblDataProt.setText("<html><b>Registrato il </b>" +
                                 CmnDateUtil.dateToString(
                elementoDocumentale.getProtocollo().getDataProt(),
                "dd/MM/yyyy HH:mm:ss") + "</html>");
            lblDataProt.setVisible(true);
        }
        else {
            lblDataProt.setVisible(false);
        }
    }

    private void initClassificazione() {
        // With a classification, only its lookup button is shown (the tree button is hidden) and a
        // proxy value is resolved after Protocollo.initAoo; without one, label, control, panel and
        // descriptor are all hidden.
        if (elementoDocumentale.getTitolario() != null) {
            Protocollo.initAoo();
            //  inizializzazione search-control classificazione
            classificazione.getButton().setVisible(true);
            classificazione.getButtonTree().setVisible(false);
            if (CdtUtils.isProxy(elementoDocumentale.getTitolario()))
                elementoDocumentale.setTitolario(ProDACTitolario.readClassificazione(
                    elementoDocumentale.getTitolario().getPkid()));
            classificazione.setValue(elementoDocumentale.getTitolario());
            lblClassificazione.setVisible(true);
            classificazione.setVisible(true);
            pnlClassificazione.setVisible(true);
            pnlClassificazioneDsc.setVisible(true);
        }
        else {
            lblClassificazione.setVisible(false);
            classificazione.setVisible(false);
            pnlClassificazione.setVisible(false);
            pnlClassificazioneDsc.setVisible(false);
        }
    }

    private void initMittenteInterno(List<DocDACAssegnazioni> assegnamentiList) {
        // The sender office is derived from the same assignment list the grid shows, read once in
        // initTabAssegnamenti.
        DocAssegnatariElemento assElemento = new DocAssegnatariElemento(assegnamentiList);
        if (assElemento != null) {
            ufficioMittente.setValue(assElemento.getMittente());
            lblUfficioMittente.setVisible(true);
            ufficioMittente.setVisible(true);
            pnlUfficioMittDsc.setVisible(true);
        }
        else {
            lblUfficioMittente.setVisible(false);
            ufficioMittente.setVisible(false);
            pnlUfficioMittDsc.setVisible(false);
        }
    }

    private void initProtocolloMittente() {
        // Shown only when the protocol has a sender number. The text is "number/year", with an
        // empty year when it is null: number 15 with no year gives "15/".
        if (elementoDocumentale.getProtocollo() != null &&
            elementoDocumentale.getProtocollo().getNumProtMitt() != null) {
            String numProtMitt = elementoDocumentale.getProtocollo().getNumProtMitt()!=null?
                elementoDocumentale.getProtocollo().getNumProtMitt().toString():"";
            String annoProtMitt = elementoDocumentale.getProtocollo().getAnnoProtMitt()!=null?
                elementoDocumentale.getProtocollo().getAnnoProtMitt().toString():"";
            protMitt.setText(numProtMitt + "/" + annoProtMitt);
            // The receipt date comes from the sender's protocol date.
            lblDataRicezione.setText("<html><b>Data ricezione:  </b>" +
                                      CmnDateUtil.dateToString(elementoDocumentale.getProtocollo().getDataProtMitt()) +
                                      "</html>");
            lblProtMitt.setVisible(true);
            protMitt.setVisible(true);
            lblDataRicezione.setVisible(true);
            pnlProtMitt.setVisible(true);
            pnlProtMittDsc.setVisible(true);
        }
        else {
            lblProtMitt.setVisible(false);
            protMitt.setVisible(false);
            lblDataRicezione.setVisible(false);
            pnlProtMitt.setVisible(false);
            pnlProtMittDsc.setVisible(false);
        }
    }

    private void initBtnShowTreeAssegnazioni() {
       // Only protocols change the assignment-tree button, hiding it when assignments are
       // confidential; without a protocol it keeps its default state.
       if (elementoDocumentale.getProtocollo() != null)
           btnTreeAssegnazioni.setVisible(!isAssegnamentiRsv(elementoDocumentale.getProtocollo()));

    }

    private void initBtnAcl() {
        // The ACL button shows only when the element has an ACL id.
        btnAcl.setVisible(elementoDocumentale.getIdAcl() != null);
    }

    private void initNote() {
        // Protocol notes take priority and are set as text; an element without a protocol uses its
        // own notes through setValue. Null notes hide the section.
        if (elementoDocumentale.getProtocollo()!=null ) {
            if (elementoDocumentale.getProtocollo().getNote() != null) {
                note.setText(elementoDocumentale.getProtocollo().getNote());
                pnlNoteDsc.setVisible(true);
            }
            else {
              pnlNoteDsc.setVisible(false);
            }
        }
        else {
            if (elementoDocumentale.getNote() != null ) {
              note.setValue(elementoDocumentale.getNote());
              pnlNoteDsc.setVisible(true);
            } else {
                pnlNoteDsc.setVisible(false);
            }
        }
    }

    private void initTabDocumento(){
      // Classification must come before initGridDocFascicoli, because initFascicoloPrincipale
      // links the main-folder control to the classification control.
      initClassificazione();
      initProtocolloMittente();
      initNote();
      initGridDestinatari();
      initGridDocFascicoli();
      initGridFascicoli();
    }

    private void initTabAllegati(){
      // Attachments are the only content of this tab.
      initGridAllegati();
    }

    private void initTabAssegnamenti(){
        // One read of the assignments feeds both the sender office and the grid; on failure the
        // error is shown and none of the four steps after it runs.
        try {
            setWaitCursor(true);
            List<DocDACAssegnazioni> assegnazioni = readAssegnazioni();
            initMittenteInterno(assegnazioni);
            initGridAssegnamenti();
            refreshAssegnamenti( assegnazioni );
            initBtnShowTreeAssegnazioni();
        }
        catch (SagaException ex) {
            ex.show( this );
        }
        finally {
            setWaitCursor(false);
        }
    }

    private void initTabAltriDati(){
      // Register entries and repository metadata share the "Altri Dati" tab.
      initGridRegistri();
      initPanelMetadati();
    }

    private void initTabModificheLog() {
        // The users and dates panel is filled for every element; the change grid only for
        // protocols, otherwise its section is hidden.
        initUtentiDate();
        if (elementoDocumentale.getProtocollo() != null) {
            initGridModifiche();
        } else {
            modifichePanelDsc.setVisible(false);
        }
        initGridLog();

    }

    private void initIntestazione() {

        // Title, ACL button, linked-protocol button and description come first; the workflow
        // instance is resolved before the actions button is refreshed with it.
        initTitolo();
        initBtnAcl();
        initBtnProtColl();
        initDesDocumento();
        if (elementoDocumentale.getIdWorkflowInstance() != null) {
            if (CdtUtils.isProxyOrNull(elementoDocumentale.getWorkflowInstance()))
                elementoDocumentale.setWorkflowInstance((WkfDACInstance) new WkfDACInstance().read(elementoDocumentale.getIdWorkflowInstance()));
            btnWorkflowActions.refresh(elementoDocumentale);
        }
        btnWorkflowActions.setVisible(elementoDocumentale.getIdWorkflowInstance() != null);
        initTipoDocumento();
        initMezzoInvio();
    }

    private boolean initFascicoloPrincipale() {
        // Reads the containment relations. Exactly one fills the control and label and returns
        // true; more than one shows an error and returns false; none returns false without a
        // message.
        try {
            setWaitCursor(true);
            ExpQuery query = buildQueryFascicoloPrincipale();
            query.printQuery();
            List fascicoliList = CmnService.executeQuery(query.getHQLText(), query.getParams());
            if (fascicoliList != null && fascicoliList.size()==1) {
             fascicoloPrincipale.getButton().setVisible(true);
             fascicoloPrincipale.getButtonTree().setVisible(false);

             //  setto il search-control della classificazione in modo da poterlo
             //  aggiornare di conseguenza al cambiare del fascicolo principale
             fascicoloPrincipale.setSearchControlClassificazione(classificazione);

             fascicoloPrincipale.setValue(((DocDACRelazioni)fascicoliList.get(0)).getElementoRelazione());
             String utenteIns = ((DocDACRelazioni)fascicoliList.get(0)).getDesUtenteIns().toString();
             String dataIns = CmnDateUtil.dateToString(((DocDACRelazioni)fascicoliList.get(0)).getDataIns());
             lblFascicoloPrincipale.setText("<html><b>Utente fascicolazione: </b>"
                                            + utenteIns + "<b>  Data fascicolazione: </b>"
                                            + dataIns + "</html>");
             return true;
            }

            else {
              if (fascicoliList != null && fascicoliList.size()>1) {
                SagaException ex = new SagaException(
                    new Exception("Questo documento ha più di un fascicolo principale, cosa che dovrebbe essere impossibile.\nContattare l'assistenza tecnica."));
                ex.show(this);
              }
            }
        }
        catch (SagaException ex) {
          setStatusMessage("");
          ex.show(this);
          return false;
        }
        finally {
          setWaitCursor(false);
        }
        return false;
    }

    /**
     * Both the application code and the transcoding code are hidden by default and appear only
     * when the element has a value; the code field is limited to 20 characters.
     */
    private void initApplicazioneTrasco()
    {
      lblApplicazioneTrasco.setVisible( false );
      applicazioneTrasco.setVisible( false );

      if( elementoDocumentale != null && elementoDocumentale.getApplicazione() != null )
      {
        lblApplicazioneTrasco.setVisible( true );
        applicazioneTrasco.setVisible( true );
        applicazioneTrasco.setText( elementoDocumentale.getApplicazione() );
        applicazioneTrasco.setReadOnly( true );
      }
    }
    
    /**
     * Same pattern as initApplicazioneTrasco for the transcoding code.
     */
    private void initCodiceTrasco()
    {
      lblCodiceTrasco.setVisible( false );
      codiceTrasco.setVisible( false );

      if( elementoDocumentale != null && elementoDocumentale.getCodiceTrasco() != null )
      {
        lblCodiceTrasco.setVisible( true );
        codiceTrasco.setMaxLength( 20 );
        codiceTrasco.setVisible( true );
        codiceTrasco.setText( elementoDocumentale.getCodiceTrasco() );
        codiceTrasco.setReadOnly( true );
      }
    }

    private ExpQuery buildQueryFascicoloPrincipale() throws SagaException
    {
        return buildQueryFascicoloPrincipale(elementoDocumentale);
    }

    public static ExpQuery buildQueryFascicoloPrincipale(DocDACDocumenti dac) throws SagaException
    {
        String select = null;
        String from = null;
        String where = null;
        String order = null;
        // Containment relations of this element, with folder, classification and responsible
        // office fetched, ordered by type then pkid.
        select = "SELECT r";
        from =
            "FROM DocDACRelazioni r LEFT JOIN FETCH r.elementoRelazione LEFT JOIN FETCH r.elementoRelazione.titolario LEFT JOIN FETCH r.elementoRelazione.ufficioCarico";
        where = "WHERE r.elemento=? AND r.tipo=?";
        order = "ORDER BY r.tipo, r.pkid";
        ArrayList params = new ArrayList();
        params.add(dac.getPkid());
        params.add(DocDACRelazioni.TIPO_CONTENIMENTO);
        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());
        return query;
    }


    public static DocDACFascicoli readFascicoloPrincipale(DocDACDocumenti dac) throws SagaException
    {
        // Returns the main folder only when exactly one containment relation exists; zero or
        // several give null.
        ExpQuery query = buildQueryFascicoloPrincipale(dac);
        query.printQuery();
        List fascicoliList = CmnService.executeQuery(query.getHQLText(), query.getParams());
        if (fascicoliList != null && fascicoliList.size()==1) {
          return (DocDACFascicoli)((DocDACRelazioni)fascicoliList.get(0)).getElementoRelazione();
        }
        return null;
    }

    private void resizeGridDocFascicoli(int rowNum) {
      // Height grows 16 pixels per row over a 22-pixel base up to five rows, then stays at 120 and
      // scrolls. Example: 3 rows give 22 + 48 = 70; 8 rows give 120; 0 rows give 0.
      int height = 0;
      if (rowNum > 0 && rowNum <=5)
        height = 22 + (rowNum * 16);
      else if (rowNum > 5)
          height = 120;
        tableDocFascicoli.setPreferredSize(new Dimension(929, height));
    }

    private void resizeGridLog(int rowNum) {
        // Same height rule as resizeGridDocFascicoli, at a width of 904.
        int height = 0;
        if (rowNum > 0 && rowNum <= 5)
            height = 22 + (rowNum * 16);
        else if (rowNum > 5)
            height = 120;
        if (log.isDebugEnabled())
          log.debug("height=" + height);
        tableLog.setPreferredSize(new Dimension(904, height));
    }

    /**
     * No protocol means nothing is hidden. A reserved-level protocol with the destination-office
     * flag set hides assignments only when the flag is true and the viewer cannot see reserved
     * data. In every other case assignments are hidden unless the viewer can see reserved data.
     */
    public static boolean isAssegnamentiRsv(ProDACProtocollo prot)
    {
        if (prot == null)
            return false;
        if (prot.isLivelloRiservato() && prot.getFlgUffDest() != null)
        {
            if (!prot.isVisibleRiservato() && prot.getFlgUffDest())
                return true;
            else
                return false;
        }
        else
        if (prot.isVisibleRiservato())
            return false;
        else
            return true;
    }

    /**
     * Same rule as isAssegnamentiRsv, driven by the sender/recipient name flag.
     */
    public static boolean isNominativoRsv(ProDACProtocollo prot)
    {
        if (prot == null)
            return false;
        if (prot.isLivelloRiservato() && prot.getFlgMittdest() != null)
        {
            if (!prot.isVisibleRiservato() && prot.getFlgMittdest())
                return true;
            else
                return false;
        }
        else
        if (prot.isVisibleRiservato())
            return false;
        else
            return true;
    }

    /**
     * Same rule as isAssegnamentiRsv, driven by the sender/recipient city flag.
     */
    public static boolean isIndirizzoRsv(ProDACProtocollo prot)
    {
        if (prot == null)
            return false;
        if (prot.isLivelloRiservato() && prot.getFlgMittdestCitta() != null)
        {
            if (!prot.isVisibleRiservato() && prot.getFlgMittdestCitta())
                return true;
            else
                return false;
        }
        else
        if (prot.isVisibleRiservato())
            return false;
        else
            return true;
    }

    /** Visualizza su di un form a parte, l'albero delle assegnazioni di un documento */
    public static void showTreeAssegnazioni(BsfFRMBaseInternalFrame parent, DocDACDocumenti elementoDocumentale) {
        // The title uses the protocol description or the element description in capitals; the tree
        // opens as a normal form, not modally, and the parent's wait cursor is reset in finally.
        try
        {
          parent.setWaitCursor(true);
          DocFRMAssegnazioneTree frm = new DocFRMAssegnazioneTree(elementoDocumentale);
          String titolo = "";
          if(elementoDocumentale.getProtocollo()!=null)
              titolo = "PROTOCOLLO N." + elementoDocumentale.getProtocollo().getDesProtocollo();
          else
              titolo = elementoDocumentale.getDesElemento().toUpperCase();
          frm.setTitle("Struttura Assegnazioni: "+titolo);
          frm.centerOnFrame(parent);
          parent.openForm(frm);

        }
        finally {
          parent.setWaitCursor(false);

        }
    }

    private void btnShowTreeAssegnazioni_actionPerformed(ActionEvent e) {
        showTreeAssegnazioni(this, elementoDocumentale);
    }

    /**
     * A configurator is obtained only when the element's handler implements DocInfoInterface. Its
     * DAO is bound to the handler when it is a PK-based DAC, else to the element. If reading the
     * handler throws, the error is shown and the tabs are never built.
     */
    private void initDynamicBehaviour(){
        try {
            Object hi = elementoDocumentale.getHandlerInstance(AutCFGClientSession.getUserSession());
            if(hi instanceof DocInfoInterface){
                DocInfoParams params = new DocInfoParams();
                params.setSession(AutCFGClientSession.getUserSession());
                params.setContestoSwing();
                params.setDao(hi instanceof CdtDACPkBaseClass? new CmnDAOClient((CdtDACPkBaseClass)hi): new CmnDAOClient(elementoDocumentale));
                dynamicBehaviourConfigurator = ((DocInfoInterface)hi).getInfoDocConfigurator(params);
            }
            applyDynamicBehaviour();
        }
        catch (SagaException ex) {
            ex.show(this);
        }
    }

    private void applyDynamicBehaviour(){
        // Configurator values override only what they set: title, description, tooltip, icon, form
        // size and preview size. The print button's visibility follows the configurator only when
        // one exists.
        if (dynamicBehaviourConfigurator != null) {
            DocInfoConfigurator conf = dynamicBehaviourConfigurator;
            if(conf.getTitle() != null){
                initTitolo(conf.getTitle());
            }
            if(conf.getDescription() != null){
                lblDesDocumento.setText(conf.getDescription());
            }
            if(conf.getDescriptionTooltip() != null){
                lblDesDocumento.setToolTipText(conf.getDescriptionTooltip());
            }
            if(conf.getIcon() != null){
                lblDesDocumento.setIcon(conf.getIcon());
            }
            btnStampaInfoProtocollo.setVisible(conf.isShowBtnAnteprima());
            if(conf.getFormSize()!=null){
                this.setSize(conf.getFormSize());
            }
            if(conf.getPrintPreviewSize()!=null){
                printPreviewSize = conf.getPrintPreviewSize();
            }
        }
        // Tabs are built whether or not a configurator exists.
        addAllTabs();
    }

    private DocInfoTabDescriptor[] buildDefaultTabs(){
        // Builds five or six default tabs: attachments, other data, assignments, document,
        // modifications/log (omitted for protocols the viewer may not see) and email history. Each
        // gets a name, an order constant and its panel descriptors.
        List<DocInfoTabDescriptor> tabsList = new ArrayList<DocInfoTabDescriptor>();
        //tab dei dati dei allegati
        DocInfoTabDescriptor tabAllegati = new DocInfoTabDescriptor();
        tabAllegati.setTitle("Allegati");
        tabAllegati.setOrdine(DocInfoConstants.TAB_ALLEGATI_ORDINE);
        tabAllegati.setNome("tab_allegati");
        pnlAllegatiDocDsc.setCollassable(true);
        pnlAllegatiDocDsc.setTitle("Allegati Documento");
        pnlAllegatiDocDsc.setComponents(new Component[] {tableAllegatiDoc});
        pnlAllegatiDocDsc.setPanelId("allegati_doc_element");

        pnlAllegatiProDsc.setCollassable(true);
        pnlAllegatiProDsc.setTitle("Allegati Protocollo");
        pnlAllegatiProDsc.setPanelId("allegati_prot_element");
        pnlAllegatiProDsc.setComponents(new Component[] {tableAllegatiProt});
        tabAllegati.setPanels(new DocInfoPanelDescriptor[] {
                pnlAllegatiDocDsc, pnlAllegatiProDsc });
        tabsList.add(tabAllegati);

        //tab degli altri dati
        DocInfoTabDescriptor tabAltriDati = new DocInfoTabDescriptor();
        tabAltriDati.setTitle("Altri Dati");
        tabAltriDati.setOrdine(DocInfoConstants.TAB_ALTRI_DATI_ORDINE);
        tabAltriDati.setNome("tab_altri_dati");
        pnlRegistriDsc.setCollassable(true);
        pnlRegistriDsc.setTitle("Registri");
        pnlRegistriDsc.setPanelId("registri_element");
        pnlRegistriDsc.setComponents(new Component[] {tableRegistri});
        pnlMetadatiDsc.setCollassable(true);
        pnlMetadatiDsc.setTitle("Metadati");
        pnlMetadatiDsc.setPanelId("metadati_element");
        pnlMetadatiDsc.setComponents(new Component[] {metadati});
        tabAltriDati.setPanels(new DocInfoPanelDescriptor[] {
                pnlRegistriDsc,
                pnlMetadatiDsc});
        tabsList.add(tabAltriDati);
        
        //tab degli assegnamenti
        DocInfoTabDescriptor tabAssegnazioni = new DocInfoTabDescriptor();
        tabAssegnazioni.setTitle("Assegnamenti");
        tabAssegnazioni.setOrdine(DocInfoConstants.TAB_ASSEGNAMENTI_ORDINE);
        tabAssegnazioni.setNome("tab_assegnamenti");
        pnlUfficioMittDsc.setCollassable(false);
        pnlUfficioMittDsc.setPanelId("assegnamenti_element");
        pnlUfficioMittDsc.setComponents(new Component[] {pnlUfficioMittente});
        pnlAssegnamentiDsc.setCollassable(true);
        pnlAssegnamentiDsc.setTitle("Assegnamenti");
        pnlAssegnamentiDsc.setPanelId("assegnamenti_element");
        pnlAssegnamentiDsc.setComponents(new Component[] {tableAssegnamenti});
        tabAssegnazioni.setPanels(new DocInfoPanelDescriptor[] {
                pnlUfficioMittDsc,
                pnlAssegnamentiDsc});
        tabsList.add(tabAssegnazioni);

        //tab dei dati del documento
        DocInfoTabDescriptor tabDocumento = new DocInfoTabDescriptor();
        tabDocumento.setTitle("Documento");
        tabDocumento.setOrdine(DocInfoConstants.TAB_DOCUMENTO_ORDINE);
        tabDocumento.setNome("tab_documento");
        pnlDestinatariDsc.setCollassable(true);
        pnlDestinatariDsc.setTitle("Destinatari");
        // The title is replaced according to origin: incoming documents list senders, others list
        // recipients.
        if (elementoDocumentale.isOrigineEntrata())
            pnlDestinatariDsc.setTitle("Mittenti");
        else
            pnlDestinatariDsc.setTitle("Destinatari");

        pnlDestinatariDsc.setPanelId("destinatari_element");
        pnlDestinatariDsc.setComponents(new Component[] {tableDestinatari});

        pnlProtMittDsc.setCollassable(false);
        pnlProtMittDsc.setPanelId("destinatari_element");
        pnlProtMittDsc.setComponents(new Component[] {pnlProtMitt});
        pnlClassificazioneDsc.setCollassable(false);
        pnlClassificazioneDsc.setPanelId("doc_fascicoli_element");
        pnlClassificazioneDsc.setComponents(new Component[] {pnlClassificazione});
        docFascicoliPnlDsc.setCollassable(true);
        docFascicoliPnlDsc.setTitle("Fascicolo principale");
        docFascicoliPnlDsc.setPanelId("doc_fascicoli_element");
        docFascicoliPnlDsc.setComponents(new Component[] {pnlFascicoloPrincipale, lblTableDocFascicoli, tableDocFascicoli});

        fascicoloPanelDsc.setCollassable(true);
        fascicoloPanelDsc.setTitle("Altri Fascicoli");
        fascicoloPanelDsc.setPanelId("fascicoli_element");
        fascicoloPanelDsc.setComponents(new Component[] {tableFascicoli});
        pnlNoteDsc.setCollassable(true);
        pnlNoteDsc.setTitle("Note");
        pnlNoteDsc.setPanelId("note_element");
        pnlNoteDsc.setComponents(new Component[] {note});
        tabDocumento.setPanels(new DocInfoPanelDescriptor[] {
                pnlDestinatariDsc,
                pnlProtMittDsc,
                pnlClassificazioneDsc,
                docFascicoliPnlDsc,
                fascicoloPanelDsc,
                pnlNoteDsc});
        tabsList.add(tabDocumento);

        //tab mostrato in caso non debba essere nascosto in seguito alla riservatezza
        boolean riservato = false;
        if (elementoDocumentale.getProtocollo() != null) {
            // The modifications/log tab is left out when the protocol is confidential and the
            // viewer may not see reserved data.
            riservato = elementoDocumentale.getProtocollo().isRiservato() && !elementoDocumentale.getProtocollo().isVisibleRiservato()?true:false;
        }

        if (!riservato)
        {
          //tab dei dati del log e modifiche
          DocInfoTabDescriptor tabModificheLog = new DocInfoTabDescriptor();
          tabModificheLog.setTitle("Modifiche / Log");
          tabModificheLog.setOrdine(DocInfoConstants.TAB_LOG_MODIFICHE_ORDINE);
          tabModificheLog.setNome("tab_log_modifiche");
          pnlUtentiDateDsc.setCollassable(false);
          pnlUtentiDateDsc.setPanelId("info_utenti_log_element");
          pnlUtentiDateDsc.setComponents(new Component[] {pnlUtentiDate});
          modifichePanelDsc.setCollassable(true);
          modifichePanelDsc.setTitle("Modifiche");
          modifichePanelDsc.setPanelId("modifiche_log_element");
          modifichePanelDsc.setComponents(new Component[] {tableModifiche});
          logPanelDsc.setCollassable(true);
          logPanelDsc.setTitle("Log");
          logPanelDsc.setPanelId("log_element");
          logPanelDsc.setComponents(new Component[] {pnlLoggerDoc, tableLog});
          tabModificheLog.setPanels(new DocInfoPanelDescriptor[] {
                  pnlUtentiDateDsc,
                  modifichePanelDsc,
                  logPanelDsc });
          tabsList.add(tabModificheLog);
        }
      
        //tab con i dettagli delle e-mail inviate relative al documento
        DocInfoTabDescriptor tabEmails = new DocInfoTabDescriptor();
        tabEmails.setTitle("Storia Email");
        tabEmails.setOrdine(DocInfoConstants.TAB_STORIA_EMAIL_ORDINE);
        tabEmails.setNome("tab_storia_email");
        tabEmailDsc.setCollassable(true);
        tabEmailDsc.setTitle("Email");
        tabEmailDsc.setPanelId("storia_email_element");
        tabEmailDsc.setComponents(new Component[] {pnlTableEmails});
        tabEmailBodyDsc.setCollassable(true);
        tabEmailBodyDsc.setTitle("Corpo del/i messaggi inviati:");
        tabEmailBodyDsc.setPanelId("storia_email_body_element");
        tabEmailBodyDsc.setComponents(new Component[] {pnlTableEmailsBody});
        tabEmails.setPanels(new DocInfoPanelDescriptor[] {
                tabEmailDsc,
                tabEmailBodyDsc });
        tabsList.add(tabEmails);

        DocInfoTabDescriptor[] tabs = tabsList.toArray(new DocInfoTabDescriptor[tabsList.size()]);

        // Configurator panels are appended to the matching default tabs before they are returned.
        addDynamicElementInTabs(tabs, dynamicBehaviourConfigurator);

        return tabs;
    }

    private void addAllTabs(){
        //questa funzione serve per inserire anche i dati dinamici calcolati, nei tab generici
        List allTab = new ArrayList();

        // Gathers the default tabs plus any configurator tabs, sorts the ordered ones ascending
        // and appends the unordered ones in their original order. Example: orders 3.0, 1.0, none,
        // 2.0 become 1.0, 2.0, 3.0, then the unordered tab.
        allTab.addAll(CmnUtils.asList(buildDefaultTabs()));
        if (dynamicBehaviourConfigurator != null) {
            DocInfoConfigurator conf = dynamicBehaviourConfigurator;
            if (conf.getTabs() != null && conf.getTabs().length > 0) {
                DocInfoTabDescriptor[] dynamicTabs =  conf.getTabs();
                allTab.addAll(CmnUtils.asList(dynamicTabs));
            }
        }

        //  ordino i tabs
        List<Float> ordini = new ArrayList<Float>();
        for (int i = 0; i < allTab.size(); i++) {
            DocInfoTabDescriptor tab = (DocInfoTabDescriptor)allTab.get(i);
            if (tab.getOrdine() != null)
                ordini.add(tab.getOrdine());
        }
        Collections.sort(ordini);
        
        // The map is keyed by order value; when two tabs share a value the later one is kept and
        // placed once for each occurrence of that value.
        HashMap tabsMap = new HashMap();
        for (int i = 0; i < allTab.size(); i++) {
            DocInfoTabDescriptor tab = (DocInfoTabDescriptor)allTab.get(i);
            if (tab.getOrdine() != null)
                //  inserisco in una mappa come chiave  l'ordine del tab e come valore il tab
                tabsMap.put(tab.getOrdine(), allTab.get(i));
        }
        
        //  creo una nuova lista manipolata con i tabs in base all'ordine
        List sortedTabsList = new ArrayList(allTab.size());
        for (int i = 0; i < ordini.size(); i++) {
            DocInfoTabDescriptor tab = (DocInfoTabDescriptor)tabsMap.get(ordini.get(i));
            sortedTabsList.add(tab);
        }
        
        //  infine aggiungo alla lista ordinata tutti i tabs che non hanno ordine
        for (int i = 0; i < allTab.size(); i++) {
            DocInfoTabDescriptor tab = (DocInfoTabDescriptor)allTab.get(i);
            if (tab.getOrdine() == null)
                sortedTabsList.add(tab);
        }
        
        //  metto la lista con i tabs ordinati in un array
        sortedTabs = (DocInfoTabDescriptor[])sortedTabsList.toArray(new DocInfoTabDescriptor[sortedTabsList.size()]);
        
        // Only tabs with at least one visible panel are added; a missing title becomes an empty
        // string.
        for (int i = 0; i < sortedTabs.length; i++) {
            DocInfoTabDescriptor tab = sortedTabs[i];
            if (tab == null)
                continue;
            if (isTabVisible(tab)) {
              String titolo = tab.getTitle() != null? tab.getTitle() : "";
              CtlWCNComponentCollectionScroller scroller = createDynamicTab(tab);
              if (scroller != null)
                tabPane.addTab(titolo,scroller );
            }        
        }
    }
    
    private CtlWCNComponentCollectionScroller createDynamicTab(DocInfoTabDescriptor tab) {
        // A tab without panels yields no scroller. Each panel descriptor becomes a wrapper stacked
        // vertically, and the scroll bar moves 25 pixels per unit.
        if(tab==null || tab.getPanels()==null || tab.getPanels().length==0) return null;

        CtlWCNComponentCollectionScroller scroller =new  CtlWCNComponentCollectionScroller();
        scroller.getVerticalScrollBar().setUnitIncrement(25);
        JPanel internalPanel=new JPanel();
        internalPanel.setLayout( new VerticalFlowLayout() );
        DocInfoPanelDescriptor[] pannelli = tab.getPanels();
        for (int i = 0; i < pannelli.length; i++) {
            DocInfoPanelDescriptor pannello = pannelli[i];
            if (pannello == null)
                continue;
            JPanel pnl = createDynamicPanel(pannello);
            if (pnl != null)
                internalPanel.add(pnl);
        }
        scroller.add(internalPanel);
        return scroller;
    }

    private JPanel createDynamicPanel(DocInfoPanelDescriptor pannelloIn){
        // A descriptor without components yields no panel. Collapsible panels get a collapsible
        // border with their title or an empty one; others get a titled border only when they have
        // a title.
        if (pannelloIn == null || pannelloIn.getComponents() == null  || pannelloIn.getComponents().length == 0)
            return null;
        JPanel pnlWrapper = new JPanel();

        if(pannelloIn.isCollassable()){
            String borderTitle = pannelloIn.getTitle() != null?pannelloIn.getTitle(): "";
            pnlWrapper.setBorder(new CtlWCNCollapsableBorder(pnlWrapper, borderTitle));
        }
        else if(pannelloIn.getTitle() != null){
            pnlWrapper.setBorder(new TitledBorder(pannelloIn.getTitle()));
        }

        pnlWrapper.setLayout( new VerticalFlowLayout());
        Component[] componenti = pannelloIn.getComponents();
        for (int i = 0; i < componenti.length; i++) {
            if (componenti[i] != null)
              pnlWrapper.add(componenti[i]);
        }
        //  setto la visibilità del JPanel pnlWrapper in base al parametro corrispondente
        //  del DocInfoPanelDescriptor pannelloIn (wrapper del pannello)
        pnlWrapper.setVisible(pannelloIn.isVisible());

        return pnlWrapper;
    }

    private boolean isTabVisible(DocInfoTabDescriptor tab) {
        // A tab counts as visible when any of its panel descriptors is flagged visible; a tab
        // without panels never is.
        if (tab == null || tab.getPanels() == null || tab.getPanels().length == 0)
            return false;

        for (int i = 0; i < tab.getPanels().length; i++)
            if (tab.getPanels()[i].isVisible())
                return true;

        return false;
    }

    /**
     * Mette in un array i descrittori dei pannelli da aggiungere ad un tab
     * leggendo dalla classe configuratrice del comportamento dinamico
     */
    private static DocInfoPanelDescriptor[] getAdditionalElementInTab(String nomeTab, DocInfoConfigurator dynamicBehaviourConfigurator){
        // Collects the configurator panels whose target tab equals the given name, such as
        // "tab_allegati"; a null name or configurator yields an empty array.
        List resultList = new ArrayList();
        if(dynamicBehaviourConfigurator != null ){
            DocInfoConfigurator conf = dynamicBehaviourConfigurator;
            if(conf.getPanels()!=null){
                for (int i = 0; i < conf.getPanels().length; i++) {
                    DocInfoPanelDescriptor panel = conf.getPanels()[i];
                    if(panel != null &&     nomeTab != null && nomeTab.equals(panel.getTab()))
                        resultList.add(panel);
                }
            }
        }
        return (DocInfoPanelDescriptor[]) resultList.toArray(new DocInfoPanelDescriptor[resultList.size()]);
    }

    /**
     * Concatena due array di descrittori di pannelli
     */
    private static DocInfoPanelDescriptor[] concatPanelArray(DocInfoPanelDescriptor[] A, DocInfoPanelDescriptor[] B) {
        // A null array yields the other unchanged; otherwise A's panels come first. Example:
        // lengths 2 and 1 give a new array of 3.
        if(A==null)return B;
        if(B==null)return A;


       int aLen = A.length;
       int bLen = B.length;
       DocInfoPanelDescriptor[] C= new DocInfoPanelDescriptor[aLen+bLen];
       System.arraycopy(A, 0, C, 0, aLen);
       System.arraycopy(B, 0, C, aLen, bLen);
       return C;
    }

    /**
     * Dopo aver inzializzato tutti i pannelli predefiniti nei loro tab,
     * è possibile inserire dei pannelli aggiuntivi in maniera dinamica:
     * queste vengono create in base alla classe che permette il comportamento
     * dinamico della maschera, inserisce quindi i pannelli nel tab corretto
     */
    private static void addDynamicElementInTabs(DocInfoTabDescriptor[] tabs, DocInfoConfigurator dynamicBehaviourConfigurator){
        // Each tab's panel array is replaced by its defaults followed by the configurator panels
        // named for it; with no configurator the appended array is empty.
        for (int i = 0; i < tabs.length; i++) {

            DocInfoPanelDescriptor[] elTabAllegati =
            concatPanelArray(tabs[i].getPanels(), getAdditionalElementInTab(tabs[i].getNome(),dynamicBehaviourConfigurator));
            tabs[i].setPanels(elTabAllegati);
        }
    }


    private void initGridEmailsBody() {
        // Body grid and section start hidden; only outgoing documents go on to build the grid.
        pnlTableEmailsBody.setVisible(false);
        tabEmailBodyDsc.setVisible(false);
        if (!elementoDocumentale.isOrigineUscita())
            return;

        pnlTableEmailsBody.setEditable(false);
        pnlTableEmailsBody.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        pnlTableEmailsBody.setAutoRowInsertEnabled(false);
        initGridColumnsEmailsBody();
    }

    private void initGridColumnsEmailsBody() {
        //colonne tabella
        CtlGridColumnDescriptor[] columns = columnDescriptorsEmailsBody;
        //campi DAC che compaiono nella tabella
        final CtlGridColumnDescriptor COL_DATA =
                new CtlGridColumnDescriptor(
                        new CtlGridColumnProperties("Data", "sendDate", -115).editable(false).
                        behaviourClass(CtlTableCellBehaviour_Timestamp.class));

        final CtlGridColumnDescriptor COL_BODY =
                new CtlGridColumnDescriptor("Corpo del messaggio", "text", 200,
                false).setAutoTooltip(true);

        if (columns == null) {
            List cols = new ArrayList();
            cols.add(COL_DATA);
            cols.add(COL_BODY);

        columns = (CtlGridColumnDescriptor[]) cols.toArray(new CtlGridColumnDescriptor[cols.size()]);
        }
        CtlGridColumnDescriptor[] allCols = {COL_DATA, COL_BODY};

        try {
            String parName = "cols_proinfoemailsbody";
            if (AutCFGClientSession.isClient()) {
                pnlTableEmailsBody.setColumnConfigurator(new
                        CtlGridDefaultColumnConfigurator(
                        pnlTableEmailsBody.
                        getGrid(),
                        allCols, columns, true, "pro",
                        parName, true));
            }
        }
        catch (SagaException ex) {
            ex.show(this);

        }

        // Columns are set even if the configurator failed, then the bodies are loaded.
        pnlTableEmailsBody.setColumns(MsgDACEmail.class, allCols);
        refreshEmailsBody();
    }

    private void refreshEmailsBody() {
        try {
            setWaitCursor(true);

            // Works on the rows pnlTableEmails has already loaded, so refreshEmail must have
            // filled it first.
            List messageEmails = pnlTableEmails.getGrid().getAllLoadedDACs();
            //devo prendere solo le 'sent' visto che le altre contengono il messaggio di ritorno
            List messageBodies = new ArrayList();
            if (messageEmails != null && messageEmails.size() > 0)
            {
                for (int m = 0; m < messageEmails.size(); m++)
                {
                    MsgDACEmailMessages messageEmail = (MsgDACEmailMessages)messageEmails.get(m);
                    if (messageEmail != null && messageEmail.getEmailFolder() != null && messageEmail.getEmailFolder().isFolderSent())
                    {
                        // Messages with no body or empty text are skipped; a body without a send
                        // date takes the date of its message record.
                        MsgDACEmail messageBody = messageEmail.getEmail(AutCFGClientSession.getUserSession());
                        if (messageBody != null && !ProUtil.isNullOrEmpty(messageBody.getText()))
                        {
                            if (messageBody.getSendDate() == null)
                                messageBody.setSendDate(messageEmail.getSendDate());
                            messageBodies.add(messageBody);
                        }
                    }
                }
            }

            // Grid and section show only when at least one body was collected.
            if (messageBodies != null && messageBodies.size() > 0) {
                pnlTableEmailsBody.setDACs(messageBodies);
                pnlTableEmailsBody.setVisible(true);
                tabEmailBodyDsc.setVisible(true);
            }
            else {
                pnlTableEmailsBody.setVisible(false);
                tabEmailBodyDsc.setVisible(false);
            }
        }
        catch (SagaException ex) {
            setStatusMessage("");
            ex.show(this);

        }
        finally {
            setWaitCursor(false);
        }
    }
}

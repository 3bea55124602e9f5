/*
 * Edits one document template record (DocDACTemplate): description, code, notes, subject, document
 * type, classification, dossier, internal sender, assignees by competence and by knowledge, a
 * recipients grid and two access-list buttons. Optional Params pin the app prefix, AOO, origin and
 * document type. init turns the pinned values into system search criteria, and clear() forces them
 * onto every blank record. putDataSourceToUI reads the stored assignment rows into assTemplateList
 * and spreads them over the two lists and the sender field. syncDataSourceWithUI later compares
 * those controls with assTemplateList to build new rows and flag removed ones as deleted. Before
 * saving, validateUI checks with count queries that the description, code and name are unique.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlLayoutFocusTraversalPolicy;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNLabel3D;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriver;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverService;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProSearchUfficiPolicy;
import it.saga.pubblici.protocollo.ProVerticalTextIcon;
import it.saga.pubblici.protocollo.ProWCNGridDestinatari;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.utentiruoli.UtrACLPermissionSet;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Internal frame bound to a DocDACTemplate data source. The base frame does the generic load, save
 * and clear work, and this class adds the assignment, recipient and relation handling that the
 * plain field bindings do not cover.
 */
public class DocFRMTemplate extends BsfFRMPkBaseInternalFrame {
  private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocFRMTemplate");
  private static final LocLocalizator loc = new LocLocalizator("DocFRMTemplate");
  /**
   * Shared by every instance and filled on the first getRequestedDetails call. If building it
   * throws, it stays null and the next call tries again.
   */
  private static Vector REQ_DETAILS = null;
    
  /**
   * appPrefix, aoo, origine and tipoDocumento come only from Params. A non-null value restricts
   * searches in init and is written into each cleared record; aoo is applied only when a template
   * is synced and has no AOO yet.
   */
  private String appPrefix;
  private ProDACAoo aoo;
  private String origine;
  private DocDACTipiDocumento tipoDocumento;

  
  private BorderLayout layoutMain = new BorderLayout();
  private JPanel panelCenter = new JPanel();
  private JPanel panelTop = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel panelBottom = new JPanel();
  private JPanel pnlFascicolo = new JPanel();
  private BorderLayout borderLayoutFascicolo = new BorderLayout();
  /**
   * Toolbar supplied by the base frame; jbInit inserts btnClone into it at index 1.
   */
  private JToolBar toolbar = getToolbar();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private CtlWCNLabel lblOggetto = new CtlWCNLabel();
  private CtlWCNTextAreaBox oggetto = new CtlWCNTextAreaBox();
  private CtlWCNLabel lblNote = new CtlWCNLabel();
  private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox();
  private CtlWCNTextBox descrizione = new CtlWCNTextBox();
  private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
  private CtlWCNLabel lblTitolario = new CtlWCNLabel();
  private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento();
  private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
  private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox();
  private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
  private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
  private CtlWCNComboBox cmbOrigine = new CtlWCNComboBox();
  private CtlWCNLabel lblOrigine = new CtlWCNLabel();
  private CtlWCNTextBox codice = new CtlWCNTextBox();
  private CtlWCNLabel lblCodice = new CtlWCNLabel();
  private CtlWCNLabel lblCodice1 = new CtlWCNLabel();
  private DocWCNSearchFascicolo srcFascicolo = new DocWCNSearchFascicolo();
  private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione();
  /**
   * The two assignee lists differ only in the assignment type constant they are built with, which
   * later decides the type of the stored rows.
   */
  private DocWCNListAssegnatari lstAssegnatariCompetenza = new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
  private DocWCNListAssegnatari lstAssegnatariConoscenza = new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
  private ProWCNSearchUfficio srcUfficioMittente = new ProWCNSearchUfficio();
  private CtlWCNLabel lblMittente = new CtlWCNLabel();
  private CtlWCNLabel lblAssegnatari = new CtlWCNLabel();
  private CtlWCNLabel lblConoscenza = new CtlWCNLabel();
  private CtlWCNLabel lblCompetenza = new CtlWCNLabel();
  private CtlWCNTextBox nome = new CtlWCNTextBox();
  private CtlWCNLabel lblNome = new CtlWCNLabel();
  private CtlWCNLabel lblTitolo = new CtlWCNLabel();
  private ProWCNGridDestinatari gridDestinatari = new ProWCNGridDestinatari();
  private CtlWCNLabel lblMittDest = new CtlWCNLabel();
  private CtlWCNLabel lblMittHint = new CtlWCNLabel();
  private CtlWCNCheckBoxNullable chkFlgCessato = new CtlWCNCheckBoxNullable();
  private CtlWCNButton btnClone = new CtlWCNButton();
  private UtrWCNAclButton btnAclTemplate = new UtrWCNAclButton();
  protected CtlWCNLabel lblAclTemplate = new CtlWCNLabel();
  protected UtrWCNAclButton btnAcl = new UtrWCNAclButton();    

  /**
   * Assignment rows of the template currently shown, captured in putDataSourceToUI and set to null
   * by clear(). On save, list entries that match a persisted row here are not re-inserted, and
   * rows here with no matching entry are flagged deleted.
   */
  private List assTemplateList;
  private JPanel pnlLblMittDest = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private CtlWCNButton btnAltriFascicoli = new CtlWCNButton();

  /**
   * Opens the form without pinned values, so nothing is filtered or locked.
   */
  public DocFRMTemplate() {
    this(null);
  }
  /**
   * Copies any pinned values before jbInit and init run, because init reads them to build the
   * search criteria. An exception during setup is only printed, so the frame may open partly
   * built.
   */
  public DocFRMTemplate(Params params) {
    super();
    if(params!=null) {
      this.appPrefix = params.getAppPrefix();
      this.aoo = params.getAoo();
      this.origine = params.getOrigine();
      this.tipoDocumento = params.getTipoDocumento();
    }
    try {
      jbInit();
      init();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    setSize(new Dimension(707, 538));
    setMinimumSize(new Dimension(707, 528));
    setTitle(loc.get("lblTitle"));
    setResizable(true);
    setMaximizable(true);
    setForeground(Color.darkGray);
    addStatusbarToContentPane();
    addDocCollegatiButtonToToolbar();
    pnlFascicolo.setLayout(borderLayoutFascicolo);

    btnClone.applyToolbarIconStyle();
    btnClone.setIcon(ProImages.Clone);
    btnClone.setToolTipText(loc.get("tooltipCopiaDaPrecedente"));
    btnClone.setMnemonic('c');
    btnClone.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cloneAction();
      }
    });
    // Index 1 places the clone button right after the toolbar's first component instead of at the
    // end.
    toolbar.add(btnClone,1);

    lblOggetto.setText(loc.get("lblOggetto"));
    lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOggetto.setRequiredField(false);
    // setDataField names the DocDACTemplate property that the base frame copies to and from this
    // control. The same pattern holds for every control given a data field below.
    oggetto.setDataField("oggetto");
    oggetto.setMaxLength(2000);
    oggetto.setUpper(true);
    oggetto.setPopupEditorTitle(loc.get("lblPopupEditorOggetto"));
    lblNote.setText(loc.get("lblNote"));
    lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
    note.setDataField("note");
    note.setMaxLength(500);
    note.setPopupEditorTitle(loc.get("lblPopupEditorNote"));
    chkFlgCessato.setText(loc.get("lblCessato"));
    chkFlgCessato.setDataField("flgCessato");
    lblDescrizione.setText(loc.get("lblDescrizione"));
    lblDescrizione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDescrizione.setRequiredField(false);
    lblDescrizione.setRequiredField(true);
    descrizione.setDataField("des");
    descrizione.setMaxLength(200);
    descrizione.setUpper(true);
    descrizione.setPreferredSize(new Dimension(370, 35));
    lblIntestazione.setText(loc.get("lblIntestazione"));
    lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
    lblIntestazione.setIconTextGap(6);
    lblTitolario.setText(loc.get("lblClassificazione"));
    lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAssegnatari.setText(loc.get("lblAssegnatari"));
    lblAssegnatari.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAclTemplate.setText("Permessi d'accesso di default documenti");
    lblAclTemplate.setToolTipText("Permessi d'accesso di default da associare ai documenti creati da questo prontuario");
    lblAclTemplate.setHorizontalAlignment(SwingConstants.RIGHT);

    panelTop.setLayout(xYLayout1);
    panelBottom.setLayout(borderLayout1);
    panelBottom.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 0));
    srcClassificazione.setDataField("titolario");
    srcTipoDocumento.setDataField("tipoDocumento");
    srcTipoDocumento.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        srcTipoDocumento_valueChanged(e);
      }
    });
    lblTipoDocumento.setText(loc.get("lblTipoDocumento"));
    lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoDocumento.setRequiredField(false);
    lblTipoDocumento.setLabelFor(srcTipoDocumento);
    cmbAppPrefix.setDataField("appPrefix");
    cmbAppPrefix.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        cmbAppPrefix_valueChanged(e);
      }
    });
    cmbAppPrefix.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmbAppPrefix_actionPerformed(e);
      }
    });
    lblAppPrefix.setText(loc.get("lblApplicazione"));
    lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
    srcFascicolo.setDataField("fascicolo");
    // The dossier and sender searches hide their own search button.
    srcFascicolo.getButton().setVisible(false);
    // Before each dossier search, the dossiers already linked as secondary relations are excluded;
    // see computeFascicoliToExclude.
    srcFascicolo.addSearchListener(new SearchAdapter() {
      public void beforeSearch(SearchEvent e) {
        srcFascicolo_beforeSearch(e);
      }
    });
    // When the dossier detail view opens, the same exclusion list goes along as a parameter.
    srcFascicolo.addShowDetailsListener(new ShowDetailsListener() {
      public void beforeShowDetails(ShowDetailsEvent e) {
        srcFascicolo_beforeShowDetails(e);
      }
    });
    srcUfficioMittente.getButton().setVisible(false);
    cmbOrigine.setDataField("origine");
    cmbOrigine.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        cmbOrigine_valueChanged(e);
      }
    });
    lblOrigine.setText(loc.get("lblOrigine"));
    lblOrigine.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOrigine.setRequiredField(false);
    codice.setMaxLength(20);
    codice.setDataField("codice");
    codice.setToolTipText(loc.get("codice_tip"));
    codice.setUpper(true);
    codice.setAlignment(1);
    lblCodice.setText(loc.get("lblCodice"));
    lblCodice.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCodice1.setText(loc.get("lblCodiceChiaveRicerca"));
    lblCodice1.setHorizontalAlignment(SwingConstants.LEFT);
    lblFascicolo.setText(loc.get("lblFascicolo"));
    lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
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
    lblMittente.setText(loc.get("lblMittenteInterno"));
    lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
    // The small preferred size does not limit the grid, because it sits in BorderLayout.CENTER and
    // takes all space left in panelBottom.
    gridDestinatari.setPreferredSize(new Dimension(29, 52));
    lblMittDest.setText(loc.get("lblMittenti"));
    lblMittDest.setHorizontalAlignment(SwingConstants.RIGHT);
    lblConoscenza.setIcon(new ProVerticalTextIcon(loc.get("lblConoscenzaVertical"), false,new Font("Tahoma", Font.PLAIN, 10)));
    lblConoscenza.setHorizontalAlignment(SwingConstants.RIGHT);
    lblConoscenza.setVerticalAlignment(SwingConstants.TOP);
    lblCompetenza.setIcon(new ProVerticalTextIcon(loc.get("lblCompetenzaVertical"), false,new Font("Tahoma", Font.PLAIN, 10)));
    lblCompetenza.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCompetenza.setVerticalAlignment(SwingConstants.TOP);
    lblMittHint.setText(loc.get("lblMittentiHint"));
    lblMittHint.setForeground(Color.darkGray);
    lblMittHint.setToolTipText(loc.get("tooltipMittentiHint"));
    lblMittHint.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNome.setText(loc.get("lblNome"));
    nome.setDataField("nome");
    nome.setMaxLength(40);
    nome.setAlignment(1);
    btnAclTemplate.setDataField("idAclTemplate");
    btnAclTemplate.setIconAclMissing(DocImages.AclTemplateOff16);
    btnAclTemplate.setIconAclPresent(DocImages.AclTemplateOn16);
    btnAclTemplate.setTooltipAclMissing("L'elemento non contiene permessi d'accesso addizionali da associare ai nuovi documenti creati");
    btnAclTemplate.setTooltipAclPresent("L'elemento contiene permessi d'accesso addizionali da associare ai nuovi documenti creati");
    btnAcl.setDataField("idAcl");
    pnlLblMittDest.setLayout(xYLayout2);
    pnlLblMittDest.setBorder(BorderFactory.createEmptyBorder(0,0,0,4));
    btnAltriFascicoli.setText("Fascicoli secondari");
    btnAltriFascicoli.setToolTipText("Definisce la fascicolazione secondaria ");
    btnAltriFascicoli.setIcon(DocImages.FolderDocument);
    btnAltriFascicoli.setMargin(new Insets(0, 2, 0, 2));
    btnAltriFascicoli.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAltriFascicoli_actionPerformed(e);
      }
    });
    lblTitolo.setText(loc.get("lblTitolo"));
    lblTitolo.setFont(new java.awt.Font("Tahoma", Font.BOLD, 10));
    lblTitolo.setForeground(Color.darkGray);
    // XYConstraints are x, y, width, height in pixels. Rows run at y 0, 32, 56, 80 and 104, then
    // 152 to 248 for the title and search fields, 272 for the assignees and 344 for the subject.
    panelTop.add(lblIntestazione,   new XYConstraints(8, 0, 500, 28));
    panelTop.add(lblCodice1,   new XYConstraints(248, 56, 112, 20));
    panelTop.add(lblCodice,  new XYConstraints(32, 56, 60, 20));
    panelTop.add(codice,  new XYConstraints(96, 56, 148, 20));
    panelTop.add(descrizione,  new XYConstraints(96, 32, 575, 20));
    panelTop.add(lblDescrizione,  new XYConstraints(12, 32, 80, 20));
    panelTop.add(chkFlgCessato,  new XYConstraints(612, 56, 76, 20));
    panelTop.add(cmbOrigine,  new XYConstraints(536, 56, 68, 20));
    panelTop.add(lblOrigine,  new XYConstraints(484, 56, 48, 20));
    panelTop.add(note,  new XYConstraints(96, 104, 576, 44));
    panelTop.add(lblNote,  new XYConstraints(36, 104, 56, 20));
    panelTop.add(cmbAppPrefix,   new XYConstraints(96, 80, 284, 20));
    panelTop.add(lblAppPrefix,       new XYConstraints(20, 80, 72, 20));
    panelTop.add(nome,   new XYConstraints(536,80, 136, 20));
    panelTop.add(lblNome,  new XYConstraints(520,80, 12, 20));
    panelTop.add(btnAcl, new XYConstraints(432, 56, 40, 24));
    panelTop.add(lblOggetto,  new XYConstraints(36, 344, 56, 20));
    panelTop.add(srcTipoDocumento,  new XYConstraints(96, 176, 596, 20));
    panelTop.add(lblTipoDocumento,  new XYConstraints(4, 176, 88, 20));
    panelTop.add(btnAclTemplate,   new XYConstraints(636, 152, 48, 24));
    panelTop.add(lblAclTemplate,    new XYConstraints(368, 152, 264, 24));
    panelTop.add(lblTitolo,  new XYConstraints(12, 156, 152, 16));
    panelTop.add(srcClassificazione,   new XYConstraints(96, 200, 596, 20));
    panelTop.add(lblMittente,    new XYConstraints(8, 248, 84, 20));
    panelTop.add(srcUfficioMittente,  new XYConstraints(96, 248, 596, 20));
    panelTop.add(lblFascicolo,   new XYConstraints(12, 224, 80, 20));
    // The secondary-dossier button shares one row with the dossier search by sitting east of it in
    // pnlFascicolo.
    pnlFascicolo.add(srcFascicolo, BorderLayout.CENTER);
    pnlFascicolo.add(btnAltriFascicoli, BorderLayout.EAST);
    panelTop.add(pnlFascicolo,     new XYConstraints(96,224,596,20));
    panelTop.add(lblTitolario,    new XYConstraints(12, 200, 80, 20));
    panelTop.add(oggetto,  new XYConstraints(96, 344, 576, 40));
    panelTop.add(lstAssegnatariConoscenza,  new XYConstraints(404, 272, 288, 68));
    panelTop.add(lblConoscenza,  new XYConstraints(384, 272, 20, 76));
    panelTop.add(lstAssegnatariCompetenza,  new XYConstraints(96, 272, 288, 68));
    panelTop.add(lblCompetenza,  new XYConstraints(76, 272, 20, 68));
    panelTop.add(lblAssegnatari,   new XYConstraints(12, 272, 68, 20));
    // panelTop keeps its preferred height in the north, while panelBottom in the center absorbs
    // any resizing.
    panelCenter.setLayout(layoutMain);
    panelCenter.add(panelTop,  BorderLayout.NORTH);
    panelCenter.add(panelBottom,  BorderLayout.CENTER);
    pnlLblMittDest.add(lblMittHint,  new XYConstraints(8, 20, 80, 20));
    pnlLblMittDest.add(lblMittDest,  new XYConstraints(8, 0, 80, 20));
    panelBottom.add(pnlLblMittDest,  BorderLayout.WEST);
    panelBottom.add(gridDestinatari,  BorderLayout.CENTER);
    getContentPane().add(panelCenter, BorderLayout.CENTER);
  }
  //Component initialization
  private void init() {
    // The base frame uses this class when it creates and loads records for the form.
    setDataSourceType(DocDACTemplate.class);
    setInitialComponent(descrizione);
    setFocusTraversalPolicy(new CtlLayoutFocusTraversalPolicy());
    chkFlgCessato.setType(Boolean.class);
    chkFlgCessato.setCoolMode();
    srcClassificazione.setShowHistoricData(false);
    srcClassificazione.setFilterByAcl(true);
    srcFascicolo.setSearchControlClassificazione(srcClassificazione);
    srcFascicolo.setEnableWarning(true);
    // The button starts hidden. If the driver lookup throws, the error is shown and the button
    // stays hidden.
    btnAltriFascicoli.setVisible(false);
    {
      // Il bottone dei fascicoli secondari è visibile solo con il driver "pitre"
      try {
        DocFlowsDriver driver = DocFlowsDriverService.getCurrentDriver();
        if(driver!=null && "pitre".equals(driver.getDriverName()))
          btnAltriFascicoli.setVisible(true);
      } catch(SagaException ex) {
        show(ex);
      }
    }
    // The config decides whether competence allows one assignee or several. The NoThrow variant
    // receives this frame.
    lstAssegnatariCompetenza.setSingleMode(DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(this));
    lstAssegnatariCompetenza.setSearchPolicy(ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(Boolean.TRUE));
    lstAssegnatariConoscenza.setSearchPolicy(ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(Boolean.TRUE));
    srcTipoDocumento.setShowCessati(false);
    // Cloning is allowed only when the user may create records. clear() and setEditable still
    // switch the button on and off within that limit.
    btnClone.setEnabledAllowed(isCreateAllowed());
   
    

    // The template ACL button gets a permission set with both view and modify permissions of the
    // "rep" app.
    UtrACLPermissionSet permissionSet = new UtrACLPermissionSet();
    permissionSet.addGenericPermission("rep","vanilla_driver.doc_view");
    permissionSet.addGenericPermission("rep","vanilla_driver.doc_modify");
    btnAclTemplate.setPermissionSet(permissionSet);
    btnAclTemplate.setAclPrefix("tpl_at");
    btnAclTemplate.setAppPrefix("doc");
    
    permissionSet.addGenericPermission("rep","vanilla_driver.doc_view");
    // The record ACL button is configured with a single permission name instead of a set. Its ACL
    // prefix "tpl" differs from the "tpl_at" prefix of the template button.
    btnAcl.setPermissionAppPrefix("rep");
    btnAcl.setPermissionName("vanilla_driver.doc_view");
    btnAcl.setAclPrefix("tpl");
    btnAcl.setAppPrefix("doc");
    btnAcl.setAclDescription("A.C.L. Prontuario");
    
    // The grid is set up with origin kind "E" before any origin is chosen; cmbOrigine_valueChanged
    // rebuilds it when the origin changes.
    initGrid();
    cmbOrigine.setItems(DocDACDocumenti.getOrigineComboValues());
    try {
      // If the app descriptors cannot be read, the error is shown and the combo stays without its
      // item list.
      cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
    } catch(SagaException ex) {
      ex.show(this);
    }
    // Each pinned value becomes one equality criterion, and all of them are ANDed. For example,
    // Params with appPrefix and origine set give "appPrefix = value AND origine = value". With no
    // pinned values, no system criteria are set.
    List<ExpCriteria> criteria = new ArrayList<>();
    if(appPrefix!=null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplate.class, "appPrefix").equalsTo(appPrefix));
      // A pinned app prefix also restricts the document-type search to that app.
      srcTipoDocumento.setAppPrefix(appPrefix);
      srcTipoDocumento.setFlgProtocollazione(null);
    }
    if(aoo!=null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplate.class, "aoo").equalsTo(aoo.getPkid()));
    }
    if(origine!=null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplate.class, "origine").equalsTo(origine));
    }
    if(tipoDocumento!=null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplate.class, "tipoDocumento").equalsTo(tipoDocumento.getPkid()));
    }
    if(criteria.size()>0) {
      setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
    }
    // Shows a blank record with the pinned values already applied and their controls locked.
    clear();
  }
  @Override
  protected boolean validateUI() {
    if(descrizione.getValue()==null) {
      Msg.error(this, DocFRMTemplate.class, "msgDesObb");
      descrizione.requestFocus();
      return false;
    }
    DocDACTemplate dac = (DocDACTemplate)getDataSource();
    if(descrizione.getValue()!=null) {
      String query = "from DocDACTemplate t where t.des=?";
      List params = new ArrayList();
      params.add(descrizione.getValue());
      if(dac.getPkid()!=null) {
        query += " and t.pkid!=?";
        params.add(dac.getPkid());
      }
      try {
        setWaitCursor(true);
        // A failing count shows the error and blocks the save. The wait cursor is reset in finally
        // either way.
        int count = CmnService.count(query, params.toArray());
        if(count>0) {
          Msg.error(this, DocFRMTemplate.class, "msgProntuarioEsistente");
          return false;
        }
      } catch(SagaException ex) {
        ex.show(this);
        return false;
      } finally {
        setWaitCursor(false);
      }
    }  
    // The code is optional; it is checked for uniqueness only when filled.
    if(codice.getValue()!=null) {
      String query = "from DocDACTemplate t where t.codice=?";
      List params = new ArrayList();
      params.add(codice.getValue());
      if(dac.getPkid()!=null) {
        query += " and t.pkid!=?";
        params.add(dac.getPkid());
      }
      try {
        setWaitCursor(true);
        int count = CmnService.count(query, params.toArray());
        if(count>0) {
          Msg.error(this, DocFRMTemplate.class, "msgCodiceEsistente");
          return false;
        }
      } catch(SagaException ex) {
        ex.show(this);
        return false;
      } finally {
        setWaitCursor(false);
      }
    }
    if(nome.getValue()!=null) {
      String query = "from DocDACTemplate t where t.nome=?";
      List params = new ArrayList();
      params.add(nome.getValue());
      // With an app selected, the name only needs to be unique inside that app; with none
      // selected, it is checked against all templates.
      if(cmbAppPrefix.getValue()!=null) {
        query += " and t.appPrefix=?";
        params.add(cmbAppPrefix.getValue());
      }
      if(dac.getPkid()!=null) {
        query += " and t.pkid!=?";
        params.add(dac.getPkid());
      }
      try {
        setWaitCursor(true);
        int count = CmnService.count(query, params.toArray());
        if(count>0) {
          Msg.error(this, DocFRMTemplate.class, "msgIdEsistente");
          return false;
        }
      } catch(SagaException ex) {
        ex.show(this);
        return false;
      } finally {
        setWaitCursor(false);
      }
    }    
    return true;
  }
  @Override
  protected void clear() {
    super.clear();
    btnClone.setEnabled(false);
    gridDestinatari.clear();
    lstAssegnatariCompetenza.setElements(null);
    lstAssegnatariConoscenza.setElements(null);
    srcUfficioMittente.setValue(null);
    // On a blank record, editing requires the form not to be read-only and save to be allowed.
    setEditable(!isReadOnly() && isSaveAllowed());
    if(appPrefix!=null)  {
      cmbAppPrefix.setValue(appPrefix);
      ((DocDACTemplate)getDataSource()).setAppPrefix(appPrefix);
      cmbAppPrefix.setEnabledAllowed(false);
    }
    if(origine!=null)  {
      cmbOrigine.setValue(origine);
      ((DocDACTemplate)getDataSource()).setOrigine(origine);
      cmbOrigine.setEnabledAllowed(false);
    }    
    if(tipoDocumento!=null) {
      srcTipoDocumento.setValue(tipoDocumento);
      ((DocDACTemplate)getDataSource()).setTipoDocumento(tipoDocumento);
      srcTipoDocumento.setEnabledAllowed(false);
    }    
    srcFascicolo.setElementoDocumentale(null);
    // With no stored snapshot, every assignee present at save time is treated as new.
    assTemplateList = null;
    // This runs after setEditable, so on a blank record the name is read-only even when
    // setEditable would allow it in debug mode.
    nome.setReadOnly(true);
  }
  /**
   * Alt+M presses the grid's new-row button, but only if it is visible and enabled; in that case
   * the key is consumed. F5 triggers a refresh and the key still goes on to the base handling.
   */
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    if(pressed) {
      if(e.getKeyCode()==KeyEvent.VK_M && (e.getModifiersEx()&KeyEvent.ALT_DOWN_MASK)!=0) {
        if(gridDestinatari.isVisible() && gridDestinatari.getNewRowButton().isVisible() && gridDestinatari.getNewRowButton().isEnabled()) {
          gridDestinatari.getNewRowButton().doClick();
          return true;
        }
      }
      if(e.getKeyCode()==KeyEvent.VK_F5) {
        refreshAction();
      }
    }
    return super.processKeyBinding(ks, e, condition, pressed);
  }
  /**
   * Clone is enabled only for an editable record that already has a pkid. The name field ignores
   * the editable flag and is editable only in debug mode.
   */
  private void setEditable(boolean editable) {
    DocDACTemplate template = (DocDACTemplate)getDataSource();
    btnClone.setEnabled(editable && template.getPkid()!=null);
    setDataFieldsReadOnly(!editable);
    nome.setReadOnly(!MnuUtils.isDebug());
    gridDestinatari.setReadOnly(!editable);
  }
  /**
   * Reads the current UI state into locals first, because clearAction wipes the controls. If
   * clearAction returns false, nothing is copied. The name and the ACL fields are not copied back.
   * Description and code are copied unchanged, so validateUI will reject saving the copy until
   * both differ from the source record.
   */
  protected boolean cloneAction() {
    DocDACTemplate template = (DocDACTemplate)getDataSourceFromUI();
    List destinatari = gridDestinatari.getLoadedRows();
    Object mittente = srcUfficioMittente.getValue();
    List assegnazioniCompetanza = lstAssegnatariCompetenza.getElements();
    List assegnazioniConoscenza = lstAssegnatariConoscenza.getElements();
    List<DocDACTemplateRelazioni> templateRelazioni = template.getTemplateRelazioni();
    if(!clearAction()) return false;
    oggetto.setValue(template.getOggetto());
    note.setValue(template.getNote());
    srcTipoDocumento.setValue(template.getTipoDocumento());
    cmbOrigine.setValue(template.getOrigine());
    srcUfficioMittente.setValue(mittente);
    lstAssegnatariCompetenza.setElements(assegnazioniCompetanza);
    lstAssegnatariConoscenza.setElements(assegnazioniConoscenza);
    srcClassificazione.setValue(template.getTitolario());
    srcFascicolo.setValue(template.getFascicolo());
    cmbAppPrefix.setValue(template.getAppPrefix());
    descrizione.setValue(template.getDes());
    codice.setValue(template.getCodice());
    chkFlgCessato.setValue(template.isFlgCessato());
    if(destinatari!=null) {
      for(int i=0; i<destinatari.size(); i++) {
        ProDACDestinatari dest = (ProDACDestinatari)destinatari.get(i);
        // Each recipient is reset for insertion and detached from its document and protocol, so
        // the copy saves as new rows instead of moving the originals.
        dest.prepareForNewInsert();
        dest.setElementoDocumentale(null);
        dest.setIdProtocollo(null);
        // Grid events are switched off around each addDAC, so the rows are added without
        // triggering the grid's event handling.
        gridDestinatari.setDisableGridEvents(true);
        gridDestinatari.addDAC(dest);
        gridDestinatari.setDisableGridEvents(false);
      }
    }
    
    if(templateRelazioni!=null && templateRelazioni.size()>0) {
      List<DocDACTemplateRelazioni> ttrr = new ArrayList<>(templateRelazioni.size());
      for(int i=0;i<templateRelazioni.size();i++) {
        DocDACTemplateRelazioni tr = templateRelazioni.get(i);
        try {
          // Each relation is deep-cloned and unlinked from its template. If one clone fails, its
          // error is shown and only that relation is left out.
          tr = CmnUtils.cloneObj(tr);
          tr.prepareForNewInsert();
          tr.setTemplate(null);
          ttrr.add(tr);
        } catch(SagaException ex) {
          show(ex);
        }
      }
      // Relations have no bound control, so the cloned list is placed straight on the new data
      // source.
      DocDACTemplate dac = (DocDACTemplate)getDataSource();
      dac.setTemplateRelazioni(ttrr);
    }
    
    gridDestinatari.setRowDeleteEnabled(true);
    // A document type that carries an app prefix overrides the prefix copied from the source
    // record.
    DocDACTipiDocumento td = srcTipoDocumento.getValue();
    if(td!=null) {
      cmbAppPrefix.setValue(td.getAppPrefix());
    }
    srcFascicolo.setElementoDocumentale(null);
    return true;
  }
  /**
   * Sets a 16-pixel header and enables the An1 button and the role column. The grid does not take
   * focus, which keeps it out of keyboard traversal.
   */
  private void initGrid() {
    gridDestinatari.getGrid().setHeaderHeight(16);
    gridDestinatari.setShowAn1Button(true);
    gridDestinatari.setShowRuolo(true);
    gridDestinatari.initGrid("E", false);
    gridDestinatari.setFocusable(false);
  }
  /**
   * Only a change made by the user copies the type's app prefix into the combo; values set by
   * code, such as when loading, leave the combo alone. The combo is unlocked only when there is no
   * type, or the type has no prefix, and the form is not read-only. For example, picking a type
   * with prefix "doc" sets "doc" and locks the combo.
   */
  private void srcTipoDocumento_valueChanged(ValueChangedEvent e) {
    DocDACTipiDocumento td = srcTipoDocumento.getValue();
    if(e.isUserChange() && td!=null) {
      cmbAppPrefix.setValue(td.getAppPrefix());
    }    
    cmbAppPrefix.setEnabled((td==null || td.getAppPrefix()==null) && !isReadOnly());
  }
  /**
   * Rebuilds the grid for the chosen origin. A null origin keeps the previous layout.
   */
  private void cmbOrigine_valueChanged(ValueChangedEvent e) {
    if(cmbOrigine.getValue()!=null) {
      gridDestinatari.initGrid((String)cmbOrigine.getValue(), false);
    }
  }
  /**
   * Unsaved grid edits count as a change even when the base check reports none.
   */
  protected boolean altered() {
    if(gridDestinatari.isDirty()) return true;
    return super.altered();
  }
  /**
   * Before a competence search, offices already assigned for knowledge are excluded, and the
   * reverse in the next handler. This keeps the same office out of both lists.
   */
  private void lstAssegnatariCompetenza_beforeSearch(SearchEvent e) {
    lstAssegnatariCompetenza.setUfficiDaEscludere(lstAssegnatariConoscenza.getUffici(), "ufficio "+DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
  }
  private void lstAssegnatariConoscenza_beforeSearch(SearchEvent e) {
    lstAssegnatariConoscenza.setUfficiDaEscludere(lstAssegnatariCompetenza.getUffici(), "ufficio "+DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA));
  }
  
  /**
   * Builds a palette-style string editor titled on both the frame and a bold toolbar label. It is
   * limited to 200 characters and preloaded with the given note.
   */
  static CtlFRMStringEditor getEditorNoteAssegnazione(String title, String noteAssegnazione) {
    CtlFRMStringEditor frm = new CtlFRMStringEditor();
    frm.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
    frm.setTitle(title);
    CtlWCNLabel3D lbl = new CtlWCNLabel3D(title);
    lbl.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 15));
    frm.getToolbar().add(lbl);
    frm.setSize(368, 113);
    frm.setMaxLength(200);
    frm.setValue(noteAssegnazione);
    return frm;
  }
  /**
   * After the base copy, builds the assignment list: new rows first, then stored rows flagged
   * deleted. Stored rows that are unchanged are not in the list. Recipients are taken from the
   * grid. The pinned AOO is set only when the template has none.
   */
  protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
    DocDACTemplate template = (DocDACTemplate)super.syncDataSourceWithUI(dac);
    List<DocDACTemplateAssegnazioni> listaAssegnazioni = new ArrayList<>();
    listaAssegnazioni = assegnazioniInsertList(listaAssegnazioni, template);
    listaAssegnazioni = assegnazioneDeletedList(listaAssegnazioni);
    template.setTemplateAssegnazioni(listaAssegnazioni);
    template.setDestinatari(gridDestinatari.getAllLoadedDACs());
    // Se l'aoo è già valorizzata, non la sovrascriviamo
    if(aoo!=null && template.getAoo()==null) {
      template.setAoo(aoo);
    }
    return template;
  }
  /**
   * Appends to the list it receives and returns that same list. A list element may be an office, a
   * user, or a DocDACAssegnazioni pair built by putDataSourceToUI, and a pair sets both office and
   * user. An element already persisted with the same type is skipped.
   */
  private List<DocDACTemplateAssegnazioni> assegnazioniInsertList(List<DocDACTemplateAssegnazioni> listaAssegnazioni, DocDACTemplate template) {
    List<DocDACTemplateAssegnazioni> listaAssegnazioniInsert = listaAssegnazioni;
    if(lstAssegnatariCompetenza.getElements()!=null && lstAssegnatariCompetenza.getElements().size()>0) {
      for(int i=0; i<lstAssegnatariCompetenza.getElements().size(); i++) {
        if(!assegnazioneInAssTemplateList((CdtDACPkBaseClass)lstAssegnatariCompetenza.getElement(i), DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA)) {
          DocDACTemplateAssegnazioni assCompTemplate = new DocDACTemplateAssegnazioni();
          assCompTemplate.prepareForNewInsert();
          assCompTemplate.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
          assCompTemplate.setTemplate(template);
          if(lstAssegnatariCompetenza.getElement(i) instanceof OrgDACOrganigramma) {
            assCompTemplate.setUfficio((OrgDACOrganigramma)lstAssegnatariCompetenza.getElement(i));
          }
          if(lstAssegnatariCompetenza.getElement(i) instanceof UtrDACUtentiruoli) {
            assCompTemplate.setUtente((UtrDACUtentiruoli)lstAssegnatariCompetenza.getElement(i));
          }
          if(lstAssegnatariCompetenza.getElement(i) instanceof DocDACAssegnazioni) {
            DocDACAssegnazioni ass = (DocDACAssegnazioni)lstAssegnatariCompetenza.getElement(i);
            assCompTemplate.setUfficio(ass.getUfficioDest());
            assCompTemplate.setUtente(ass.getUtenteDest());
          }
          listaAssegnazioniInsert.add(assCompTemplate);
        }
      }
    }
    if(lstAssegnatariConoscenza.getElements()!=null && lstAssegnatariConoscenza.getElements().size()>0) {
      for(int i=0; i<lstAssegnatariConoscenza.getElements().size(); i++) {
        if(!assegnazioneInAssTemplateList((CdtDACPkBaseClass)lstAssegnatariConoscenza.getElement(i), DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA)) {
          DocDACTemplateAssegnazioni assConoscTemplate = new DocDACTemplateAssegnazioni();
          assConoscTemplate.prepareForNewInsert();
          assConoscTemplate.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
          assConoscTemplate.setTemplate(template);
          if(lstAssegnatariConoscenza.getElement(i) instanceof OrgDACOrganigramma) {
            assConoscTemplate.setUfficio((OrgDACOrganigramma)lstAssegnatariConoscenza.getElement(i));
          }
          if(lstAssegnatariConoscenza.getElement(i) instanceof UtrDACUtentiruoli) {
            assConoscTemplate.setUtente((UtrDACUtentiruoli)lstAssegnatariConoscenza.getElement(i));
          }
          if(lstAssegnatariConoscenza.getElement(i) instanceof DocDACAssegnazioni) {
            DocDACAssegnazioni ass = (DocDACAssegnazioni)lstAssegnatariConoscenza.getElement(i);
            assConoscTemplate.setUfficio(ass.getUfficioDest());
            assConoscTemplate.setUtente(ass.getUtenteDest());
          }
          listaAssegnazioniInsert.add(assConoscTemplate);
        }
      }
    }
    // The sender is stored as an assignment of its own type, holding either an office or a user.
    if(srcUfficioMittente.getValue()!=null && !assegnazioneInAssTemplateList(srcUfficioMittente.getValue(), DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO)) {
      DocDACTemplateAssegnazioni assMittTemplate = new DocDACTemplateAssegnazioni();
      assMittTemplate.prepareForNewInsert();
      assMittTemplate.setTipoAssegnazione(DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO);
      assMittTemplate.setTemplate(template);
      Object mittente = srcUfficioMittente.getValue();
      if(mittente instanceof OrgDACOrganigramma) assMittTemplate.setUfficio((OrgDACOrganigramma)srcUfficioMittente.getValue());
      else if(mittente instanceof UtrDACUtentiruoli) assMittTemplate.setUtente((UtrDACUtentiruoli)srcUfficioMittente.getValue());
      listaAssegnazioniInsert.add(assMittTemplate);
    }
    return listaAssegnazioniInsert;
  }
  /**
   * For each stored row, looks for an entry of the same type that equals the row's office or user,
   * among the competence list, the knowledge list or the sender. A row with no match is flagged
   * deleted and appended. For example, if office A is stored for competence and removed from the
   * competence list, its row is returned flagged deleted.
   */
  private List<DocDACTemplateAssegnazioni> assegnazioneDeletedList(List<DocDACTemplateAssegnazioni> listaAssegnazioni) {
    List<DocDACTemplateAssegnazioni> listaAssegnazioniDeleted = listaAssegnazioni;
    if(assTemplateList!=null && assTemplateList.size()>0) {
      for(int i=0; i<assTemplateList.size(); i++) {
        DocDACTemplateAssegnazioni assTemplate = (DocDACTemplateAssegnazioni)assTemplateList.get(i);
        boolean find = false;
        if(lstAssegnatariCompetenza.getElements()!=null) {
          for(int j=0; j<lstAssegnatariCompetenza.getElements().size() && !find; j++) {
            if(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(assTemplate.getTipoAssegnazione())
                && (CmnUtils.areEquals(assTemplate.getUfficio(),lstAssegnatariCompetenza.getElements().get(j)) || CmnUtils.areEquals(assTemplate.getUtente(),lstAssegnatariCompetenza.getElements().get(j)))) {
              find = true;
            }
          }
        }
        if(lstAssegnatariConoscenza.getElements()!=null) {
          for(int j=0; j<lstAssegnatariConoscenza.getElements().size() && !find; j++) {
            if(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA.equals(assTemplate.getTipoAssegnazione())
                && (CmnUtils.areEquals(assTemplate.getUfficio(),lstAssegnatariConoscenza.getElements().get(j)) || CmnUtils.areEquals(assTemplate.getUtente(),lstAssegnatariConoscenza.getElements().get(j)))) {
              find = true;
            }
          }
        }
        if(DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO.equals(assTemplate.getTipoAssegnazione())
            && srcUfficioMittente.getValue()!=null && (CmnUtils.areEquals(assTemplate.getUfficio(),srcUfficioMittente.getValue()) 
                                                       || CmnUtils.areEquals(assTemplate.getUtente(),srcUfficioMittente.getValue()))) {
          find = true;
        }
        if(!find) {
          assTemplate.setDeleted();
          listaAssegnazioniDeleted.add(assTemplate);
        }
      }
    }
    return listaAssegnazioniDeleted;
  }
  /**
   * Only rows with a pkid are checked, so rows not yet saved never match. A match needs the same
   * type and equality with the row's office or user.
   */
  private boolean assegnazioneInAssTemplateList(CdtDACPkBaseClass dac, Integer tipoAss) {
    boolean trovato = false;
    if(assTemplateList!=null && assTemplateList.size()>0) {
      for(int i=0; i<assTemplateList.size() && !trovato; i++) {
        DocDACTemplateAssegnazioni ta = (DocDACTemplateAssegnazioni)assTemplateList.get(i);
        if(ta.getPkid()!=null) {
          OrgDACOrganigramma ufficio = ((DocDACTemplateAssegnazioni)assTemplateList.get(i)).getUfficio();
          UtrDACUtentiruoli utente = ((DocDACTemplateAssegnazioni)assTemplateList.get(i)).getUtente();
          Integer tipoAssCurrent = ((DocDACTemplateAssegnazioni)assTemplateList.get(i)).getTipoAssegnazione();
          if(tipoAssCurrent.equals(tipoAss) && (CmnUtils.areEquals(ufficio,dac) || CmnUtils.areEquals(utente,dac))) {
            trovato = true;
          }
          if(tipoAssCurrent.equals(tipoAss) && (CmnUtils.areEquals(ufficio,dac) || CmnUtils.areEquals(utente,dac))) {
            trovato = true;
          }
        }
      }
    }
    return trovato;
  }
  /**
   * Fills the form from a template. A saved template re-reads its assignment rows with office and
   * user fetched, ordered by pkid. An unsaved one uses the rows it already carries. Those rows are
   * split into the two lists and the sender, and the recipients are read through the flows
   * service. A RemoteException is turned into a SagaException and shown. The wait cursor is always
   * reset.
   */
  protected void putDataSourceToUI(CdtDACPkBaseClass cdtDACPkBaseClass) {
    try{
      try{
        setWaitCursor(false);
        // Here editability depends only on read-only mode, and it is set before the base frame
        // loads the record.
        setEditable(!isReadOnly());
        DocDACTemplate template = (DocDACTemplate)cdtDACPkBaseClass;
        super.putDataSourceToUI(template);
        if(template!= null) {
          if(template.getPkid() != null) {
            String query = "select ta from DocDACTemplateAssegnazioni ta left join fetch ta.ufficio left join fetch ta.utente where ta.template=? order by ta.pkid";
            assTemplateList= template.readCollection(query, new Object[]{template.getPkid()}).getList();
          } else {
          assTemplateList= template.getTemplateAssegnazioni();
          }
        }
        // The lists and the sender are emptied first, so a template with no stored assignments
        // shows none.
        lstAssegnatariCompetenza.setElements(null);
        lstAssegnatariConoscenza.setElements(null);
        srcUfficioMittente.setValue(null);
        if(assTemplateList != null && assTemplateList.size()>0){
          List listaCompetenza = new ArrayList();
          List listaConoscenza = new ArrayList();
          for(int i=0; i<assTemplateList.size(); i++) {
            DocDACTemplateAssegnazioni assegnazione = (DocDACTemplateAssegnazioni)assTemplateList.get(i);
            // A row with both office and user becomes a DocDACAssegnazioni pair, so the list can
            // show the user within that office. A row with only one of them adds that object
            // alone, and a row with neither adds nothing.
            if(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(assegnazione.getTipoAssegnazione())) {
              if(assegnazione.getUfficio() != null && assegnazione.getUtente() != null) {
                listaCompetenza.add(DocDACAssegnazioni.createAssegnazione(assegnazione.getTipoAssegnazione(),null,assegnazione.getUfficio(),assegnazione.getUtente(),null));
              } else {
                if(assegnazione.getUfficio() != null) {
                  listaCompetenza.add(assegnazione.getUfficio());
                } else {
                  if(assegnazione.getUtente() != null) {
                    listaCompetenza.add(assegnazione.getUtente());
                  }
                }
              }
            }
            if(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA.equals(assegnazione.getTipoAssegnazione())) {
              if(assegnazione.getUfficio() != null && assegnazione.getUtente() != null) {
                listaConoscenza.add(DocDACAssegnazioni.createAssegnazione(assegnazione.getTipoAssegnazione(),null,assegnazione.getUfficio(),assegnazione.getUtente(),null));
              } else {
                if(assegnazione.getUfficio() != null) {
                  listaConoscenza.add(assegnazione.getUfficio());
                } else {
                  if(assegnazione.getUtente() != null) {
                    listaConoscenza.add(assegnazione.getUtente());
                  }
                }
              }
            }
            // If a sender row holds both office and user, the user is set second and wins.
            if(DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO.equals(assegnazione.getTipoAssegnazione())) {
              if(assegnazione.getUfficio() != null) {
                srcUfficioMittente.setValue(assegnazione.getUfficio());
              }
              if(assegnazione.getUtente() != null) {
                srcUfficioMittente.setValue(assegnazione.getUtente());
              }
            }
          }
          lstAssegnatariCompetenza.setElements(listaCompetenza);
          lstAssegnatariConoscenza.setElements(listaConoscenza);
        }
        // The gruppo and ruolo columns are shown only when at least one recipient uses them. The
        // columns are rebuilt only in that case, before the rows are set.
        List<ProDACDestinatari> rows = DocService.getBLGFlows().readDestinatari(AutUtils.getSession(), template);
        if(rows!=null) {
          boolean listaPresente = false;
          boolean ruoloPresente = false;
          for(int i=0;i<rows.size();i++) {
            ProDACDestinatari d = rows.get(i);
            if(d.getGruppoAn1() != null) listaPresente = true;
            if(d.getRuolo() != null) ruoloPresente = true;
          }
          if(listaPresente || ruoloPresente) {
            gridDestinatari.setShowGruppo(listaPresente);
            gridDestinatari.setShowRuolo(ruoloPresente);
            gridDestinatari.initGridColumns(false);
          }
          gridDestinatari.setRows(rows);
        }
      } catch(RemoteException ex) {
        throw MsgUtils.toSagaException(ex);
      }
    }  catch (SagaException ex) {
      ex.show(this);
    } finally {
      setWaitCursor(false);
    }
  }
  
  /**
   * Lists the relations to fetch with each template: document type, classification, dossier,
   * recipients, relations and the relations' classification. The list is built once and reused by
   * every instance.
   */
  protected Vector getRequestedDetails() {
    if(REQ_DETAILS==null) {
      try {
        DocDACTemplate qbe = new DocDACTemplate();
        qbe.selTipoDocumento();
        qbe.selTitolario();
        qbe.selFascicolo();
        qbe.selDestinatari();
        qbe.selTemplateRelazioni();
        qbe.selTemplateRelazioniElTitolario();
        REQ_DETAILS = qbe.retrieveRequestedDetails();
      } catch(SagaException ex) {
        ex.show(this);
      }
    }
    return REQ_DETAILS; 
  }
  
  /**
   * Only when no app prefix is pinned does the combo choice filter the document-type search; a
   * pinned prefix was already applied in init.
   */
  private void cmbAppPrefix_actionPerformed(ActionEvent e) {
    if(log.isTraceEnabled()) log.trace("cmbAppPrefix_actionPerformed");
    if(appPrefix==null) {
      String cmbAppPrefixValue= (String)cmbAppPrefix.getValue();
      srcTipoDocumento.setAppPrefix(cmbAppPrefixValue);
      srcTipoDocumento.setFlgProtocollazione(null);
    }
  }
  private void cmbAppPrefix_valueChanged(ValueChangedEvent e) {
  }
  /**
   * Holder for the values that pin the form. Every property has a setter, a getter and a chainable
   * method returning this, for example new Params().appPrefix(p).origine(o).
   */
  public static class Params {
    private String appPrefix;
    private ProDACAoo aoo;
    private String origine;
    private DocDACTipiDocumento tipoDocumento;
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
    public void setOrigine(String origine) {
      this.origine = origine;
    }
    public String getOrigine() {
      return origine;
    }
    public Params origine(String origine) {
      setOrigine(origine);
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
  }
  
  /**
   * Replaces the heading text that jbInit took from localization.
   */
  public void setIntestazione(String intestazione) {
    lblIntestazione.setText(intestazione);
  }
  
  /**
   * Opens the secondary-dossier editor on the current data source. The primary dossier is
   * excluded, so it cannot also be linked as secondary. hasBeenSaved is checked once openModal
   * returns, and if it is true the form is flagged changed so it asks to be saved.
   */
  private void btnAltriFascicoli_actionPerformed(ActionEvent e) {
    DocDACTemplate template = (DocDACTemplate)getDataSource();
    List<Long> idElementiToExclude = null;
    if(srcFascicolo.getValue()!=null) {
      idElementiToExclude = CmnUtils.asList(srcFascicolo.getDACPkid());
    }
    DocFRMTemplateRelazioni frm = new DocFRMTemplateRelazioni(template, DocDACRelazioni.TIPO_LINK, idElementiToExclude);
    frm.centerOnFrame(this);
    openModal(frm);
    if(frm.hasBeenSaved()) {
      forceAltered();
    }
  }
  
  /**
   * Collects the pkids of the elements already related to the template, skipping those with no
   * pkid. It returns null instead of an empty list, for example [5, 9] for relations to elements
   * 5, unsaved and 9, and null when none has a pkid.
   */
  private List<Long> computeFascicoliToExclude() {
    DocDACTemplate template = (DocDACTemplate)getDataSource();
    List<Long> fascicoliToExclude = null;
    if(template.getTemplateRelazioni()!=null) {
      List<Long> ids = new ArrayList<>();
      for(int i=0;i<template.getTemplateRelazioni().size();i++) {
        DocDACElementi f = template.getTemplateRelazioni().get(i).getElementoRelazione();
        if(f.getPkid()!=null)
          ids.add(f.getPkid());
      }
      if(ids.size()>0)
        fascicoliToExclude = ids;
    }
    return fascicoliToExclude;
  }
  
  /**
   * Keeps dossiers already linked as secondary out of the primary dossier search.
   */
  private void srcFascicolo_beforeSearch(SearchEvent e) {
    srcFascicolo.setFascicoliToExclude(computeFascicoliToExclude());
  }
  /**
   * The exclusion list is passed to the details view only when it has at least one id.
   */
  private void srcFascicolo_beforeShowDetails(ShowDetailsEvent e) {
    List<Long> fascicoliToExclude = computeFascicoliToExclude();
    if(fascicoliToExclude!=null && fascicoliToExclude.size()>0)
      e.getParams().setUserParam("fascicoliToExclude", fascicoliToExclude);
  }
  
}

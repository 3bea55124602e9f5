/*
 * Provides a document search window that turns the filter controls into an HQL query and shows the
 * matches in a paged grid. It has three modes, chosen by the constructors: a general search, a
 * folder view with a subfolder tree for one fascicolo, and a virtual desk. Each constructor sets
 * the mode fields, then calls jbInit for layout and listeners and init for combo data,
 * permissions, per-mode visibility and full-text capability. A search runs refresh, then
 * buildQuery, which extends the grid's base query with one clause and its parameters per filled
 * control, and then binds a new data source to the grid. Filters and applySearchParams preset the
 * controls; createLink saves the current filters as JSON, and LinkActivator reads that JSON back
 * to reopen the window.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.baseForms.misc.BsfDesktopLinkActivator;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtPostProcessingSQLQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridPaginationEvent;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.documentiCollegati.dnd.DocDndUtils;
import it.saga.library.documentiCollegati.dnd.DocFascicoloDropTargetHost;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.documentiCollegati.interceptor.DocTemplateProviderInterface;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.DocCollegatiActionResult;
import it.saga.library.gestioneDocumentale.DocCollegatiPopupMenu;
import it.saga.library.gestioneDocumentale.DocDACParametri;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocWizardNuovoDocumento;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.docer.DocFRMDocumentiRicercaDocEr;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportLinkDescriptor;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.docEr.RepDocErImages;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaRuntimeButton;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaParams;
import it.saga.library.repository.meta.misc.RepMetaReadOnlyMode;
import it.saga.library.repository.meta.misc.RepMetaValuesMode;
import it.saga.library.repository.misc.RepQuery;
import it.saga.library.repository.misc.RepQuerySegmentParams;
import it.saga.library.repository.misc.RepQuerySegmentResult;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfImages;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.actions.datainputextended.WkfACTClientDataInputExtendedStandaloneUtils;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteParams;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteResult;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.library.workflow.misc.WkfInstancesFilter;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLink;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.organigramma.OrgWCNOrganigramma;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFullText;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@CtlAccessibility
public class DocFRMDocumentiRicerca extends BsfFRMBaseInternalFrame implements WkfDesktopLinkable, DocDocumentiRicercaFiltriContainer {
  private static final Log log = Log.getLog(DocFRMDocumentiRicerca.class);
  /**
   * Localizer keyed by this frame's name; it supplies status messages, tooltips and several label
   * texts, so the resource keys used below must exist for it.
   */
  private final static LocLocalizator loc = new LocLocalizator("DocFRMDocumentiRicerca");
  /**
   * Current folder; when non-null the frame is in folder mode. buildQuery then scopes the base
   * query to it, ignores the assignment-state and folder filters, and skips the slow-search check.
   * putNodeToUI replaces it whenever a tree node is selected.
   */
  private DocDACFascicoli fascicolo;
  /**
   * Virtual desk mode: selects the "cols_virtdesk" column preset, hides the filter panels at
   * start, lets btnFilter also toggle the classification panel, and is written into desktop links
   * as "virtual_desk".
   */
  private boolean scrivaniaVirtuale = false;
  /**
   * Application prefix forced by the caller. Outside folder mode init locks cmbAppPrefix to it,
   * btnClear restores it instead of emptying the combo, and applySearchParams adopts the params'
   * prefix only while this is null.
   */
  private String appPrefix;
  /**
   * Preset values copied into the controls by initFilters; transient, so they are not part of the
   * frame's serialized state. A non-null value in general mode makes init run a search straight
   * away.
   */
  private transient Filters filters;
  /**
   * Registry record passed to the folder panel and stored in desktop links under "anagrafica", so
   * a reopened folder view gets it back.
   */
  private An1DACAnagrafeUnica forceAnagrafica;
  /**
   * Attribute values last confirmed in the custom-data editor; they are passed back as the
   * editor's starting values the next time it opens. Reset to null by btnClear and by a document
   * type change.
   */
  private WkfDACInstanceAttributeDescriptor[] workflowInstanceAttrs = null;
  /**
   * Search-ready copies of the valued custom attributes, with LIKE patterns applied to strings;
   * buildQuery turns them into an exists subquery on workflow instances, and refreshCustomData
   * switches the button icon when the array is non-empty.
   */
  private WkfDACInstanceAttributeDescriptor[] workflowSearchAttrs = null;
  /**
   * Last value given to setPermissionCreateNewDocuments; the enablement of the two new-document
   * buttons follows it.
   */
  private boolean permissionCreateNewDocuments = true;
  private boolean selectionMode = false;
  /**
   * Documents that buildQuery leaves out through a NOT IN clause, for example when the frame is
   * used to pick a document not yet linked.
   */
  private DocDACDocumenti[] documentiDaEscludere;
  /**
   * Params from applySearchParams; setSrcTipoDocumentoBehaviour reads them, so they must be stored
   * before that call.
   */
  private transient DocDocumentiRicercaParams searchParams;
  /**
   * True when a subclass supplied its own grid panel through the protected constructor.
   */
  private boolean customGrid = false;

  private JPanel pnlMain = new JPanel();
  private JPanel pnlTop = new JPanel();
  private JPanel pnlTree = new JPanel();
  private DocWCNGridDocumenti pnlGrid = new DocWCNGridDocumenti();
  private BorderLayout borderLayout1 = new BorderLayout();
  protected CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private BorderLayout borderLayout4 = new BorderLayout();
  private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout(0, 0, 0, true, false);
  private CtlWCNButton btnClear = new CtlWCNButton(BsfActions.CLEAR, 1);
  private CtlWCNButton btnSearch = new CtlWCNButton(BsfActions.SEARCH, 1);
  /**
   * Created with the print action, but jbInit replaces its icon and tooltip, and its handler
   * toggles the filter panels.
   */
  private CtlWCNButton btnFilter = new CtlWCNButton(BsfActions.PRINT, 1);
  private CtlWCNButton btnRemove = new CtlWCNButton(BsfActions.DELETE, 2);
  private CtlWCNButton btnPrintContenutoFascicolo = new CtlWCNButton(BsfActions.PRINT, 1);
  private CtlWCNButton btnNuovoDocumento = new CtlWCNButton(new CtlAction("Nuovo Documento", CmnImages.DocumentNew, 'N', "Crea un nuovo documento"), 2);
  private CtlWCNButton btnNuovo = new CtlWCNButton(new CtlAction("Nuovo", CmnImages.DocumentPlainNew, 'N', "Crea un nuovo documento o un protocollo"), 2);
  private CtlWCNButton btnNuovoSottoFascicolo = new CtlWCNButton(new CtlAction("Sottofascicolo", DocImages.SubfolderNew, 'f', "Crea un nuovo sottofascicolo"), 2);
  private CtlWCNLabel lblAl = new CtlWCNLabel();
  private CtlWCNDateBox dataFin = new CtlWCNDateBox(lblAl);
  private CtlWCNLabel lblData = new CtlWCNLabel();
  private CtlWCNDateBox dataIni = new CtlWCNDateBox(lblData);
  private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
  private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento(lblTipoDocumento);
  private CtlWCNLabel lblTitolario = new CtlWCNLabel();
  private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione(lblTitolario);
  private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
  private DocWCNSearchFascicolo srcFascicolo = new DocWCNSearchFascicolo(lblFascicolo);
  private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
  private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox(lblAppPrefix);
  private CtlWCNLabel lblOggetto = new CtlWCNLabel();
  private CtlWCNTextBox oggetto = new CtlWCNTextBox(lblOggetto);
  private JPanel pnlFilters = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel pnlFascicolazione = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel pnlTitle = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private JPanel pnlAssegnazione = new JPanel();
  private JPanel pnlRegistri = new JPanel();
  private CtlWCNLabel lblTipoAssegnazione = new CtlWCNLabel();
  private CtlWCNComboBox cmbTipoAssegnazione = new CtlWCNComboBox(lblTipoAssegnazione);
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel lblStatoAssegnazione = new CtlWCNLabel();
  private CtlWCNComboBox cmbStatoAssegnazione = new CtlWCNComboBox(lblStatoAssegnazione);
  private CtlWCNButton btnShowCustomData = new CtlWCNButton(new DocShowCustomDataSwingAction());
  private CtlWCNLabel lblNumDocumento = new CtlWCNLabel();
  private CtlWCNLabel lblNominativo = new CtlWCNLabel();
  private CtlWCNTextBox nominativo = new CtlWCNTextBox(lblNominativo);
  private CtlWCNTextBox numDocumento = new CtlWCNTextBox(lblNumDocumento);
  private CtlWCNLabel lblUfficio = new CtlWCNLabel();
  private OrgWCNOrganigramma srcUfficio = new OrgWCNOrganigramma(lblUfficio);
  private CtlWCNLabel lblTipoIter = new CtlWCNLabel();
  private CtlWCNSearchControl srcTipoIter = new CtlWCNSearchControl(lblTipoIter);
  private JPanel pnlFascicolo = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private DocWCNFascicoloPanel fascicoloPanel = new DocWCNFascicoloPanel();

  private XYLayout xYLayout5 = new XYLayout();
  private CtlWCNLabel lblRegistro = new CtlWCNLabel();
  private CtlWCNSearchControl srcRegistro = new CtlWCNSearchControl(lblRegistro);
  private CtlWCNLabel lblNumRegistroIni = new CtlWCNLabel();
  private CtlWCNNumericBox numRegistroIni = new CtlWCNNumericBox(lblNumRegistroIni);
  private CtlWCNLabel lblNumRegistroFin = new CtlWCNLabel();
  private CtlWCNNumericBox numRegistroFin = new CtlWCNNumericBox(lblNumRegistroFin);
  private CtlWCNLabel lblDataRegIni = new CtlWCNLabel();
  private CtlWCNDateBox dataRegIni = new CtlWCNDateBox(lblDataRegIni);
  private CtlWCNLabel lblDataRegFin = new CtlWCNLabel();
  private CtlWCNDateBox dataRegFin = new CtlWCNDateBox(lblDataRegFin);
  private CtlWCNLabel lblOrigine = new CtlWCNLabel();
  /**
   * The three origin boxes start selected; buildQuery adds an origin clause only when at least one
   * of them is unchecked.
   */
  private CtlWCNCheckBox chkOrigineE = new CtlWCNCheckBox(loc, "chkOrigineE_tip");
  private CtlWCNCheckBox chkOrigineU = new CtlWCNCheckBox(loc, "chkOrigineU_tip");
  private CtlWCNCheckBox chkOrigineI = new CtlWCNCheckBox(loc, "chkOrigineI_tip");
  private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
  private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
  private CtlWCNLabel lblAllegatiPresenti = new CtlWCNLabel();
  private CtlWCNComboBox cmbAllegatiPresenti = new CtlWCNComboBox(lblAllegatiPresenti);
  private JPanel pnlAllegati = new JPanel();
  private JPanel pnlTrasco = new JPanel();
  private CtlWCNTreeView tree = new CtlWCNTreeView();
  private JScrollPane treePane = new JScrollPane();
  private XYLayout xYLayout6 = new XYLayout();
  private XYLayout xYLayout7 = new XYLayout();

  /**
   * The toolbar separator placed before OK and Cancel; setSelectionMode shows it only together
   * with those buttons.
   */
  private JSeparator separatoreSelectionMode;

  private RepWCNMetaRuntimeButton btnMetadata = new RepWCNMetaRuntimeButton();
  private CtlWCNButton btnSearchDocEr = new CtlWCNButton();
  private CtlWCNLabel lblFullTextSearch = new CtlWCNLabel();
  private CtlWCNTextBox txtFullTextSearch = new CtlWCNTextBox(lblFullTextSearch);
  private CtlWCNButton btnInfoFullText = new CtlWCNButton();
  /**
   * Both flags start true and init clears each one when its repository library driver reports no
   * full-text support; buildQuery builds full-text segments only for the flags still set.
   */
  private boolean fullTextDOC = true;
  private boolean fullTextPRO = true;
  private CtlWCNLabel lblUtenteAssegnazione = new CtlWCNLabel();
  private CtlWCNSearchControl srcUtenteAssegnazione = new CtlWCNSearchControl(lblUtenteAssegnazione);
  private CtlWCNLabel lblRuolo = new CtlWCNLabel();
  private CtlWCNComboBox cmbRuolo = new CtlWCNComboBox(lblRuolo);
  private CtlWCNButton btnTestAPI = new CtlWCNButton();
  private CtlWCNLabel lblDocumentId = new CtlWCNLabel();
  private CtlWCNNumericBox documentId = new CtlWCNNumericBox(lblDocumentId);
  private CtlWCNCheckBox chkIncludiRegistriAnnullati = new CtlWCNCheckBox(loc, "chkIncludiRegistriAnnullati_tip");
  private CtlWCNLabel lblCodiceTrasco = new CtlWCNLabel();
  private CtlWCNLabel lblApplicazione = new CtlWCNLabel();
  private CtlWCNTextBox txtCodiceTrasco = new CtlWCNTextBox(lblCodiceTrasco);
  private CtlWCNTextBox txtApplicazione = new CtlWCNTextBox(lblApplicazione);
  private CtlWCNLabel lblNumProtDa = new CtlWCNLabel();
  private CtlWCNLabel lblNumProtA = new CtlWCNLabel();
  private CtlWCNNumericBox numProt_ini = new CtlWCNNumericBox(lblNumProtDa);
  private CtlWCNNumericBox numProt_fin = new CtlWCNNumericBox(lblNumProtA);
  private CtlWCNLabel lblAnno = new CtlWCNLabel();
  private CtlWCNNumericBox annoProt = new CtlWCNNumericBox(lblAnno);
  private CtlWCNLabel lblDataInsIni = new CtlWCNLabel();
  private CtlWCNDateBox dataInsIni = new CtlWCNDateBox(lblDataInsIni);
  private CtlWCNLabel lblDataInsFin = new CtlWCNLabel();
  private CtlWCNDateBox dataInsFin = new CtlWCNDateBox(lblDataInsFin);
  private CtlWCNLabel lblUtenteIns = new CtlWCNLabel();
  private CtlWCNSearchControl srcUtenteIns = new CtlWCNSearchControl(lblUtenteIns);

  /**
   * Opens a general or desk search with no presets.
   */
  public DocFRMDocumentiRicerca(String appPrefix, boolean scrivaniaVirtuale) {
    this(appPrefix, scrivaniaVirtuale, null);
  }

  /**
   * Main constructor for the non-folder modes. The fields are assigned before jbInit and init
   * because init reads scrivaniaVirtuale, filters and appPrefix to pick the grid columns and
   * decide on the first search. Any exception during setup is printed and swallowed, so the frame
   * is still returned.
   */
  public DocFRMDocumentiRicerca(final String appPrefix, final boolean scrivaniaVirtuale, final Filters filters) {
    super();
    this.appPrefix = appPrefix;
    this.scrivaniaVirtuale = scrivaniaVirtuale;
    this.filters = filters;
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Plain general search with no forced application.
   */
  public DocFRMDocumentiRicerca() {
    this(null, false);
  }

  /**
   * General search limited to one application; init locks the application combo to it.
   */
  public DocFRMDocumentiRicerca(final String appPrefix) {
    this(appPrefix, false);
  }

  /**
   * Opens the folder view of the given fascicolo with no forced application.
   */
  @Deprecated
  public DocFRMDocumentiRicerca(DocDACFascicoli fascicolo) {
    this(fascicolo, null);
  }

  @Deprecated
  public DocFRMDocumentiRicerca(DocDACFascicoli fascicolo, String appPrefix) {
    this(fascicolo, appPrefix, null);
  }

  /**
   * Folder-mode constructor that subclasses can call. A non-null grid replaces the default one
   * before jbInit, so layout, pagination listener and drop targets bind to the custom grid. Desk
   * mode and filters stay unset here.
   */
  protected DocFRMDocumentiRicerca(DocDACFascicoli fascicolo, String appPrefix, DocWCNGridDocumenti pnlGrid) {
    super();
    this.fascicolo = fascicolo;
    this.appPrefix = appPrefix;
    if (pnlGrid != null) {
      this.pnlGrid = pnlGrid;
      this.customGrid = true;
    }
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the fixed layout: the toolbar at the top, the stacked filter panels in pnlTop, the grid
   * in the center and the folder tree on the west side. Each listener only forwards to a named
   * handler method so the logic stays in those handlers.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(941, 467));
    this.setTitle("Ricerca Documenti");
    this.setResizable(true);
    this.setMaximizable(true);
    // Adds the status bar that refresh, grid_pagination and btnRemove write result counts into.
    addStatusbarToContentPane();
    pnlFascicolazione.setPreferredSize(new Dimension(1, 24));
    pnlMain.setLayout(borderLayout1);
    pnlTree.setLayout(borderLayout4);
    pnlTop.setLayout(verticalFlowLayout);
    pnlTree.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 0));
    pnlGrid.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
    // Fallback header text; folder and desk modes overwrite it with the upper-cased frame title.
    lblIntestazione.setText("RICERCA DOCUMENTI");
    btnClear.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnClear_actionPerformed(e);
      }
    });
    btnSearch.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnSearch_actionPerformed(e);
      }
    });
    btnFilter.setIcon(CmnImages.Filter);
    btnFilter.setToolTipText("Visualizza il pannello dei filtri");
    btnFilter.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnFilter_actionPerformed(e);
      }
    });
    btnRemove.setText("Rimuovi dal Fascicolo");
    btnRemove.setToolTipText("Rimuove il documento dal fascicolo");
    btnRemove.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnRemove_actionPerformed(e);
      }
    });
    btnNuovoDocumento.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnNuovoDocumento_actionPerformed(e);
      }
    });
    btnNuovo.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnNuovo_actionPerformed(e);
      }
    });
    btnPrintContenutoFascicolo.setToolTipText("Stampa il contenuto del fascicolo");
    btnPrintContenutoFascicolo.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnPrintContenutoFascicolo_actionPerformed(e);
      }
    });
    btnMetadata.setText("Metadati");
    lblAl.setText("al");
    lblAl.setHorizontalAlignment(SwingConstants.CENTER);
    lblData.setText("Data: dal");
    lblData.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoDocumento.setText("Tipo Documento");
    lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
    srcTipoDocumento.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
      @Override
      public void valueChanged(ValueChangedEvent e) {
        srcTipoDocumento_valueChanged(e);
      }
    });
    lblTitolario.setText("Classificazione");
    lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
    lblFascicolo.setText("Fascicolo");
    lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAppPrefix.setText("Applicazione");
    lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
    cmbAppPrefix.setDataField("appPrefix");
    lblOggetto.setText("Oggetto");
    lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
    oggetto.setDataField("oggetto");
    // Entered text is upper-cased and limited to 255 characters; buildQuery uses it either in a
    // LIKE pattern or in a full-text contains criterion.
    oggetto.setUpper(true);
    oggetto.setMaxLength(255);
    pnlFilters.setPreferredSize(new Dimension(745, 120));
    pnlFilters.setLayout(xYLayout2);
    pnlFascicolazione.setLayout(xYLayout3);
    pnlTitle.setLayout(xYLayout4);
    pnlAssegnazione.setLayout(xYLayout1);
    pnlAssegnazione.setPreferredSize(new Dimension(248, 48));

    pnlRegistri.setPreferredSize(new Dimension(248, 24));

    pnlRegistri.setLayout(xYLayout5);
    lblStatoAssegnazione.setText("Assegnazione");
    lblStatoAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoAssegnazione.setText("tipo");
    lblTipoAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
    btnNuovoSottoFascicolo.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnNuovoSottoFascicolo_actionPerformed(e);
      }
    });
    btnShowCustomData.setMnemonic(0);
    btnShowCustomData.setIconTextGap(0);
    btnShowCustomData.setText("");
    btnShowCustomData.setToolTipText("Imposta dei filtri sui dati personalizzati");
    btnShowCustomData.setMargin(new Insets(0, 0, 0, 0));
    btnShowCustomData.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnShowCustomData_actionPerformed(e);
      }
    });
    lblNumDocumento.setText("N.");
    lblNumDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNumDocumento.setToolTipText("Numero documento");
    nominativo.setUpper(true);
    // Name filter is upper-cased and capped at 141 characters; the full-text path upper-cases it
    // again before tokenizing.
    nominativo.setMaxLength(141);
    lblNominativo.setText("Nominativo");
    lblNominativo.setHorizontalAlignment(SwingConstants.RIGHT);
    numDocumento.setAlignment(1);
    lblUfficio.setText("Ufficio ass.");
    lblUfficio.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoIter.setText("Iter");
    lblTipoIter.setHorizontalAlignment(SwingConstants.RIGHT);
    srcTipoIter.addShowDetailsListener(new it.saga.library.controls.ShowDetailsListener() {
      @Override
      public void beforeShowDetails(ShowDetailsEvent e) {
        srcTipoIter_beforeShowDetails(e);
      }
    });
    srcTipoIter.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
      @Override
      public void valueChanged(ValueChangedEvent e) {
        srcTipoIter_valueChanged(e);
      }
    });
    srcTipoIter.addSearchListener(new it.saga.library.controls.SearchAdapter() {
      @Override
      public void beforeSearch(SearchEvent e) {
        srcTipoIter_beforeSearch(e);
      }
    });
    pnlFascicolo.setLayout(borderLayout3);
    pnlFascicolo.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

    lblRegistro.setText("Registro");
    lblRegistro.setHorizontalAlignment(SwingConstants.RIGHT);
    numRegistroIni.setAlignment(1);
    lblNumRegistroIni.setText("N.da");
    lblNumRegistroIni.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNumRegistroIni.setToolTipText("Numero di Registro");
    numRegistroFin.setAlignment(1);
    lblNumRegistroFin.setText("a");
    lblNumRegistroFin.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDataRegIni.setText("Data reg: dal");
    lblDataRegIni.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDataRegFin.setText("al");
    lblDataRegFin.setHorizontalAlignment(SwingConstants.CENTER);
    lblOrigine.setText("Origine");
    lblOrigine.setHorizontalAlignment(SwingConstants.LEFT);
    chkOrigineE.setText("E");
    chkOrigineE.setToolTipText(loc.getResourceByKey("chkOrigineE_tip"));
    chkOrigineU.setText("U");
    chkOrigineU.setToolTipText(loc.getResourceByKey("chkOrigineU_tip"));
    chkOrigineI.setText("I");
    chkOrigineI.setToolTipText(loc.getResourceByKey("chkOrigineI_tip"));
    btnOk.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnOk_actionPerformed(e);
      }
    });
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnSearchDocEr.setIcon(RepDocErImages.docErDriver16x16);
    btnSearchDocEr.setText("Visualizza contenuto DocEr");
    btnSearchDocEr.setToolTipText("Mostra il contenuto del fascicolo interrogando il sistema DocEr");
    btnSearchDocEr.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnSearchDocEr_actionPerformed(e);
      }
    });
    lblFullTextSearch.setText("Full Text Allegati");
    lblFullTextSearch.setToolTipText("permette di eseguire ricerche Full Text nel contenuto degli allegati");
    lblFullTextSearch.setHorizontalAlignment(SwingConstants.RIGHT);
    cmbAllegatiPresenti.setToolTipText(loc.getResourceByKey("cmbAllegatiPresentiTooltip"));
    pnlAllegati.setPreferredSize(new Dimension(248, 24));
    pnlAllegati.setLayout(xYLayout6);
    lblAllegatiPresenti.setText(loc.getResourceByKey("lblAllegatiPresenti"));
    pnlTrasco.setPreferredSize(new Dimension(248, 24));
    pnlTrasco.setLayout(xYLayout7);
    btnInfoFullText.setIcon(CmnImages.Info);
    btnInfoFullText.setToolTipText("Elenco librerie repository con Full Text attivo");
    btnInfoFullText.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnInfoFullText_actionPerformed(e);
      }
    });
    lblUtenteAssegnazione.setText("Utente ass.");
    lblUtenteAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
    documentId.setAlignment(1);
    lblDocumentId.setText("ID Documento");
    lblDocumentId.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDocumentId.setToolTipText("Identificativo univoco del documento");

    // north panel prot

    lblNumProtDa.setText(loc.getResourceByKey("lblNumProtDa"));
    lblNumProtDa.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNumProtA.setText(loc.getResourceByKey("lblNumProtA"));
    lblNumProtA.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
    lblNumProtA.setHorizontalAlignment(SwingConstants.RIGHT);
    numProt_ini.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
    numProt_ini.setPreferredSize(new Dimension(150, 20));
    numProt_ini.setAlignment(1);
    numProt_fin.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
    numProt_fin.setPreferredSize(new Dimension(150, 20));
    numProt_fin.setAlignment(1);
    annoProt.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
    annoProt.setAlignment(1);
    // The year box takes at most four digits and refuses values below 1900.
    annoProt.setMaxLength(4);
    annoProt.setMinValue(1900.0);
    lblAnno.setText(loc.getResourceByKey("lblAnno"));
    lblAnno.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDataInsFin.setText("al");
    lblDataInsFin.setHorizontalAlignment(SwingConstants.CENTER);
    lblDataInsIni.setText("Data ins: dal");
    lblDataInsIni.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUtenteIns.setText("Utente ins.");
    lblUtenteIns.setHorizontalAlignment(SwingConstants.RIGHT);
    lblRuolo.setText(loc.get("lblRuolo"));
    lblRuolo.setHorizontalAlignment(SwingConstants.RIGHT);
    btnTestAPI.setText("API test");
    btnTestAPI.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnTestAPI_actionPerformed(e);
      }
    });
    // Pagination events fire while later pages load; grid_pagination turns them into status bar
    // progress messages.
    pnlGrid.getGrid().addGridPaginationListener(
        new it.saga.library.controls.grid.listener.CtlGridPaginationAdapter() {
          @Override
          public void pagination(CtlGridPaginationEvent e) {
            grid_pagination(e);
          }
        });
    chkIncludiRegistriAnnullati.setText("Includi Annullati");
    chkIncludiRegistriAnnullati.setToolTipText(loc.getResourceByKey("chkIncludiRegistriAnnullati_tip"));
    lblCodiceTrasco.setText("/");
    lblCodiceTrasco.setHorizontalAlignment(SwingConstants.CENTER);
    lblApplicazione.setText("Appl. / Cod. Trasco");
    lblApplicazione.setHorizontalAlignment(SwingConstants.RIGHT);
    // Toolbar order is fixed here; the separator and the OK/Cancel pair come last so that
    // selection mode only adds buttons at the right end.
    toolbar.add(btnClear, null);
    toolbar.add(btnFilter, null);
    toolbar.add(btnSearch, null);
    toolbar.add(btnNuovoDocumento, null);
    toolbar.add(btnNuovo, null);
    toolbar.add(btnNuovoSottoFascicolo, null);
    toolbar.add(btnSearchDocEr, null);
    toolbar.add(btnRemove, null);
    toolbar.add(btnPrintContenutoFascicolo, null);
    toolbar.addSeparator();
    // The count is read right after addSeparator, so the last index is the separator itself;
    // keeping this reference lets setSelectionMode toggle it without searching the toolbar later.
    int separatorSelectionModeIndex = toolbar.getComponentCount() - 1;
    separatoreSelectionMode = (JSeparator) toolbar.getComponentAtIndex(separatorSelectionModeIndex);
    toolbar.add(btnOk, null);
    toolbar.add(btnCancel, null);
    // Absolute XY positions in 24-pixel rows (y = 0, 24, 48, 72, 96); most labels end just left of
    // the x = 88 and x = 444 columns, so moving a control means adjusting its label too.
    pnlFilters.add(srcTipoIter, new XYConstraints(444, 0, 264, 20));
    pnlFilters.add(lblTipoIter, new XYConstraints(384, 0, 56, 20));
    pnlFilters.add(numDocumento, new XYConstraints(664, 24, 68, 20));
    pnlFilters.add(lblNominativo, new XYConstraints(0, 48, 84, 20));
    pnlFilters.add(nominativo, new XYConstraints(88, 48, 264, 20));
    pnlFilters.add(lblRuolo, new XYConstraints(632, 96, 32, 20));
    pnlFilters.add(cmbRuolo, new XYConstraints(668, 96, 152, 20));
    pnlFilters.add(lblNumDocumento, new XYConstraints(640, 24, 20, 20));
    pnlFilters.add(btnShowCustomData, new XYConstraints(708, 0, 24, 20));
    pnlFilters.add(srcTipoDocumento, new XYConstraints(88, 0, 284, 20));
    pnlFilters.add(cmbAppPrefix, new XYConstraints(88, 72, 264, 20));
    pnlFilters.add(lblAppPrefix, new XYConstraints(16, 72, 68, 20));
    pnlFilters.add(lblTipoDocumento, new XYConstraints(0, 0, 84, 20));
    pnlFilters.add(oggetto, new XYConstraints(88, 24, 264, 20));
    pnlFilters.add(lblOggetto, new XYConstraints(32, 24, 52, 20));
    pnlFilters.add(lblData, new XYConstraints(376, 24, 64, 20));
    pnlFilters.add(dataIni, new XYConstraints(444, 24, 80, 20));
    pnlFilters.add(lblAl, new XYConstraints(528, 24, 16, 20));
    pnlFilters.add(dataFin, new XYConstraints(544, 24, 84, 20));
    pnlFilters.add(lblOrigine, new XYConstraints(408, 48, 36, 20));
    pnlFilters.add(chkOrigineE, new XYConstraints(444, 48, 32, 20));
    pnlFilters.add(chkOrigineU, new XYConstraints(476, 48, 34, 20));
    pnlFilters.add(chkOrigineI, new XYConstraints(508, 48, 32, 20));
    pnlFilters.add(btnMetadata, new XYConstraints(724, 0, 68, 20));
    pnlFilters.add(btnTestAPI, new XYConstraints(740, 48, 80, 20));
    pnlFilters.add(lblDocumentId, new XYConstraints(592, 48, 68, 20));
    pnlFilters.add(documentId, new XYConstraints(664, 48, 68, 20));
    // north panel prot
    pnlFilters.add(lblNumProtDa, new XYConstraints(20, 96, 64, 20));
    pnlFilters.add(numProt_ini, new XYConstraints(88, 96, 80, 20));
    pnlFilters.add(lblNumProtA, new XYConstraints(160, 96, 20, 20));
    pnlFilters.add(numProt_fin, new XYConstraints(184, 96, 76, 20));
    pnlFilters.add(lblAnno, new XYConstraints(260, 96, 36, 20));
    pnlFilters.add(annoProt, new XYConstraints(300, 96, 52, 20));
    pnlFilters.add(lblDataInsIni, new XYConstraints(368, 96, 72, 20));
    pnlFilters.add(dataInsIni, new XYConstraints(444, 96, 80, 20));
    pnlFilters.add(lblDataInsFin, new XYConstraints(528, 96, 20, 20));
    pnlFilters.add(dataInsFin, new XYConstraints(544, 96, 84, 20));
    pnlFilters.add(lblUtenteIns, new XYConstraints(388, 72, 56, 20));
    pnlFilters.add(srcUtenteIns, new XYConstraints(444, 72, 264, 20));

    // Classification and folder share one row because srcFascicolo gets srcClassificazione as its
    // parent search control in init.
    pnlFascicolazione.add(srcClassificazione, new XYConstraints(88, 0, 284, 20));
    pnlFascicolazione.add(lblFascicolo, new XYConstraints(384, 0, 56, 20));
    pnlFascicolazione.add(lblTitolario, new XYConstraints(4, 0, 80, 20));
    pnlFascicolazione.add(srcFascicolo, new XYConstraints(444, 0, 284, 20));
    pnlTitle.add(lblIntestazione, new XYConstraints(8, 0, 552, 24));
    // The add order sets the vertical stacking: title, folder detail, classification row, main
    // filters, registers, assignments, attachments, then application and transfer code.
    pnlTop.add(pnlTitle, null);
    pnlTop.add(pnlFascicolo, null);
    pnlTop.add(pnlFascicolazione, null);
    pnlTop.add(pnlFilters, null);
    pnlTop.add(pnlRegistri, null);
    pnlTop.add(pnlAssegnazione, null);
    pnlTop.add(pnlAllegati, null);
    pnlTop.add(pnlTrasco, null);
    pnlTrasco.add(txtApplicazione, new XYConstraints(444, 0, 76, 20));
    pnlTrasco.add(txtCodiceTrasco, new XYConstraints(544, 0, 144, 20));
    pnlTrasco.add(lblApplicazione, new XYConstraints(328, 0, 108, 20));
    pnlTrasco.add(lblCodiceTrasco, new XYConstraints(524, 0, 16, 20));

    pnlRegistri.add(lblDataRegFin, new XYConstraints(528, 0, 16, 20));
    pnlRegistri.add(dataRegFin, new XYConstraints(544, 0, 84, 20));
    pnlRegistri.add(lblDataRegIni, new XYConstraints(376, 0, 64, 20));
    pnlRegistri.add(dataRegIni, new XYConstraints(444, 0, 80, 20));
    pnlRegistri.add(lblNumRegistroFin, new XYConstraints(736, 0, 12, 20));
    pnlRegistri.add(numRegistroFin, new XYConstraints(752, 0, 68, 20));
    pnlRegistri.add(lblNumRegistroIni, new XYConstraints(636, 0, 28, 20));
    pnlRegistri.add(numRegistroIni, new XYConstraints(668, 0, 68, 20));
    pnlRegistri.add(lblRegistro, new XYConstraints(36, 0, 48, 20));
    pnlRegistri.add(srcRegistro, new XYConstraints(88, 0, 284, 20));
    pnlRegistri.add(chkIncludiRegistriAnnullati, new XYConstraints(828, 0, 104, 20));
    pnlAssegnazione.add(lblUtenteAssegnazione, new XYConstraints(380, 24, 60, 20));
    pnlAssegnazione.add(srcUtenteAssegnazione, new XYConstraints(444, 24, 264, 20));
    pnlAssegnazione.add(lblTipoAssegnazione, new XYConstraints(208, 0, 28, 20));
    pnlAssegnazione.add(cmbStatoAssegnazione, new XYConstraints(88, 0, 108, 20));
    pnlAssegnazione.add(lblStatoAssegnazione, new XYConstraints(0, 0, 84, 20));
    pnlAssegnazione.add(cmbTipoAssegnazione, new XYConstraints(240, 0, 128, 20));
    pnlAssegnazione.add(srcUfficio, new XYConstraints(444, 0, 284, 20));
    pnlAssegnazione.add(lblUfficio, new XYConstraints(376, 0, 64, 20));
    pnlAllegati.add(txtFullTextSearch, new XYConstraints(444, 0, 244, 20));
    pnlAllegati.add(lblAllegatiPresenti, new XYConstraints(48, 5, 35, 12));
    pnlAllegati.add(cmbAllegatiPresenti, new XYConstraints(88, 0, 108, 20));
    pnlAllegati.add(lblFullTextSearch, new XYConstraints(328, 0, 112, 20));
    pnlAllegati.add(btnInfoFullText, new XYConstraints(688, 0, 20, 20));
    pnlFascicolo.add(fascicoloPanel, BorderLayout.CENTER);
    tree.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
    tree.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
    tree.setFocusable(true);
    // Selecting a tree node loads that folder's documents through treeview_valueChanged.
    tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        treeview_valueChanged(e);
      }
    });
    treePane.setPreferredSize(new Dimension(400, 324));
    // Double left click on a node opens the folder detail, handled in tree_mousePressed.
    tree.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        tree_mousePressed(e);
      }
    });
    treePane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    treePane.getViewport().add(tree, null);
    pnlTree.add(treePane, BorderLayout.CENTER);
    pnlMain.add(pnlTop, BorderLayout.NORTH);
    pnlMain.add(pnlGrid, BorderLayout.CENTER);
    pnlMain.add(pnlTree, BorderLayout.WEST);
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * Loads control data and sets up the frame for its mode once the layout exists. The general
   * settings come first, then presets, then the folder or desk branch, and the full-text
   * capability check runs last for every mode.
   */
  private void init() {
    // The API test button shows only in debug sessions.
    btnTestAPI.setVisible(MnuUtils.isDebug());
    btnMetadata.setReadOnlyMode(RepMetaReadOnlyMode.FORCE_OFF);
    btnMetadata.setValuesMode(RepMetaValuesMode.SEARCH_MODE);
    try {
      // Lazy owner mode: the metadata button gets its owner later from
      // srcTipoDocumento_valueChanged; a failure is shown without stopping init.
      btnMetadata.setOwnerMode(RepWCNMetaRuntimeButton.OwnerMode.LAZY);
    } catch (SagaException ex) {
      ex.show(this);
    }
    if (appPrefix != null) {
      srcTipoDocumento.setAppPrefix(appPrefix);
    }
    // At this point searchParams is still null, so this only allows ceased types and, outside
    // folder mode, hides types tied to registers or repertories.
    setSrcTipoDocumentoBehaviour();
    srcTipoIter.init(DocDACTipiIter.class);
    srcClassificazione.setShowHistoricData(false);
    srcClassificazione.setFilterByAcl(true);
    srcFascicolo.setSearchControlClassificazione(srcClassificazione);
    srcFascicolo.setShowFascicoliChiusi(true);
    // Closed folders stay selectable so they can be used as a search criterion.
    srcFascicolo.setSearchMode(true);
    srcUfficio.setTipoToUNITA_ORGANIZZATIVA();
    srcUfficio.setSearchCessati(true);
    srcRegistro.init(DocDACRegistri.class);
    // The register lookup lists only registers whose flgRepertorio is false.
    srcRegistro.setSystemCriteria(new CmnFieldDescriptor(DocDACRegistri.class, "flgRepertorio").equalsTo(Boolean.FALSE));
    chkOrigineE.setSelected(true);
    chkOrigineU.setSelected(true);
    chkOrigineI.setSelected(true);
    // Calling it with false also sets the normal button layout: btnNuovoDocumento shows only
    // outside folder mode and btnNuovo only inside it.
    setSelectionMode(false);
    btnSearchDocEr.setVisible(false);

    try {
      cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
      // The combo is locked to the forced prefix only outside folder mode; in folder mode it stays
      // free.
      if (appPrefix != null && fascicolo == null) {
        cmbAppPrefix.setValue(appPrefix);
        cmbAppPrefix.setEnabled(false);
      }
    } catch (SagaException ex) {
      ex.show(this);
    }
    try {
      cmbRuolo.setItems(ProDACDestinatari.getRuoloComboValues());
    } catch (SagaException ex) {
      ex.show(this);
    }
    // Type combo offers the competence and knowledge assignment kinds, each paired with its
    // description from DocDACAssegnazioni.
    cmbTipoAssegnazione.setItems(new CtlComboBoxObject[]
    { new CtlComboBoxObject(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, DocDACAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA)),
        new CtlComboBoxObject(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, DocDACAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA)) });
    // State combo maps the four assignment state constants to short Italian captions; picking one
    // switches buildQuery to an assignment-driven from clause.
    cmbStatoAssegnazione.setItems(new CtlComboBoxObject[]
    { new CtlComboBoxObject(DocDACAssegnazioni.STATO_ASSEGNATA, "assegnato"), new CtlComboBoxObject(DocDACAssegnazioni.STATO_ACCETTATA, "in carico"),
        new CtlComboBoxObject(DocDACAssegnazioni.STATO_RESPINTA, "rifiutato"), new CtlComboBoxObject(DocDACAssegnazioni.STATO_COMPLETATA, "completato") });
    srcUtenteAssegnazione.init(UtrDACUtentiruoli.class);
    srcUtenteIns.init(UtrDACUtentiruoli.class);
    initGrid();

    btnNuovoDocumento.setEnabledAllowed(DocPermessi.userHasPermission("documenti.create"));
    // btnNuovo is allowed with document-create permission or with any of the three protocol
    // permissions for incoming, outgoing or internal registration.
    boolean permProtocollazione = Protocollo.userHasPermission("protocolla_ingresso") || Protocollo.userHasPermission("protocolla_uscita") || Protocollo.userHasPermission("protocolla_interno");
    btnNuovo.setEnabledAllowed(DocPermessi.userHasPermission("documenti.create") || permProtocollazione);
    btnNuovoSottoFascicolo.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.create"));
    // Folder-only and filter controls start hidden; the folder and desk branches below show the
    // ones they need.
    btnNuovoSottoFascicolo.setVisible(false);
    btnRemove.setVisible(false);
    btnPrintContenutoFascicolo.setVisible(false);
    btnFilter.setVisible(false);
    btnShowCustomData.setVisible(false);
    pnlFascicolo.setVisible(false);
    pnlTree.setVisible(false);

    // Attachment filter values: 1 means with attachments and 2 means without; buildQuery maps them
    // to exists and not exists.
    cmbAllegatiPresenti.setItems(new CtlComboBoxObject[]
    { new CtlComboBoxObject(new Integer(1), loc.getResourceByKey("cmbAllegatiPresenti")), new CtlComboBoxObject(new Integer(2), loc.getResourceByKey("cmbAllegatiAssenti")) });

    // Runs after every combo has its items so that setValue on the combos can find the preset
    // entries.
    initFilters();

    // Folder mode: hides the search panels, shows the folder detail panel and tree, and lists the
    // folder contents at once.
    if (fascicolo != null) {
      this.setTitle("Documenti Fascicolo " + fascicolo.toString());
      btnNuovoDocumento.setVisible(false);

      // The external repository check is deferred to the event queue so the frame finishes
      // building first; its error is shown with no parent frame.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          try {
            if (DocEr.isDocErActivated(AutUtils.getSession(), isDocErEnabled(), fascicolo)) {
              btnSearchDocEr.setVisible(true);
            }
          } catch (SagaException se) {
            se.show(null);
          }
        }
      });
      lblIntestazione.setForeground(java.awt.Color.darkGray);
      lblIntestazione.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
      lblIntestazione.setText(this.getTitle().toUpperCase());
      lblIntestazione.setToolTipText(this.getTitle());
      pnlTitle.setVisible(false);
      srcFascicolo.setValue(fascicolo);
      fascicoloPanel.setDataSource(fascicolo);
      pnlFascicolo.setVisible(true);
      pnlFascicolazione.setVisible(false);
      pnlRegistri.setVisible(false);
      pnlAssegnazione.setVisible(false);
      pnlAllegati.setVisible(false);
      pnlFilters.setVisible(false);
      pnlTrasco.setVisible(false);
      btnSearch.setIcon(CmnImages.Refresh2);
      btnClear.setVisible(false);
      btnFilter.setVisible(true);
      // A folder at the maximum hierarchy depth cannot receive subfolders, so the subfolder button
      // is disabled there even with the right permission.
      boolean livelloFoglia = DocFRMFascicoli.isLivelloGerarchicoMax(this, fascicolo);
      try {
        btnNuovoSottoFascicolo.setEnabledAllowed(!livelloFoglia && DocPermessi.userHasPermissionToCreateSottoFascicoli(fascicolo));
      } catch (SagaException ex) {
        ex.show(this);
      }
      // A folder with a closing date is read-only here: the subfolder, new and remove buttons are
      // hidden.
      btnNuovoSottoFascicolo.setVisible(fascicolo.getDataChiusura() == null);
      btnNuovo.setVisible(fascicolo.getDataChiusura() == null);
      btnRemove.setVisible(fascicolo.getDataChiusura() == null);
      btnPrintContenutoFascicolo.setVisible(true);
      pnlTree.setVisible(true);
      setPreferredSize(new java.awt.Dimension(760, 333));
      pack();
      // setRoot must come before refreshTree, which reads the child count of the folder's owner
      // node; initDrop and the first refresh follow once the tree is built.
      setRoot(fascicolo);
      refreshTree();
      initDrop();
      refresh();
    } else if (scrivaniaVirtuale) {
      this.setTitle("Scrivania Virtuale - " + MnuUtils.getCurrentUser().getDescrizione());
      lblIntestazione.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
      lblIntestazione.setText(this.getTitle().toUpperCase());
      lblIntestazione.setToolTipText(this.getTitle());
      pnlFascicolazione.setVisible(false);
      pnlRegistri.setVisible(false);
      pnlAssegnazione.setVisible(false);
      pnlAllegati.setVisible(false);
      pnlFilters.setVisible(false);
      pnlTrasco.setVisible(false);
      btnSearch.setIcon(CmnImages.Refresh2);
      btnClear.setVisible(false);
      btnFilter.setVisible(true);
      setPreferredSize(new java.awt.Dimension(771, 367));
      pack();
      refresh();
    } else if (filters != null) {
      refresh();
    }

    // The document library name comes from the flow config, falling back to the stored parameter;
    // the protocol library comes from the protocol config.
    try {
      String libraryName = DocFlowsConfig.getConfig().getRepLibrary();
      if (libraryName == null) {
        libraryName = DocDACParametri.readRepLibrary();
      }

      RepDACDriverCapabilities info = RepUtils.getDriverCapabilities(libraryName);
      boolean fullTextSupportedDOC = info.getGlobalCapabilities().getSearchCapabilities().getFulltextCapabilities().isSupported();
      if (!fullTextSupportedDOC) {
        fullTextDOC = false;
      }

      String libraryNamePRO = ProConfig.getConfig().getRepLibrary();

      RepDACDriverCapabilities infoPRO = RepUtils.getDriverCapabilities(libraryNamePRO);
      boolean fullTextSupportedPRO = infoPRO.getGlobalCapabilities().getSearchCapabilities().getFulltextCapabilities().isSupported();
      if (!fullTextSupportedPRO) {
        fullTextPRO = false;
      }
      // The full-text box is disabled only when neither library supports full text; with one
      // supported, buildQuery searches just that side.
      if (!fullTextSupportedDOC && !fullTextSupportedPRO) {
        txtFullTextSearch.setEnabled(false);
      }
    } catch (SagaException se) {
      se.show(this);
    }
  }

  /**
   * Only called in folder mode. One drop host built around the folder's interceptor serves both
   * new buttons and the grid, so dropping items there adds them to this folder.
   */
  private void initDrop() {
    try {
      DocCollegatiInterceptor interceptor = fascicolo.getHandlerInterface(null, DocCollegatiInterceptor.class);
      DocFascicoloDropTargetHost host = new DocFascicoloDropTargetHost(this, fascicolo, interceptor);
      DocDndUtils.enableDropInComponent(btnNuovoDocumento, host);
      DocDndUtils.enableDropInComponent(btnNuovo, host);
      DocDndUtils.enableDropInComponent(pnlGrid.getGrid(), host);
    } catch (SagaException ex) {
      ex.show(this);
    }
  }

  /**
   * Copies each non-null preset into its control; a null field leaves the init default, for
   * example the origin boxes stay selected.
   */
  private void initFilters() {
    if (filters == null) {
      return;
    }
    if (filters.getAppPrefix() != null) {
      cmbAppPrefix.setValue(filters.getAppPrefix());
    }
    if (filters.getUfficio() != null) {
      srcUfficio.setValue(filters.getUfficio());
    }

    // Zero counts as not set, so a link saved with no attachment filter leaves the combo empty.
    if (filters.getAllegatiPresenti() != null && filters.getAllegatiPresenti() != 0) {
      cmbAllegatiPresenti.setValue(filters.getAllegatiPresenti());
    }
    if (filters.getChkOrigineE() != null) {
      // An explicit FALSE unchecks the box; only a null value keeps the default selection.
      if (filters.getChkOrigineE() == Boolean.TRUE) {
        chkOrigineE.setSelected(true);
      } else {
        chkOrigineE.setSelected(false);
      }
    }
    if (filters.getChkOrigineI() != null) {
      if (filters.getChkOrigineI() == Boolean.TRUE) {
        chkOrigineI.setSelected(true);
      } else {
        chkOrigineI.setSelected(false);
      }
    }
    if (filters.getChkOrigineU() != null) {
      if (filters.getChkOrigineU() == Boolean.TRUE) {
        chkOrigineU.setSelected(true);
      } else {
        chkOrigineU.setSelected(false);
      }
    }
    if (filters.getClassificazione() != null) {
      srcClassificazione.setValue(filters.getClassificazione());
    }
    if (filters.getDataFin() != null) {
      dataFin.setDate(filters.getDataFin());
    }
    if (filters.getDataIni() != null) {
      dataIni.setDate(filters.getDataIni());
    }
    if (filters.getDataRegFin() != null) {
      dataRegFin.setDate(filters.getDataRegFin());
    }
    if (filters.getDataRegIni() != null) {
      dataRegIni.setDate(filters.getDataRegIni());
    }
    if (filters.getFascicolo() != null) {
      srcFascicolo.setValue(filters.getFascicolo());
    }
    if (filters.getNominativo() != null) {
      nominativo.setValue(filters.getNominativo());
    }
    if (filters.getNumDocumento() != null) {
      numDocumento.setValue(filters.getNumDocumento());
    }
    if (filters.getNumRegistroFin() != null) {
      numRegistroFin.setValue(filters.getNumRegistroFin());
    }
    if (filters.getNumRegistroIni() != null) {
      numRegistroIni.setValue(filters.getNumRegistroIni());
    }
    if (filters.getChkIncludiRegistriAnnullati() != null) {
      if (filters.getChkIncludiRegistriAnnullati() == Boolean.TRUE) {
        chkIncludiRegistriAnnullati.setSelected(true);
      } else {
        chkIncludiRegistriAnnullati.setSelected(false);
      }
    }
    if (filters.getOggetto() != null) {
      oggetto.setValue(filters.getOggetto());
    }
    if (filters.getRegistro() != null) {
      srcRegistro.setValue(filters.getRegistro());
    }
    // The state is applied only when a positive type is also present. Example: state 1 with type
    // null leaves the state combo empty, while state 1 with type 2 sets both.
    if (filters.getStatoAssegnazione() != null && filters.getTipoAssegnazione() != null && filters.getTipoAssegnazione() > 0) {
      cmbStatoAssegnazione.setValue(filters.getStatoAssegnazione());
    }
    if (filters.getTipoAssegnazione() != null) {
      cmbTipoAssegnazione.setValue(filters.getTipoAssegnazione());
    }
    if (filters.getTipoDocumento() != null) {
      srcTipoDocumento.setValue(filters.getTipoDocumento());
    }
    if (filters.getTipoIter() != null) {
      srcTipoIter.setValue(filters.getTipoIter());
    }
    if (filters.getNumProtIni() != null) {
      numProt_ini.setValue(filters.getNumProtIni());
    }
    if (filters.getNumProtFin() != null) {
      numProt_fin.setValue(filters.getNumProtFin());
    }
    if (filters.getAnnoProt() != null) {
      annoProt.setValue(filters.getAnnoProt());
    }
    if (filters.getDataInsIni() != null) {
      dataInsIni.setValue(filters.getDataInsIni());
    }
    if (filters.getDataInsFin() != null) {
      dataInsFin.setValue(filters.getDataInsFin());
    }
    if (filters.getUtenteIns() != null) {
      srcUtenteIns.setValue(filters.getUtenteIns());
    }
  }

  /**
   * Shows the tree only when the current folder has subfolders, so a folder without children uses
   * the full width for the grid.
   */
  private void refreshTree() {
    if (log.isDebugEnabled()) {
      log.debug("children: " + fascicolo.getOwnerNode().getChildCount());
    }
    pnlTree.setVisible(fascicolo.getOwnerNode().getChildCount() > 0);
  }

  /**
   * Picks the grid column preset: "cols_documenti" by default, "cols_virtdesk" in desk mode,
   * "cols_fascicoli" in folder mode; the folder check is last, so it wins.
   */
  private void initGrid() {
    String parName = "cols_documenti";
    if (scrivaniaVirtuale) {
      parName = "cols_virtdesk";
    }
    if (fascicolo != null) {
      parName = "cols_fascicoli";
    }
    // The grid gets the prefix before initGrid so the column setup can use it.
    pnlGrid.setAppPrefix(appPrefix);
    pnlGrid.initGrid(parName);
  }

  /**
   * Resets every filter to the state init leaves it in: the origin boxes are selected again,
   * annulled registers are excluded, and the forced prefix is restored. It also empties the grid,
   * the custom-data filters and the metadata owner.
   */
  private void btnClear_actionPerformed(ActionEvent e) {
    dataIni.setValue(null);
    dataFin.setValue(null);
    srcTipoDocumento.setValue(null);
    srcTipoIter.setValue(null);
    numDocumento.setValue(null);
    oggetto.setValue(null);
    nominativo.setValue(null);
    srcUfficio.setValue(null);
    srcUtenteAssegnazione.setValue(null);
    numProt_ini.setValue(null);
    numProt_fin.setValue(null);
    annoProt.setValue(null);
    dataInsIni.setValue(null);
    dataInsFin.setValue(null);
    srcUtenteIns.setValue(null);
    srcRegistro.setValue(null);
    cmbStatoAssegnazione.setValue(null);
    cmbTipoAssegnazione.setValue(null);
    // In folder mode classification and folder define the scope, so they are kept.
    if (fascicolo == null) {
      srcClassificazione.setValue(null);
      srcFascicolo.setValue(null);
    }
    chkOrigineE.setSelected(true);
    chkOrigineU.setSelected(true);
    chkOrigineI.setSelected(true);
    cmbRuolo.setValue(null);
    if (appPrefix == null) {
      cmbAppPrefix.setValue(null);
    } else {
      cmbAppPrefix.setValue(appPrefix);
    }
    cmbAllegatiPresenti.setValue(null);
    dataRegIni.setValue(null);
    dataRegFin.setValue(null);
    numRegistroIni.setValue(null);
    numRegistroFin.setValue(null);
    chkIncludiRegistriAnnullati.setSelected(false);
    documentId.setValue(null);
    pnlGrid.getGrid().clear();
    workflowInstanceAttrs = null;
    workflowSearchAttrs = null;
    refreshCustomData();
    try {
      btnMetadata.setMetaOwner(null);
    } catch (SagaException ex) {
      ex.show(this);
    }
    setStatusMessage("");
  }

  private void btnSearch_actionPerformed(ActionEvent e) {
    refresh();
  }

  /**
   * A dirty grid counts as unsaved work, in addition to whatever the base frame tracks.
   */
  @Override
  protected boolean altered() {
    if (pnlGrid.getGrid().isDirty()) {
      return true;
    }
    return super.altered();
  }

  /**
   * Post-processing rules from the document-attachment full-text segment; buildQuery sets them and
   * refresh adds them to the new data source.
   */
  CdtPostProcessingSQLQuery[] postProcessingRulesDOC = null;

  public CdtPostProcessingSQLQuery[] getPostProcessingRulesDOC() {
    return postProcessingRulesDOC;
  }

  /**
   * Rules from the protocol main-document full-text segment, set by buildQuery.
   */
  CdtPostProcessingSQLQuery[] postProcessingRulesPDP = null;

  public CdtPostProcessingSQLQuery[] getPostProcessingRulesPDP() {
    return postProcessingRulesPDP;
  }

  /**
   * Rules from the protocol-attachment full-text segment, set by buildQuery.
   */
  CdtPostProcessingSQLQuery[] postProcessingRulesPAL = null;

  public CdtPostProcessingSQLQuery[] getPostProcessingRulesPAL() {
    return postProcessingRulesPAL;
  }

  /**
   * Runs a search: builds the query, wraps it in a grid data source with the grid's plugin and the
   * full-text post-processing rules, and binds it. A null query means buildQuery already showed
   * why it stopped, so only the status is cleared. Errors clear the status and are shown; the wait
   * cursor is always reset.
   */
  @Override
  public void refresh() {
    BsfUtils.validateFocusOwner();
    try {
      setWaitCursor(true);
      setStatusMessage(loc.get("msgRicerca"));
      // The rule fields read below are only set while this runs, so the query must be built before
      // they are added.
      ExpQuery query = buildQuery();
      if (query == null) {
        setStatusMessage("");
        return;
      }
      query.printQuery();
      // The last flag is true only outside folder mode and with no assignment state, which is the
      // case where the from clause is the grid's own and not the assignment join.
      CtlGridQueryDataSource ds = new CtlGridQueryDataSource(pnlGrid.getFieldBindings(), query.getSelectClause(), query.getFromClause(), query.getWhereClause(),
          query.getOrderbyClause(), query.getParams(), (fascicolo == null && cmbStatoAssegnazione.getValue() == null));
      DocDocumentiGridPlugin plugin = pnlGrid.getDataSourcePlugin(fascicolo);
      ds.getPluginManager().add(plugin);
      ds.setSafeSorting(pnlGrid.getSafeSorting());
      if (postProcessingRulesDOC != null) {
        ds.addPostProcessingRules(getPostProcessingRulesDOC());
      }
      if (postProcessingRulesPDP != null) {
        ds.addPostProcessingRules(getPostProcessingRulesPDP());
      }
      if (postProcessingRulesPAL != null) {
        ds.addPostProcessingRules(getPostProcessingRulesPAL());
      }
      // With dynamic pagination only the first page may be loaded, so the status shows the page
      // size until the grid reports fully loaded, and then the real row count.
      ds.setDynamicPaginationActive(true);
      pnlGrid.getGrid().setDataSource(ds);
      if (pnlGrid.getGrid().isFullyLoaded()) {
        setStatusMessage(loc.getResourceByKey("msgFound", new LocParameter("num", ds.getRowCount())));
      } else {
        setStatusMessage(loc.getResourceByKey("sbCaricati", new LocParameter("num", ds.getPageSize())));
      }
    } catch (SagaException ex) {
      setStatusMessage("");
      ex.show(this);
      return;
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Builds the search query by appending " and ..." HQL fragments with '?' placeholders to the
   * grid's base where clause; each parameter goes into params in the same order as its
   * placeholder, so new filters must add both together. desFiltri collects a readable summary for
   * the query description. It returns null when validation fails or the slow-search check refuses.
   */
  private ExpQuery buildQuery() {
    ExpQuery queryGrid = pnlGrid.buildQueryDocumentiFascicolo(fascicolo, true);
    String select = queryGrid.getSelectClause();
    String from = queryGrid.getFromClause();
    String where = queryGrid.getWhereClause();
    String order = queryGrid.getOrderbyClause();
    // Copies the base parameters into a list that grows, so filter parameters come after the base
    // ones in placeholder order.
    CdtParamsList params = new CdtParamsList((ArrayList) CmnUtils.asList(queryGrid.getParams()));
    String desFiltri = "";

    // Baseline count for spotting a search with no filters. Example: the base query binds 2
    // parameters and only Oggetto is filled, so the list reaches 3 and no check runs; with nothing
    // filled it stays at 2 and validateRicercaLenta is asked.
    int parametriIniziali = params.getList().size();
    // Searching by assignment state changes the root: rows start from assignments, alias a, joined
    // to a.elemento as d with fetch joins, limited to open, non-ceased assignments. The a.stato
    // condition is added further down under the same guard, so alias a exists exactly when it is
    // used.
    if (cmbStatoAssegnazione.getValue() != null && fascicolo == null) {
      from = "from DocDACAssegnazioni a join a.elemento d " + "    join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.fascicolo left join fetch d.fascicolo.titolario left join fetch d.protocollo left join fetch d.protocollo.aoo left join fetch d.aoo left join fetch d.protocollo.titolario ";
      where += " and a.dataFin is null and a.flgCessato=0";

    }
    if (srcTipoDocumento.getValue() != null) {
      where += " and d.tipoDocumento=?";
      params.add(srcTipoDocumento.getDACPkid());
      desFiltri += "\nTipo Documento: " + ((DocDACTipiDocumento) srcTipoDocumento.getDAC()).toString();
    }
    if (srcTipoIter.getValue() != null) {
      where += " and d.tipoIter=?";
      params.add(srcTipoIter.getDACPkid());
      desFiltri += "\nIter: " + srcTipoIter.getDAC().toString();
    }
    if (srcClassificazione.getValue() != null) {
      where += " and d.titolario=?";
      params.add(srcClassificazione.getDACPkid());
      desFiltri += "\nClassificazione: " + ((ProDACTitolario) srcClassificazione.getDAC()).toString();
    }
    // The origin clause is added only when some box is unchecked. Example: E and U checked gives
    // an IN list bound to "E" and "U"; with none checked an error is shown, focus moves to E and
    // null stops the search.
    if (!chkOrigineE.isSelected() || !chkOrigineU.isSelected() || !chkOrigineI.isSelected()) {
      List<String> paramsOrigine = new ArrayList<String>();
      if (chkOrigineE.isSelected()) {
        paramsOrigine.add("E");
      }
      if (chkOrigineU.isSelected()) {
        paramsOrigine.add("U");
      }
      if (chkOrigineI.isSelected()) {
        paramsOrigine.add("I");
      }
      if (paramsOrigine.size() == 0) {
        Msg.error(this, DocFRMDocumentiRicerca.class, "errOrigineMancante");
        chkOrigineE.requestFocus();
        return null;
      }
      where += " and d.origine " + CdtUtils.buildHQLClauseInList(paramsOrigine);
      params.getList().addAll(paramsOrigine);
      desFiltri += "\nOrigine: " + paramsOrigine.toString();
    }
    // Outside folder mode a chosen folder matches documents having a containment or link relation
    // to it; in folder mode the base query already limits the scope.
    if (srcFascicolo.getValue() != null && fascicolo == null) {
      where += " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK
          + ") and r.elementoRelazione=?)";
      params.add(srcFascicolo.getDACPkid());
      desFiltri += "\nFascicolo: " + srcFascicolo.getDAC().toString();
    }
    if (cmbAppPrefix.getValue() != null) {
      where += " and d.appPrefix=?";
      params.add(cmbAppPrefix.getValue());
      desFiltri += "\nApplicazione: " + cmbAppPrefix.getSelectedItem().toString();
    }
    // With full text enabled in config and a driver available, the subject is tokenized with AND
    // and the driver's contains criterion appends its own parameters to the list; otherwise it
    // becomes a LIKE. Example: "delibera" binds "%delibera%".
    if (oggetto.getValue() != null) {

      boolean fullTextOggetto = DocFlowsConfig.getConfig().isFullTextDocumentiOggetto(this);
      if (fullTextOggetto) {
        fullTextOggetto = ProFullText.isFullTextDriverAvailable(this);
      }
      if (fullTextOggetto) {
        String containsTextQuery = oggetto.getText();
        containsTextQuery = ProFullText.getDriver().tokenizeAndBuildContainsTextQuery(containsTextQuery, ProFullText.Operator.AND);
        where += " and " + ProFullText.getDriver().getContainsCriteria("d.oggetto", containsTextQuery, params.getList());
        desFiltri += "\nOggetto: " + oggetto.getString();
      } else {
        where += " and d.oggetto like ?";
        params.add("%" + oggetto.getString() + "%");
        desFiltri += "\nOggetto: " + oggetto.getString();
      }
    }

    // Exact match on the document's unique id.
    if (documentId.getValue() != null) {
      where += " and d.pkid=?";
      params.add(documentId.getValue());
      desFiltri += "\nPkid: " + documentId.getValue().toString();
    }

    // Protocol number bounds are inclusive and apply on their own; the year is an exact match.
    if (numProt_ini.getValue() != null) {
      where += " and d.protocollo.numProt >= ?";
      params.add(numProt_ini.getValue());
      desFiltri += "\nNumProtIni: " + numProt_ini.getValue().toString();
    }
    if (numProt_fin.getValue() != null) {
      where += " and d.protocollo.numProt <= ?";
      params.add(numProt_fin.getValue());
      desFiltri += "\nNumProtFin: " + numProt_fin.getValue().toString();
    }
    if (annoProt.getValue() != null) {
      where += " and d.protocollo.annoProt = ?";
      params.add(annoProt.getValue());
      desFiltri += "\nAnnoProt: " + annoProt.getValue().toString();
    }
    if (srcUtenteIns.getValue() != null) {
      where += " and d.idUtenteIns = ?";
      params.add(srcUtenteIns.getDACPkid());
      desFiltri += "\nUfficioIns: " + srcUtenteIns.getDAC().toString();
    }
    // The start date is bound as entered, while the end date is moved to the last second of its
    // day so documents inserted any time on that day match.
    if (dataInsIni.getValue() != null) {
      where += " and d.dataIns >= ?";
      params.add(dataInsIni.getDate());
      desFiltri += "\nDataInsIni: " + CmnDateUtil.dateToString(dataInsIni.getDate());
    }
    if (dataInsFin.getValue() != null) {
      where += " and d.dataIns <= ?";
      params.add(CmnDateUtil.getLastSecondOfDay(dataInsFin.getDate()));
      desFiltri += "\nDataInsFin: " + CmnDateUtil.dateToString(dataInsFin.getDate());
    }

    // Name and role go into one exists on the recipient table, so both must hold for the same
    // recipient row; the closing parenthesis is added only after both optional parts.
    if (nominativo.getValue() != null || cmbRuolo.getValue() != null) {
      where += " and exists (select x.pkid from ProDACDestinatari x where x.elementoDocumentale=d.pkid";
      if (nominativo.getValue() != null) {
        boolean fullTextDestinatario = DocFlowsConfig.getConfig().isFullTextDocumentiDestinatario(this);
        if (fullTextDestinatario) {
          fullTextDestinatario = ProFullText.isFullTextDriverAvailable(this);
        }

        if (fullTextDestinatario) {
          String textToSearch = nominativo.getText().toUpperCase();
          textToSearch = ProFullText.getDriver().tokenizeAndBuildContainsTextQuery(textToSearch, ProFullText.Operator.AND);
          where += " and " + ProFullText.getDriver().getContainsCriteria("x.nominativo", textToSearch, params.getList());
          desFiltri += "\nMittente/destinatario: " + nominativo.getString();
        } else {
          where += " and x.nominativo like ?";
          params.add("%" + nominativo.getString() + "%");
          desFiltri += "\nMittente/destinatario: " + nominativo.getString();
        }
      }

      if (cmbRuolo.getValue() != null) {
        where += " and x.ruolo=?";
        params.add(cmbRuolo.getValue());
        desFiltri += "\nRuolo: " + cmbRuolo.toString();
      }
      where += ")";
    }

    // The same office id is bound twice, once for the office in charge and once for the
    // destination office, in that order.
    if (srcUfficio.getValue() != null) {
      where += " and exists (select ax.pkid from DocDACAssegnazioni ax where ax.elemento=d.pkid and ax.dataFin is null and ax.flgCessato=0 and (ax.ufficioCarico=? or ax.ufficioDest=?))";
      params.add(srcUfficio.getDACPkid());
      params.add(srcUfficio.getDACPkid());
      desFiltri += "\nUfficio: " + srcUfficio.getDAC().toString();
    }
    // Same pattern as the office filter, for the user in charge or the destination user, again
    // binding the id twice.
    if (srcUtenteAssegnazione.getValue() != null) {
      where += " and exists (select ax.pkid from DocDACAssegnazioni ax where ax.elemento=d.pkid and ax.dataFin is null and ax.flgCessato=0 and (ax.utenteCarico=? or ax.utenteDest=?))";
      params.add(srcUtenteAssegnazione.getDACPkid());
      params.add(srcUtenteAssegnazione.getDACPkid());
      desFiltri += "\nUfficio: " + srcUtenteAssegnazione.getDAC().toString();
    }
    // All register conditions share one exists on the numbering rows, so number and date ranges
    // must hold on the same row. The annulled-register checkbox alone does not open this subquery.
    if (srcRegistro.getValue() != null || numRegistroIni.getValue() != null || numRegistroFin.getValue() != null || dataRegIni.getValue() != null || dataRegFin.getValue() != null) {
      where += " and exists (select n.pkid from DocDACElementiNumeri n where n.elemento=d";
      if (srcRegistro.getValue() != null) {
        where += " and n.registro=?";
        params.add(srcRegistro.getDACPkid());
        desFiltri += "\nRegistro: " + srcRegistro.getDAC().toString();
      }
      if (numRegistroIni.getValue() != null) {
        where += " and n.numero>=?";
        params.add(numRegistroIni.getValue());
        desFiltri += " dal numero " + numRegistroIni.getValue().toString();
      }
      if (numRegistroFin.getValue() != null) {
        where += " and n.numero<=?";
        params.add(numRegistroFin.getValue());
        desFiltri += " al numero " + numRegistroFin.getValue().toString();
      }
      if (dataRegIni.getValue() != null) {
        where += " and n.data>=?";
        params.add(dataRegIni.getDate());
        desFiltri += " dal " + CmnDateUtil.dateToString(dataRegIni.getDate());
      }
      if (dataRegFin.getValue() != null) {
        where += " and n.data<=?";
        // The register end date is moved to the last second of its day, the same as the insertion
        // end date.
        params.add(CmnDateUtil.getLastSecondOfDay(dataRegFin.getDate()));
        desFiltri += " al " + CmnDateUtil.dateToString(dataRegFin.getDate());
      }
      // Annulled numberings are excluded with flgAnnullato=0 unless the include box is checked;
      // both branches record the checkbox state in the description.
      if (!chkIncludiRegistriAnnullati.isSelected()) {
        where += " and n.flgAnnullato=0";
        desFiltri += "\nRegistro flgAnnullato: " + (chkIncludiRegistriAnnullati.isSelected() ? "true" : "false");
      } else {
        desFiltri += "\nRegistro flgAnnullato: " + (chkIncludiRegistriAnnullati.isSelected() ? "true" : "false");
      }
      where += ")";
    }
    // The document date bounds are bound as the controls return them, with no end-of-day
    // adjustment and no entry in desFiltri.
    if (dataIni.getValue() != null) {
      where += " and d.data>=?";
      params.add(dataIni.getValue());
    }
    if (dataFin.getValue() != null) {
      where += " and d.data<=?";
      params.add(dataFin.getValue());
    }
    if (numDocumento.getValue() != null) {
      // Wildcards choose the operator. Example: "12" gives "d.numero = ?" and "12/%" gives
      // "d.numero like ?", with the text bound unchanged in both cases.
      String operatoreNumero = numDocumento.getString().indexOf("%") < 0 && numDocumento.getString().indexOf("_") < 0 ? "=" : "like";
      where += " and d.numero " + operatoreNumero + " ?";
      params.add(numDocumento.getString());
    }
    // The workflow helper writes its own parameters into the same list through setQueryParams and
    // correlates the subquery on wi.pkid=d.idWorkflowInstance; on failure the error is shown and
    // the filter is left out.
    if (workflowSearchAttrs != null && workflowSearchAttrs.length > 0) {
      try {
        WkfInstancesFilter filter = new WkfInstancesFilter().setInstanceAttributes(workflowSearchAttrs);
        where += " and exists (" + WkfUtils.getInstancesQuery(new WkfGetInstancesQueryParams(filter).setQueryParams(params)
            .setUsage(WkfGetInstancesQueryParams.Usage.PKID_LIST).setSubAlias("wi").setSubCondition("wi.pkid=d.idWorkflowInstance"))
            .getQueryText() + ")";
      } catch (SagaException ex) {
        ex.show(this);
      }
    }
    // These conditions use alias a, which exists only because of the from clause set at the start
    // under the same guard.
    if (cmbStatoAssegnazione.getValue() != null && fascicolo == null) {
      where += " and a.stato=?";
      params.add(cmbStatoAssegnazione.getValue());
      if (cmbTipoAssegnazione.getValue() != null) {
        where += " and a.tipoAssegnazione=?";
        params.add(cmbTipoAssegnazione.getValue());
      }
    }
    if (txtApplicazione.getValue() != null) {
      where += " and d.applicazione=?";
      params.add(txtApplicazione.getValue());
    }
    if (txtCodiceTrasco.getValue() != null) {
      where += " and d.codiceTrasco=?";
      params.add(txtCodiceTrasco.getValue());
    }
    // The excluded documents' pkids are bound as one array parameter for the NOT IN clause built
    // by CdtUtils.
    if (getDocumentiDaEscludere() != null && getDocumentiDaEscludere().length > 0) {
      List docDaEscludereList = CmnUtils.asList(getDocumentiDaEscludere());
      where += " and d " + CdtUtils.buildHQLClauseNotInList(docDaEscludereList);
      Long[] docPkidsDaEscludere = CdtUtils.getPkidsOfDACs(docDaEscludereList).toArray(new Long[docDaEscludereList.size()]);
      params.add(docPkidsDaEscludere);
    }
    // No parameter is bound here, so the baseline is raised instead. Example: base 2 parameters
    // and only "with attachments" chosen gives baseline 3 against 2 parameters, so the search
    // counts as filtered and skips the slow-search check.
    Integer conAll = (Integer) cmbAllegatiPresenti.getValue();
    if (conAll != null) {
      String queryConAll = "select det from DocDACCollegatiDetails det where det.docCollegati.pkid = d.masterId";
      if (conAll == 1) {
        where += " and exists ( " + queryConAll + " )";
      } else {
        where += " and not exists ( " + queryConAll + " )";
      }
      // il filtro sugli allegati conta come criterio per la verifica della ricerca lenta
      parametriIniziali++;
    }
    // Outside folder mode, with registers and repertories enabled, documents whose type has an
    // active repertory rule are left out.
    try {
      if (fascicolo == null && DocFlowsConfig.getConfig().isRegistriRepertoriEnabled()) {
        where += " and not exists(select rule from DocDACRegistriRegole rule where rule.tipoDocumento = d.tipoDocumento.pkid and rule.registro.flgRepertorio = true and rule.flgCessato = false)";
      }
    } catch (SagaException se) {
      se.show(this);
    }

    // Metadata criteria are computed remotely from the owner's values, joining through
    // tipoDocumento.metadataContext, rendered as HQL on alias d, and their parameters are appended
    // in order.
    RepMetaOwnerInterface metaOwner = btnMetadata.getMetaOwner();
    if (metaOwner != null && metaOwner.getMeta() != null) {
      if (log.isDebugEnabled()) {
        log.debug("metadata filters found");
      }
      try {
        try {
          ExpCriteria metaCriteria = RepMetaUtils.getBLG().computeMetaCriteria(
              AutUtils.getSession(),
              new RepComputeMetaCriteriaParams(metaOwner.getMeta()).setComputeBehaviorAdaptive(new RepComputeMetaCriteriaParams.MetaMappingJoinInfo(DocDACDocumenti.class
                  .getName(), "tipoDocumento.metadataContext"))).getCriteria();
          if (metaCriteria != null) {
            ExpHQLCarrier hql = metaCriteria.getHQL("d");
            if (hql != null) {
              if (log.isDebugEnabled()) {
                log.debug("criterio metadati: " + hql.getHQL());
              }
              where += " and " + hql.getHQL();
              params.getList().addAll(hql.getParams());
            }
          }
        } catch (RemoteException ex) {
          throw MsgUtils.toSagaException(ex);
        }
      } catch (SagaException ex) {
        ex.show(this);
      }
    }

    // Searches attachment contents in up to three places joined with OR: document attachments (DOC
    // library), the protocol's main document and the protocol's attachments (PRO library). Each
    // segment gathers its parameters in temp, which is then bound as one array and cleared for the
    // next segment.
    try {
      if (txtFullTextSearch.getValue() != null) {
        // ricerca full text sugli allegati dei documenti e sui documenti/allegati del protocollo, in alternativa tra loro
        String fullTextClause = "";
        ArrayList temp = new ArrayList();
        // Example: with both flags set and every segment returned, the clause is "exists(...) or
        // exists(...) or exists(...)" in document, main-document, attachment order, matching the
        // three array parameters.
        if (fullTextDOC) {
          RepQuerySegmentResult ftSegmentDC = RepUtils.getRepositoryQuerySegment(new RepQuerySegmentParams("dd.repDocument.pkid", "repo",
              new RepQuery().setDocumentContent(txtFullTextSearch.getString()), temp).setIncludeACLCriteria(false));
          if (ftSegmentDC != null) {
            if (fullTextClause.length() > 0) {
              fullTextClause += " or ";
            }
            fullTextClause += "exists( select dd.pkid from DocDACCollegatiDetails dd where dd.docCollegati = d.masterId and " + ftSegmentDC.getQuerySegment() + ") ";
            postProcessingRulesDOC = ftSegmentDC.getPostProcessingRules();
            params.add(temp.toArray());
          }
          temp.clear();
        }
        if (fullTextPRO) {
          RepQuerySegmentResult ftSegmentProtDP = RepUtils.getRepositoryQuerySegment(new RepQuerySegmentParams("dd.pkid", "repo", new RepQuery().setDocumentContent(txtFullTextSearch
              .getString()), temp).setIncludeACLCriteria(false));
          if (ftSegmentProtDP != null) {
            if (fullTextClause.length() > 0) {
              fullTextClause += " or ";
            }
            fullTextClause += "exists( select dd.pkid from RepDACDocument dd where dd.pkid = d.protocollo.idDocumento and " + ftSegmentProtDP.getQuerySegment() + ") ";
            postProcessingRulesPDP = ftSegmentProtDP.getPostProcessingRules();
            params.add(temp.toArray());
          }
          temp.clear();
          RepQuerySegmentResult ftSegmentProtAL = RepUtils.getRepositoryQuerySegment(new RepQuerySegmentParams("dd.pkid", "repo", new RepQuery().setDocumentContent(txtFullTextSearch
              .getString()), temp).setIncludeACLCriteria(false));
          if (ftSegmentProtAL != null) {
            if (fullTextClause.length() > 0) {
              fullTextClause += " or ";
            }
            fullTextClause += "exists( select dd.pkid from RepDACDocument dd, ProDACAllegati al where dd.pkid = al.idDocumento and al.protocollo = d.protocollo and " + ftSegmentProtAL.getQuerySegment()
                + ") ";
            postProcessingRulesPAL = ftSegmentProtAL.getPostProcessingRules();
            params.add(temp.toArray());
          }
          temp.clear();
        }
        // An empty where gets the clause bare; otherwise it is joined with " and " like every
        // other filter.
        if (where.length() > 0) {
          where += " and " + fullTextClause + "";
        } else {
          where += fullTextClause;
        }

      }
    } catch (SagaException se) {
      se.show(this);
    }

    ExpQuery query = new ExpQuery();
    query.setSelectClause(select);
    query.setFromClause(from);
    // substring(5) drops exactly the five characters of " and ". Example: " and d.oggetto like ?"
    // becomes "where d.oggetto like ?"; a base clause that already starts with "where" is left as
    // it is.
    if (where.startsWith(" and ")) {
      where = "where " + where.substring(5);
    }
    query.setWhereClause(where);
    query.setOrderbyClause(order);
    query.setParams(params.toArray());
    query.setDes(desFiltri);
    // The slow-search check runs only when no filter added a parameter or raised the baseline; in
    // folder mode validateRicercaLenta always allows it.
    if (parametriIniziali == query.getParamsList().size() && !validateRicercaLenta(this, fascicolo)) {
      return null;
    }
    return query;

  }

  /**
   * F5 or F3 pressed anywhere in the frame runs a search and consumes the key; every other key
   * follows the normal binding.
   */
  @Override
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    if (pressed && (e.getKeyCode() == KeyEvent.VK_F5 || e.getKeyCode() == KeyEvent.VK_F3)) {
      refresh();
      return true;
    }
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
   * Toggles each filter panel on its own. The classification row is toggled only in desk mode
   * because in folder mode it defines the scope, and the assignment panel can appear only outside
   * folder mode.
   */
  private void btnFilter_actionPerformed(ActionEvent e) {
    if (scrivaniaVirtuale) {
      pnlFascicolazione.setVisible(!pnlFascicolazione.isVisible());
    }
    pnlFilters.setVisible(!pnlFilters.isVisible());
    pnlRegistri.setVisible(!pnlRegistri.isVisible());
    pnlAssegnazione.setVisible(!pnlAssegnazione.isVisible() && fascicolo == null);
    pnlAllegati.setVisible(!pnlAllegati.isVisible());
    pnlTrasco.setVisible(!pnlTrasco.isVisible());
  }

  /**
   * Builds the "new" menu for the current folder. Document is always offered; file and scanner
   * entries appear only with an interceptor; the protocol submenu appears with a protocol
   * permission and at least one wizard entry. The chosen result is a cancel, "new_document", a
   * wizard, or an action key run by DocCollegatiPopupMenu whose details are attached to the
   * folder.
   */
  private void btnNuovo_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);
      // Outside folder mode nothing happens; the finally block still resets the cursor.
      if (fascicolo == null) {
        return;
      }
      CtlPopupMenu popup = new CtlPopupMenu();
      popup.add(new CtlPopupMenuAction("Documento", DocImages.Documento, "new_document").setTooltip("Crea un nuovo documento")).setMnemonic('D');
      DocCollegatiInterceptor interceptor = fascicolo.getHandlerInterface(null, DocCollegatiInterceptor.class);
      if (interceptor != null) {
        popup.addSeparator();
        popup.add(new CtlPopupMenuAction("da File...", DocImages.Folder, "new_file").setTooltip("Allega un documento da file system")).setMnemonic('F');
        CtlWCNMenu menuScan = new CtlWCNMenu("da Scanner");
        menuScan.setIcon(RepImages.documentImportFromScan);
        menuScan.setToolTipText("Allega un documento effettuando una scansione");
        menuScan.add(new CtlPopupMenuAction("scansione singola", "new_scan")).setMnemonic('S');
        menuScan.add(new CtlPopupMenuAction("scansione multipla", "new_scan_multi")).setMnemonic('M');
        popup.add(menuScan).setMnemonic('S');
      }
      if (Protocollo.userHasPermission("protocolla_ingresso") || Protocollo.userHasPermission("protocolla_uscita") || Protocollo.userHasPermission("protocolla_interno")) {
        List<DocDACTemplate> templates = null;
        // Protocol templates come from the interceptor only when it implements the template
        // provider interface; otherwise the wizard fills the menu with templates null.
        if (interceptor instanceof DocTemplateProviderInterface) {
          templates = ((DocTemplateProviderInterface) interceptor).getTemplates();
        }
        CtlWCNMenu menuProtocollo = new CtlWCNMenu("Protocollo");
        menuProtocollo.setIcon(DocImages.Protocollo);
        boolean filled = DocWizardNuovoDocumento.fillMenuNnuovoDocumento(menuProtocollo, true, templates);
        if (filled) {
          popup.addSeparator();
          popup.add(menuProtocollo).setMnemonic('P');
        }
      }
      Object result = popup.popup();
      if (result == null) {
        return;
      }
      if ("new_document".equals(result)) {
        // With an interceptor, a new document goes through the drop host as an empty add; without
        // one the plain document form opens.
        if (interceptor != null) {
          DocFascicoloDropTargetHost host = new DocFascicoloDropTargetHost(this, fascicolo, interceptor);
          host.addDetails(null);
          return;
        }
        creaNuovoDocumento();
      } else if (result instanceof DocWizardNuovoDocumento) {
        DocWizardNuovoDocumento wizard = (DocWizardNuovoDocumento) result;
        // The wizard can take documents from the grid to attach, and it is tied to the current
        // folder before it runs; a created document triggers a refresh.
        List<DocWizardNuovoDocumento.DocumentWithSource> elementDetsToAttach = wizard.getDocumentsWithSource(pnlGrid);
        wizard.setFascicolo(fascicolo);
        DocDACDocumenti documento = wizard.execute(this, elementDetsToAttach);
        // documento creato: aggiorno la gestione
        if (documento != null) {
          refresh();
        }
        return;
      }
      DocCollegatiPopupMenu menuController = new DocCollegatiPopupMenu(null, null, true);
      DocCollegatiActionResult ar = menuController.executeAction(this, result);
      if (ar != null && ar.getDetails() != null && ar.getDetails().length > 0) {
        DocFascicoloDropTargetHost host = new DocFascicoloDropTargetHost(this, fascicolo, interceptor);
        host.addDetails(ar.getDetails());
      }
    } catch (SagaException ex) {
      ex.show(this);
      return;
    } finally {
      setWaitCursor(false);
    }
  }

  private void btnNuovoDocumento_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);

      creaNuovoDocumento();
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Opens the document form in edit mode, modal, preset to the current folder when there is one,
   * and refreshes only if the form reports a save.
   */
  private void creaNuovoDocumento() {
    DocFRMDocumenti frm = new DocFRMDocumenti(appPrefix);
    if (fascicolo != null) {
      frm.setFascicolo(fascicolo);
    }
    frm.setEditMode(true);
    frm.centerOnFrame(this);
    openModal(frm);
    if (frm.hasBeenSaved()) {
      refresh();
    }
  }

  /**
   * Finds the default workflow class of a document iter that declares the "[attribute_editor]"
   * attribute at part 0. With an iter it checks only that iter; otherwise any non-ceased iter of
   * the document type, so the type must be non-null then. It returns the first match or null.
   */
  private WkfDACClass readWorkflowClassWithCustomEditor(DocDACTipiDocumento tipoDocumento, DocDACTipiIter tipoIter) throws SagaException {
    String query = "select c from DocDACTipiIter ti, WkfDACClass c, WkfDACClassAttribute ca "
        + "where c.name=ti.workflowClassName and c.appPrefix=ti.workflowAppPrefix and ca.idClass=c.pkid and ca.part=0 and ca.name=? and c.defaultClass=1";
    List params = new ArrayList();
    params.add("[attribute_editor]");
    if (tipoIter != null) {
      query += " and ti.pkid=?";
      params.add(tipoIter.getPkid());
    } else {
      query += " and ti.tipoDocumento=? and ti.flgCessato=0";
      params.add(tipoDocumento.getPkid());
    }

    List result = CmnService.readCollection(query, params.toArray());
    if (result != null && result.size() > 0) {
      return (WkfDACClass) result.get(0);
    }
    return null;
  }

  /**
   * Opens the custom-data editor of the selected type or iter and turns its confirmed values into
   * search filters. The editor definition is the default value of the "[attribute_editor]"
   * attribute, unpacked from base64 zip. Each valued attribute is cloned and adjusted for search,
   * the tooltip lists them in HTML, and a search runs right away.
   */
  private void btnShowCustomData_actionPerformed(ActionEvent e) {
    try {
      try {
        setWaitCursor(true);
        DocDACTipiDocumento tipoDocumento = srcTipoDocumento.getValue();

        WkfDACClass wkfClass = readWorkflowClassWithCustomEditor(tipoDocumento, (DocDACTipiIter) srcTipoIter.getValue());
        if (wkfClass == null) {
          BsfMsg.error(this, "Classe di Workflow non trovata.");
          return;
        }
        WkfDACClassDescriptor desc = WkfUtils.getBLG().getClassDescriptor(AutUtils.getSession(), wkfClass);
        WkfDACClassAttributeDescriptor[] cads = desc.getAllAttributes();
        String attributeEditorXml = null;
        for (int i = 0; i < cads.length; i++) {
          if ("[attribute_editor]".equals(cads[i].getName())) {
            attributeEditorXml = cads[i].getDefaultString();
          }
        }
        if (attributeEditorXml == null) {
          BsfMsg.error(this, "Definizione della maschera di visualizzazione personalizzata non trovata.");
          return;
        }
        // Previous instance values are passed in so the editor reopens with the user's last input;
        // OK and Cancel warnings are turned off for this lookup use.
        WkfStandaloneExecuteParams execParams = new WkfStandaloneExecuteParams(this, cads, workflowInstanceAttrs, WkfUtils.unpackStringFromB64Zip(attributeEditorXml), false);
        execParams.setOkWarningEnabled(false);
        execParams.setCancelWarningEnabled(false);
        execParams.setCenterOnParentFrame(true);

        WkfStandaloneExecuteResult r = WkfACTClientDataInputExtendedStandaloneUtils.execute(execParams);

        if (!r.isConfirmed()) {
          return;
        }
        workflowInstanceAttrs = r.getOutputInstanceAttributesSubset();

        List searchFilterAttrList = new ArrayList();
        String desFiltro = "<html><b>Filtri sui campi personalizzati:</b>";
        for (int i = 0; i < workflowInstanceAttrs.length; i++) {
          // Cloned so the search-mode changes below do not touch workflowInstanceAttrs, which must
          // keep the user's raw input for the next editor run.
          WkfDACInstanceAttributeDescriptor attr = CmnUtils.cloneObj(workflowInstanceAttrs[i]);
          if (log.isDebugEnabled()) {
            log.debug("attr #" + i + ": " + attr.getName() + "(" + attr.getDescription() + ") --> " + attr.getValue());
          }
          // Attributes left empty in the editor are not filtered on.
          if (attr.getValue() == null) {
            continue;
          }
          String attrDes = "[" + attr.getName() + "] (descr.mancante)";
          if (attr.getDescription() != null) {
            attrDes = attr.getDescription();
          }
          String attrValue = attr.getValue().toString();
          String operatore = "uguale";
          // attributo di tipo stringa
          if (WkfCFGValueType.STRING == attr.getValueType()) {
            // Strings starting with "=" are exact after dropping the sign; any other string
            // becomes a "contains" LIKE. Example: "=ABC" matches "ABC" exactly, "ABC" becomes
            // "%ABC%", and "AB%" is kept as typed.
            if (attr.getStringValue().startsWith("=")) {
              attr.setStringValue(attr.getStringValue().substring(1));
              attrValue = attr.getValue().toString();
            } else {
              attr.setValueSearchMode(WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE);
              operatore = "contiene";
              if (attr.getStringValue().indexOf('%') == -1) {
                attr.setStringValue("%" + attr.getStringValue() + "%");
              }
            }
          // attributo di tipo data
          } else if (WkfCFGValueType.DATE == attr.getValueType()) {
            // Dates only change how the tooltip shows them; the date value itself is searched
            // unchanged.
            attrValue = CmnDateUtil.dateToString(attr.getDateValue());
          }
          desFiltro += "<br>- " + attrDes + " " + operatore + " <i>" + attrValue + "</i>";
          searchFilterAttrList.add(attr);
        }
        desFiltro += "</html>";
        workflowSearchAttrs = (WkfDACInstanceAttributeDescriptor[]) searchFilterAttrList.toArray(new WkfDACInstanceAttributeDescriptor[searchFilterAttrList.size()]);
        btnShowCustomData.setToolTipText(desFiltro);
        refreshCustomData();
        refresh();
      } catch (RemoteException ex) {
        throw MsgUtils.handleException(ex);
      }
    } catch (SagaException ex) {
      ex.show(this);
      return;
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Opens the external repository view of the current folder, modal; the button is visible only
   * when init's deferred check enabled it.
   */
  private void btnSearchDocEr_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);
      DocFRMDocumentiRicercaDocEr frm = new DocFRMDocumentiRicercaDocEr(fascicolo);
      frm.centerOnFrame(this);
      openModal(frm);
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Overrides the permission-based enablement that init set on both new-document buttons.
   */
  public void setPermissionCreateNewDocuments(boolean permissionCreateNewDocuments) {
    this.permissionCreateNewDocuments = permissionCreateNewDocuments;
    btnNuovoDocumento.setEnabledAllowed(permissionCreateNewDocuments);
    btnNuovo.setEnabledAllowed(permissionCreateNewDocuments);
  }

  /**
   * When the document type changes, shows the custom-data button only if the type has an editor
   * class. It also gives the metadata button a blank document carrying the type, so the metadata
   * search offers that type's fields. Custom filters are reset because they belonged to the
   * previous type.
   */
  private void srcTipoDocumento_valueChanged(ValueChangedEvent e) {
    DocDACTipiDocumento tipoDoc = srcTipoDocumento.getValue();
    boolean customData = false;
    if (tipoDoc != null) {
      try {
        WkfDACClass wkfClass = readWorkflowClassWithCustomEditor(tipoDoc, null);
        customData = wkfClass != null;
      } catch (SagaException ex) {
        ex.show(this);
      }
    }
    if (log.isTraceEnabled()) {
      log.trace("setMetaOwner tipoDoc=" + tipoDoc);
    }
    DocDACDocumenti metaOwner = null;
    if (tipoDoc != null) {
      metaOwner = new DocDACDocumenti();
      metaOwner.setTipoDocumento(tipoDoc);
    } else {
      metaOwner = null;
    }
    try {
      btnMetadata.setMetaOwner(metaOwner);
    } catch (SagaException ex) {
      ex.show(this);
    }
    // Only a user edit clears the iter; programmatic changes, such as presets applied in
    // initFilters, keep a matching iter.
    if (e.isUserChange()) {
      srcTipoIter.setValue(null);
    }
    workflowInstanceAttrs = null;
    workflowSearchAttrs = null;
    btnShowCustomData.setVisible(customData);
    refreshCustomData();
  }

  /**
   * Shows the filter icon while custom search filters exist and restores the default tooltip when
   * they are cleared; a filled tooltip is set by btnShowCustomData.
   */
  private void refreshCustomData() {
    boolean filled = workflowSearchAttrs != null && workflowSearchAttrs.length > 0;
    btnShowCustomData.setIcon(filled ? CmnImages.Filter : WkfImages.label);
    if (!filled) {
      btnShowCustomData.setToolTipText("Imposta dei filtri sui dati personalizzati");
    }
  }

  /**
   * Iter lookups are restricted to the selected document type; without a type the search is vetoed
   * with a message.
   */
  private void srcTipoIter_beforeSearch(SearchEvent e) {
    if (srcTipoDocumento.getValue() != null) {
      srcTipoIter.setSystemCriteria(new CmnFieldDescriptor(DocDACTipiIter.class, "tipoDocumento").equalsTo(srcTipoDocumento.getDACPkid()));
    } else {
      BsfMsg.error(this, "Impostare il tipo documento.");
      e.setVeto(true);
    }
  }

  /**
   * Same restriction as beforeSearch, applied to the details window of the iter control.
   */
  private void srcTipoIter_beforeShowDetails(ShowDetailsEvent e) {
    if (srcTipoDocumento.getValue() != null) {
      e.getParams().setSystemCriteria(new CmnFieldDescriptor(DocDACTipiIter.class, "tipoDocumento").equalsTo(srcTipoDocumento.getDACPkid()));
    } else {
      BsfMsg.error(this, "Impostare il tipo documento.");
      e.setVeto(true);
    }
  }

  /**
   * Re-checks the custom editor for the chosen iter; clearing the iter leaves the button as it
   * was.
   */
  private void srcTipoIter_valueChanged(ValueChangedEvent e) {
    if (srcTipoIter.getValue() != null) {
      try {
        WkfDACClass wkfClass = readWorkflowClassWithCustomEditor(srcTipoDocumento.getValue(), (DocDACTipiIter) srcTipoIter.getValue());
        btnShowCustomData.setVisible(wkfClass != null);
      } catch (SagaException ex) {
        ex.show(this);
      }
    }
  }

  /**
   * Shows closed folders in the tree, expands the root, and selects it on the event queue once the
   * tree is realized; that selection fires treeview_valueChanged, which loads the root's
   * documents.
   */
  protected void setRoot(CtlTreeViewAdapter root) {
    tree.putInLocalContext("showFascicoliChiusi", true);
    tree.setRoot(root);
    root.getOwnerNode().expand();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        CtlTreeViewAdapter root = tree.getRoot();
        tree.setSelectedNode(root.getOwnerNode());
      }
    });
  }

  /**
   * Updates the folder buttons for the selected node and loads its documents. The local fascicolo
   * shadows the field; the field itself changes only in putNodeToUI.
   */
  private void treeview_valueChanged(TreeSelectionEvent e) {
    if (log.isDebugEnabled()) {
      log.debug("treeview_valueChanged - node: " + e.getPath().toString());
    }
    CtlTreeViewNode node = tree.getSelectedNode();
    if (node != null) {
      DocDACFascicoli fascicolo = (DocDACFascicoli) node.getUserObject();
      boolean fascicoloAperto = fascicolo != null && fascicolo.getDataChiusura() == null;
      btnNuovo.setVisible(fascicoloAperto);
      boolean livelloFoglia = DocFRMFascicoli.isLivelloGerarchicoMax(this, fascicolo);
      try {
        btnNuovoSottoFascicolo.setEnabledAllowed(!livelloFoglia && DocPermessi.userHasPermissionToCreateSottoFascicoli(fascicolo));
      } catch (SagaException ex) {
        ex.show(this);
      }
      btnNuovoSottoFascicolo.setVisible(fascicoloAperto);
      btnRemove.setVisible(fascicoloAperto);
      putNodeToUI(node);
    }
    if (log.isDebugEnabled()) {
      log.debug("TREEVIEW_VALUECHANGED - END");
    }
  }

  /**
   * Makes the node's folder the frame's current folder, so later searches, new documents, prints,
   * drops and links use it, then runs a search.
   */
  protected void putNodeToUI(CtlTreeViewNode node) {
    if (log.isDebugEnabled()) {
      log.debug("putNodeToUI node=" + node);
    }
    if (node == null) {
      return;
    }
    DocDACFascicoli fascicolo = (DocDACFascicoli) node.getUserObject();

    if (fascicolo != null) {
      if (log.isDebugEnabled()) {
        log.debug("ho selezionato l'elemento: " + fascicolo.toString());
      }
      this.fascicolo = fascicolo;
      refresh();
    }
  }

  /**
   * After a subfolder is created, the current node reloads its children and the tree is shown if
   * it was hidden for having none.
   */
  private void btnNuovoSottoFascicolo_actionPerformed(ActionEvent e) {
    DocDACFascicoli sottoFascicolo = DocFRMFascicoli.nuovoSottoFascicolo(this, fascicolo);
    if (sottoFascicolo != null) {
      fascicolo.getOwnerNode().refreshChildren();
      refreshTree();
    }
  }

  /**
   * On a double left click, opens the selected folder's detail in edit mode with subfolder
   * creation turned off in that window.
   */
  private void tree_mousePressed(MouseEvent e) {
    // doppio click col tasto sinistro: apre il dettaglio del fascicolo selezionato
    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
      CtlTreeViewNode node = tree.getSelectedNode();
      if (node != null) {
        DocDACFascicoli fascicolo = (DocDACFascicoli) node.getUserObject();
        CtlShowDetailsParams sdp = new CtlShowDetailsParams(this);
        sdp.setEditMode(true);
        sdp.setSelectionMode(false);
        sdp.setUserParam("nuovoSottoFascicoloAvailable", Boolean.FALSE);
        fascicolo.showDetails(sdp);
      }
    }
  }

  /**
   * Removes the selected document from the current folder after checks for a selection,
   * non-reserved access and edit permission, plus a confirmation. The grid row is dropped locally
   * instead of running the query again.
   */
  private void btnRemove_actionPerformed(ActionEvent e) {
    DocDACDocumenti documento = pnlGrid.getSelectedObject();
    if (documento == null) {
      BsfMsg.error(this, "Selezionare il documento da rimuovere.");
      return;
    }
    if (documento.isRiservato()) {
      BsfMsg.error(this, "Non hai il permesso di accesso a questo documento.");
      return;
    }
    boolean editAllowed = userHasPermissionToEdit(documento);
    if (!editAllowed) {
      BsfMsg.error(this, "Non hai il permesso di modificare questo documento.");
      return;
    }
    boolean ok = BsfMsg.confermaNoYes(this, "Il documento selezionato sarà RIMOSSO dal FASCICOLO.\nProcedere con l'operazione?");
    if (!ok) {
      return;
    }

    int idx = pnlGrid.getGrid().getSelectedRow();
    if (documento != null) {
      // With no relation row the document is treated as contained.
      boolean contenimento = true;
      DocDACRelazioni rel = pnlGrid.getSelectedRelation();
      if (rel != null) {
        contenimento = DocDACRelazioni.TIPO_CONTENIMENTO.equals(rel.getTipo());
      }
      try {
        if (log.isTraceEnabled()) {
          log.trace("relazione contenimento: " + contenimento);
        }
        // A contained document is refiled with no folder and keeps its classification; a linked
        // one keeps its own folder and only the link relation is marked deleted and passed to the
        // service.
        if (contenimento) {
          DocService.getBLGFlows().fascicolaDocumento(AutCFGClientSession.getUserSession(), documento, null, documento.getTitolario());
        } else {
          rel.setDeleted();
          DocService.getBLGFlows().fascicolaDocumento(AutCFGClientSession.getUserSession(), documento, documento.getFascicolo(), documento.getTitolario(), new DocDACRelazioni[]
          { rel });
        }
      } catch (RemoteException ex) {
        show(ex);
        return;
      } catch (SagaException ex) {
        show(ex);
        return;
      }
      // Keeps a row selected at the same position. Example: removing index 4 of 5 rows leaves 4,
      // so the index is clamped to 3.
      pnlGrid.getGrid().removeRow(idx);
      int count = pnlGrid.getGrid().getRowCount();
      setStatusMessage(loc.getResourceByKey("msgFound", new LocParameter("num", count)));
      if (count > 0) {
        if (idx > count - 1) {
          idx = count - 1;
        }
        pnlGrid.getGrid().setSelectedRow(idx);
      }
    }
  }

  /**
   * Any permission lookup error is shown and counts as no permission.
   */
  private boolean userHasPermissionToEdit(DocDACDocumenti documento) {
    boolean editAllowed = false;
    try {
      editAllowed = DocPermessi.userHasPermissionToEdit(documento);
    } catch (SagaException ex) {
      ex.show(this);
    }
    return editAllowed;
  }

  /**
   * Runs the "doc.doc_fascicoli_contenuto" report with the current folder as its only, pre-filled
   * parameter.
   */
  private void btnPrintContenutoFascicolo_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);
      RptDACReportParameters paramsDoc = new RptDACReportParameters();
      paramsDoc.put("fascicolo", fascicolo);
      paramsDoc.setFilled(true);
      RptExecuteParams p = new RptExecuteParams(this).add(new RptExecuteReportLinkDescriptor("doc.doc_fascicoli_contenuto").setReportParameters(paramsDoc));
      RptReportEngine.execute(AutUtils.getSession(), p);
    } catch (SagaException ex) {
      ex.show(this);
      return;
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Reads both libraries' capabilities again on each click and lists the applications with full
   * text.
   */
  private void btnInfoFullText_actionPerformed(ActionEvent e) {
    try {
      String libraryName = DocFlowsConfig.getConfig().getRepLibrary();
      if (libraryName == null) {
        libraryName = DocDACParametri.readRepLibrary();
      }

      RepDACDriverCapabilities info = RepUtils.getDriverCapabilities(libraryName);
      boolean fullTextSupportedDOC = info.getGlobalCapabilities().getSearchCapabilities().getFulltextCapabilities().isSupported();

      String libraryNamePRO = ProConfig.getConfig().getRepLibrary();
      RepDACDriverCapabilities infoPRO = RepUtils.getDriverCapabilities(libraryNamePRO);
      boolean fullTextSupportedPRO = infoPRO.getGlobalCapabilities().getSearchCapabilities().getFulltextCapabilities().isSupported();

      String msg = "Applicazioni con full text attivo:";
      if (fullTextSupportedDOC) {
        msg += "\n\nGestione Documentale";
      }

      if (fullTextSupportedPRO) {
        msg += "\n\nProtocollo Informatico";
      }

      if (!fullTextSupportedDOC && !fullTextPRO) {
        msg = "Full text non supportato.";
      }

      BsfMsg.info(this, msg);
    } catch (SagaException ex) {
      ex.show(this);
    }
  }

  /**
   * Debug-only: builds the server-side document query from a subset of the controls, including
   * LIKE wrapping for subject and name, metadata only when valued, and custom filters, then runs
   * it in a query tool window.
   */
  private void btnTestAPI_actionPerformed(ActionEvent e) {
    try {
      try {
        DocReadDocumentiParams p = new DocReadDocumentiParams();
        if (srcClassificazione.getValue() != null) {
          p.setTitolario(srcClassificazione.getValue());
        }
        if (srcFascicolo.getValue() != null) {
          p.setFascicolo((DocDACFascicoli) srcFascicolo.getValue());
        }
        if (srcTipoDocumento.getValue() != null) {
          p.setTipoDocumento(srcTipoDocumento.getValue());
        }
        if (srcTipoIter.getValue() != null) {
          p.setTipoIter((DocDACTipiIter) srcTipoIter.getValue());
        }
        if (oggetto.getValue() != null) {
          p.setOggetto("%" + oggetto.getValue() + "%");
        }
        if (dataIni.getValue() != null) {
          p.setDataIni(dataIni.getDate());
        }
        if (dataFin.getValue() != null) {
          p.setDataFin(dataFin.getDate());
        }
        if (cmbAppPrefix.getValue() != null) {
          p.setAppPrefix((String) cmbAppPrefix.getValue());
        }
        if (nominativo.getValue() != null) {
          p.setNominativo("%" + nominativo.getString() + "%");
        }
        if (cmbRuolo.getValue() != null) {
          p.setRuolo((String) cmbRuolo.getValue());
        }

        RepMetaOwnerInterface metaOwner = btnMetadata.getMetaOwner();
        if (metaOwner != null && metaOwner.getMeta() != null && metaOwner.getMeta().isValued()) {
          if (log.isDebugEnabled()) {
            log.debug("metadata filters found");
          }
          p.setMetadata(metaOwner.getMeta());
        }
        if (workflowSearchAttrs != null && workflowSearchAttrs.length > 0) {
          WkfInstancesFilter filter = new WkfInstancesFilter().setInstanceAttributes(workflowSearchAttrs);
          p.setWkfInstancesFilter(filter);
        }

        ExpQuery query = DocService.getBLGFlows().buildQueryDocumenti(AutUtils.getSession(), p);
        try {
          setWaitCursor(true);
          ExpFRMQueryTool frm = new ExpFRMQueryTool(query);
          frm.setTitle("Elenco Documenti");
          frm.centerOnFrame(this);
          frm.setQueryVisible(false);
          frm.executeQuery();
          openForm(frm);
        } finally {
          setWaitCursor(false);
        }
      } catch (RemoteException ex) {
        throw MsgUtils.toSagaException(ex);
      }
    } catch (SagaException ex) {
      ex.show(this);
    }
  }

  /**
   * Applies the slow-search policy from the protocol config: "error" blocks the search with a
   * message, "warn" asks the user, and any other value allows it. A config read error is shown and
   * the search is allowed.
   */
  static boolean validateRicercaLenta(BsfFRMBaseInternalFrame frm) {
    try {
      if ("error".equals(ProConfig.getConfig().getCheckRicercheLente())) {
        Msg.error(frm, DocFRMDocumentiRicerca.class, "msgErrorBloccoRicerca");
        return false;
      }
      if (!"warn".equals(ProConfig.getConfig().getCheckRicercheLente())) {
        return true;
      }
      boolean ok = Msg.warningYesNo(frm, DocFRMDocumentiRicerca.class, "msgWarningRicercaLentaSenzaFiltri");
      if (ok) {
        return true;
      }
      return false;
    } catch (SagaException se) {
      se.show(frm);
      return true;
    }
  }

  /**
   * Folder searches are already limited by the folder, so they skip the policy.
   */
  private boolean validateRicercaLenta(BsfFRMBaseInternalFrame frm, DocDACFascicoli fascicolo) {
    if (fascicolo != null) {
      return true;
    }
    return validateRicercaLenta(frm);
  }

  /**
   * Only pages after the first report progress here; refresh sets the first page's status. Before
   * loading it shows the row range, and after loading it shows the total once everything has been
   * fetched.
   */
  private void grid_pagination(CtlGridPaginationEvent e) {
    if (e.getBeginRowIndex() > 0) {
      if (e.isBefore()) {
        setStatusMessage(loc.getResourceByKey("sbCaricamento",
            new LocParameter[] { new LocParameter("begin", e.getBeginRowIndex()), new LocParameter("end", e.getEndRowIndex()) }));
      }
      if (e.isAfter()) {
        if (pnlGrid.getGrid().isFullyLoaded()) {
          setStatusMessage(loc.getResourceByKey("msgFound", new LocParameter("num", pnlGrid.getGrid().getRowCount())));
        } else {
          setStatusMessage("");
        }
      }
    }
  }

  /**
   * Fluent setter; the record is forwarded to the folder panel and later written into desktop
   * links.
   */
  public DocFRMDocumentiRicerca setForceAnagrafica(An1DACAnagrafeUnica anagrafica) {
    this.forceAnagrafica = anagrafica;
    this.fascicoloPanel.setForceAnagrafica(forceAnagrafica);
    return this;
  }

  /**
   * This frame always reports itself as linkable.
   */
  @Override
  public WkfDesktopLinkable.GetStatusResult getStatus(WkfDesktopLinkable.GetStatusParams params) throws SagaException {
    return new WkfDesktopLinkable.GetStatusResult(WkfDesktopLinkable.Status.ON);
  }

  /**
   * Saves the frame's mode and filters as JSON so a desktop link can recreate it. Entities are
   * stored by pkid and dates as epoch milliseconds. The description is the title plus the
   * application name, and the icon is chosen by mode, with the folder icon assigned last so it
   * wins.
   */
  @Override
  public WkfDesktopLinkable.CreateLinkResult createLink(WkfDesktopLinkable.CreateLinkParams params) throws SagaException {
    try {
      WkfDesktopLinkable.GetStatusResult status = getStatus(new WkfDesktopLinkable.GetStatusParams());
      if (!status.getStatus().isOn()) {
        return null;
      }
      String des = "Collegamento";
      try {
        des = getTitle();
      } catch (Exception exc) {
        exc.printStackTrace();
      }

      WkfIndexedIcon icon = WkfIndexedIcons.documentFind;
      JSONObject path = new JSONObject();
      if (scrivaniaVirtuale) {
        path.put("virtual_desk", true);
        icon = WkfIndexedIcons.desktop;
      }
      if (cmbAppPrefix.getValue() != null) {
        path.put("app_prefix", (String) cmbAppPrefix.getValue());
        des += " di " + CmnService.getApplicationDescription((String) cmbAppPrefix.getValue());
        // The forced prefix is stored only together with a selected application.
        if (appPrefix != null) {
          path.put("forced_app_prefix", appPrefix);
        }
      }
      if (this.fascicolo != null) {
        path.put("fascicolo", this.fascicolo.getPkid());
        icon = WkfIndexedIcons.folderDocument;
      }
      if (this.forceAnagrafica != null) {
        path.put("anagrafica", this.forceAnagrafica.getPkid());
      }
      if (srcUfficio.getValue() != null) {
        path.put("ufficio", srcUfficio.getDACPkid());
      }
      if (srcClassificazione.getValue() != null) {
        path.put("classificazione", srcClassificazione.getDACPkid());
      }
      if (srcTipoDocumento.getValue() != null) {
        path.put("tipo_documento", srcTipoDocumento.getDACPkid());
      }

      if (oggetto != null) {
        path.put("oggetto", oggetto.getValue());
      }
      if (nominativo != null) {
        path.put("nominativo", nominativo.getValue());
      }
      if (srcRegistro.getValue() != null) {
        path.put("registro", srcRegistro.getDACPkid());
      }
      if (cmbStatoAssegnazione.getValue() != null) {
        path.put("stato_assegnazione", cmbStatoAssegnazione.getValue());
      }
      if (cmbTipoAssegnazione.getValue() != null) {
        path.put("tipo_assegnazione", cmbTipoAssegnazione.getValue());
      }
      if (cmbAllegatiPresenti.getValue() != null) {
        path.put("allegati_presenti", cmbAllegatiPresenti.getValue());
      }
      if (srcFascicolo.getValue() != null) {
        path.put("fascicolo_ricerca", srcFascicolo.getDACPkid());
      }
      if (srcTipoIter.getValue() != null) {
        path.put("tipo_iter", srcTipoIter.getDACPkid());
      }
      if (dataIni.getValue() != null) {
        path.put("data_inizio", ((Date) dataIni.getValue()).getTime());
      }
      if (dataFin.getValue() != null) {
        path.put("data_fine", ((Date) dataFin.getValue()).getTime());
      }
      if (numDocumento.getValue() != null) {
        path.put("numero_documento", numDocumento.getValue());
      }
      if (chkOrigineE.isSelected()) {
        path.put("origine_e", Boolean.TRUE);
      } else {
        path.put("origine_e", Boolean.FALSE);
      }
      if (chkOrigineU.isSelected()) {
        path.put("origine_u", Boolean.TRUE);
      } else {
        path.put("origine_u", Boolean.FALSE);
      }
      if (chkOrigineI.isSelected()) {
        path.put("origine_i", Boolean.TRUE);
      } else {
        path.put("origine_I", Boolean.FALSE);
      }
      if (dataRegIni.getValue() != null) {
        path.put("data_reg_inizio", ((Date) dataRegIni.getValue()).getTime());
      }
      if (dataRegFin.getValue() != null) {
        path.put("data_reg_fine", ((Date) dataRegFin.getValue()).getTime());
      }
      if (numRegistroIni.getValue() != null) {
        path.put("numero_registro_ini", numRegistroIni.getValue());
      }
      if (numRegistroFin.getValue() != null) {
        path.put("numero_registro_fin", numRegistroFin.getValue());
      }
      if (chkIncludiRegistriAnnullati.isSelected()) {
        path.put("includi_reg_annullati", Boolean.TRUE);
      }
      if (numProt_ini != null) {
        path.put("num_prot_ini", numProt_ini.getValue());
      }
      if (numProt_fin != null) {
        path.put("num_prot_fin", numProt_fin.getValue());
      }
      if (annoProt != null) {
        path.put("anno_prot", annoProt.getValue());
      }
      if (dataInsIni.getValue() != null) {
        path.put("data_ins_ini", ((Date) dataInsIni.getValue()).getTime());
      }
      if (dataInsFin.getValue() != null) {
        path.put("data_ins_fin", ((Date) dataInsFin.getValue()).getTime());
      }
      if (srcUtenteIns.getValue() != null) {
        path.put("utente_ins", srcUtenteIns.getDACPkid());
      }

      // The link info may supply its own description and icon; otherwise the values built here are
      // used, with a pinned-note icon as the last fallback.
      BsfFRMPkBaseInternalFrame.CreateLinkInfo clInfo = new BsfFRMPkBaseInternalFrame.CreateLinkInfo(path, des, icon);
      return new WkfDesktopLinkable.CreateLinkResult(new WkfDesktopLink(LinkActivator.class, path.toString(), (clInfo.getDes() != null ? clInfo.getDes() : des),
          (clInfo.getIcon() != null ? clInfo.getIcon() : WkfIndexedIcons.notePinOrange)));

    } catch (JSONException ex) {
      throw new SagaException(ex);
    }

  }

  /**
   * Activation is done by LinkActivator, the class named in each created link, not by the frame.
   */
  @Override
  public WkfDesktopLinkable.ActivateLinkResult activateLink(WkfDesktopLinkable.ActivateLinkParams params) throws SagaException {
    return null;
  }

  /**
   * Opens a search frame from a saved link. It parses the JSON, re-reads each stored entity by id
   * and rebuilds Filters. A link with a folder opens the folder view with the forced prefix and
   * registry record and does not pass the other filters; any other link opens the general or desk
   * search with them.
   */
  public static class LinkActivator implements WkfDesktopLinkable {
    @Override
    public WkfDesktopLinkable.ActivateLinkResult activateLink(WkfDesktopLinkable.ActivateLinkParams params) throws SagaException {
      BsfFRMBaseInternalFrame parent = params.getParentFrame();
      try {
        WkfDesktopLink link = params.getLink();
        if (log.isTraceEnabled()) {
          log.trace("link data: " + link.getLinkData());
        }
        if (link.getLinkData() == null) {
          return new WkfDesktopLinkable.ActivateLinkResult(false, new MsgDACMessage(MsgDACMessage.TYPE_ERROR, BsfDesktopLinkActivator.class, "missingLinkData").getMessageContainer());
        }
        JSONObject json = new JSONObject(link.getLinkData());
        DocFRMDocumentiRicerca.Filters filters = new DocFRMDocumentiRicerca.Filters();
        String appPrefixForced = json.optString("forced_app_prefix", null);
        String appPrefix = json.optString("app_prefix", null);
        if (log.isTraceEnabled()) {
          log.trace("appPrefix=" + appPrefix);
        }
        filters.setAppPrefix(appPrefix);
        boolean virtualDesk = json.optBoolean("virtual_desk", false);

        Long idFascicolo = readLong(json, "fascicolo");
        DocDACFascicoli fascicolo = null;
        if (idFascicolo != null) {
          fascicolo = DocDACFascicoli.readFascicolo(idFascicolo);
        }

        Long idAnagrafica = readLong(json, "anagrafica");
        An1DACAnagrafeUnica anagrafica = null;
        if (idAnagrafica != null) {
          anagrafica = An1DACAnagrafeUnica.readAnagUnica(idAnagrafica);
        }

        Long idUfficio = readLong(json, "ufficio");
        if (idUfficio != null) {
          OrgDACOrganigramma ufficio = OrgService.readUfficio(idUfficio);
          if (log.isTraceEnabled()) {
            log.trace("ufficio = " + ufficio);
          }
          filters.setUfficio(ufficio);
        }

        Long idClassificazione = readLong(json, "classificazione");
        if (idClassificazione != null) {
          ProDACTitolario classif = ProDACTitolario.readClassificazione(idClassificazione);
          if (log.isTraceEnabled()) {
            log.trace("classificazione = " + classif);
          }
          filters.setClassificazione(classif);
        }

        Long idTipoDocumento = readLong(json, "tipo_documento");
        if (idTipoDocumento != null) {
          DocDACTipiDocumento tipoDoc = (DocDACTipiDocumento) DocDACTipiDocumento.readTipoDocumento(idTipoDocumento);
          if (log.isTraceEnabled()) {
            log.trace("tipo documento = " + tipoDoc);
          }
          filters.setTipoDocumento(tipoDoc);
        }

        String oggetto = json.optString("oggetto", null);
        if (oggetto != null) {
          if (log.isTraceEnabled()) {
            log.trace("oggetto = " + oggetto);
          }
          filters.setOggetto(oggetto);
        }

        String nominativo = json.optString("nominativo", null);
        if (nominativo != null) {
          if (log.isTraceEnabled()) {
            log.trace("nominativo = " + nominativo);
          }
          filters.setNominativo(nominativo);
        }

        Long idRegistro = readLong(json, "registro");
        if (idRegistro != null) {
          // A failed register read is shown and the filter skipped; a remote error stops the whole
          // activation.
          try {
            DocDACRegistri registro = DocService.getBLG().read(AutUtils.getSession(), new DocDACRegistri(), idRegistro);
            if (log.isTraceEnabled()) {
              log.trace("registro = " + registro);
            }
            filters.setRegistro(registro);
          } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
          } catch (SagaException se) {
            se.show(parent);
          }
        }

        // The state and type are set only when their keys are present in the JSON.
        Integer statoAssegnazione = json.opt("stato_assegnazione") != null ? new Integer(json.optInt("stato_assegnazione")) : null;
        if (statoAssegnazione != null) {
          if (log.isTraceEnabled()) {
            log.trace("stato assegnazione = " + statoAssegnazione);
          }
          filters.setStatoAssegnazione(statoAssegnazione);
        }

        Integer tipoAssegnazione = json.opt("tipo_assegnazione") != null ? new Integer(json.optInt("tipo_assegnazione")) : null;
        if (tipoAssegnazione != null) {
          if (log.isTraceEnabled()) {
            log.trace("tipo assegnazione = " + tipoAssegnazione);
          }
          filters.setTipoAssegnazione(tipoAssegnazione);
        }

        Integer allegatiPresenti = json.optInt("allegati_presenti");
        if (allegatiPresenti != null) {
          if (log.isTraceEnabled()) {
            log.trace("allegati presenti = " + allegatiPresenti);
          }
          filters.setAllegatiPresenti(allegatiPresenti);
        }

        Long idFascicoloRicerca = readLong(json, "fascicolo_ricerca");
        if (idFascicoloRicerca != null) {
          DocDACFascicoli fascic = DocDACFascicoli.readFascicolo(idFascicoloRicerca);
          if (log.isTraceEnabled()) {
            log.trace("fascicolo = " + fascic);
          }
          filters.setFascicolo(fascic);
        }

        Long idTipoIter = readLong(json, "tipo_iter");
        if (idTipoIter != null) {
          try {
            DocDACTipiIter tipoIter = DocService.getBLG().read(AutUtils.getSession(), new DocDACTipiIter(), idTipoIter);
            if (log.isTraceEnabled()) {
              log.trace("tipo iter = " + tipoIter);
            }
            filters.setTipoIter(tipoIter);
          } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
          } catch (SagaException se) {
            se.show(parent);
          }
        }

        Long dataIni = readLong(json, "data_inizio");
        if (dataIni != null) {
          if (log.isTraceEnabled()) {
            log.trace("data inizio = " + new Date(dataIni));
          }
          filters.setDataIni(new Date(dataIni));
        }

        Long dataFin = readLong(json, "data_fine");
        if (dataFin != null) {
          if (log.isTraceEnabled()) {
            log.trace("data fine = " + new Date(dataFin));
          }
          filters.setDataFin(new Date(dataFin));
        }

        String numDoc = (String) json.opt("numero_documento");
        if (numDoc != null) {
          if (log.isTraceEnabled()) {
            log.trace("numero documento = " + numDoc);
          }
          filters.setNumDocumento(numDoc);
        }

        Boolean origineE = json.optBoolean("origine_e");
        if (origineE != null) {
          if (log.isTraceEnabled()) {
            log.trace("origine E = " + origineE);
          }
          filters.setChkOrigineE(origineE);
        }

        Boolean origineU = json.optBoolean("origine_u");
        if (origineU != null) {
          if (log.isTraceEnabled()) {
            log.trace("origine U = " + origineU);
          }
          filters.setChkOrigineU(origineU);
        }

        Boolean origineI = json.optBoolean("origine_i");
        if (origineI != null) {
          if (log.isTraceEnabled()) {
            log.trace("origine I = " + origineI);
          }
          filters.setChkOrigineI(origineI);
        }

        Long dataRegIni = readLong(json, "data_reg_inizio");
        if (dataRegIni != null) {
          if (log.isTraceEnabled()) {
            log.trace("data registrazione inizio = " + new Date(dataRegIni));
          }
          filters.setDataRegIni(new Date(dataRegIni));
        }

        Long dataRegFin = readLong(json, "data_reg_fine");
        if (dataRegFin != null) {
          if (log.isTraceEnabled()) {
            log.trace("data registrazione fine = " + new Date(dataRegFin));
          }
          filters.setDataRegFin(new Date(dataRegFin));
        }

        Long numRegistroIni = readLong(json, "numero_registro_ini");
        if (numRegistroIni != null) {
          if (log.isTraceEnabled()) {
            log.trace("numero registro ini = " + numRegistroIni);
          }
          filters.setNumRegistroIni(numRegistroIni);
        }

        Long numRegistroFin = readLong(json, "numero_registro_fin");
        if (numRegistroFin != null) {
          if (log.isTraceEnabled()) {
            log.trace("numero registro fin = " + numRegistroFin);
          }
          filters.setNumRegistroFin(numRegistroFin);
        }

        Boolean includiRegistriAnnullati = json.optBoolean("includi_reg_annullati");
        if (includiRegistriAnnullati != null) {
          if (log.isTraceEnabled()) {
            log.trace("includi registri annullati = " + includiRegistriAnnullati);
          }
          filters.setChkIncludiRegistriAnnullati(includiRegistriAnnullati);
        }

        Long numProtIni = readLong(json, "num_prot_ini");
        if (numProtIni != null) {
          if (log.isTraceEnabled()) {
            log.trace("numero protocollo ini = " + numProtIni);
          }
          filters.setNumProtIni(numProtIni);
        }

        Long numProtFin = readLong(json, "num_prot_fin");
        if (numProtFin != null) {
          if (log.isTraceEnabled()) {
            log.trace("numero protocollo fin = " + numProtFin);
          }
          filters.setNumProtFin(numProtFin);
        }

        Long annoProt = readLong(json, "anno_prot");
        if (annoProt != null) {
          if (log.isTraceEnabled()) {
            log.trace("anno protocollo = " + annoProt);
          }
          filters.setAnnoProt(annoProt.intValue());
        }

        Long dataInsIni = readLong(json, "data_ins_ini");
        if (dataInsIni != null) {
          if (log.isTraceEnabled()) {
            log.trace("data inserimento inizio = " + new Date(dataInsIni));
          }
          filters.setDataInsIni((new Date(dataInsIni)));
        }

        Long dataInsFin = readLong(json, "data_ins_fin");
        if (dataInsFin != null) {
          if (log.isTraceEnabled()) {
            log.trace("data inserimento fine = " + new Date(dataInsFin));
          }
          filters.setDataInsFin((new Date(dataInsFin)));
        }

        Long utenteIns = readLong(json, "utente_ins");
        if (utenteIns != null) {
          UtrDACUtentiruoli utIns = UtrService.readUser(utenteIns);
          if (log.isTraceEnabled()) {
            log.trace("utente inserimento = " + utIns);
          }
          filters.setUtenteIns(utIns);
        }

        if (fascicolo != null) {
          DocFRMDocumentiRicerca frm = new DocFRMDocumentiRicerca(fascicolo, appPrefixForced);
          if (anagrafica != null) {
            frm.setForceAnagrafica(anagrafica);
          }
          parent.openForm(frm);
        } else {
          DocFRMDocumentiRicerca frm = new DocFRMDocumentiRicerca(appPrefixForced, virtualDesk, filters);
          parent.openForm(frm);
        }
        return new WkfDesktopLinkable.ActivateLinkResult(true);
      } catch (JSONException exc) {
        throw new SagaException(exc);
      }
    }

    /**
     * Treats -1 as missing, since optLong returns it for absent keys; a key stored as -1 therefore
     * reads as null too.
     */
    private Long readLong(JSONObject json, String key) {
      long value = json.optLong(key, -1);
      if (value == -1) {
        return null;
      }
      return new Long(value);
    }

    @Override
    public WkfDesktopLinkable.GetStatusResult getStatus(WkfDesktopLinkable.GetStatusParams params) throws SagaException {
      return null;
    }

    @Override
    public WkfDesktopLinkable.CreateLinkResult createLink(WkfDesktopLinkable.CreateLinkParams params) throws SagaException {
      return null;
    }
  }

  public boolean isSelectionMode() {
    return selectionMode;
  }

  /**
   * Selection mode hides both new buttons and shows the separator with OK and Cancel; leaving it
   * restores the mode-based visibility of the new buttons. The null check matters because init
   * calls this after jbInit but the separator is read back from the toolbar.
   */
  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
    if (selectionMode) {
      btnNuovoDocumento.setVisible(false);
      btnNuovo.setVisible(false);
      if (separatoreSelectionMode != null) {
        separatoreSelectionMode.setVisible(true);
      }
      btnOk.setVisible(true);
      btnCancel.setVisible(true);
    } else {
      btnNuovoDocumento.setVisible(fascicolo == null);
      btnNuovo.setVisible(fascicolo != null);
      if (separatoreSelectionMode != null) {
        separatoreSelectionMode.setVisible(false);
      }
      btnOk.setVisible(false);
      btnCancel.setVisible(false);
    }
  }

  /**
   * Returns a document only after OK confirmed the choice. Grid rows are either a document or an
   * Object[] from a joined query; then the first element is used if it is a document, else the
   * second. Example: a row [x, doc] returns doc.
   */
  public DocDACDocumenti getSelectedObject() {
    if (!isSelectionOk()) {
      return null;
    }
    if (pnlGrid.getGrid().getSelectedObject() instanceof DocDACDocumenti) {
      return (DocDACDocumenti) pnlGrid.getGrid().getSelectedObject();
    }
    if (pnlGrid.getGrid().getSelectedObject() instanceof Object[]) {
      Object[] dacs = (Object[]) pnlGrid.getGrid().getSelectedObject();
      if (dacs.length > 0) {
        if (dacs[0] instanceof DocDACDocumenti) {
          return (DocDACDocumenti) dacs[0];
        }
        if (dacs.length > 1 && dacs[1] instanceof DocDACDocumenti) {
          return (DocDACDocumenti) dacs[1];
        }
      }
    }
    return null;
  }

  /**
   * OK requires a selected row; it marks the selection as confirmed before closing so
   * getSelectedObject returns it.
   */
  private void btnOk_actionPerformed(ActionEvent e) {
    if (pnlGrid.getGrid().getSelectedObject() == null) {
      BsfMsg.error(this, loc.getResourceByKey("msgNoRowsSelected"));
      return;
    }
    this.setSelectionOk(true);
    doDefaultCloseAction();
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    doDefaultCloseAction();
  }

  /**
   * Mutable bean of preset filter values; a null field leaves the control at its default in
   * initFilters. Only the app prefix and office setters return the instance for chaining.
   */
  public static class Filters {
    private String appPrefix;
    private OrgDACOrganigramma ufficio;
    private ProDACTitolario classificazione;
    private DocDACTipiDocumento tipoDocumento;
    private String oggetto;
    private String nominativo;
    private DocDACRegistri registro;
    private Integer statoAssegnazione;
    private Integer tipoAssegnazione;
    private Integer allegatiPresenti;
    private DocDACFascicoli fascicolo;
    private DocDACTipiIter tipoIter;
    private Date dataIni;
    private Date dataFin;
    private String numDocumento;
    private Boolean chkOrigineE;
    private Boolean chkOrigineU;
    private Boolean chkOrigineI;
    private Date dataRegIni;
    private Date dataRegFin;
    private Long numRegistroIni;
    private Long numRegistroFin;
    private Boolean chkIncludiRegistriAnnullati;
    private Long numProtIni;
    private Long numProtFin;
    private Integer annoProt;
    private Date dataInsIni;
    private Date dataInsFin;
    private UtrDACUtentiruoli utenteIns;

    public DocFRMDocumentiRicerca.Filters setAppPrefix(String appPrefix) {
      this.appPrefix = appPrefix;
      return this;
    }

    public String getAppPrefix() {
      return appPrefix;
    }

    public DocFRMDocumentiRicerca.Filters setUfficio(OrgDACOrganigramma ufficio) {
      this.ufficio = ufficio;
      return this;
    }

    public OrgDACOrganigramma getUfficio() {
      return ufficio;
    }

    public void setClassificazione(ProDACTitolario classificazione) {
      this.classificazione = classificazione;
    }

    public ProDACTitolario getClassificazione() {
      return classificazione;
    }

    public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
      this.tipoDocumento = tipoDocumento;
    }

    public DocDACTipiDocumento getTipoDocumento() {
      return tipoDocumento;
    }

    public void setOggetto(String oggetto) {
      this.oggetto = oggetto;
    }

    public String getOggetto() {
      return oggetto;
    }

    public void setNominativo(String nominativo) {
      this.nominativo = nominativo;
    }

    public String getNominativo() {
      return nominativo;
    }

    public void setRegistro(DocDACRegistri registro) {
      this.registro = registro;
    }

    public DocDACRegistri getRegistro() {
      return registro;
    }

    public void setStatoAssegnazione(Integer statoAssegnazione) {
      this.statoAssegnazione = statoAssegnazione;
    }

    public Integer getStatoAssegnazione() {
      return statoAssegnazione;
    }

    public void setTipoAssegnazione(Integer tipoAssegnazione) {
      this.tipoAssegnazione = tipoAssegnazione;
    }

    public Integer getTipoAssegnazione() {
      return tipoAssegnazione;
    }

    public void setAllegatiPresenti(Integer allegatiPresenti) {
      this.allegatiPresenti = allegatiPresenti;
    }

    public Integer getAllegatiPresenti() {
      return allegatiPresenti;
    }

    public void setFascicolo(DocDACFascicoli fascicolo) {
      this.fascicolo = fascicolo;
    }

    public DocDACFascicoli getFascicolo() {
      return fascicolo;
    }

    public void setTipoIter(DocDACTipiIter tipoIter) {
      this.tipoIter = tipoIter;
    }

    public DocDACTipiIter getTipoIter() {
      return tipoIter;
    }

    public void setDataIni(Date dataIni) {
      this.dataIni = dataIni;
    }

    public Date getDataIni() {
      return dataIni;
    }

    public void setDataFin(Date dataFin) {
      this.dataFin = dataFin;
    }

    public Date getDataFin() {
      return dataFin;
    }

    public void setNumDocumento(String numDocumento) {
      this.numDocumento = numDocumento;
    }

    public String getNumDocumento() {
      return numDocumento;
    }

    public void setChkOrigineE(Boolean chkOrigineE) {
      this.chkOrigineE = chkOrigineE;
    }

    public Boolean getChkOrigineE() {
      return chkOrigineE;
    }

    public void setChkOrigineU(Boolean chkOrigineU) {
      this.chkOrigineU = chkOrigineU;
    }

    public Boolean getChkOrigineU() {
      return chkOrigineU;
    }

    public void setChkOrigineI(Boolean chkOrigineI) {
      this.chkOrigineI = chkOrigineI;
    }

    public Boolean getChkOrigineI() {
      return chkOrigineI;
    }

    public void setDataRegIni(Date dataRegIni) {
      this.dataRegIni = dataRegIni;
    }

    public Date getDataRegIni() {
      return dataRegIni;
    }

    public void setDataRegFin(Date dataRegFin) {
      this.dataRegFin = dataRegFin;
    }

    public Date getDataRegFin() {
      return dataRegFin;
    }

    public void setNumRegistroIni(Long numRegistroIni) {
      this.numRegistroIni = numRegistroIni;
    }

    public Long getNumRegistroIni() {
      return numRegistroIni;
    }

    public void setNumRegistroFin(Long numRegistroFin) {
      this.numRegistroFin = numRegistroFin;
    }

    public Long getNumRegistroFin() {
      return numRegistroFin;
    }

    public void setChkIncludiRegistriAnnullati(Boolean chkIncludiRegistriAnnullati) {
      this.chkIncludiRegistriAnnullati = chkIncludiRegistriAnnullati;
    }

    public Boolean getChkIncludiRegistriAnnullati() {
      return chkIncludiRegistriAnnullati;
    }

    public void setNumProtIni(Long numProtIni) {
      this.numProtIni = numProtIni;
    }

    public Long getNumProtIni() {
      return numProtIni;
    }

    public void setNumProtFin(Long numProtFin) {
      this.numProtFin = numProtFin;
    }

    public Long getNumProtFin() {
      return numProtFin;
    }

    public void setAnnoProt(Integer annoProt) {
      this.annoProt = annoProt;
    }

    public Integer getAnnoProt() {
      return annoProt;
    }

    public void setDataInsIni(Date dataInsIni) {
      this.dataInsIni = dataInsIni;
    }

    public Date getDataInsIni() {
      return dataInsIni;
    }

    public void setDataInsFin(Date dataInsFin) {
      this.dataInsFin = dataInsFin;
    }

    public Date getDataInsFin() {
      return dataInsFin;
    }

    public void setUtenteIns(UtrDACUtentiruoli utenteIns) {
      this.utenteIns = utenteIns;
    }

    public UtrDACUtentiruoli getUtenteIns() {
      return utenteIns;
    }
  }

  /**
   * Must be set before a search; buildQuery reads it on every run.
   */
  public void setDocumentiDaEscludere(DocDACDocumenti[] documentiDaEscludere) {
    this.documentiDaEscludere = documentiDaEscludere;
  }

  public DocDACDocumenti[] getDocumentiDaEscludere() {
    return documentiDaEscludere;
  }

  public DocDocumentiRicercaParams getSearchParams() {
    return searchParams;
  }

  /**
   * Replaces the field read by buildQuery, btnClear and createLink; the component placed in the
   * layout by jbInit is not moved.
   */
  public void setNumProt_ini(CtlWCNNumericBox numProt_ini) {
    this.numProt_ini = numProt_ini;
  }

  public CtlWCNNumericBox getNumProt_ini() {
    return numProt_ini;
  }

  public void setNumProt_fin(CtlWCNNumericBox numProt_fin) {
    this.numProt_fin = numProt_fin;
  }

  public CtlWCNNumericBox getNumProt_fin() {
    return numProt_fin;
  }

  public void setAnnoProt(CtlWCNNumericBox annoProt) {
    this.annoProt = annoProt;
  }

  public CtlWCNNumericBox getAnnoProt() {
    return annoProt;
  }

  /**
   * Stores the params and, group by group, sets the preset value and then locks or hides the
   * controls. Each enabled or visible flag is ANDed with the current state, so params can only
   * disable or hide, never bring back. Labels follow their control's visibility.
   */
  public void applySearchParams(DocDocumentiRicercaParams searchParams) {
    this.searchParams = searchParams;
    if (this.searchParams == null) {
      return;
    }
    if (searchParams.getAllegatiPresenti() != null) {
      // true selects index 1 and false index 2 of the attachment combo.
      if (searchParams.getAllegatiPresenti()) {
        cmbAllegatiPresenti.setSelectedIndex(1);
      } else {
        cmbAllegatiPresenti.setSelectedIndex(2);
      }
    }
    cmbAllegatiPresenti.setEnabled(!searchParams.isAllegatiLocked() && cmbAllegatiPresenti.isEnabled());
    cmbAllegatiPresenti.setVisible(!searchParams.isAllegatiHidden() && cmbAllegatiPresenti.isVisible());
    lblAllegatiPresenti.setVisible(cmbAllegatiPresenti.isVisible());
    // An origin code selects only the matching box, so buildQuery will filter on that single
    // origin.
    if (searchParams.getTipoEUI() != null) {
      if ("E".equals(searchParams.getTipoEUI())) {
        this.chkOrigineE.setSelected(true);
        this.chkOrigineI.setSelected(false);
        this.chkOrigineU.setSelected(false);
      }
      if ("I".equals(searchParams.getTipoEUI())) {
        this.chkOrigineE.setSelected(false);
        this.chkOrigineI.setSelected(true);
        this.chkOrigineU.setSelected(false);
      }
      if ("U".equals(searchParams.getTipoEUI())) {
        this.chkOrigineE.setSelected(false);
        this.chkOrigineI.setSelected(false);
        this.chkOrigineU.setSelected(true);
      }
    }
    chkOrigineE.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineE.isEnabled());
    chkOrigineI.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineI.isEnabled());
    chkOrigineU.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineU.isEnabled());
    chkOrigineE.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineE.isVisible());
    chkOrigineI.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineI.isVisible());
    chkOrigineU.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineU.isVisible());
    if (searchParams.getUff() != null) {
      srcUfficio.setValue(searchParams.getUff());
    }
    srcUfficio.setEnabled(!searchParams.isUffLocked() && srcUfficio.isEnabled());
    srcUfficio.setVisible(!searchParams.isUffHidden() && srcUfficio.isVisible());
    lblUfficio.setVisible(srcUfficio.isVisible());
    // Without a forced prefix the params' prefix is adopted and the combo may be locked or hidden;
    // with one, the frame's prefix is written into the params so setSrcTipoDocumentoBehaviour
    // filters types by it.
    if (appPrefix == null) {
      if (searchParams.getAppPrefix() != null) {
        cmbAppPrefix.setValue(searchParams.getAppPrefix());
        appPrefix = searchParams.getAppPrefix();
      }
      cmbAppPrefix.setEnabled(!searchParams.isAppPrefixLocked() && cmbAppPrefix.isEnabled());
      cmbAppPrefix.setVisible(!searchParams.isAppPrefixHidden() && cmbAppPrefix.isVisible());
      lblAppPrefix.setVisible(cmbAppPrefix.isVisible());
    } else {
      searchParams.setAppPrefix(appPrefix);
    }
    // Called after the prefix is settled, since it compares the selected type's prefix with the
    // params' one.
    setSrcTipoDocumentoBehaviour();
    if (searchParams.getClassificazione() != null) {
      srcClassificazione.setValue(searchParams.getClassificazione());
    }
    srcClassificazione.setEnabled(!searchParams.isClassificazioneLocked() && srcClassificazione.isEnabled());
    srcClassificazione.setVisible(!searchParams.isClassificazioneHidden() && srcClassificazione.isVisible());
    lblTitolario.setVisible(srcClassificazione.isVisible());
    if (searchParams.getFascicolo() != null) {
      srcFascicolo.setValue(searchParams.getFascicolo());
    }
    srcFascicolo.setEnabled(!searchParams.isFascicoloLocked() && srcFascicolo.isEnabled());
    srcFascicolo.setVisible(!searchParams.isFascicoloHidden() && srcFascicolo.isVisible());
    lblFascicolo.setVisible(srcFascicolo.isVisible());
    if (searchParams.getNumDocumento() != null) {
      numDocumento.setValue(searchParams.getNumDocumento());
    }
    if (searchParams.getDataDocumentoIni() != null) {
      dataIni.setValue(searchParams.getDataDocumentoIni());
    }
    if (searchParams.getDataDocumentoFin() != null) {
      dataFin.setValue(searchParams.getDataDocumentoFin());
    }
    numDocumento.setEnabled(!searchParams.isNumDataDocumentoLocked() && numDocumento.isEnabled());
    dataIni.setEnabled(!searchParams.isNumDataDocumentoLocked() && dataIni.isEnabled());
    dataFin.setEnabled(!searchParams.isNumDataDocumentoLocked() && dataFin.isEnabled());
    numDocumento.setVisible(!searchParams.isNumDataDocumentoHidden() && numDocumento.isVisible());
    lblNumDocumento.setVisible(numDocumento.isVisible());
    dataIni.setVisible(!searchParams.isNumDataDocumentoHidden() && dataIni.isVisible());
    lblData.setVisible(dataIni.isVisible());
    dataFin.setVisible(!searchParams.isNumDataDocumentoHidden() && dataFin.isVisible());
    lblAl.setVisible(dataFin.isVisible());
    // The preset iter is applied only when its document type matches the selected type, compared
    // in a proxy-aware way.
    if (searchParams.getTipoIter() != null && CdtUtils.equalsDacWithProxy(searchParams.getTipoIter().getTipoDocumento(), srcTipoDocumento.getDAC())) {
      srcTipoIter.setValue(searchParams.getTipoIter());
    }
    srcTipoIter.setEnabled(!searchParams.isTipoIterLocked() && srcTipoIter.isEnabled());
    srcTipoIter.setVisible(!searchParams.isTipoIterHidden() && srcTipoIter.isVisible());
    lblTipoIter.setVisible(srcTipoIter.isVisible());
    // The document type control is locked and hidden by the iter flags as well, since an iter
    // depends on its type.
    srcTipoDocumento.setEnabled(!searchParams.isTipoIterLocked() && srcTipoDocumento.isEnabled());
    srcTipoDocumento.setVisible(!searchParams.isTipoIterHidden() && srcTipoDocumento.isVisible());
    lblTipoDocumento.setVisible(srcTipoDocumento.isVisible());
    if (searchParams.getRegistro() != null) {
      srcRegistro.setValue(searchParams.getRegistro());
    }
    if (searchParams.getDataRegIni() != null) {
      dataRegIni.setValue(searchParams.getDataRegIni());
    }
    if (searchParams.getDataRegFin() != null) {
      dataRegFin.setValue(searchParams.getDataRegFin());
    }
    if (searchParams.getNumRegIni() != null) {
      numRegistroIni.setValue(searchParams.getNumRegIni());
    }
    if (searchParams.getNumRegFin() != null) {
      numRegistroFin.setValue(searchParams.getNumRegFin());
    }
    // Only a true value is pushed; false leaves the checkbox as it is.
    if (searchParams.isChkIncludiRegistriAnnullati()) {
      chkIncludiRegistriAnnullati.setValue(searchParams.isChkIncludiRegistriAnnullati());
    }
    srcRegistro.setEnabled(!searchParams.isRegistroLocked() && srcRegistro.isEnabled());
    dataRegIni.setEnabled(!searchParams.isRegistroLocked() && dataRegIni.isEnabled());
    dataRegFin.setEnabled(!searchParams.isRegistroLocked() && dataRegFin.isEnabled());
    numRegistroIni.setEnabled(!searchParams.isRegistroLocked() && numRegistroIni.isEnabled());
    numRegistroFin.setEnabled(!searchParams.isRegistroLocked() && numRegistroFin.isEnabled());
    chkIncludiRegistriAnnullati.setEnabled(!searchParams.isRegistroLocked() && chkIncludiRegistriAnnullati.isEnabled());
    srcRegistro.setVisible(!searchParams.isRegistroHidden() && srcRegistro.isVisible());
    lblRegistro.setVisible(srcRegistro.isVisible());
    dataRegIni.setVisible(!searchParams.isRegistroHidden() && dataRegIni.isVisible());
    lblDataRegIni.setVisible(dataRegIni.isVisible());
    dataRegFin.setVisible(!searchParams.isRegistroHidden() && dataRegFin.isVisible());
    lblDataRegFin.setVisible(dataRegFin.isVisible());
    numRegistroIni.setVisible(!searchParams.isRegistroHidden() && numRegistroIni.isVisible());
    lblNumRegistroIni.setVisible(numRegistroIni.isVisible());
    numRegistroFin.setVisible(!searchParams.isRegistroHidden() && numRegistroFin.isVisible());
    lblNumRegistroFin.setVisible(numRegistroFin.isVisible());
    if (searchParams.getNominativo() != null) {
      nominativo.setValue(searchParams.getNominativo());
    }
    nominativo.setEnabled(!searchParams.isNominativoLocked() && nominativo.isEnabled());
    nominativo.setVisible(!searchParams.isNominativoHidden() && nominativo.isVisible());
    lblNominativo.setVisible(nominativo.isVisible());
  }

  /**
   * Lets the type lookup list ceased types, applies the type preset and its lock and hide flags,
   * and limits types to the params' application. Example: a selected type with prefix "X" while
   * the params say "Y" clears both type and iter. Outside folder mode register and repertory types
   * are hidden.
   */
  private void setSrcTipoDocumentoBehaviour() {
    srcTipoDocumento.setShowCessati(true);
    if (searchParams != null) {
      if (searchParams.getTipoDocumento() != null) {
        srcTipoDocumento.setValue(searchParams.getTipoDocumento());
      }
      srcTipoDocumento.setEnabled(!searchParams.isTipoDocumentoLocked() && srcTipoDocumento.isEnabled());
      srcTipoDocumento.setVisible(!searchParams.isTipoDocumentoHidden() && srcTipoDocumento.isVisible());
      lblTipoDocumento.setVisible(srcTipoDocumento.isVisible());
      if (searchParams.getAppPrefix() != null) {
        srcTipoDocumento.setAppPrefix(searchParams.getAppPrefix());
        if (srcTipoDocumento.getDAC() != null && !searchParams.getAppPrefix().equals(((DocDACTipiDocumento) srcTipoDocumento.getDAC()).getAppPrefix())) {
          srcTipoDocumento.setValue(null);
          srcTipoIter.setValue(null);
        }
      }
    }
    if (fascicolo == null) {
      srcTipoDocumento.setShowRegistriRepertori(Boolean.FALSE);
    }
  }

  /**
   * True only when a DocEr configuration is found in this frame's context and reports itself
   * enabled.
   */
  private boolean isDocErEnabled() throws SagaException {
    ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);
    return docErConfig != null && docErConfig.isDocErEnabled();
  }
}

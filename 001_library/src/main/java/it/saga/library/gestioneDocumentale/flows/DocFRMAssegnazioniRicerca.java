/*
 * Implements a Swing internal frame that searches documents and their open assignments, lets the
 * user accept or refuse the selected assignments, and can be saved and reopened as a desktop link.
 * jbInit builds and wires the layout, then init loads the combo items, the offices, the grid
 * columns and any preset Filters, and starts a first search on the virtual desk or when filters
 * were passed in. refresh asks buildQuery for an HQL query made of the grid's base query plus one
 * clause per filled control, and installs the result as the grid's data source. createLink writes
 * the current filter values into JSON, and the nested LinkActivator parses that JSON back into a
 * Filters object and opens a new frame with it. Custom-data filters come from a workflow attribute
 * editor dialog and live in workflowSearchAttrs until cleared or until the document type changes.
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
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaRuntimeButton;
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
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMAssegnazioniRicerca
  extends BsfFRMBaseInternalFrame
  implements WkfDesktopLinkable,
             DocDocumentiRicercaFiltriContainer {

  /**
   * Static so that the nested static LinkActivator and the static office lookup can log through
   * the same logger as the frame.
   */
  private static final Log log =
    Log.getLog(DocFRMAssegnazioniRicerca.class);
  /**
   * Reads keys from the DocFRMDocumentiRicerca bundle (msgRicerca, msgFound, msgNoRowsSelected),
   * so these texts are shared with that form.
   */
  private static final LocLocalizator loc =
    new LocLocalizator("DocFRMDocumentiRicerca");

  /**
   * When true, init turns the frame into a compact desk: filter panels hidden, the cols_virtdesk
   * column set, a refresh icon on the search button, and an immediate search.
   */
  private boolean scrivaniaVirtuale = false;
  private Integer stato = null;
  /**
   * Fixed application for the frame; when non-null the application combo is set to it and
   * disabled, and applySearchParams writes it into the search parameters instead of reading
   * theirs.
   */
  private String appPrefix;
  /**
   * Preset values from a reopened desktop link, copied into the controls once by initFilters; null
   * when the frame is opened normally.
   */
  private Filters filters;
  /**
   * Offices the user may collect mail for, loaded once in init and used as the items of the office
   * combo.
   */
  private OrgDACOrganigramma[] uffici;
  /**
   * Raw values last confirmed in the custom-data dialog, handed back to it when it reopens so the
   * user sees the previous input; reset on clear and on a document type change.
   */
  private WkfDACInstanceAttributeDescriptor[] workflowInstanceAttrs = null;
  /**
   * Search copies derived from those raw values, with only valued fields kept and strings turned
   * into patterns; buildQuery reads only this array.
   */
  private WkfDACInstanceAttributeDescriptor[] workflowSearchAttrs = null;
  private boolean permissionCreateNewDocuments = true;
  /**
   * In selection mode the OK and Cancel buttons are shown so the frame can be used to pick a
   * document.
   */
  private boolean selectionMode = false;
  /**
   * Documents removed from every result through a NOT IN clause in buildQuery; null or empty adds
   * no clause.
   */
  private DocDACDocumenti[] documentiDaEscludere;
  /**
   * Caller presets kept so that setSrcTipoDocumentoBehaviour can apply the document type, its lock
   * and its application when called again.
   */
  private DocDocumentiRicercaParams searchParams;
  /**
   * A blank document holding only the chosen type; the metadata button edits its meta, and
   * buildQuery turns valued meta into criteria on the document alias.
   */
  private DocDACDocumenti metaOwner;
  private JPanel pnlMain = new JPanel();
  private JPanel pnlTop = new JPanel();
  /**
   * Supplies the base query, field bindings, data source plugin and sorting setting that refresh
   * combines into the grid's data source.
   */
  private DocWCNGridDocumenti pnlGrid = new DocWCNGridDocumenti();
  private BorderLayout borderLayout1 = new BorderLayout();
  protected CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private VerticalFlowLayout verticalFlowLayout =
    new VerticalFlowLayout(0, 0, 0, true, false);
  private CtlWCNButton btnClear = new CtlWCNButton(BsfActions.CLEAR,
                                                    1);
  private CtlWCNButton btnSearch = new CtlWCNButton(BsfActions.SEARCH,
                                                     1);
  /**
   * Built from the PRINT action, but jbInit replaces its icon and tooltip; it toggles the
   * visibility of the filter panels.
   */
  private CtlWCNButton btnFilter = new CtlWCNButton(BsfActions.PRINT,
                                                     1);
  /**
   * Acts on the selected grid rows, which must come from the assignment join so that each row
   * carries its assignment.
   */
  private CtlWCNButton btnAccetta =
    new CtlWCNButton(new CtlAction("Accetta", WkfImages.mail,
                                   "Esegue la presa in carico del documento"),
                      1);
  private CtlWCNButton btnRifiuta =
    new CtlWCNButton(new CtlAction("Respingi",
                                   WkfImages.mailDelete,
                                   "rifiuta la presa in carico del documento"),
                      1);
  private CtlWCNDateBox dataFin = new CtlWCNDateBox();
  private CtlWCNLabel lblAl = new CtlWCNLabel();
  private CtlWCNDateBox dataIni = new CtlWCNDateBox();
  private CtlWCNLabel lblData = new CtlWCNLabel();
  private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
  private DocWCNSearchTipoDocumento srcTipoDocumento =
    new DocWCNSearchTipoDocumento();
  private CtlWCNLabel lblTitolario = new CtlWCNLabel();
  private ProWCNSearchClassificazione srcClassificazione =
    new ProWCNSearchClassificazione();
  private DocWCNSearchFascicolo srcFascicolo =
    new DocWCNSearchFascicolo();
  private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
  private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
  private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox();
  private CtlWCNLabel lblOggetto = new CtlWCNLabel();
  private CtlWCNTextBox oggetto = new CtlWCNTextBox();
  private JPanel pnlFilters = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel pnlFascicolazione = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel pnlTitle = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private JPanel pnlAssegnazione = new JPanel();
  private CtlWCNComboBox cmbTipoAssegnazione = new CtlWCNComboBox();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel lblStatoAssegnazione = new CtlWCNLabel();
  private CtlWCNComboBox cmbStatoAssegnazione = new CtlWCNComboBox();
  private CtlWCNLabel lblTipoAssegnazione = new CtlWCNLabel();
  private CtlWCNButton btnShowCustomData =
    new CtlWCNButton(new DocShowCustomDataSwingAction());
  private CtlWCNLabel lblNumDocumento = new CtlWCNLabel();
  private CtlWCNTextBox nominativo = new CtlWCNTextBox();
  private CtlWCNLabel lblNominativo = new CtlWCNLabel();
  private CtlWCNTextBox numDocumento = new CtlWCNTextBox();
  private CtlWCNComboBox cmbUfficio = new CtlWCNComboBox();
  private CtlWCNLabel lblUfficio = new CtlWCNLabel();
  private CtlWCNLabel lblTipoIter = new CtlWCNLabel();
  private CtlWCNSearchControl srcTipoIter = new CtlWCNSearchControl();
  private XYLayout xYLayout5 = new XYLayout();
  private CtlWCNLabel lblOrigine = new CtlWCNLabel();
  private CtlWCNCheckBox chkOrigineE = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkOrigineU = new CtlWCNCheckBox();
  private CtlWCNCheckBox chkOrigineI = new CtlWCNCheckBox();
  /**
   * Confirm and cancel are only shown in selection mode; setSelectionMode toggles them together
   * with the separator before them.
   */
  private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM,
                                                2);
  private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL,
                                                     2);
  /**
   * The toolbar separator just before OK and Cancel, captured by index in jbInit because
   * addSeparator does not return it.
   */
  private JSeparator separatoreSelectionMode;
  private RepWCNMetaRuntimeButton btnMetadata =
    new RepWCNMetaRuntimeButton();
  /**
   * Opens without preset filters, so init only runs the first search when the virtual desk is
   * requested.
   */
  public DocFRMAssegnazioniRicerca(String appPrefix,
                                        boolean scrivaniaVirtuale) {
    this(appPrefix, scrivaniaVirtuale, null);
  }

  /**
   * Fields are stored before jbInit and init because init reads appPrefix, scrivaniaVirtuale and
   * filters; any exception is only printed, so the frame is still returned even if set up only in
   * part.
   */
  public DocFRMAssegnazioniRicerca(String appPrefix,
                                        boolean scrivaniaVirtuale,
                                        Filters filters) {
    this.appPrefix = appPrefix;
    this.scrivaniaVirtuale = scrivaniaVirtuale;
    this.filters = filters;
    try {
      // The components and their listeners must exist before init sets values, since init fills
      // combos and search controls that jbInit has already placed and wired.
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens for every application in normal, non-desk mode.
   */
  public DocFRMAssegnazioniRicerca() {
    this(null, false);
  }

  /**
   * Opens locked to one application in normal, non-desk mode.
   */
  public DocFRMAssegnazioniRicerca(String appPrefix) {
    this(appPrefix, false);
  }

  /**
   * Creates the layout with fixed XY coordinates and connects every button and search control to
   * its handler method.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(813, 441));
    this.setTitle("Ricerca Assegnazioni");
    this.setResizable(true);
    this.setMaximizable(true);
    addStatusbarToContentPane();
    pnlFascicolazione.setPreferredSize(new Dimension(1, 24));
    pnlMain.setLayout(borderLayout1);
    pnlTop.setLayout(verticalFlowLayout);
    pnlGrid.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 0));
    lblIntestazione.setText("RICERCA ASSEGNAZIONI");
    btnClear.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnClear_actionPerformed(e);
        }
      });
    btnSearch.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnSearch_actionPerformed(e);
        }
      });
    btnFilter.setIcon(CmnImages.Filter);
    btnFilter.setToolTipText("Visualizza il pannello dei filtri");
    btnFilter.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnFilter_actionPerformed(e);
        }
      });
    btnAccetta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAccetta_actionPerformed(e);
      }
    });
    btnRifiuta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRifiuta_actionPerformed(e);
      }
    });
    btnMetadata.setText("Metadati");
    lblAl.setText("al");
    lblAl.setHorizontalAlignment(SwingConstants.CENTER);
    lblData.setText("Data: dal");
    lblData.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoDocumento.setText("Tipo Documento");
    lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
    srcTipoDocumento.addValueChangedListener(new ValueChangedListener() {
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
    oggetto.setUpper(true);
    oggetto.setMaxLength(255);
    pnlFilters.setPreferredSize(new Dimension(745, 72));
    pnlFilters.setLayout(xYLayout2);
    pnlFascicolazione.setLayout(xYLayout3);
    pnlTitle.setLayout(xYLayout4);
    pnlAssegnazione.setLayout(xYLayout1);
    pnlAssegnazione.setPreferredSize(new Dimension(248, 28));
    lblStatoAssegnazione.setText("Assegnazione");
    lblStatoAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoAssegnazione.setText("tipo");
    lblTipoAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
    btnShowCustomData.setMnemonic(0);
    btnShowCustomData.setIconTextGap(0);
    btnShowCustomData.setText("");
    btnShowCustomData.setToolTipText("Imposta dei filtri sui dati personalizzati");
    btnShowCustomData.setMargin(new Insets(0, 0, 0, 0));
    btnShowCustomData.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnShowCustomData_actionPerformed(e);
        }
      });
    lblNumDocumento.setText("N.");
    lblNumDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNumDocumento.setToolTipText("Numero documento");
    nominativo.setUpper(true);
    nominativo.setMaxLength(141);
    lblNominativo.setText("Nominativo");
    lblNominativo.setHorizontalAlignment(SwingConstants.RIGHT);
    numDocumento.setAlignment(1);
    lblUfficio.setText("Ufficio");
    lblUfficio.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoIter.setText("Iter");
    lblTipoIter.setHorizontalAlignment(SwingConstants.RIGHT);
    srcTipoIter.addShowDetailsListener(new ShowDetailsListener() {
        public void beforeShowDetails(ShowDetailsEvent e) {
          srcTipoIter_beforeShowDetails(e);
        }
      });
    srcTipoIter.addValueChangedListener(new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent e) {
          srcTipoIter_valueChanged(e);
        }
      });
    srcTipoIter.addSearchListener(new SearchAdapter() {
        public void beforeSearch(SearchEvent e) {
          srcTipoIter_beforeSearch(e);
        }
      });
    lblOrigine.setText("Origine");
    lblOrigine.setHorizontalAlignment(SwingConstants.LEFT);
    chkOrigineE.setText("E");
    chkOrigineE.setToolTipText("Documenti in Entrata");
    chkOrigineU.setText("U");
    chkOrigineU.setToolTipText("Documenti in Uscita");
    chkOrigineI.setText("I");
    chkOrigineI.setToolTipText("Documenti Interni");
    btnOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnOk_actionPerformed(e);
        }
      });
    btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnCancel_actionPerformed(e);
        }
      });
    toolbar.add(btnClear, null);
    toolbar.add(btnFilter, null);
    toolbar.add(btnSearch, null);
    toolbar.addSeparator();
    toolbar.add(btnAccetta, null);
    toolbar.add(btnRifiuta, null);
    toolbar.addSeparator();
    // After addSeparator the separator is the toolbar's last component, so its index is the count
    // minus one; it is read here before OK and Cancel are added after it.
    int separatorSelectionModeIndex = toolbar.getComponentCount() - 1;
    separatoreSelectionMode =
        (JSeparator)toolbar.getComponentAtIndex(separatorSelectionModeIndex);
    toolbar.add(btnOk, null);
    toolbar.add(btnCancel, null);
    // The filters panel uses three rows at y 0, 24 and 48, each 20 pixels high, and labels sit to
    // the left of their controls.
    pnlFilters.add(srcTipoIter, new XYConstraints(444, 0, 256, 20));
    pnlFilters.add(lblTipoIter, new XYConstraints(384, 0, 56, 20));
    pnlFilters.add(numDocumento, new XYConstraints(672, 24, 80, 20));
    pnlFilters.add(lblNominativo, new XYConstraints(0, 48, 84, 20));
    pnlFilters.add(nominativo, new XYConstraints(88, 48, 264, 20));
    pnlFilters.add(lblNumDocumento, new XYConstraints(648, 24, 20, 20));
    pnlFilters.add(btnShowCustomData, new XYConstraints(700, 0, 24, 20));
    pnlFilters.add(srcTipoDocumento, new XYConstraints(88, 0, 284, 20));
    pnlFilters.add(cmbAppPrefix, new XYConstraints(444, 48, 184, 20));
    pnlFilters.add(lblAppPrefix, new XYConstraints(372, 48, 68, 20));
    pnlFilters.add(lblTipoDocumento, new XYConstraints(0, 0, 84, 20));
    pnlFilters.add(oggetto, new XYConstraints(88, 24, 264, 20));
    pnlFilters.add(lblOggetto, new XYConstraints(32, 24, 52, 20));
    pnlFilters.add(lblData, new XYConstraints(376, 24, 64, 20));
    pnlFilters.add(dataIni, new XYConstraints(444, 24, 80, 20));
    pnlFilters.add(lblAl, new XYConstraints(528, 24, 16, 20));
    pnlFilters.add(dataFin, new XYConstraints(544, 24, 84, 20));
    pnlFilters.add(lblOrigine, new XYConstraints(632, 48, 36, 20));
    pnlFilters.add(chkOrigineE, new XYConstraints(668, 48, 32, 20));
    pnlFilters.add(chkOrigineU, new XYConstraints(700, 48, 34, 20));
    pnlFilters.add(chkOrigineI, new XYConstraints(732, 48, 32, 20));
    pnlFilters.add(btnMetadata, new XYConstraints(724, 0, 68, 20));
    pnlFascicolazione.add(srcClassificazione, new XYConstraints(88, 0, 284, 20));
    pnlFascicolazione.add(lblFascicolo, new XYConstraints(384, 0, 56, 20));
    pnlFascicolazione.add(lblTitolario, new XYConstraints(4, 0, 80, 20));
    pnlFascicolazione.add(srcFascicolo, new XYConstraints(444, 0, 276, 20));
    pnlTitle.add(lblIntestazione, new XYConstraints(8, 0, 552, 24));
    // The title, classification row, filter block and assignment row stack vertically in this
    // order; btnFilter toggles the last three.
    pnlTop.add(pnlTitle, null);
    pnlTop.add(pnlFascicolazione, null);
    pnlTop.add(pnlFilters, null);
    pnlTop.add(pnlAssegnazione, null);
    pnlAssegnazione.add(lblTipoAssegnazione,
                        new XYConstraints(208, 0, 28, 20));
    pnlAssegnazione.add(cmbStatoAssegnazione,
                        new XYConstraints(88, 0, 108, 20));
    pnlAssegnazione.add(lblStatoAssegnazione,
                        new XYConstraints(0, 0, 84, 20));
    pnlAssegnazione.add(cmbTipoAssegnazione,
                        new XYConstraints(240, 0, 128, 20));
    pnlAssegnazione.add(cmbUfficio, new XYConstraints(444, 0, 276, 20));
    pnlAssegnazione.add(lblUfficio, new XYConstraints(376, 0, 64, 20));
    pnlMain.add(pnlTop, BorderLayout.NORTH);
    pnlMain.add(pnlGrid, BorderLayout.CENTER);
    // The toolbar sits above pnlMain, which holds the filter panels above the result grid.
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * Applies the defaults after jbInit, loads the combos, reads the user's offices, prepares the
   * grid, copies any preset filters and, in desk mode or with filters, starts a first search.
   */
  private void init() {
    // Hidden until srcTipoDocumento_valueChanged finds that the chosen document type has mapped
    // metadata.
    btnMetadata.setVisible(false);

    if (appPrefix != null)
      srcTipoDocumento.setAppPrefix(appPrefix);

    // At construction searchParams is still null, so this only lets ceased document types be
    // shown; the rest of the behaviour comes when applySearchParams calls it again.
    setSrcTipoDocumentoBehaviour();
    srcTipoIter.init(DocDACTipiIter.class);
    srcClassificazione.setShowHistoricData(false);
    srcClassificazione.setFilterByAcl(true);
    // Binds the file search to the classification control, so picking a file can take the chosen
    // classification into account.
    srcFascicolo.setSearchControlClassificazione((CtlWCNSearchControl)srcClassificazione);
    srcFascicolo.setSearchMode(true);


    // origine
    chkOrigineE.setSelected(true);
    // With all three origins ticked, buildQuery adds no origin clause.
    chkOrigineU.setSelected(true);
    chkOrigineI.setSelected(true);

    // Starts outside selection mode, so OK, Cancel and their separator are hidden until a caller
    // enables them.
    setSelectionMode(false);

    try {
      // A fixed application sets the combo value and disables it, so buildQuery always filters on
      // that application; a load error is shown and init carries on.
      cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
      if (appPrefix != null) {
        cmbAppPrefix.setValue(appPrefix);
        cmbAppPrefix.setEnabled(false);
      }
    } catch (SagaException ex) {
      ex.show(this);
    }
      // Only two assignment kinds are offered; buildQuery reads this combo only when an assignment
      // state is also chosen.
      cmbTipoAssegnazione.setItems(new CtlComboBoxObject[] {
                                       new CtlComboBoxObject(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA,DocDACAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA)),
                                       new CtlComboBoxObject(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA,DocDACAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA)),
                                   });
      // The state values are DocDACAssegnazioni constants, bound as the parameter of the a.stato
      // clause.
      cmbStatoAssegnazione.setItems(new CtlComboBoxObject[] {
                                        new CtlComboBoxObject(DocDACAssegnazioni.STATO_ASSEGNATA,"assegnato"),
                                        new CtlComboBoxObject(DocDACAssegnazioni.STATO_ACCETTATA,"in carico"),
                                        new CtlComboBoxObject(DocDACAssegnazioni.STATO_RESPINTA,"rifiutato"),
                                        new CtlComboBoxObject(DocDACAssegnazioni.STATO_COMPLETATA,"completato"),
                                    });

                          try {
                            // A null AOO is passed, so the permission-based lookup is not limited
                            // to one AOO.
                            uffici =
                                  getUfficiUtenteCorrentePuoRitirareLaPosta(null);
                            // An empty list shows the error and leaves init here, so the grid
                            // setup, the preset filters and the desk layout below are not applied.
                            if (uffici.length == 0) {
                              BsfMsg.error(this,
                                           "L'utente corrente non è associato ad alcuna Unità Organizzativa o non ha i permessi del ritiro posta.\nContattare l'amministratore del sistema.");
                              return;
                            }
                            cmbUfficio.setItems(uffici);
                            // se c'e' un solo ufficio lo seleziono
                            if (uffici.length == 1) {
                              log.debug("seleziono il primo ufficio");
                              // Preselecting the only office makes buildQuery switch to the
                              // assignment join from the very first search.
                              cmbUfficio.setSelectedIndex(1);
                            }
                          } catch (SagaException ex) {
                            ex.show(this);
                          }
    // The grid columns must be set before any refresh below, since refresh binds the data source
    // to the grid's field bindings.
    initGrid();
    // btnFilter only matters when the panels are hidden, as in desk mode, and btnShowCustomData
    // waits for a document type with a custom editor.
    btnFilter.setVisible(false);      // inizialmente nascosto
    btnShowCustomData.setVisible(false); // inizialmente nascosto
    // Preset filters are copied before the first refresh, so that search already uses the link's
    // values.
    initFilters();
    // scrivania virt
    if (scrivaniaVirtuale) {
      // In desk mode the title names the current user, the filter panels are hidden and the search
      // button becomes a refresh; btnFilter is the only way to reveal the filters.
      setTitle("Scrivania Virtuale - " +
               MnuUtils.getCurrentUser().getDescrizione());
      lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 11));
      lblIntestazione.setText(getTitle().toUpperCase());
      lblIntestazione.setToolTipText(getTitle());
      pnlFascicolazione.setVisible(false);
      pnlAssegnazione.setVisible(false);
      pnlFilters.setVisible(false);
      btnSearch.setIcon(CmnImages.Refresh2);
      btnClear.setVisible(false);
      btnFilter.setVisible(true);
      // pack applies the preferred size before the first search fills the grid.
      this.setPreferredSize(new Dimension(763 + 8, 345 + 22));
      this.pack();
      this.refresh();
    }
    else if (filters != null) {
      // A frame reopened from a link searches at once with the values initFilters just copied.
      refresh();
    }
  }

  /**
   * Copies each non-null Filters value into its control; a null value keeps the default set by
   * init, so null origin flags leave their boxes ticked. The registry, attachment, registration
   * date and registration number values are not read here.
   */
  private void initFilters() {
    if (filters == null)
      return;
    if (filters.getAppPrefix() != null)
      cmbAppPrefix.setValue(filters.getAppPrefix());
    if (filters.getUfficio() != null)
      cmbUfficio.setValue(filters.getUfficio());
    // An origin box is ticked only when the flag is Boolean.TRUE; any other non-null value unticks
    // it.
    if (filters.getChkOrigineE() != null) {
      if (filters.getChkOrigineE() == Boolean.TRUE)
      {
        chkOrigineE.setSelected(true);
      }
      else
      {
        chkOrigineE.setSelected(false);
      }
    }
    if (filters.getChkOrigineI() != null) {
      if (filters.getChkOrigineI() == Boolean.TRUE)
      {
        chkOrigineI.setSelected(true);
      }
      else
      {
        chkOrigineI.setSelected(false);
      }
    }
    if (filters.getChkOrigineU() != null) {
      if (filters.getChkOrigineU() == Boolean.TRUE)
      {
        chkOrigineU.setSelected(true);
      }
      else
      {
        chkOrigineU.setSelected(false);
      }
    }
    if (filters.getClassificazione() != null)
      srcClassificazione.setValue(filters.getClassificazione());
    if (filters.getDataFin() != null)
      dataFin.setDate(filters.getDataFin());
    if (filters.getDataIni() != null)
      dataIni.setDate(filters.getDataIni());
    if (filters.getFascicolo() != null)
      srcFascicolo.setValue(filters.getFascicolo());
    if (filters.getNominativo() != null)
      nominativo.setValue(filters.getNominativo());
    if (filters.getNumDocumento() != null)
      numDocumento.setValue(filters.getNumDocumento());
    if (filters.getOggetto() != null)
      oggetto.setValue(filters.getOggetto());
    if (filters.getStatoAssegnazione() != null)
      cmbStatoAssegnazione.setValue(filters.getStatoAssegnazione());
    if (filters.getTipoAssegnazione() != null)
      cmbTipoAssegnazione.setValue(filters.getTipoAssegnazione());
    if (filters.getTipoDocumento() != null)
      srcTipoDocumento.setValue(filters.getTipoDocumento());
    if (filters.getTipoIter() != null)
      srcTipoIter.setValue(filters.getTipoIter());
  }

  /**
   * Chooses the column set through a parameter name, cols_documenti or cols_virtdesk on the desk,
   * and passes the application so the grid can build its columns and base query.
   */
  private void initGrid() {
    String parName = "cols_documenti";
    // priorità alla scrivania virtuale
    if (scrivaniaVirtuale)
      parName = "cols_virtdesk";
    pnlGrid.setAppPrefix(appPrefix);
    pnlGrid.initGrid(parName);
    // selezione multipla abilitata
    pnlGrid.getGrid().getGrid().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  /**
   * Resets the document and assignment filters, ticks all three origins again, empties the grid
   * and drops the custom-data filters; classification, file and application are left as they are.
   */
  private void btnClear_actionPerformed(ActionEvent e) {
    dataIni.setValue(null);
    dataFin.setValue(null);
    srcTipoDocumento.setValue(null);
    srcTipoIter.setValue(null);
    numDocumento.setValue(null);
    oggetto.setValue(null);
    nominativo.setValue(null);
    cmbUfficio.setValue(null);
    cmbStatoAssegnazione.setValue(null);
    cmbTipoAssegnazione.setValue(null);
    chkOrigineE.setSelected(true);
    chkOrigineU.setSelected(true);
    chkOrigineI.setSelected(true);
    pnlGrid.getGrid().clear();
    workflowInstanceAttrs = null;
    workflowSearchAttrs = null;
    // With both custom-data arrays null, refreshCustomData restores the label icon and the default
    // tooltip.
    refreshCustomData();
    setStatusMessage("");
  }

  private void btnSearch_actionPerformed(ActionEvent e) {
    refresh();
  }

  /**
   * Unsaved edits in the grid count as a change to the frame, ahead of the base class check.
   */
  protected boolean altered() {
    if (pnlGrid.getGrid().isDirty())
      return true;
    return super.altered();
  }

  /**
   * Post-processing rules for the data source; package-private so other classes in the package can
   * set them, and refresh adds only those that are not null.
   */
  CdtPostProcessingSQLQuery[] postProcessingRulesDOC=null;
  
  public CdtPostProcessingSQLQuery[] getPostProcessingRulesDOC() {
      return postProcessingRulesDOC;
  }

  CdtPostProcessingSQLQuery[] postProcessingRulesPDP=null;
    
  public CdtPostProcessingSQLQuery[] getPostProcessingRulesPDP() {
      return postProcessingRulesPDP;
  }

  CdtPostProcessingSQLQuery[] postProcessingRulesPAL=null;
    
  public CdtPostProcessingSQLQuery[] getPostProcessingRulesPAL() {
      return postProcessingRulesPAL;
  }

    
    /**
     * Builds the query, wraps it in a grid data source and swaps it into the grid, showing the row
     * count in the status bar; errors are shown and the status cleared, and the wait cursor is
     * always reset in finally.
     */
    public void refresh() {
      // Runs before buildQuery reads the control values.
      BsfUtils.validateFocusOwner();
      try {
        setWaitCursor(true);
        setStatusMessage(loc.get("msgRicerca"));
        ExpQuery query = buildQuery();
        // buildQuery returns null only when no origin box is ticked, after showing its own error,
        // so the search stops here.
        if (query == null) {
          setStatusMessage("");
          return;
        }
        query.printQuery(); // stampa a video per debug
        CtlGridQueryDataSource ds =
          new CtlGridQueryDataSource(pnlGrid.getFieldBindings(),
                                     query.getSelectClause(),
                                     query.getFromClause(),
                                     query.getWhereClause(),
                                     query.getOrderbyClause(),
                                     query.getParams(),
                                     false);
        // The grid's plugin and sorting setting are attached to each new data source, because a
        // new one is built on every refresh.
        DocDocumentiGridPlugin plugin = pnlGrid.getDataSourcePlugin();
        ds.getPluginManager().add(plugin);
        ds.setSafeSorting(pnlGrid.getSafeSorting());

          // The three rule sets are added in a fixed order, DOC then PDP then PAL, skipping any
          // that are null.
          if (postProcessingRulesDOC!=null){
              ds.addPostProcessingRules(getPostProcessingRulesDOC());
          }
          if (postProcessingRulesPDP!=null){
              ds.addPostProcessingRules(getPostProcessingRulesPDP());
          }
          if (postProcessingRulesPAL!=null){
              ds.addPostProcessingRules(getPostProcessingRulesPAL());
          }

        // Replaces the previous data source, so the grid shows only the results of this search.
        pnlGrid.getGrid().setDataSource(ds);

        // ds.getRowCount supplies the num parameter of the msgFound message.
        setStatusMessage(loc.getResourceByKey("msgFound",
                                  new LocParameter("num", ds.getRowCount())));
      } catch (SagaException ex) {
        setStatusMessage("");
        ex.show(this);
      } finally {
        setWaitCursor(false);
      }
    }

  /**
   * Starts from the grid's base document query and appends one " and ..." clause per filled
   * control, adding each bound value to params in the same order as its ? placeholder; a leading "
   * and " becomes "where" at the end. The clauses use the alias d for the document and a for the
   * assignment.
   */
  private ExpQuery buildQuery() {
      ExpQuery queryGrid = pnlGrid.buildQueryDocumentiFascicolo(null, true);

      String select = queryGrid.getSelectClause();
      String from = queryGrid.getFromClause();
      String where = queryGrid.getWhereClause();
      String order = queryGrid.getOrderbyClause();
      // The parameter list begins with the base query's own values, so every appended placeholder
      // must be matched by an add in the same position.
      CdtParamsList params = new CdtParamsList((ArrayList)CmnUtils.asList(queryGrid.getParams()));

    // Human-readable summary of the active filters, one "\nLabel: value" line per filter, stored
    // on the query through setDes; dates and document number are not summarised.
    String desFiltri = "";

    // With an assignment state or an office chosen, the query switches to the assignments table joined to the
    // document. It then selects the pair (d, a), so each grid row becomes an Object[] holding the
    // document at index 0 and the assignment at index 1. The accept and refuse actions and getSelectedObject
    // both rely on this row shape.
    if (cmbStatoAssegnazione.getValue() != null || cmbUfficio.getValue() != null) {
      select = "select d, a";
      from = "from DocDACAssegnazioni a join a.elemento d " +
          "    join fetch d.tipoDocumento " +
          "left join fetch d.titolario " +
          "left join fetch d.fascicolo " +
          "left join fetch d.fascicolo.titolario " +
          "left join fetch d.protocollo " +
          "left join fetch d.protocollo.titolario ";
      where += " and a.dataFin is null and a.flgCessato=0";
      // Newest assignments first, by descending assignment pkid.
      order = "order by a.pkid desc";
    }
    // filtri
    // tipo documento
    if (srcTipoDocumento.getValue() != null) {
      where += " and d.tipoDocumento=?";
      // The pkid of the chosen type is bound, and the DAC's toString is used only for the filter
      // summary.
      params.add(srcTipoDocumento.getDACPkid());
      desFiltri += "\nTipo Documento: " + srcTipoDocumento.getDAC().toString();
    }
    // tipo iter
    if (srcTipoIter.getValue() != null) {
      where += " and d.tipoIter=?";
      // srcTipoIter only offers iters of the chosen document type, as its beforeSearch handler
      // restricts the search.
      params.add(srcTipoIter.getDACPkid());
      desFiltri += "\nIter: " + srcTipoIter.getDAC().toString();
    }
    // classificazione
    if (srcClassificazione.getValue() != null) {
      where += " and d.titolario=?";
      params.add(srcClassificazione.getDACPkid());
      desFiltri += "\nClassificazione: " + srcClassificazione.getDAC().toString();
    }
    // origine
    if (!(chkOrigineE.isSelected() && chkOrigineU.isSelected() && chkOrigineI.isSelected())) {
      List paramsOrigine = new ArrayList();
      if (chkOrigineE.isSelected())
        paramsOrigine.add("E");
      if (chkOrigineU.isSelected())
        paramsOrigine.add("U");
      if (chkOrigineI.isSelected())
        paramsOrigine.add("I");
      // With no box ticked no document could match, so the search is refused and focus goes to the
      // first box.
      if (paramsOrigine.size() == 0) {
        Msg.error(this, DocFRMDocumentiRicerca.class, "errOrigineMancante");
        chkOrigineE.requestFocus();
        return null;
      }
      where += " and d.origine " + CdtUtils.buildHQLClauseInList(paramsOrigine);
      // The codes are appended one by one to match the placeholders of the IN clause built just
      // above.
      params.getList().addAll(paramsOrigine);
      desFiltri += "\nOrigine: " + paramsOrigine.toString();
    }
    // fascicolo
    if (srcFascicolo.getValue() != null) {
      where +=
          " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo in (" +
          DocDACRelazioni.TIPO_CONTENIMENTO + ", " +
          DocDACRelazioni.TIPO_LINK + ") and r.elementoRelazione=?)";
      // The document must be linked to the file through a containment or link relation; the file's
      // pkid fills the only placeholder of the subquery.
      params.add(srcFascicolo.getDACPkid());
      desFiltri +=
          "\nFascicolo: " + srcFascicolo.getDAC().toString();
    }
    // app prefix
    if (cmbAppPrefix.getValue() != null) {
      where += " and d.appPrefix=?";
      // The combo value is the application prefix itself, while the selected item's text is used
      // in the summary.
      params.add(cmbAppPrefix.getValue());
      desFiltri +=
          "\nApplicazione: " + cmbAppPrefix.getSelectedItem().toString();
    }
    // oggetto
    if (oggetto.getValue() != null) {
      where += " and d.oggetto like ?";
      // A contains search: typing ABC binds %ABC%; oggetto forces upper case on input.
      params.add("%" + oggetto.getString() + "%");
      desFiltri +=
          "\nOggetto: " + oggetto.getString();
    }
    // nominativo destinatario
    if (nominativo.getValue() != null) {
      // ricerca nel destinatario
      where +=
          " and exists (select x.pkid from ProDACDestinatari x where x.elementoDocumentale=d.pkid and x.nominativo like ?)";
      // Matches when any recipient of the document has a name containing the text, through an
      // EXISTS over ProDACDestinatari.
      params.add("%" + nominativo.getString() + "%");
      desFiltri += "\nMittente/destinatario: " +
          nominativo.getString();
    }
    // ufficio
    if (cmbUfficio.getValue() != null &&
        cmbUfficio.getSelectedItem() instanceof OrgDACOrganigramma) {
        // This clause and the state clause below use the alias a; both need a value that also
        // triggers the switch to the assignment join, so a is always defined when used.
        OrgDACOrganigramma ufficio=(OrgDACOrganigramma)cmbUfficio.getSelectedItem();
      where += " and a.ufficioDest=?";
      params.add(ufficio.getPkid());
      desFiltri +=
          "\nUfficio: " + ufficio.toString();
    }

    // data documento
    if (dataIni.getValue() != null) {
      where += " and d.data>=?";
      // Both bounds are inclusive and independent, so setting only one gives an open range.
      params.add(dataIni.getValue());
    }
    if (dataFin.getValue() != null) {
      where += " and d.data<=?";
      params.add(dataFin.getValue());
    }
    // numero documento
    if (numDocumento.getValue() != null) {
      // Equality is used unless the text contains % or _: 12 becomes d.numero = '12', while 12%
      // becomes a LIKE.
      String operatoreNumero = "like";
      // se non ci sono metacaratteri specifico come operatore "="
      if (numDocumento.getString().indexOf("%") < 0 &&
          numDocumento.getString().indexOf("_") < 0)
        operatoreNumero = "=";
      where += " and d.numero " + operatoreNumero + " ?";
      params.add(numDocumento.getString());
    }
    // workflow
    if (workflowSearchAttrs != null && workflowSearchAttrs.length > 0) {
      // Narrows documents to those whose workflow instance matches the custom-data filters through
      // an EXISTS subquery tied by wi.pkid=d.idWorkflowInstance; params is handed to the subquery
      // builder so its values join the same positional list.
      try {
        WkfInstancesFilter filter =
          new WkfInstancesFilter().
          setInstanceAttributes(workflowSearchAttrs);
        where += " and exists (" +
            WkfUtils.getInstancesQuery(new WkfGetInstancesQueryParams(filter).
                                       setQueryParams(params).
                                       setUsage(WkfGetInstancesQueryParams.Usage.
                                                PKID_LIST).setSubAlias("wi").
                                       setSubCondition("wi.pkid=d.idWorkflowInstance")).
            getQueryText() + ")";
      } catch (SagaException ex) {
        // If building the subquery fails the error is shown and the clause is left out, since
        // where is only extended after the builder returns.
        ex.show(this);
      }
    }
    // stato assegnazioni
    if (cmbStatoAssegnazione.getValue() != null) {
      where += " and a.stato=?";
      // The state value is one of the four constants loaded in init.
      params.add(cmbStatoAssegnazione.getValue());
      // solo se imposto lo stato, imposto anche il tipo
      if (cmbTipoAssegnazione.getValue() != null){
        where += " and a.tipoAssegnazione=?";
        params.add(cmbTipoAssegnazione.getValue());
      }
    }
    // The whole array of excluded pkids is bound as one parameter of the NOT IN clause on d.
    if (getDocumentiDaEscludere() != null && getDocumentiDaEscludere().length > 0) {
      List docDaEscludereList = CmnUtils.asList(getDocumentiDaEscludere());
      // escludo i documenti specificati nei parametri di ricerca
      where += " and d " + CdtUtils.buildHQLClauseNotInList(docDaEscludereList);
      Long[] docPkidsDaEscludere = CdtUtils.getPkidsOfDACs(docDaEscludereList).toArray(new Long[docDaEscludereList.size()]);
      params.add(docPkidsDaEscludere);
    }
    // escludo quelli che avrebbero un registro repertorio
    try {
      // With repertory registries enabled, documents whose type has an active repertory rule are
      // left out of the results; a configuration error is shown and the search goes on without
      // this clause.
      if (DocFlowsConfig.getConfig().isRegistriRepertoriEnabled()) {
        where +=
            " and not exists(select rule from DocDACRegistriRegole rule where rule.tipoDocumento = d.tipoDocumento.pkid and rule.registro.flgRepertorio = true and rule.flgCessato = false)";
      }
    } catch (SagaException se) {
      se.show(this);
    }
    // metadati
    if (metaOwner != null && metaOwner.getMeta() != null && metaOwner.getMeta().isValued()) {
      // Applies only when the metadata button has left valued meta on metaOwner; the server turns
      // it into criteria that become HQL on the alias d together with their own parameters.
      if (log.isDebugEnabled())
        log.debug("metadata filters found");
      try {
        try {
          ExpCriteria metaCriteria = DocService.getBLGFlows().computeMetaCriteria(AutUtils.getSession(), metaOwner.getMeta());
          if (metaCriteria != null) {
            ExpHQLCarrier hql = metaCriteria.getHQL("d");
            if (hql != null) {
              if (log.isDebugEnabled())
                log.debug("criterio metadati: " + hql.getHQL());
              where += " and " + hql.getHQL();
              params.getList().addAll(hql.getParams());
            }
          }
        } catch (RemoteException ex) {
          // A remote failure is turned into a SagaException, shown by the outer catch; the query
          // is then built without the metadata clause.
          throw MsgUtils.toSagaException(ex);
        }
      } catch (SagaException ex) {
        ex.show(this);
      }
    }

    ExpQuery query = new ExpQuery();
    query.setSelectClause(select);
    query.setFromClause(from);
    // With an empty base WHERE only appended clauses remain, for example " and d.tipoDocumento=?"
    // becomes "where d.tipoDocumento=?"; the 5 is the length of " and ".
    if (where.startsWith(" and "))
      where = "where " + where.substring(5);
    query.setWhereClause(where);
    query.setOrderbyClause(order);
    // The array keeps the order in which placeholders were appended, which is what the positional
    // binding needs.
    query.setParams(params.toArray());
    query.setDes(desFiltri);
    return query;
  }

  /**
   * F3 and F5 start a new search on key press and are consumed; every other key goes to the normal
   * Swing handling.
   */
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
                                      int condition, boolean pressed) {
    if (pressed && (e.getKeyCode() == KeyEvent.VK_F3 ||
                    e.getKeyCode() == KeyEvent.VK_F5)) {
      refresh();
      return true;
    }
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
   * Each panel is toggled on its own; the classification row only in desk mode, where init had
   * hidden it too.
   */
  private void btnFilter_actionPerformed(ActionEvent e) {
    if (scrivaniaVirtuale)
      pnlFascicolazione.setVisible(!pnlFascicolazione.isVisible());
    pnlFilters.setVisible(!pnlFilters.isVisible());
    pnlAssegnazione.setVisible(!pnlAssegnazione.isVisible());
  }

  /**
   * Finds the default workflow class, matched by name and application to an iter type, that
   * declares a part-0 attribute named [attribute_editor]. With an iter the lookup uses that iter;
   * without one, tipoDocumento is required and any active iter of that type counts. Returns the
   * first row found, or null.
   */
  private WkfDACClass readWorkflowClassWithCustomEditor(DocDACTipiDocumento tipoDocumento,
                                                         DocDACTipiIter tipoIter) throws
      SagaException {
    String query =
        "select c " +
        "from DocDACTipiIter ti, " +
        "WkfDACClass c, " +
        "WkfDACClassAttribute ca " +
        "where c.name=ti.workflowClassName and c.appPrefix=ti.workflowAppPrefix " +
        "and ca.idClass=c.pkid and ca.part=0 and ca.name=? and c.defaultClass=1";
    List params = new ArrayList();
    // Binds the first placeholder, ca.name=?; the iter or type placeholder appended below comes
    // second.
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
      // With several matching classes only the first row is used.
      return (WkfDACClass)result.get(0);
    }
    return null;
  }

  /**
   * Opens the workflow's custom editor prefilled with the last raw values, and on confirm rebuilds
   * the custom search filters and searches again. Cancel keeps the previous filters; every exit,
   * early returns included, resets the wait cursor in finally.
   */
  private void btnShowCustomData_actionPerformed(ActionEvent e) {
    try {
     try {
      setWaitCursor(true);
      // The button only becomes visible after a type or iter with a custom editor is found, so a
      // type is normally set here.
      DocDACTipiDocumento tipoDocumento =
          srcTipoDocumento.getValue();
      WkfDACClass wkfClass =
          readWorkflowClassWithCustomEditor(tipoDocumento,
                                            (DocDACTipiIter)srcTipoIter.
                                            getValue());
      if (wkfClass == null) {
        BsfMsg.error(this, "Classe di Workflow non trovata.");
        return;
      }
      WkfDACClassDescriptor desc =
          WkfUtils.getBLG().getClassDescriptor(AutUtils.getSession(),
                                               wkfClass);
      WkfDACClassAttributeDescriptor[] cads =
          desc.getAllAttributes();
      String attributeEditorXml = null;
      // The editor definition is the default value of the [attribute_editor] attribute; with
      // several such attributes the last one wins.
      for (int i = 0; i < cads.length; i++) {
        if ("[attribute_editor]".equals(cads[i].getName())) {
          attributeEditorXml = cads[i].getDefaultString();
        }
      }
      if (attributeEditorXml == null) {
        BsfMsg.error(this,
                     "Definizione della maschera di visualizzazione personalizzata non trovata.");
        return;
      }
      WkfStandaloneExecuteParams execParams =
          new WkfStandaloneExecuteParams(this, cads,
                                         workflowInstanceAttrs,
                                         WkfUtils.unpackStringFromB64Zip(attributeEditorXml),
                                         false);
      // Warnings on confirm and cancel are turned off, and the dialog is centred on this frame.
      execParams.setOkWarningEnabled(false);
      execParams.setCancelWarningEnabled(false);
      execParams.setCenterOnParentFrame(true);
      WkfStandaloneExecuteResult r =
        WkfACTClientDataInputExtendedStandaloneUtils.execute(execParams);
      if (!r.isConfirmed()) {
        return;
      }
      // The raw values are kept as entered so that the next opening of the dialog shows them
      // unchanged.
      workflowInstanceAttrs = r.getOutputInstanceAttributesSubset();
        // elabora i filtri di ricerca
        List searchFilterAttrList = new ArrayList();
        String desFiltro="<html><b>Filtri sui campi personalizzati:</b>";
        for (int i=0; i<workflowInstanceAttrs.length; i++) {
            // The clone absorbs the pattern changes below, so the raw values in
            // workflowInstanceAttrs stay as typed.
            WkfDACInstanceAttributeDescriptor attr=CmnUtils.cloneObj(workflowInstanceAttrs[i]);
            if (log.isDebugEnabled())
                log.debug("attr #"+i+": "+attr.getName()+"("+attr.getDescription()+") --> "+attr.getValue());
            // Fields left empty give no filter.
            if (attr.getValue()==null)
                continue;
            // Fallback label built from the attribute name when the attribute has no description.
            String attrDes="["+attr.getName()+"] (descr.mancante)";
            if (attr.getDescription()!=null)
                attrDes=attr.getDescription();
            String attrValue=attr.getValue().toString();
            String operatore="uguale";

            // tipo stringa
            if (WkfCFGValueType.STRING==attr.getValueType()) {
                // se la stringa inizia per = cerca una stringa esatta
                if (attr.getStringValue().startsWith("=")) {
                    // A leading = asks for an exact match: =ABC searches ABC with the operator
                    // "uguale", and the summary shows ABC.
                    attr.setStringValue(attr.getStringValue().substring(1));
                    attrValue=attr.getValue().toString();
                }
                else {
                    // ricerca per contenuto: se non contiene alcun metacarattere mette dei % all'inizio e alla fine
                    attr.setValueSearchMode(WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE);
                    // Without a leading = the string is a contains search: ABC becomes %ABC%,
                    // while A%C is kept as typed because the user already placed a wildcard.
                    operatore="contiene";
                    if (attr.getStringValue().indexOf('%')==-1)
                        attr.setStringValue("%"+attr.getStringValue()+"%");
                }
            }
            // tipo data
            else if (WkfCFGValueType.DATE==attr.getValueType())
              attrValue=CmnDateUtil.dateToString(attr.getDateValue());
            // attrValue was taken before the % wrapping, so the summary shows the value as typed.
            desFiltro+="<br>- "+attrDes+" "+operatore+" <i>"+attrValue+"</i>";
            searchFilterAttrList.add(attr);
        }
        desFiltro+="</html>";
        // risultato
        workflowSearchAttrs =
                (WkfDACInstanceAttributeDescriptor[])searchFilterAttrList.toArray(new WkfDACInstanceAttributeDescriptor[searchFilterAttrList.size()]);
        // The HTML summary becomes the tooltip; refreshCustomData then only sets the filter icon,
        // or restores the default tooltip when no field had a value.
        btnShowCustomData.setToolTipText(desFiltro);
      refreshCustomData();
      refresh();
     } catch (RemoteException ex) {
      // Remote failures are converted and handled by the outer catch, which shows them.
      throw MsgUtils.handleException(ex);
     }
    } catch (SagaException ex) {
      ex.show(this);
    } finally {
      setWaitCursor(false);
    }
  }

  public void setPermissionCreateNewDocuments(boolean permissionCreateNewDocuments) {
    this.permissionCreateNewDocuments = permissionCreateNewDocuments;
  }


  /**
   * Runs on every type change: checks whether the new type has a custom editor, gives the metadata
   * button a new owner for the type and shows it only if the type's metadata is mapped. The iter
   * is cleared only on user edits, while custom-data filters are always dropped because they
   * belong to the previous type's workflow class.
   */
  private void srcTipoDocumento_valueChanged(ValueChangedEvent e) {
    DocDACTipiDocumento tipoDoc =
      srcTipoDocumento.getValue();
    boolean customData = false;
    if (tipoDoc != null) {
      try {
        WkfDACClass wkfClass =
          readWorkflowClassWithCustomEditor(tipoDoc, null);
        // A cleared type leaves customData false, which hides the custom-data button.
        customData = wkfClass != null;
      } catch (SagaException ex) {
        ex.show(this);
      }
    }
    try {
      if (log.isTraceEnabled())
        log.trace("setMetaOwner tipoDoc=" + tipoDoc);
      // A new owner each time, so metadata values entered for the previous type are not carried
      // over.
      metaOwner =
          new DocDACDocumenti();
      metaOwner.setTipoDocumento(tipoDoc);

      btnMetadata.setMetaOwner(metaOwner);
      btnMetadata.setVisible(RepMetaUtils.isMapped(DocFlowsUtils.buildMetaOwnerInfo(tipoDoc,
          DocDACDocumenti.class)));
    } catch (SagaException ex) {
      ex.show(this);
    }
    if (e.isUserChange())
      srcTipoIter.setValue(null);
    workflowInstanceAttrs = null;
    workflowSearchAttrs = null;
    btnShowCustomData.setVisible(customData);
    refreshCustomData();
  }

  /**
   * Shows the filter icon when custom filters are active and the label icon otherwise; the tooltip
   * is reset only when empty, so an active filter summary stays visible.
   */
  private void refreshCustomData() {
    boolean filled = workflowSearchAttrs != null && workflowSearchAttrs.length > 0;
    btnShowCustomData.setIcon(filled ? CmnImages.Filter : WkfImages.label);
    if (!filled)
      btnShowCustomData.setToolTipText("Imposta dei filtri sui dati personalizzati");
  }

  /**
   * Limits the iter search to iters of the chosen document type; without a type the search is
   * vetoed with a message.
   */
  private void srcTipoIter_beforeSearch(SearchEvent e) {
    if (srcTipoDocumento.getValue() != null) {
      srcTipoIter.setSystemCriteria(new CmnFieldDescriptor(DocDACTipiIter.class,
                                                           "tipoDocumento").
                                    equalsTo(srcTipoDocumento.getDACPkid()));
    } else {
      BsfMsg.error(this, "Impostare il tipo documento.");
      e.setVeto(true);
    }
  }

  /**
   * Same restriction as for the search, applied when the iter details are opened.
   */
  private void srcTipoIter_beforeShowDetails(ShowDetailsEvent e) {
    if (srcTipoDocumento.getValue() != null) {
      e.getParams().setSystemCriteria(new CmnFieldDescriptor(DocDACTipiIter.
          class, "tipoDocumento").equalsTo(srcTipoDocumento.getDACPkid()));
    } else {
      BsfMsg.error(this, "Impostare il tipo documento.");
      e.setVeto(true);
    }
  }

  /**
   * Choosing an iter rechecks the custom editor for that iter specifically; clearing the iter
   * leaves the button as the type set it.
   */
  private void srcTipoIter_valueChanged(ValueChangedEvent e) {
    if (srcTipoIter.getValue() != null) {
      try {
        WkfDACClass wkfClass =
            readWorkflowClassWithCustomEditor(
                                              srcTipoDocumento.getValue(),
                                              (DocDACTipiIter)srcTipoIter.
                                              getValue());
        btnShowCustomData.setVisible(wkfClass != null);
      } catch (SagaException ex) {
        ex.show(this);
      }
    }
  }


    public boolean isSelectionMode() {
      return selectionMode;
    }

    /**
     * Toggles OK, Cancel and their separator together; the separator check covers a call made
     * before jbInit has captured it.
     */
    public void setSelectionMode(boolean selectionMode) {
      this.selectionMode = selectionMode;
      if (selectionMode) {
        if (separatoreSelectionMode != null)
          separatoreSelectionMode.setVisible(true);
        btnOk.setVisible(true);
        btnCancel.setVisible(true);
      }
      else {
        if (separatoreSelectionMode != null)
          separatoreSelectionMode.setVisible(false);
        btnOk.setVisible(false);
        btnCancel.setVisible(false);
      }
    }

  /**
   * Returns a document only after OK confirmed a selection. A plain document row is returned as
   * is, and from an assignment join row the document at index 0 is returned.
   */
  public DocDACDocumenti getSelectedObject() {
    if (!isSelectionOk())
      return null;
    if (pnlGrid.getGrid().getSelectedObject() instanceof DocDACDocumenti) {
      return (DocDACDocumenti)pnlGrid.getGrid().getSelectedObject();
    }
    else if (pnlGrid.getGrid().getSelectedObject() instanceof Object[]) {
      Object[] dacs = (Object[])pnlGrid.getGrid().getSelectedObject();
      if (dacs.length > 0) {
        if (dacs[0] instanceof DocDACDocumenti)
          return (DocDACDocumenti)dacs[0];
        else if (dacs.length > 1 && dacs[1] instanceof DocDACDocumenti)
          return (DocDACDocumenti)dacs[1];
      }
    }
    return null;
  }

  /**
   * Refuses to close without a selected row; otherwise marks the selection as confirmed, which
   * getSelectedObject requires, then closes.
   */
  private void btnOk_actionPerformed(ActionEvent e) {
    if (pnlGrid.getGrid().getSelectedObject() == null) {
      BsfMsg.error(this, loc.getResourceByKey("msgNoRowsSelected"));
      return;
    }
    setSelectionOk(true);
    doDefaultCloseAction();
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    doDefaultCloseAction();
  }

    /**
     * Se impostato, esclude dai risultati della ricerca i documenti specificati.
     * @param documentiDaEscludere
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
     * For each group the preset value is set first, then enabled becomes !locked && currently
     * enabled and visible becomes !hidden && currently visible, so presets can only disable or
     * hide a control, never bring it back. Labels follow the visibility of their control.
     */
    public void applySearchParams(DocDocumentiRicercaParams searchParams) {
      this.searchParams = searchParams;
      if (this.searchParams == null)
        return;
      // A single origin code ticks only that box: E leaves just chkOrigineE ticked; any other
      // value leaves the boxes unchanged.
      if (searchParams.getTipoEUI() != null) {
        if ("E".equals(searchParams.getTipoEUI())) {
          chkOrigineE.setSelected(true);
          chkOrigineI.setSelected(false);
          chkOrigineU.setSelected(false);
        }
        if ("I".equals(searchParams.getTipoEUI())) {
          chkOrigineE.setSelected(false);
          chkOrigineI.setSelected(true);
          chkOrigineU.setSelected(false);
        }
        if ("U".equals(searchParams.getTipoEUI())) {
          chkOrigineE.setSelected(false);
          chkOrigineI.setSelected(false);
          chkOrigineU.setSelected(true);
        }
      }
      chkOrigineE.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineE.
                             isEnabled());
      chkOrigineI.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineI.
                             isEnabled());
      chkOrigineU.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineU.
                             isEnabled());
      chkOrigineE.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineE.
                             isVisible());
      chkOrigineI.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineI.
                             isVisible());
      chkOrigineU.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineU.
                             isVisible());
        if (searchParams.getUff()!=null)
            cmbUfficio.setValue(searchParams.getUff());
        cmbUfficio.setEnabled(!searchParams.isUffLocked() && cmbUfficio.isEnabled());
        cmbUfficio.setVisible(!searchParams.isUffHidden() && cmbUfficio.isVisible());
        lblUfficio.setVisible(cmbUfficio.isVisible());

        // se non è uno scenario di paginaweb/intranet
        if (appPrefix == null) {
          // prefisso app
          if (searchParams.getAppPrefix() != null) {
            // Adopting the preset prefix as the frame's own also fixes it for
            // setSrcTipoDocumentoBehaviour and for the links that createLink writes.
            cmbAppPrefix.setValue(searchParams.getAppPrefix());
            appPrefix = searchParams.getAppPrefix();
          }
          cmbAppPrefix.setEnabled(!searchParams.isAppPrefixLocked() &&
                                  cmbAppPrefix.isEnabled());
          cmbAppPrefix.setVisible(!searchParams.isAppPrefixHidden() &&
                                  cmbAppPrefix.isVisible());
          lblAppPrefix.setVisible(cmbAppPrefix.isVisible());
        } else
          searchParams.setAppPrefix(appPrefix);
      // Runs after the application prefix is settled, so the type search is limited to that
      // application and a type from another application is cleared.
      setSrcTipoDocumentoBehaviour();

      if (searchParams.getClassificazione() != null)
        srcClassificazione.setValue(searchParams.getClassificazione());
      srcClassificazione.setEnabled( (!searchParams.isClassificazioneLocked() &&
                                      srcClassificazione.isEnabled()));
      srcClassificazione.setVisible( (!searchParams.isClassificazioneHidden() &&
                                      srcClassificazione.isVisible()));
      lblTitolario.setVisible(srcClassificazione.isVisible());
      if (searchParams.getFascicolo() != null)
        srcFascicolo.setValue(searchParams.getFascicolo());
      srcFascicolo.setEnabled( (!searchParams.isFascicoloLocked() &&
                                srcFascicolo.isEnabled()));
      srcFascicolo.setVisible( (!searchParams.isFascicoloHidden() &&
                                srcFascicolo.isVisible()));
      lblFascicolo.setVisible(srcFascicolo.isVisible());
      // num e data documento
      if (searchParams.getNumDocumento() != null)
        numDocumento.setValue(searchParams.getNumDocumento());
      if (searchParams.getDataDocumentoIni() != null)
        dataIni.setValue(searchParams.getDataDocumentoIni());
      if (searchParams.getDataDocumentoFin() != null)
        dataFin.setValue(searchParams.getDataDocumentoFin());
      numDocumento.setEnabled(! (searchParams.isNumDataDocumentoLocked()) &&
                              numDocumento.isEnabled());
      dataIni.setEnabled(!searchParams.isNumDataDocumentoLocked() &&
                         dataIni.isEnabled());
      dataFin.setEnabled(!searchParams.isNumDataDocumentoLocked() &&
                         dataFin.isEnabled());
      numDocumento.setVisible(! (searchParams.isNumDataDocumentoHidden()) &&
                              numDocumento.isVisible());
      lblNumDocumento.setVisible(numDocumento.isVisible());
      dataIni.setVisible(! (searchParams.isNumDataDocumentoHidden()) &&
                         dataIni.isVisible());
      lblData.setVisible(dataIni.isVisible());
      dataFin.setVisible(! (searchParams.isNumDataDocumentoHidden()) &&
                         dataFin.isVisible());
      lblAl.setVisible(dataFin.isVisible());
      // tipo iter
      if (searchParams.getTipoIter() != null &&
          CdtUtils.equalsDacWithProxy(searchParams.getTipoIter().getTipoDocumento(),
                                srcTipoDocumento.getDAC()))
        srcTipoIter.setValue(searchParams.getTipoIter());
      // The preset iter is applied only when it belongs to the type now selected, compared by DAC
      // identity allowing for proxies; hence it comes after the document type.
      srcTipoIter.setEnabled(!searchParams.isTipoIterLocked() &&
                             srcTipoIter.isEnabled());
      srcTipoIter.setVisible(!searchParams.isTipoIterHidden() &&
                             srcTipoIter.isVisible());
      lblTipoIter.setVisible(srcTipoIter.isVisible());
      // tipo documento
      srcTipoDocumento.setEnabled(!searchParams.isTipoIterLocked() &&
                                  srcTipoDocumento.isEnabled());
      // Besides its own flags in setSrcTipoDocumentoBehaviour, the document type is also locked or
      // hidden by the iter flags.
      srcTipoDocumento.setVisible(!searchParams.isTipoIterHidden() &&
                                  srcTipoDocumento.isVisible());
      lblTipoDocumento.setVisible(srcTipoDocumento.isVisible());
      // nominativo
      if (searchParams.getNominativo() != null)
        nominativo.setValue(searchParams.getNominativo());
      nominativo.setEnabled(!searchParams.isNominativoLocked() &&
                            nominativo.isEnabled());
      nominativo.setVisible(!searchParams.isNominativoHidden() &&
                            nominativo.isVisible());
      lblNominativo.setVisible(nominativo.isVisible());

    }

    /**
     * Always allows ceased types in the search. With presets it applies the document type, its
     * lock and hidden flags, and limits the search to the preset application; a selected type from
     * another application is cleared together with the iter that depends on it.
     */
    private void setSrcTipoDocumentoBehaviour() {
      srcTipoDocumento.setShowCessati(true);
      if (searchParams != null) {
        if (searchParams.getTipoDocumento() != null)
          srcTipoDocumento.setValue(searchParams.getTipoDocumento());
        srcTipoDocumento.setEnabled(!searchParams.isTipoDocumentoLocked() &&
                                    srcTipoDocumento.isEnabled());
        srcTipoDocumento.setVisible(!searchParams.isTipoDocumentoHidden() &&
                                    srcTipoDocumento.isVisible());
        lblTipoDocumento.setVisible(srcTipoDocumento.isVisible());
        if (searchParams.getAppPrefix() != null) {
          srcTipoDocumento.setAppPrefix(searchParams.getAppPrefix());
          // se cambia l'applicazione annullo il tipo documento
          if (srcTipoDocumento.getDAC() != null &&
              !searchParams.getAppPrefix().equals( ( (DocDACTipiDocumento)
                  srcTipoDocumento.getDAC()).getAppPrefix())) {
            srcTipoDocumento.setValue(null);
            srcTipoIter.setValue(null);
          }
        }
      }
    }

  /**
   * Legge gli uffici da cui l'utente corrente può ritirare la posta;
   * se non ce ne sono, restituisce gli uffici di appartenenza.
   * @param aoo
   * @return OrgDACOrganigramma[]
   * @throws SagaException
   */
  static OrgDACOrganigramma[] getUfficiUtenteCorrentePuoRitirareLaPosta(ProDACAoo aoo) throws
      SagaException {
    Long idAoo = null;
    OrgDACOrganigramma[] uffici = null;
    boolean flussi = true;

    // in ogni caso viene preso dai flussi
    if (flussi) {
      // Offices come first from the ACLs granting the pro permission presa_in_carico to the user;
      // only when that list is empty does the lookup fall back to the offices the user belongs to.
      UtrDACPermessi permPresaInCarico = UtrService.readPermesso("pro",
          "presa_in_carico");
      List ufficiList = ProUtil.readUfficiWithUserPermissionInACL(permPresaInCarico, null);
      // The raw list is copied into a typed array, as the combo and the callers take an array.
      if (ufficiList.size() > 0) {
        uffici = new OrgDACOrganigramma[ufficiList.size()];
        log.trace("lista uffici riepilogo n: " + ufficiList.size());
        for (int k = 0; k < ufficiList.size(); k++) {
          uffici[k] = (OrgDACOrganigramma)ufficiList.get(k);
          log.trace("ufficio " + uffici[k].getDenominazione());
        }

      } else {
        log.trace(
            "L'operatore non ha uffici da cui ritirare posta! Carico uffici di appartenenza");
        // The fallback can itself return an empty array, which init reports as an error.
        uffici = OrgService.readUfficiUtenteCorrente(idAoo, true);
      }

    } else {
      uffici = OrgService.readUfficiUtenteCorrente(idAoo, true);

    }
    return uffici;
  }

    /**
     * Always reports ON, so a desktop link can always be created from this frame.
     */
    public GetStatusResult getStatus(GetStatusParams params) throws
        SagaException {
      return new WkfDesktopLinkable.GetStatusResult(WkfDesktopLinkable.Status.
          ON);
    }

    /**
     * Writes the current filters into a JSON path that LinkActivator reads back, with ids for
     * entities and epoch milliseconds for dates. The description is the frame title, followed by "
     * di " and the application's description when one is chosen.
     */
    public CreateLinkResult createLink(CreateLinkParams params) throws
        SagaException {
    try {
      GetStatusResult status = getStatus(new GetStatusParams());
      if (!status.getStatus().isOn())
        return null;
      String des = "Collegamento";
      try {
        des = this.getTitle();
      } catch (Exception exc) {
        exc.printStackTrace();
      }
      JSONObject path = new JSONObject();
      if (scrivaniaVirtuale)
        path.put("virtual_desk", true);
      if (cmbAppPrefix.getValue() != null) {
        path.put("app_prefix", (String)cmbAppPrefix.getValue());
        des +=
            " di "+CmnService.getApplicationDescription((String)cmbAppPrefix.getValue());
        // forced_app_prefix is written only when the frame is fixed to an application, and
        // LinkActivator passes it to the constructor so the combo is locked again.
        if(appPrefix != null)
          path.put("forced_app_prefix", appPrefix);
      }
      if (cmbUfficio.getValue() != null)
        path.put("ufficio", cmbUfficio.getValue());
      if (srcClassificazione.getValue() != null)
        path.put("classificazione", srcClassificazione.getDACPkid());

      if (srcTipoDocumento.getValue() != null)
        path.put("tipo_documento", srcTipoDocumento.getDACPkid());

      // The check is on the control, not on its value, so the oggetto and nominativo keys are
      // written on every link.
      if (oggetto != null)
        path.put("oggetto", oggetto.getValue());

      if (nominativo != null)
        path.put("nominativo", nominativo.getValue());

      if (cmbStatoAssegnazione.getValue() != null)
        path.put("stato_assegnazione", cmbStatoAssegnazione.getValue());

      if (cmbTipoAssegnazione.getValue() != null)
        path.put("tipo_assegnazione", cmbTipoAssegnazione.getValue());

      if (srcFascicolo.getValue() != null)
        path.put("fascicolo_ricerca", srcFascicolo.getDACPkid());
        if (srcTipoIter.getValue() != null)
            path.put("tipo_iter",srcTipoIter.getDACPkid());
      // Dates are stored as epoch milliseconds, which readLong restores into Date objects.
      if (dataIni.getValue() != null)
        path.put("data_inizio", ((java.util.Date)dataIni.getValue()).getTime());
      if (dataFin.getValue() != null)
        path.put("data_fine", ((java.util.Date)dataFin.getValue()).getTime());
      if (numDocumento.getValue() != null)
        path.put("numero_documento", numDocumento.getValue());

      if (chkOrigineE.isSelected())
        path.put("origine_e", Boolean.TRUE);
      else
        path.put("origine_e", Boolean.FALSE);
      if (chkOrigineU.isSelected())
        path.put("origine_u", Boolean.TRUE);
      else
        path.put("origine_u", Boolean.FALSE);
      if (chkOrigineI.isSelected())
        path.put("origine_i", Boolean.TRUE);
      else
        path.put("origine_I", Boolean.FALSE);
      // The link info's own description and icon are preferred, with the frame's description and
      // the orange pin as fallbacks.
      BsfFRMPkBaseInternalFrame.CreateLinkInfo clInfo =
        new BsfFRMPkBaseInternalFrame.CreateLinkInfo(path, des, WkfIndexedIcons.notePinOrange);
      // The link stores the activator class and the JSON text; the platform later calls
      // LinkActivator.activateLink with that data.
      return new WkfDesktopLinkable.CreateLinkResult(new WkfDesktopLink(DocFRMAssegnazioniRicerca.LinkActivator.class,
        path.toString(),
        (clInfo.getDes() != null ?
         clInfo.getDes() :
         des),
        (clInfo.getIcon() != null ?
         clInfo.getIcon() :
         WkfIndexedIcons.
         notePinOrange)));
    } catch (JSONException ex) {
      throw new SagaException(ex);
    }
  }

  /**
   * Activation is handled by the nested LinkActivator, which the links name, so the frame returns
   * null here.
   */
  public ActivateLinkResult activateLink(ActivateLinkParams params) throws
      SagaException {
    return null;
  }

  /**
   * Static so that it can be created without an open frame; only activateLink does work, and the
   * other two methods return null.
   */
  public static class LinkActivator
      implements WkfDesktopLinkable {

    public GetStatusResult getStatus(GetStatusParams params) throws
        SagaException {
      return null;
    }

    public CreateLinkResult createLink(CreateLinkParams params) throws
        SagaException {
      return null;
    }

    /**
     * Parses the stored JSON into a Filters object, reading each referenced entity again by id,
     * then opens a new frame with the forced application, the desk flag and those filters. A
     * missing link data string gives a failed result, and JSON errors are wrapped in a
     * SagaException.
     */
    public ActivateLinkResult activateLink(ActivateLinkParams params) throws
        SagaException {
      BsfFRMBaseInternalFrame parent = params.getParentFrame();
      try {
        WkfDesktopLink link = params.getLink();
        if (log.isTraceEnabled())
          log.trace("link data: " + link.getLinkData());
        // The message is taken from BsfDesktopLinkActivator's resources under the key
        // missingLinkData.
        if (link.getLinkData() == null)
          return new ActivateLinkResult(false,
                                        new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
            BsfDesktopLinkActivator.class,
            "missingLinkData").getMessageContainer());

        JSONObject json = new JSONObject(link.getLinkData());
        Filters filters = new Filters();

        // forced_app_prefix goes to the constructor and locks the application combo, while
        // app_prefix only presets the combo's value through the filters.
        String appPrefixForced =
          json.optString("forced_app_prefix", null);
        String appPrefix = json.optString("app_prefix", null);
        System.out.println("appPrefix="+appPrefix);
        filters.setAppPrefix(appPrefix);

        boolean virtualDesk = json.optBoolean("virtual_desk", false);
        Long idFascicolo = readLong(json, "fascicolo");
        DocDACFascicoli fascicolo = null;
        if (idFascicolo != null)
          fascicolo = DocDACFascicoli.readFascicolo(idFascicolo);
        Long idAnagrafica = readLong(json, "anagrafica");
        An1DACAnagrafeUnica anagrafica = null;
        if (idAnagrafica != null)
          anagrafica = An1DACAnagrafeUnica.readAnagUnica(idAnagrafica);
        // Each stored id is read again from the database, so the new frame gets the current office
        // entity.
        Long idUfficio = readLong(json, "ufficio");
        if (idUfficio != null) {
          OrgDACOrganigramma ufficio = OrgDACOrganigramma.readOrganigramma(idUfficio);
          System.out.println("ufficio = "+ufficio);
          filters.setUfficio(ufficio);
        }
        Long idClassificazione = readLong(json, "classificazione");
        if (idClassificazione != null) {
          ProDACTitolario classif = ProDACTitolario.readClassificazione(idClassificazione);
          System.out.println("classificazione = "+classif);
          filters.setClassificazione(classif);
        }
        Long idTipoDocumento = readLong(json, "tipo_documento");
        if (idTipoDocumento != null) {
          DocDACTipiDocumento tipoDoc = (DocDACTipiDocumento)DocDACTipiDocumento.readTipoDocumento(idTipoDocumento);
          System.out.println("tipo documento = "+tipoDoc);
          filters.setTipoDocumento(tipoDoc);
        }
        String oggetto = json.optString("oggetto", null);
        if (oggetto != null) {
          System.out.println("oggetto = "+oggetto);
          filters.setOggetto(oggetto);
        }
        String nominativo = json.optString("nominativo", null);
        if (nominativo != null) {
          System.out.println("nominativo = "+nominativo);
          filters.setNominativo(nominativo);
        }
        Long idRegistro = readLong(json, "registro");
        if (idRegistro != null) {
          try {
            // A read error is shown on the parent and the link still opens without a registry; a
            // remote failure is converted and ends the activation.
            DocDACRegistri registro = DocService.getBLG().read(AutUtils.getSession(), new DocDACRegistri(), idRegistro);
            System.out.println("registro = "+registro);
            filters.setRegistro(registro);
          } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
          } catch (SagaException se) {
            se.show(parent);
          }

        }
        // opt is checked first so that a missing key stays null instead of being read as a number.
        Integer statoAssegnazione = json.opt("stato_assegnazione") != null ? new Integer(json.optInt("stato_assegnazione")) : null;
        if (statoAssegnazione != null) {
          System.out.println("stato assegnazione = "+statoAssegnazione);
          filters.setStatoAssegnazione(statoAssegnazione);
        }
        Integer tipoAssegnazione = json.opt("tipo_assegnazione") != null ? new Integer(json.optInt("tipo_assegnazione")) : null;
        if (tipoAssegnazione != null) {
          System.out.println("tipo assegnazione = "+tipoAssegnazione);
          filters.setTipoAssegnazione(tipoAssegnazione);
        }
        Integer allegatiPresenti = json.optInt("allegati_presenti");
        if (allegatiPresenti != null) {
          System.out.println("allegati presenti = "+allegatiPresenti);
          filters.setAllegatiPresenti(allegatiPresenti);
        }
        Long idFascicoloRicerca = readLong(json, "fascicolo_ricerca");
        if (idFascicoloRicerca != null) {
          DocDACFascicoli fascic = DocDACFascicoli.readFascicolo(idFascicoloRicerca);
          System.out.println("fascicolo = "+fascic);
          filters.setFascicolo(fascic);
        }
        Long idTipoIter = readLong(json, "tipo_iter");
        if (idTipoIter != null) {
          try {
            DocDACTipiIter tipoIter = DocService.getBLG().read(AutUtils.getSession(), new DocDACTipiIter(), idTipoIter);
            System.out.println("tipo iter = "+tipoIter);
            filters.setTipoIter(tipoIter);
          } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
          } catch (SagaException se) {
            se.show(parent);
          }
        }
        // Epoch milliseconds written by createLink are turned back into Date objects.
        Long dataIni = readLong(json, "data_inizio");
        if (dataIni != null) {
          System.out.println("data inizio = "+new Date(dataIni.longValue()));
          filters.setDataIni(new Date(dataIni.longValue()));
        }
        Long dataFin = readLong(json, "data_fine");
        if (dataFin != null) {
          System.out.println("data fine = "+new Date(dataFin.longValue()));
          filters.setDataFin(new Date(dataFin.longValue()));
        }
        String numDoc = (String)json.opt("numero_documento");
        if (numDoc != null) {
          System.out.println("numero documento = "+numDoc);
          filters.setNumDocumento(numDoc);
        }
        Boolean origineE = (Boolean)json.optBoolean("origine_e");
        if (origineE != null) {
          System.out.println("origine e = "+origineE);
          filters.setChkOrigineE(origineE);
        }
        Boolean origineU = (Boolean)json.optBoolean("origine_u");
        if (origineU != null) {
          System.out.println("origine u = "+origineU);
          filters.setChkOrigineU(origineU);
        }
        Boolean origineI = (Boolean)json.optBoolean("origine_i");
        if (origineI != null) {
          System.out.println("origine I = "+origineI);
          filters.setChkOrigineI(origineI);
        }
        Long dataRegIni = readLong(json, "data_reg_inizio");
        if (dataRegIni != null) {
          System.out.println("data registrazione inizio = "+new Date(dataRegIni.longValue()));
          filters.setDataRegIni(new Date(dataRegIni.longValue()));
        }
        Long dataRegFin = readLong(json, "data_reg_fine");
        if (dataRegFin != null) {
          System.out.println("data registrazione fine = "+new Date(dataRegFin.longValue()));
          filters.setDataRegFin(new Date(dataRegFin.longValue()));
        }
        Long numRegistroIni = readLong(json, "numero_registro_ini");
        if (numRegistroIni != null) {
          System.out.println("numero registro ini = "+numRegistroIni);
          filters.setNumRegistroIni(numRegistroIni);
        }
        Long numRegistroFin = readLong(json, "numero_registro_fin");
        if (numRegistroFin != null) {
          System.out.println("numero registro fin = "+numRegistroFin);
          filters.setNumRegistroFin(numRegistroFin);
        }
        // The constructor runs init, which copies these filters into the controls and searches at
        // once, since filters is not null.
        DocFRMAssegnazioniRicerca frm = new DocFRMAssegnazioniRicerca(appPrefixForced, virtualDesk, filters);
        parent.openForm(frm);
        return new ActivateLinkResult(true);
      } catch (JSONException exc) {
        throw new SagaException(exc);
      }
    }

    /**
     * A missing key returns the default -1 and so null, as does a stored -1: {"ufficio": 42} gives
     * 42, while {} gives null.
     */
    private Long readLong(JSONObject json, String key) {
      long value = json.optLong(key, -1);
      if (value == -1)
        return null;
      return new Long(value);
    }
  }
  /**
   * Value holder passed from LinkActivator to the frame; setAppPrefix and setUfficio return this
   * for chaining, and the other setters return nothing.
   */
  public static class Filters{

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


    public Filters() {

    }

    public Filters setAppPrefix(String appPrefix) {
      this.appPrefix = appPrefix;
      return this;
    }

    public String getAppPrefix() {
      return this.appPrefix;
    }

    public Filters setUfficio(OrgDACOrganigramma ufficio) {
      this.ufficio = ufficio;
      return this;
    }

    public OrgDACOrganigramma getUfficio() {
      return this.ufficio;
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
  }

  /**
   * Accepts every selected assignment after one confirmation. All rows must be assignment join
   * rows, with the assignment at index 1; one plain document row stops the action before any
   * server call. A remote failure stops the loop, keeps the assignments already accepted, skips
   * the refresh and is shown.
   */
  private void btnAccetta_actionPerformed(ActionEvent e) {
      List result=pnlGrid.getGrid().getSelectedObjects();
      if(result==null||result.size()==0) {
        BsfMsg.error(this,"E' necessario selezionare almeno un elemento.");
        return;
      }
      if (!BsfMsg.conferma(this,"Rispondendo SI, si accetta l'assegnazione dei protocolli selezionati.\nProcedo?"))
        return;
      List resultAss=new ArrayList();
      for(int i=0;i<result.size();i++) {
      if (!(result.get(i) instanceof Object[])) {
        BsfMsg.error(this,"Impostare lo stato dell'assegnazione o l'ufficio e ripetere la ricerca.");
        return;
      }
      Object[] objs= (Object[])result.get(i);
          resultAss.add(objs[1]);
      }
      // The assignments are collected into an array first, so the shape check covers every row
      // before any server call.
      DocDACAssegnazioni[] assegnazioni=(DocDACAssegnazioni[])resultAss.toArray(new DocDACAssegnazioni[resultAss.size()]);
    try {
        setWaitCursor(true);
        int salti = 0;
        List ufficiSaltati = new ArrayList();
        for (int i = 0; i < assegnazioni.length; i++) {
            DocDACAssegnazioni ass = assegnazioni[i];
            // The status bar names each document in turn while its assignment is processed.
            setStatusMessage("Assegnazione " + ass.getElemento() + "...");
            try {
                DocService.getBLGFlows().
                        accettaAssegnazione(AutCFGClientSession.getUserSession(),
                        new DocAssignToDoHandlerParams(ass, null).setInverse(true));
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        setStatusMessage("Assegnazione completata.");
        // The grid is searched again so that accepted assignments show their new state.
        refresh();
        if (salti > 0)
            BsfMsg.info(this,
                        "Operazione non completata per " + salti +
                        " assegnazioni. Lista Uffici saltati: " +
                        ufficiSaltati);
    }
    catch (SagaException ex) {
        ex.printStackTrace();
        ex.show(this);
    }
    finally {
        setWaitCursor(false);
    }
  }

  /**
   * Refuses every selected assignment with the reason the user gives, which becomes its note; a
   * cancelled prompt refuses nothing. The rows have the shape that btnAccetta reads.
   */
  private void btnRifiuta_actionPerformed(ActionEvent e) {
    List result = pnlGrid.getGrid().getSelectedObjects();
    if (result == null || result.size() == 0) {
      BsfMsg.error(this, "E' necessario selezionare almeno un elemento.");
      return;
    }
    // Rows from one search share one shape, so checking the first row is enough before the per-row
    // casts below.
    if (!(result.get(0) instanceof Object[])) {
      BsfMsg.error(this, "Impostare lo stato dell'assegnazione o l'ufficio e ripetere la ricerca.");
      return;
    }
    // The reason is asked once, after the checks, and the same text is attached to every refused
    // assignment.
    String motivo = askMotivoRifiuto();
    if (motivo == null)
      return;
    try {
      setWaitCursor(true);
      // Each refusal is a separate server call; a failure stops the loop, keeps the refusals
      // already made and skips the refresh.
      for (int i = 0; i < result.size(); i++) {
        DocDACAssegnazioni ass = (DocDACAssegnazioni)((Object[])result.get(i))[1];
        setStatusMessage("Assegnazione " + ass.getElemento() + "...");
        DocAssignToDoHandlerParams params = new DocAssignToDoHandlerParams(ass, null).setInverse(true);
        params.setMotivo(motivo);
        DocService.getBLGFlows().rifiutaAssegnazione(AutCFGClientSession.getUserSession(), params);
      }
      setStatusMessage("Rifiuto completato.");
      refresh();
    } catch (RemoteException ex) {
      // Remote failures are converted to a SagaException only so they can be shown in the same
      // way.
      MsgUtils.toSagaException(ex).show(this);
    } catch (SagaException ex) {
      ex.show(this);
    } finally {
      setWaitCursor(false);
    }
  }

  /** The reason of the refusal, asked to the user: null when the prompt is cancelled. */
  protected String askMotivoRifiuto() {
    return CtlDialog.askText(this, "Respingi", "Motivo del rifiuto", 500);
  }
}

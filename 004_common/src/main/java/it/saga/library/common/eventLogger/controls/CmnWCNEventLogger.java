/*
 * Shows event-log records in a Swing panel, with filter controls at the top, a grid of matching
 * events in the centre and a detail panel for the selected event at the bottom. init reads a
 * CmnWCNEventLoggerParams object. For each filter control it fills the items, sets the value,
 * enables or disables it and shows or hides it. refresh builds a query from the controls, calls
 * the remote service, puts the returned data source in the grid and restores combo selections that
 * still exist. A locked filter always uses the value given to init. Selecting a row loads its
 * detail record on demand and shows a detail panel chosen by the event's context. Filter panels,
 * detail panels, context data and users are cached in maps that live as long as the component.
 */
package it.saga.library.common.eventLogger.controls;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.common.eventLogger.controls.events.CmnEventLoggerFilterChangedEvent;
import it.saga.library.common.eventLogger.controls.listeners.CmnEventLoggerFilterChangedListener;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;
import it.saga.library.common.eventLogger.misc.CmnDACEventLoggerWrapper;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceResult;
import it.saga.library.common.eventLogger.misc.CmnWCNEventLoggerParams;
import it.saga.library.common.eventLogger.misc.CmnWCNGenericLogDetailPanel;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_setLogRowParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_showGridPopupMenuParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogFilterPanel_getCustomCriteriaParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogFilterPanel_setCustomCriteriaParams;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateTimeBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Uses a BorderLayout: the filter block goes NORTH, the grid CENTER and the detail host SOUTH, as
 * wired at the end of jbInit.
 */
public class CmnWCNEventLogger extends JPanel {
  
  /**
   * Preferred size of an empty detail host, so the SOUTH region takes no space until a detail
   * panel is added.
   */
  private static final Dimension DIMENSION_COLLAPSED = new Dimension(0,0);
  /**
   * Applied around a detail panel whose isDefaultBorderNeeded() returns true;
   * grid_selectionChanged picks between this and BORDER_EMPTY.
   */
  private static final Border BORDER_DEFAULT = BorderFactory.createEmptyBorder(5,5,5,5);
  private static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder(0,0,0,0);
  
  /**
   * Host for the detail panel whose preferred height never exceeds its maximum size;
   * adjustPnlDetailsHost sets that maximum from the current panel height, so a tall detail panel
   * cannot squeeze the grid out.
   */
  private static class PnlDetailHost extends JPanel {
    public Dimension getPreferredSize() {
      // With no child the host reports zero size, whatever its border would add.
      if (getComponentCount() == 0) 
        return CmnWCNEventLogger.DIMENSION_COLLAPSED;
      
      Dimension superSize = super.getPreferredSize();
      
      Dimension maxSize = this.getMaximumSize();
      
      // Without a maximum there is nothing to cap against, so the normal layout size is used.
      if (maxSize == null) 
        return superSize;
      
      // Example: preferred 400x300 and maximum 800x200 skip this branch and return 400x200;
      // preferred 400x150 returns unchanged.
      if (superSize.getHeight() <= maxSize.getHeight()) 
        return superSize;
      
      // Keeps the layout's preferred width and only clips the height.
      return new Dimension((int) superSize.getWidth(), (int) maxSize.getHeight());
    }
    
  }
  
  /**
   * Combo that restores a saved value only when the value is among its current items. refresh and
   * the filter buttons rely on this after rebuilding the items.
   */
  public static class CmnWCNFuzzyComboBox extends CtlWCNComboBox {
    
    /** Imposta, se esiste, l'item con valore value; altrimenti lascia inalterate le impostazioni attuali */
    public boolean setSelectedItemByValueIfExists(Object value) {
      // A null value always succeeds and clears the selection.
      if (value == null) {
        setSelectedItemByValue(null); //Valore nullo: azzero comunque la selezione
        return true;
      }
      // With no items, or when the value is not an item, the selection is left as it is and false
      // is returned. Callers clear the selection first, so in practice the combo stays empty.
      if (this.getItemCount() == 0) return false;
      if (this.getItemIndex(value) < 0) return false;
      
      setSelectedItemByValue(value);
      return true;
    }  
    
  }
  
  /**
   * Supplies the localized texts for the labels and button tooltips built in jbInit.
   */
  private static LocLocalizator loc = new LocLocalizator("CmnFRMEventLogger");
  
  //Costanti per il combobox dei registri
  private static CtlComboBoxObject[] CBX_ITEMS_REGISTRO = new CtlComboBoxObject[] {
    new CtlComboBoxObject(CmnEventLogger._REGISTRO_APPLICATION,"Applicazione"),
    new CtlComboBoxObject(CmnEventLogger._REGISTRO_SYSTEM,"Sistema"),
  };
    
  //Costanti per il combobox delle operazioni
  private static CtlComboBoxObject[] CBX_ITEMS_COD_OPERAZIONE = new CtlComboBoxObject[] {
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_INSERT,"Inserimento"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_UPDATE,"Aggiornamento"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_DELETE,"Cancellazione"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_GENERIC,"Generica"),
  };
  
  //Costanti per il combobox delle operazioni con anche quelle a livello di dettaglio applicativo
  private static CtlComboBoxObject[] CBX_ITEMS_COD_OPERAZIONE_EXT = new CtlComboBoxObject[] {
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_INSERT,"Inserimento"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_UPDATE,"Aggiornamento"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_DELETE,"Cancellazione"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_GENERIC,"Generica"),
    new CtlComboBoxObject(CmnEventLogger._OPERAZIONI_APP_DEFINED,"Dettagliata"),
  };
  
  /**
   * Filled lazily by getContextFiltersPanel, so each context gets one filter panel instance, which
   * is reused when the context is chosen again.
   */
  private HashMap contextFilterPanels = new HashMap();  //Key:EventLoggerContext; v:CmnWCNLogFilterPanel
  /**
   * Filled lazily by getContextDetailsPanel; the null key holds the shared generic panel created
   * by getPnlDetails.
   */
  private HashMap contextDetailPanels = new HashMap();  //Key:EventLoggerContext; v:CmnWCNLogDetailPanel
  /**
   * Cache for getContextDescription keyed by "prefix/context". Null results are stored too, so a
   * context without a description is not resolved twice.
   */
  private HashMap contextDescriptions = new HashMap();  //Key:appPrefix/contesto; v:String
  /**
   * Cache for getCodOperazioneDettaglioComboValues, with the same key format and the same storing
   * of null results.
   */
  private HashMap codOperazioneDettaglioComboValues = new HashMap(); //Key:appPrefix/contesto; v:CtlComboBoxElement[]
  /**
   * Cache for getUtente; an id whose lookup returned null is remembered as null.
   */
  private HashMap utenti = new HashMap(); //Key:idUtente; v:UtrDACUtentiruoli
  /**
   * Set by init on the client; every getFiltered* method and refresh read it to decide whether a
   * filter is locked.
   */
  private CmnWCNEventLoggerParams params = null; //I parametri dell'ultima init
  /**
   * Loaded once per init; rebuildAppPrefixCombo only chooses among these descriptors and never
   * adds others.
   */
  private CmnDACAppDescriptor[] allAppDescriptors; //Tutte le applicazioni
  /**
   * Loaded once per init; rebuildUsersCombo only chooses among these users.
   */
  private UtrDACUtentiruoli[] allUsers; //Tutti gli utenti
  /**
   * Reentrancy guard: a refresh requested while one is running returns at once instead of
   * queueing. It is reset in refresh's finally block.
   */
  private boolean refreshing = false; //True se sono in refresh
  /**
   * Updated on every key binding this panel processes; when true, getPnlDetails shows the generic
   * detail panel instead of the context-specific one.
   */
  private boolean altPressed = false; //True se sulla precedente gestione della tastiera era premuto il tasto ALT

  /**
   * Receivers of filter-change events, kept free of duplicates by addFilterChangedListener and
   * notified in insertion order.
   */
  private ArrayList<CmnEventLoggerFilterChangedListener> refreshListeners = new ArrayList<CmnEventLoggerFilterChangedListener>();
  
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlStdFilters = new JPanel();
  /**
   * Sits in the SOUTH region; see PnlDetailHost for its height cap.
   */
  private PnlDetailHost pnlDetailsHost = new PnlDetailHost();
  /**
   * Event grid; each row is either a CmnDACEventLoggerWrapper or an Object[] of header and detail,
   * as read by getCurrentRowDacs.
   */
  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private CtlWCNButton btnApplicazioneFilter = new CtlWCNButton();
  private CtlWCNButton btnUtenteFilter = new CtlWCNButton();
  
  private CtlWCNLabel lblApplicazione = new CtlWCNLabel();
  private CtlWCNLabel lblOperazioni = new CtlWCNLabel();
  private CtlWCNLabel lblOperazioniApplicazione = new CtlWCNLabel();
  private CtlWCNLabel lblDataIni = new CtlWCNLabel();
  private CtlWCNLabel lblDataFin = new CtlWCNLabel();
  private CtlWCNLabel lblUtente = new CtlWCNLabel();
  /**
   * The combos whose items refresh can rebuild use the fuzzy subclass, so a previous value is
   * restored only when it is still listed.
   */
  private CmnWCNFuzzyComboBox applicazione = new CmnWCNFuzzyComboBox();
  private CmnWCNFuzzyComboBox codOperazione = new CmnWCNFuzzyComboBox();
  private CmnWCNFuzzyComboBox codOperazioneApplicazione = new CmnWCNFuzzyComboBox();
  private CmnWCNFuzzyComboBox utente = new CmnWCNFuzzyComboBox();
  private CtlWCNDateTimeBox dataIni = new CtlWCNDateTimeBox();
  private CtlWCNDateTimeBox dataFin = new CtlWCNDateTimeBox();
  /**
   * Items are CmnEventLoggerContext objects loaded by applicazione_valueChanged;
   * computeBaseRefreshParams reads the selected item, not just its value.
   */
  private CmnWCNFuzzyComboBox context = new CmnWCNFuzzyComboBox();
  private CtlWCNLabel lblContext = new CtlWCNLabel();
  private JPanel pnlApplicazione = new JPanel();
  private JPanel pnlOperazione = new JPanel();
  private JPanel pnlDateInner = new JPanel();
  private JPanel pnlDate = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel pnlUtente = new JPanel();
  private JPanel pnlContesto = new JPanel();
  private JPanel pnlDettaglio = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private BorderLayout borderLayout5 = new BorderLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private BorderLayout borderLayout6 = new BorderLayout();
  private BorderLayout borderLayout7 = new BorderLayout();
  private BorderLayout borderLayout9 = new BorderLayout();
  private JPanel pnlRegAppCtx = new JPanel();
  private JPanel pnlDateUtr = new JPanel();
  private JPanel pnlOpeDet = new JPanel();
  private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlLivello = new JPanel();
  private BorderLayout borderLayout10 = new BorderLayout();
  private CtlWCNLabel lblLivello = new CtlWCNLabel();
  /**
   * The level list is fixed, so the plain combo is enough.
   */
  private CtlWCNComboBox livello = new CtlWCNComboBox();
  private JPanel pnlFilters = new JPanel();
  /**
   * Holds at most one context filter panel; computeBaseRefreshParams reads component 0 as that
   * panel.
   */
  private JPanel pnlCustomFilterHost = new JPanel();
  private BorderLayout borderLayout8 = new BorderLayout();
  private BorderLayout borderLayout11 = new BorderLayout();
  private JPanel pnlRegistro = new JPanel();
  private CtlWCNLabel lblRegistro = new CtlWCNLabel();
  /**
   * The register list is fixed, so the plain combo is enough.
   */
  private CtlWCNComboBox registro = new CtlWCNComboBox();
  private BorderLayout borderLayout12 = new BorderLayout();
  private JPanel pnlClassId = new JPanel();
  private JPanel pnlObjectId = new JPanel();
  private BorderLayout borderLayout13 = new BorderLayout();
  private CtlWCNLabel lblObjectId = new CtlWCNLabel();
  private CtlWCNNumericBox objectId = new CtlWCNNumericBox();
  private JPanel pnlClass = new JPanel();
  private BorderLayout borderLayout14 = new BorderLayout();
  private CtlWCNLabel lblClass = new CtlWCNLabel();
  private CtlWCNTextBox clazz = new CtlWCNTextBox();
  private JPanel pnlApplicazioneInner = new JPanel();
  private BorderLayout borderLayout15 = new BorderLayout();
  private JPanel pnlUtenteInner = new JPanel();
  private BorderLayout borderLayout16 = new BorderLayout();

  /**
   * Builds with default parameters; init replaces null with a new CmnWCNEventLoggerParams.
   */
  public CmnWCNEventLogger() {
    this(null);
  }
  
  public CmnWCNEventLogger(CmnWCNEventLoggerParams params) {
    // Layout always comes before init, because init fills and toggles controls that jbInit
    // creates.
    try {
      jbInit();
      init(params);
    }
    catch(Exception exc) {
      // Any failure is shown with no parent window and the component is still returned, partly
      // initialised.
      new SagaException(exc).show(null);
    }
    // Runs after init, so both hosts stay hidden until a context filter panel or a row selection
    // shows them, even if init made the detail host visible.
    pnlCustomFilterHost.setVisible(false);
    pnlDetailsHost.setVisible(false);
  }

  /**
   * Builds the component tree and wires listeners; no data is loaded here.
   */
  private void jbInit() throws Exception {
    // Mouse clicks go to grid_mouseClicked, which only acts on a single right click.
    grid.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        grid_mouseClicked(e);
      }
    });
    // Each filter control's change goes to refresh_valueChanged, which may schedule a refresh and
    // always notifies filter listeners.
    utente.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    dataIni.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    dataFin.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    // The fixed 750x500 size is also set as preferred and minimum size, so layouts will not shrink
    // the panel below it.
    this.setSize(new Dimension(750, 500));
    this.setPreferredSize(new Dimension(750, 500));
    this.setMinimumSize(new Dimension(750, 500));
    this.setLayout(borderLayout1);
    // Every resize recomputes the cap on the detail host height.
    this.addComponentListener(new ComponentAdapter() {

      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
    });
    pnlApplicazioneInner.setLayout(borderLayout15);
    pnlStdFilters.setLayout(verticalFlowLayout1);
    pnlDetailsHost.setLayout(borderLayout2);
    pnlDetailsHost.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Row selection changes drive which detail panel is shown and what it displays.
    grid.addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter() {

      public void selectionChanged(CtlGridSelectionEvent e) {
        grid_selectionChanged(e);
      }
    });
    lblApplicazione.setText(loc.getResourceByKey("lblApplicazione"));
    lblApplicazione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblApplicazione.setPreferredSize(new Dimension(70, 20));
    lblApplicazione.setMaximumSize(new Dimension(70, 20));
    lblApplicazione.setMinimumSize(new Dimension(70, 20));
    lblOperazioni.setText(loc.getResourceByKey("lblOperazioni"));
    lblOperazioni.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOperazioni.setPreferredSize(new Dimension(70, 14));
    lblOperazioniApplicazione.setText(loc.getResourceByKey("lblOperazioniApplicazione"));
    lblOperazioniApplicazione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOperazioniApplicazione.setPreferredSize(new Dimension(70, 20));
    lblOperazioniApplicazione.setMaximumSize(new Dimension(70, 20));
    lblOperazioniApplicazione.setMinimumSize(new Dimension(70, 20));
    lblDataIni.setText(loc.getResourceByKey("lblDataIni"));
    lblDataIni.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDataIni.setPreferredSize(new Dimension(70, 20));
    lblDataIni.setMaximumSize(new Dimension(70, 20));
    lblDataIni.setMinimumSize(new Dimension(70, 20));
    lblDataFin.setText(loc.getResourceByKey("lblDataFin"));
    lblDataFin.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUtente.setText(loc.getResourceByKey("lblUtente"));
    lblUtente.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUtente.setPreferredSize(new Dimension(70, 20));
    lblUtente.setMaximumSize(new Dimension(70, 20));
    lblUtente.setMinimumSize(new Dimension(70, 20));
    codOperazione.setMaximumSize(new Dimension(32767, 20));
    codOperazione.setMinimumSize(new Dimension(24, 20));
    codOperazioneApplicazione.setMaximumSize(new Dimension(32767, 20));
    codOperazioneApplicazione.setMinimumSize(new Dimension(24, 20));
    // The context list is reloaded for the new application before the refresh handling runs, so
    // any query uses the new list.
    applicazione.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        applicazione_valueChanged(e);
        refresh_valueChanged(e);
      }
    });
    // A change of operation code only triggers the refresh handling; the two operation combos are
    // realigned in context_valueChanged.
    codOperazione.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    codOperazioneApplicazione.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    
    // On a context change the operation combos and the custom filter panel are swapped first, then
    // the refresh handling runs.
    context.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        context_valueChanged(e);
        refresh_valueChanged(e);
      }
    });
    lblContext.setText(loc.getResourceByKey("lblContext"));
    lblContext.setHorizontalAlignment(SwingConstants.RIGHT);
    lblContext.setPreferredSize(new Dimension(70, 20));
    lblContext.setMaximumSize(new Dimension(70, 20));
    lblContext.setMinimumSize(new Dimension(70, 20));
    pnlApplicazione.setLayout(borderLayout4);
    // A maximum height of 20 keeps each filter row one line tall inside the vertical flow layout
    // while its width can grow.
    pnlApplicazione.setMaximumSize(new Dimension(2147483647, 20));
    pnlApplicazione.setMinimumSize(new Dimension(99, 20));
    pnlApplicazione.setPreferredSize(new Dimension(99, 20));
    pnlOperazione.setLayout(borderLayout5);
    pnlOperazione.setMaximumSize(new Dimension(2147483647, 20));
    pnlOperazione.setPreferredSize(new Dimension(99, 20));
    pnlDateInner.setLayout(gridBagLayout1);
    pnlDateInner.setPreferredSize(new Dimension(500, 20));
    pnlDate.setLayout(borderLayout3);
    pnlDate.setPreferredSize(new Dimension(490, 20));
    pnlDate.setMinimumSize(new Dimension(490, 20));
    pnlDate.setMaximumSize(new Dimension(490, 20));
    borderLayout3.setHgap(5);
    pnlUtente.setLayout(borderLayout6);
    pnlUtente.setMaximumSize(new Dimension(2147483647, 20));
    pnlUtente.setMinimumSize(new Dimension(99, 20));
    pnlUtente.setPreferredSize(new Dimension(99, 20));
    pnlContesto.setLayout(borderLayout7);
    pnlContesto.setMaximumSize(new Dimension(2147483647, 20));
    pnlContesto.setMinimumSize(new Dimension(99, 20));
    pnlContesto.setPreferredSize(new Dimension(99, 20));
    pnlDettaglio.setLayout(borderLayout9);
    pnlDettaglio.setMaximumSize(new Dimension(2147483647, 20));
    pnlDettaglio.setPreferredSize(new Dimension(99, 20));
    borderLayout4.setHgap(5);
    borderLayout5.setHgap(5);
    borderLayout6.setHgap(5);
    borderLayout7.setHgap(5);
    borderLayout9.setHgap(5);
    pnlRegAppCtx.setLayout(gridBagLayout3);
    pnlDateUtr.setLayout(gridBagLayout2);
    pnlOpeDet.setLayout(gridBagLayout4);
    pnlLivello.setLayout(borderLayout10);
    pnlLivello.setMaximumSize(new Dimension(2147483647, 20));
    pnlLivello.setPreferredSize(new Dimension(99, 20));
    borderLayout10.setHgap(5);
    lblLivello.setText(loc.getResourceByKey("lblLivello"));
    lblLivello.setHorizontalAlignment(SwingConstants.RIGHT);
    lblLivello.setPreferredSize(new Dimension(70, 20));
    lblLivello.setMaximumSize(new Dimension(70, 20));
    lblLivello.setMinimumSize(new Dimension(70, 20));
    livello.setMinimumSize(new Dimension(24, 20));
    livello.setMaximumSize(new Dimension(32767, 20));
    // Level changes take part in auto refresh like the other filters.
    livello.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    pnlFilters.setLayout(borderLayout8);
    pnlCustomFilterHost.setMinimumSize(new Dimension(0, 0));
    pnlCustomFilterHost.setLayout(borderLayout11);
    pnlCustomFilterHost.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    pnlRegistro.setLayout(borderLayout12);
    pnlRegistro.setMaximumSize(new Dimension(2147483647, 20));
    pnlRegistro.setMinimumSize(new Dimension(99, 20));
    pnlRegistro.setPreferredSize(new Dimension(99, 20));
    lblRegistro.setText(loc.getResourceByKey("lblRegistro"));
    lblRegistro.setHorizontalAlignment(SwingConstants.RIGHT);
    lblRegistro.setPreferredSize(new Dimension(70, 20));
    lblRegistro.setMaximumSize(new Dimension(70, 20));
    lblRegistro.setMinimumSize(new Dimension(70, 20));
    // A register change reuses applicazione_valueChanged, reloading the contexts for the currently
    // selected application.
    registro.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        applicazione_valueChanged(e);
        refresh_valueChanged(e);
      }
    });
    borderLayout12.setHgap(5);
    pnlClassId.setLayout(gridBagLayout5);
    pnlObjectId.setLayout(borderLayout13);
    pnlObjectId.setPreferredSize(new Dimension(99, 20));
    pnlObjectId.setMaximumSize(new Dimension(2147483647, 20));
    borderLayout13.setHgap(5);
    lblObjectId.setText(loc.getResourceByKey("lblObjectId"));
    lblObjectId.setHorizontalAlignment(SwingConstants.RIGHT);
    lblObjectId.setPreferredSize(new Dimension(70, 20));
    lblObjectId.setMaximumSize(new Dimension(70, 20));
    lblObjectId.setMinimumSize(new Dimension(70, 20));
    objectId.setMinimumSize(new Dimension(1, 20));
    objectId.setMaximumSize(new Dimension(32767, 20));
    // Object id changes take part in auto refresh; the box is given the Long type in init.
    objectId.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    pnlClass.setLayout(borderLayout14);
    borderLayout14.setHgap(5);
    lblClass.setText(loc.getResourceByKey("lblClass"));
    lblClass.setHorizontalAlignment(SwingConstants.RIGHT);
    lblClass.setPreferredSize(new Dimension(70, 20));
    lblClass.setMaximumSize(new Dimension(70, 20));
    lblClass.setMinimumSize(new Dimension(70, 20));
    clazz.setMinimumSize(new Dimension(1, 20));
    clazz.setMaximumSize(new Dimension(32767, 20));
    // Class text changes take part in auto refresh; computeBaseRefreshParams reads this value as
    // the class filter.
    clazz.addValueChangedListener(new ValueChangedListener() {

      public void valueChanged(ValueChangedEvent e) {
        refresh_valueChanged(e);
      }
    });
    pnlUtenteInner.setLayout(borderLayout16);
    // The button narrows the application list to prefixes present in the log under the current
    // filters (btnApplicazioneFilter_actionPerformed).
    btnApplicazioneFilter.setToolTipText(loc.get("btnApplicazioneFilterTooltip"));
    btnApplicazioneFilter.setIcon(CmnImages.Refresh2);
    btnApplicazioneFilter.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        CmnWCNEventLogger.this.btnApplicazioneFilter_actionPerformed(e);
      }
    });
    // The button narrows the user list to ids present in the log under the current filters
    // (btnUtenteFilter_actionPerformed).
    btnUtenteFilter.setToolTipText(loc.get("btnUtenteFilterTooltip"));
    btnUtenteFilter.setIcon(CmnImages.Refresh2);
    btnUtenteFilter.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        CmnWCNEventLogger.this.btnUtenteFilter_actionPerformed(e);
      }
    });
    pnlClass.add(lblClass, BorderLayout.WEST);
    pnlClass.add(clazz, BorderLayout.CENTER);
    pnlObjectId.add(lblObjectId, BorderLayout.WEST);
    pnlObjectId.add(objectId, BorderLayout.CENTER);
    pnlLivello.add(lblLivello, BorderLayout.WEST);
    pnlLivello.add(livello, BorderLayout.CENTER);
    pnlApplicazione.add(lblApplicazione, BorderLayout.WEST);
    pnlApplicazioneInner.add(btnApplicazioneFilter, BorderLayout.EAST);
    pnlApplicazioneInner.add(applicazione, BorderLayout.CENTER);
    pnlApplicazione.add(pnlApplicazioneInner, BorderLayout.CENTER);
    pnlOperazione.add(lblOperazioni, BorderLayout.WEST);
    pnlOperazione.add(codOperazione, BorderLayout.CENTER);
    // The two date boxes both have weight 1.0 and share extra width equally; the end-date label
    // between them has weight 0 and keeps its natural width.
    pnlDateInner.add(dataIni, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    pnlDateInner.add(lblDataFin, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlDateInner.add(dataFin, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    pnlDate.add(lblDataIni, BorderLayout.WEST);
    pnlDate.add(pnlDateInner, BorderLayout.CENTER);
    pnlUtente.add(lblUtente, BorderLayout.WEST);
    pnlUtenteInner.add(btnUtenteFilter, BorderLayout.EAST);
    pnlUtenteInner.add(utente, BorderLayout.CENTER);
    pnlUtente.add(pnlUtenteInner, BorderLayout.CENTER);
    
    pnlContesto.add(lblContext, BorderLayout.WEST);
    pnlContesto.add(context, BorderLayout.CENTER);
    pnlDettaglio.add(codOperazioneApplicazione, BorderLayout.CENTER);
    pnlDettaglio.add(lblOperazioniApplicazione, BorderLayout.WEST);
    pnlRegistro.add(registro, BorderLayout.CENTER);
    pnlRegistro.add(lblRegistro, BorderLayout.WEST);
    // Register, application and context each get weight 0.3, so they split the row evenly.
    pnlRegAppCtx.add(pnlRegistro, new GridBagConstraints(0, 0, 1, 1, 0.3, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlRegAppCtx.add(pnlApplicazione, new GridBagConstraints(1, 0, 1, 1, 0.3, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlRegAppCtx.add(pnlContesto, new GridBagConstraints(2, 0, 1, 1, 0.3, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The date block has weight 0 and a fixed 490 width, so the user selector takes the rest of
    // the row.
    pnlDateUtr.add(pnlDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlDateUtr.add(pnlUtente, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // gridx, not the order of the add calls, decides placement: level is column 0, object id 1,
    // operation 2 and detail operation 3.
    pnlOpeDet.add(pnlLivello, new GridBagConstraints(0, 0, 1, 1, 0.25, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlOpeDet.add(pnlOperazione, new GridBagConstraints(2, 0, 1, 1, 0.25, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlOpeDet.add(pnlDettaglio, new GridBagConstraints(3, 0, 1, 1, 0.25, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlOpeDet.add(pnlObjectId, new GridBagConstraints(1, 0, 1, 1, 0.25, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The vertical flow stacks the rows top to bottom: register/application/context, dates/user,
    // operations, then class.
    pnlStdFilters.add(pnlRegAppCtx, null);
    pnlStdFilters.add(pnlDateUtr, null);
    pnlStdFilters.add(pnlOpeDet, null);
    pnlClassId.add(pnlClass, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlStdFilters.add(pnlClassId, null);
    // The detail host goes south of the grid, and the filter block, with the custom filter host
    // under the standard filters, goes north.
    this.add(pnlDetailsHost, BorderLayout.SOUTH);
    this.add(grid, BorderLayout.CENTER);
    pnlFilters.add(pnlCustomFilterHost, BorderLayout.SOUTH);
    pnlFilters.add(pnlStdFilters, BorderLayout.CENTER);
    this.add(pnlFilters, BorderLayout.NORTH);
  }
  
  /**
   * Applies a parameter set to every filter control. It can be called again: combos are refilled,
   * and listeners in the params are added again, with duplicates ignored.
   */
  public void init(CmnWCNEventLoggerParams initParams) throws SagaException {
    // Outside a client session nothing is done, and params keeps its previous value.
    if (!AutCFGClientSession.isClient()) return; //Questo layer è solo client-side!!
    
    //Memorizzo i parametri di init
    params = initParams != null ? initParams : new CmnWCNEventLoggerParams();
    
    //Carico informazioni che restano tali anche durante tutte le dataChange
    allAppDescriptors = AtnUtils.getAvailableAppDescriptors();
    // Used as the source list for later narrowing by rebuildUsersCombo; the combo itself is filled
    // from a second read below.
    allUsers = UtrService.readAllUsers();
    
    //Registro (metto sempre tutti i registri, non vengono filtrati dinamicamente)
    registro.setItems(CBX_ITEMS_REGISTRO);
    // The configured value is set even on a disabled combo; getFilteredRegistro also returns it
    // whenever the register is locked.
    registro.setValue(params.getRegistro());
    registro.setEnabled(params.isRegistroEnabled());
    pnlRegistro.setVisible(params.isRegistroVisible());
    
    //Applicazione
    rebuildAppPrefixCombo(null);
    // The combo was just filled with every available descriptor, so any configured prefix that has
    // a descriptor can be selected.
    applicazione.setValue(params.getAppPrefix());
    applicazione.setEnabled(params.isAppPrefixEnabled());
    // The narrowing button is shown and enabled only when the application filter is editable.
    btnApplicazioneFilter.setEnabled(params.isAppPrefixEnabled());
    btnApplicazioneFilter.setVisible(params.isAppPrefixEnabled());
    pnlApplicazione.setVisible(params.isAppPrefixVisible());
    
    //Contesto
    context.setSelectedItemByValue(getFilteredContesto(getFilteredAppPrefix((String)applicazione.getSelectedItemValue()),params.getContesto()));
    // Only visibility is set here; the context combo is enabled or disabled in
    // applicazione_valueChanged, based on how many contexts exist.
    pnlContesto.setVisible(params.isContestoVisible());
    
    // The whole row is hidden when all three of its panels are hidden; the same rule is used for
    // the other rows below.
    pnlRegAppCtx.setVisible(pnlRegistro.isVisible() || pnlApplicazione.isVisible() || pnlContesto.isVisible());
    
    //Date
    dataIni.setValue(params.getDataIni());
    // Each date box is enabled only when its own parameter allows; the pair shares one visibility
    // flag.
    dataIni.setEnabled(params.isDataIniEnabled());
    dataFin.setValue(params.getDataFin());
    dataFin.setEnabled(params.isDataFinEnabled());
    pnlDate.setVisible(params.isDataRangeVisible());
    
    //Utente
    UtrDACUtentiruoli[] utrItems = UtrService.readAllUsers();
    // Every user is listed at first; refresh or the user button can narrow the list later.
    utente.setItems((CtlComboBoxElement[]) (Object) utrItems);
    utente.setValue(params.getIdUtente());
    utente.setEnabled(params.isIdUtenteEnabled());
    btnUtenteFilter.setEnabled(params.isIdUtenteEnabled());
    btnUtenteFilter.setVisible(params.isIdUtenteEnabled());
    pnlUtente.setVisible(params.isIdUtenteVisible());
    
    //Riquadro per date/utente
    pnlDateUtr.setVisible(pnlDate.isVisible() || pnlUtente.isVisible());
    
    //Livello
    CtlComboBoxObject[] itemLivello = new CtlComboBoxObject[] {
      new CtlComboBoxObject(CmnEventLogger._LEVEL_INFO,"Informazione"),
      new CtlComboBoxObject(CmnEventLogger._LEVEL_WARNING,"Attenzione"),
      new CtlComboBoxObject(CmnEventLogger._LEVEL_ERROR,"Errore"),
    };
    // The level items are rebuilt on every init, then the configured level is selected.
    livello.setItems(itemLivello);
    livello.setValue(params.getLivello());
    livello.setEnabled(params.isLivelloEnabled());
    pnlLivello.setVisible(params.isLivelloVisible());
    
    //ObjectId
    objectId.setType(Long.class);
    // The Long type is set before the value, and computeBaseRefreshParams casts the box value to
    // Long.
    objectId.setValue(params.getIdOggetto());
    objectId.setEnabled(params.isIdOggettoEnabled());
    pnlObjectId.setVisible(params.isIdOggettoVisible());
    
    //Codice operazione
    CtlComboBoxObject[] itemsCodOperazione = null;
    // Without application-defined items the plain operation list is used and the detail combo is
    // disabled; with them the extended list adds the application-defined code and the detail combo
    // gets those items.
    if (params.getCodOperazioneDettaglioItems() == null) {
      itemsCodOperazione = CBX_ITEMS_COD_OPERAZIONE;
      codOperazioneApplicazione.setEnabled(false);
    }
    else {
      itemsCodOperazione = CBX_ITEMS_COD_OPERAZIONE_EXT;
      codOperazioneApplicazione.setItems(params.getCodOperazioneDettaglioItems());
      codOperazioneApplicazione.setValue(params.getCodOperazioneDettaglio());
      codOperazioneApplicazione.setEnabled(params.isCodOperazioneDettaglioEnabled());
    }
    // The detail-operation panel's visibility depends only on its flag, even when its combo is
    // disabled.
    pnlDettaglio.setVisible(params.isCodOperazioneDettaglioVisible());
    codOperazione.setItems(itemsCodOperazione);
    codOperazione.setValue(params.getCodOperazione());
    codOperazione.setEnabled(params.isCodOperazioneEnabled());
    pnlOperazione.setVisible(params.isCodOperazioneVisible());
    
    // The operations row hides only when level, object id, detail and operation panels are all
    // hidden.
    pnlOpeDet.setVisible(pnlLivello.isVisible() || pnlObjectId.isVisible() || pnlDettaglio.isVisible() || pnlOperazione.isVisible());
    
    //Classe oggetto
    clazz.setValue(params.getClasseOggetto());
    clazz.setEnabled(params.isClasseOggettoEnabled());
    pnlClass.setVisible(params.isClasseOggettoVisible());
    // The class row holds only the class panel, so it shares that panel's visibility.
    pnlClassId.setVisible(pnlClass.isVisible());
    
    //Griglia
    grid.setEditable(false);
    // The grid is read-only; when a column is resized, the columns after it absorb the change.
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    
    // These flags hide the filter block and detail host; the constructor hides the detail host
    // again after init.
    pnlFilters.setVisible(params.isFiltersPanelVisible());
    pnlDetailsHost.setVisible(params.isDetailsPanelVisible());
    
    // Listeners passed in the params are registered, and ones already present are skipped.
    if (params.getFilterChangedListeners() != null)
      for (int c=0; c<params.getFilterChangedListeners().length; c++)
        addFilterChangedListener(params.getFilterChangedListeners()[c]);
    
    // The refresh is scheduled rather than run here, so init returns before the remote call.
    if (params.isAutoRefreshOnInit())
      refreshLater();
  }
  
  //Invoca refresh(), ma in modo asincrono (con SwingUtilities.invokeLater())
  private void refreshLater() {
    //Rimandiamo il refresh a dopo la creazione del form; in questo modo, in caso di eccezione otteniamo
    //anche la referenza al frame
    SwingUtilities.invokeLater(new Runnable() {
      // Runs on the event thread after pending events; by then the panel is usually inside its
      // frame, so errors are shown against it.
      public void run() {
        try {
          refresh();
        }
        catch(SagaException exc) {
          exc.show(getParentInternalFrame());
        }
      }
    });
  }
  
  /**
   * Walks up the parent chain to the nearest base internal frame and returns null when there is
   * none; refresh checks for that null.
   */
  private BsfFRMBaseInternalFrame getParentInternalFrame() {
    for (Container cursor=this; cursor!=null; cursor=cursor.getParent())
      if (cursor instanceof BsfFRMBaseInternalFrame)
        return (BsfFRMBaseInternalFrame) cursor;
    
    return null;
  }
  
  //Ritorna il filtro utilizzato per il Registro
  private Integer getFilteredRegistro(Integer value) {
    // Locked-field rule used by all getFiltered* methods: when the field is not editable, the
    // value given to init is returned and the control's value is ignored. Example: register
    // disabled with params register SYSTEM returns SYSTEM, whatever the combo holds.
    if (!params.isRegistroEnabled()) return params.getRegistro();
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per il livello
  private Integer getFilteredLivello(Integer value) {
    // Same rule as getFilteredRegistro, for the level.
    if (!params.isLivelloEnabled()) return params.getLivello(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per la data inziale
  private Date getFilteredDataIni(Date value) {
    // Same rule for the start date; a locked start date always queries from the configured date.
    if (!params.isDataIniEnabled()) return params.getDataIni(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per la data finale
  private Date getFilteredDataFin(Date value) {
    // Same rule for the end date.
    if (!params.isDataFinEnabled()) return params.getDataFin(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per l'utente
  private Long getFilteredIdUtente(Long value) {
    // Same rule for the user id; computeBaseRefreshParams also marks the user as locked when its
    // panel is hidden.
    if (!params.isIdUtenteEnabled()) return params.getIdUtente(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per il codice operazione
  private Integer getFilteredCodOperazione(Integer value) {
    // Same rule for the operation code.
    if (!params.isCodOperazioneEnabled()) return params.getCodOperazione(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per il codice operazione di dettaglio
  private Integer getFilteredCodOperazioneDettaglio(Integer value) {
    // Same rule for the application-defined operation code.
    if (!params.isCodOperazioneDettaglioEnabled()) return params.getCodOperazioneDettaglio(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per l'applicazione
  private String getFilteredAppPrefix(String value) {
    // Same rule for the application prefix; init, refresh and the application button restore
    // selections through it.
    if (!params.isAppPrefixEnabled()) return params.getAppPrefix(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per la classe dell'oggetto registrato
  private String getFilteredClasseOggetto(String value) {
    // Same rule for the object class text.
    if (!params.isClasseOggettoEnabled()) return params.getClasseOggetto(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per l'oggetto registrato
  private Long getFilteredIdOggetto(Long value) {
    // Same rule for the object id.
    if (!params.isIdOggettoEnabled()) return params.getIdOggetto(); //Non editabile: butto a quello iniziale
    
    return value;
  }
  
  //Ritorna il filtro utilizzato per il contesto
  private String getFilteredContesto(String appPrefix, String value) throws SagaException {
    // Same rule for the context name; the appPrefix argument does not affect the result.
    if (!params.isContestoEnabled()) return params.getContesto(); //Non editabile: butto a quello iniziale
    
    return value;
  }

  /**
   * Turns the current controls into service query parameters; refresh and both narrowing buttons
   * start from this and then set their own result type.
   */
  private CmnGetEventsDataSourceParams computeBaseRefreshParams() throws SagaException {
    //Ottengo i filtri sul contesto
    CmnEventLoggerContext ctx = (CmnEventLoggerContext) context.getSelectedItem();

    //Ottengo filtri custom: dal pannello di filtro se presente e abilitato, altrimenti quelli iniziali
    ExpCriteria[] customCriterions = null;
    // Custom criteria come from the hosted panel only when a panel is present and custom filters
    // are enabled; otherwise the criteria given to init are sent unchanged.
    if ((pnlCustomFilterHost.getComponentCount() > 0) && params.isCustomFilterEnabled()) {
      CmnWCNLogFilterPanel pnlFilter = (CmnWCNLogFilterPanel) pnlCustomFilterHost.getComponent(0);
      customCriterions = pnlFilter.CmnWCNLogFilterPanel_getCustomCriteria(
        new CmnWCNLogFilterPanel_getCustomCriteriaParams()
      ).getCriterions();
    }
    else
      customCriterions = params.getCustomFilterCriterions();
      
    // Each setter receives the effective value and a flag that is true when the field is locked.
    // User and application also count as locked when hidden. The context is resolved from the
    // filtered prefix, the filtered context name and the class given to init, not from the class
    // text box.
    return new CmnGetEventsDataSourceParams()
      .setRegistro(getFilteredRegistro((Integer)registro.getValue()), !params.isRegistroEnabled())
      .setLivello(getFilteredLivello((Integer)livello.getValue()), !params.isLivelloEnabled())
      .setDataIni(getFilteredDataIni((Date)dataIni.getValue()), !params.isDataIniEnabled())
      .setDataFin(getFilteredDataFin((Date)dataFin.getValue()), !params.isDataFinEnabled())
      .setIdUtente(getFilteredIdUtente((Long)utente.getValue()), !params.isIdUtenteEnabled() || !params.isIdUtenteVisible())
      .setCodOperazione(getFilteredCodOperazione((Integer)codOperazione.getValue()), !params.isCodOperazioneEnabled())
      .setCodOperazioneDettaglio(getFilteredCodOperazioneDettaglio((Integer)codOperazioneApplicazione.getValue()), !params.isCodOperazioneDettaglioEnabled())
      .setCodOperazioneDettaglioItems(params.getCodOperazioneDettaglioItems())
      .setAppPrefix(getFilteredAppPrefix((String)applicazione.getValue()), !params.isAppPrefixEnabled() || !params.isAppPrefixVisible())
      .setClasseOggetto(getFilteredClasseOggetto(clazz.getValue()), !params.isClasseOggettoEnabled())
      .setIdOggetto(getFilteredIdOggetto((Long)objectId.getValue()), !params.isIdOggettoEnabled())
      .setContext(CmnEventLoggerUtils.getAppContext(getFilteredAppPrefix((String)applicazione.getValue()), getFilteredContesto(getFilteredAppPrefix((String)applicazione.getValue()),ctx != null ? ctx.getContextName() : null), params.getClasseOggetto()), !params.isContestoEnabled())
      .setCustomCriterions(customCriterions, !params.isCustomFilterEnabled())
      .setColumns(params.getColumns())
      .addColumns(params.getAddedColumns())
    ;
  }
  
  /**
   * Re-queries the log: builds parameters, asks for classes, columns and data source, refreshes
   * the selector combos, then installs the data source and columns in the grid.
   */
  public void refresh() throws SagaException {
    // A nested call, for example from a listener during a running refresh, is dropped.
    if (refreshing) return;
    
    refreshing = true;
    BsfFRMBaseInternalFrame frame = getParentInternalFrame();
    // The wait cursor is set only when a parent frame exists and is always cleared in finally.
    if (frame != null) frame.setWaitCursor(true);
    try {
      //Creo i parametri della chiamata
      CmnGetEventsDataSourceParams callParams = computeBaseRefreshParams();
      //Richiedo classi, colonne e datasource
      callParams.setResultType(CmnGetEventsDataSourceParams.ResultType.CLASSES_COLUMNS_DATASOURCE);
      //Eseguo la chiamata
      CmnGetEventsDataSourceResult result = CmnEventLoggerUtils.getBLG().getEventsDataSource(AutCFGClientSession.getUserSession(), callParams);
      
      //Memorizzo i valori correnti di ciascuna combobox recettrice di valori dal resultset
      String currentAppValue = (String)applicazione.getSelectedItemValue();
      String currentContextValue = (String)context.getSelectedItemValue();
      Object currentCodOperazione = codOperazione.getSelectedItemValue();
      Object currentCodApplicazione = codOperazioneApplicazione.getSelectedItemValue();
      Object currentUserValue = utente.getSelectedItemValue();
      
      //Azzero le selezioni: i valori precedenti verranno ripristinati solo se presenti nei nuovi items
      applicazione.setSelectedItemByValue(null);
      context.setSelectedItemByValue(null);
      codOperazione.setSelectedItemByValue(null);
      codOperazioneApplicazione.setSelectedItemByValue(null);
      utente.setSelectedItemByValue(null);

      //Aggiorna i parametri impostati in init
      if (applicazione.getItemCount() == 0) rebuildAppPrefixCombo(result.getAllAppPrefixesOnLogTable());
      if (utente.getItemCount() == 0) rebuildUsersCombo(result.getAllIdUsersOnLogTable());
      // Narrowing buttons are re-enabled after each refresh. They stay off when the field is
      // locked or hidden.
      btnApplicazioneFilter.setEnabled(params.isAppPrefixEnabled() && params.isAppPrefixVisible());
      btnUtenteFilter.setEnabled(params.isIdUtenteEnabled() && params.isIdUtenteVisible());
      
      
      //Ripristino i valori precedenti. Se non esistevano piu, verranno lasciati a vuoto/none
      applicazione.setSelectedItemByValueIfExists(getFilteredAppPrefix(currentAppValue));
      context.setSelectedItemByValueIfExists(getFilteredContesto(getFilteredAppPrefix(currentAppValue), currentContextValue));
      codOperazione.setSelectedItemByValueIfExists(currentCodOperazione);
      codOperazioneApplicazione.setSelectedItemByValueIfExists(currentCodApplicazione);
      utente.setSelectedItemByValueIfExists(currentUserValue);
      
      //Ok, mettiamo il datasource nella grid!
      CtlGridQueryDataSource ds = result.getDataSource();
      // Dynamic pagination is turned on before the data source is handed to the grid.
      ds.setDynamicPaginationActive(true);
      //Mette il datasource
      grid.setDataSource(ds);
      //Crea le colonne nel grid
      grid.setColumns(result.getClasses(), result.getColumns());
    }
    catch(RemoteException exc) {
      // Remote failures reach the caller as SagaException; refreshLater shows them.
      throw new SagaException(exc);
    }
    finally {
      // Runs on success and on failure, so the cursor and the reentrancy guard are always reset.
      if (frame != null) frame.setWaitCursor(false);
      refreshing = false;
    }
  }

  
  
  /**
   * Narrows the application combo to prefixes present in the log under the current filters,
   * keeping the selection when it is still listed.
   */
  private void btnApplicazioneFilter_actionPerformed(ActionEvent e) {
    // Unlike refresh, the frame is used without a null check, so this handler expects to run
    // inside a base internal frame.
    getParentInternalFrame().setWaitCursor(true);
    try {
      try {     
        //Creo i parametri della chiamata
        CmnGetEventsDataSourceParams callParams = computeBaseRefreshParams();
        //Specifico che voglio l'elenco degli appPrefixes
        callParams.setResultType(CmnGetEventsDataSourceParams.ResultType.APP_PREFIXES);
        //Eseguo la chiamata
        CmnGetEventsDataSourceResult result = CmnEventLoggerUtils.getBLG().getEventsDataSource(AutCFGClientSession.getUserSession(), callParams);

        String currentAppValue = (String)applicazione.getSelectedItemValue();
        
        //Azzero la selezione: il valore precedente verrà ripristinato solo se presente nei nuovi items
        applicazione.setSelectedItemByValue(null);
        
        // The rebuild always keeps the configured prefix in the list, even when the log has no
        // events for it.
        rebuildAppPrefixCombo(result.getAllAppPrefixesOnLogTable());
        
        //Ripristino il valore precedente. Se non esiste piu, verrà lasciato a vuoto/none
        applicazione.setSelectedItemByValueIfExists(getFilteredAppPrefix(currentAppValue));
        
        // Disabled after narrowing; the next refresh enables it again.
        btnApplicazioneFilter.setEnabled(false);
      }
      catch(RemoteException exc) {
        throw new SagaException(exc);
      }
    }
    catch(SagaException exc) {
      // Errors are shown in a dialog here, not rethrown.
      exc.show(this.getParentInternalFrame());
    }
    finally {
      getParentInternalFrame().setWaitCursor(false);
    }
  }

  /**
   * Same flow as the application button, but narrows the user combo to user ids found in the log.
   */
  private void btnUtenteFilter_actionPerformed(ActionEvent e) {
    getParentInternalFrame().setWaitCursor(true);
    try {
      try {     
        //Creo i parametri della chiamata
        CmnGetEventsDataSourceParams callParams = computeBaseRefreshParams();
        //Specifico che voglio l'elenco degli id utente
        callParams.setResultType(CmnGetEventsDataSourceParams.ResultType.ID_USERS);
        //Eseguo la chiamata
        CmnGetEventsDataSourceResult result = CmnEventLoggerUtils.getBLG().getEventsDataSource(AutCFGClientSession.getUserSession(), callParams);

        Object currentUserValue = utente.getSelectedItemValue();
        
        //Azzero la selezione: il valore precedente verrà ripristinato solo se presente nei nuovi items
        utente.setSelectedItemByValue(null);
        
        rebuildUsersCombo(result.getAllIdUsersOnLogTable());
        
        // Unlike the application restore, the saved user is not passed through the locked-field
        // rule.
        utente.setSelectedItemByValueIfExists(currentUserValue);
        
        // Disabled after narrowing; the next refresh enables it again.
        btnUtenteFilter.setEnabled(false);
      }
      catch(RemoteException exc) {
        throw new SagaException(exc);
      }
    }
    catch(SagaException exc) {
      exc.show(this.getParentInternalFrame());
    }
    finally {
      getParentInternalFrame().setWaitCursor(false);
    }
  }
  
  
  //Ricostruisce value/description della combo applicazioni in base agli appPrefixes passati
  private void rebuildAppPrefixCombo(String[] appPrefixes) {
    // Fills the application combo from allAppDescriptors, sorted by description.
    CmnDACAppDescriptor[] descrs = null;
    
    List appsList = Arrays.asList(appPrefixes != null ? appPrefixes : new String[0]);
    // A null argument means no narrowing: every descriptor is listed.
    boolean addAll = appPrefixes == null; //Se appPrefixes a null, tutti gli AppPrefixes ammessi sono ok
    // The configured prefix is always kept, so a preset selection survives narrowing.
    String paramsAppPrefix = params.getAppPrefix() != null ? params.getAppPrefix() : "";
    
    ArrayList resultList = new ArrayList();
    // Example: descriptors A, B and C, log prefixes {A} and configured prefix B give A and B; C is
    // dropped.
    for (int c=0; c<allAppDescriptors.length; c++) {
      if (addAll || paramsAppPrefix.equals(allAppDescriptors[c].getAppPrefix()) || appsList.contains(allAppDescriptors[c].getAppPrefix()))
        resultList.add(allAppDescriptors[c]);
    }
    descrs = (CmnDACAppDescriptor[]) resultList.toArray(new CmnDACAppDescriptor[resultList.size()]);
      
    //Ordino per descrizione
    Arrays.sort(descrs, new Comparator<CmnDACAppDescriptor>() {
      public int compare(CmnDACAppDescriptor d1, CmnDACAppDescriptor d2) {
        return d1.getDescription().toLowerCase().compareTo(d2.getDescription().toLowerCase());
      }
    });
    
    applicazione.setItems(descrs);
  }

  
  //Ricostruisce value/description della combo utenti in base agli utenti passati
  private void rebuildUsersCombo(Long[] idUsers) {
    UtrDACUtentiruoli[] users = null;
    List usersList = Arrays.asList(idUsers != null ? idUsers : new Long[0]);
    boolean addAll = idUsers == null;
    // Without a configured user the value -1 is compared instead. Example: ids {5} with no
    // configured user keeps only pkid 5, unless a user has pkid -1.
    Long paramsIdUtente = params.getIdUtente() != null ? params.getIdUtente() : (Long) (long) -1;
    
    ArrayList resultList = new ArrayList();
    for (int c=0; c<allUsers.length; c++) {
      if (addAll || paramsIdUtente.equals(allUsers[c].getPkid()) || usersList.contains(allUsers[c].getPkid()))
        resultList.add(allUsers[c]);
    }
    users = (UtrDACUtentiruoli[]) resultList.toArray(new UtrDACUtentiruoli[resultList.size()]);
    
    utente.setItems((CtlComboBoxElement[]) (Object) users);
  }

  /**
   * Resolves the event's context from its prefix, context name and object class; null header gives
   * null.
   */
  private CmnEventLoggerContext getContext(CmnDACEventLogger headerDac) throws SagaException {
    if (headerDac == null) return null;
    return CmnEventLoggerUtils.getAppContext(headerDac.getAppPrefix(), headerDac.getContesto(), headerDac.getClasseOggetto());
  }
  
  //Ritorna il pannello di dettaglio associato al contesto (istanziato una sola volta per contesto)
  private CmnWCNLogDetailPanel getContextDetailsPanel(CmnEventLoggerContext ctx) throws SagaException {
    try {
      if (ctx == null) return null;
      if (ctx.getClientDetailPanelClassName() == null) return null; //Nessun pannello di dettaglio associato: ritorno null
      
      CmnWCNLogDetailPanel result = (CmnWCNLogDetailPanel) contextDetailPanels.get(ctx);
      if (result == null) {
        //Prima volta che cerco il pannello per questo contesto; istanzio
        result = (CmnWCNLogDetailPanel) Class.forName(ctx.getClientDetailPanelClassName()).newInstance();
        contextDetailPanels.put(ctx, result);
      }
      return result;
    }
    catch(ClassNotFoundException exc) {
      throw new SagaException(exc);
    }
    catch(IllegalAccessException exc) {
      throw new SagaException(exc);
    }
    catch(InstantiationException exc) {
      throw new SagaException(exc);
    }
  }
  
  //Ritorna il pannello di filtro associato al contesto (istanziato una sola volta per contesto)
  private CmnWCNLogFilterPanel getContextFiltersPanel(CmnEventLoggerContext ctx, CmnWCNLogFilterPanel_setCustomCriteriaParams pnlParams) throws SagaException {
    try {
      if (ctx == null) return null;
      if (ctx.getClientFilterPanelClassName() == null) return null; //Nessun pannello di filtro associato: ritorno null
      
      CmnWCNLogFilterPanel result = (CmnWCNLogFilterPanel) contextFilterPanels.get(ctx);
      if (result == null) {
        //Prima volta che cerco il pannello per questo contesto; istanzio
        result = (CmnWCNLogFilterPanel) Class.forName(ctx.getClientFilterPanelClassName()).newInstance();
        //Mi memorizzo i parametri
        result.CmnWCNLogFilterPanel_setCustomCriteria(pnlParams);
        
        contextFilterPanels.put(ctx, result);
      }
      return result;
    }
    catch(ClassNotFoundException exc) {
      throw new SagaException(exc);
    }
    catch(IllegalAccessException exc) {
      throw new SagaException(exc);
    }
    catch(InstantiationException exc) {
      throw new SagaException(exc);
    }
  }
  
  //Return the array with two objects: the first is the headerDac, the second is the detailDac
  private Object[] getCurrentRowDacs() {
    Object row = grid.getSelectedObject();
    //Dac per il pannello eventloggertestata
    CmnDACEventLoggerWrapper headerDac = null;
    //Dac per il pannello eventloggerdettaglio
    CmnEventLoggerDetailInterface detailDac = null;
    // A bare wrapper means the detail has not been loaded yet.
    if (row instanceof CmnDACEventLoggerWrapper)
      headerDac = (CmnDACEventLoggerWrapper) row;
    else if (row instanceof Object[]) {
      // Array elements are checked by type, so a short or mixed array yields nulls instead of
      // failing on a cast.
      if (((Object[]) row).length > 0 && ((Object[]) row)[0] instanceof CmnDACEventLoggerWrapper)
        headerDac = (CmnDACEventLoggerWrapper) ((Object[]) row)[0];
      if (((Object[]) row).length > 1 && ((Object[]) row)[1] instanceof CmnEventLoggerDetailInterface)
        detailDac = (CmnEventLoggerDetailInterface) ((Object[]) row)[1];    
    }
    
    // The detail is fetched only for a header that has none yet; a row that already holds both
    // skips the remote call.
    if (headerDac != null && detailDac == null) {
      try {
        try {  
          //Ottengo il contesto per l'evento selezionato
          CmnDACEventLogger eDac = headerDac.getDac();
          CmnEventLoggerContext ctx = CmnEventLoggerUtils.getAppContext(eDac.getAppPrefix(), eDac.getContesto(), eDac.getClasseOggetto());
          
          // No lookup happens when the context has no detail DAC class or no client detail panel;
          // the header is returned alone.
          if (ctx == null || ctx.getDetailDACClassName() == null) return new Object[] {headerDac, null};
          if (ctx.getClientDetailPanelClassName() == null) return new Object[] {headerDac, null};
                
          //Cerco il dettaglio specifico corrispondente alla testata corrente
          getParentInternalFrame().setWaitCursor(true);
          try {
            // The query is built from the context's detail class name and the header pkid. Only
            // the first returned detail is used.
            List details = CmnEventLoggerUtils.getBLG().readCollection(
              AutCFGClientSession.getUserSession()
              ,"select als from " + ctx.getDetailDACClassName() + " als where als.cmnLogTestata.pkid = " + eDac.getPkid()
              ,new Object[0]
            ).getList();
            if (!details.isEmpty()) {
              detailDac = (CmnEventLoggerDetailInterface) details.get(0);
              // The grid row becomes an Object[] with the detail, so reselecting it takes the
              // array branch and skips the query.
              grid.replaceRow(grid.getSelectedRow(), new Object[] {headerDac, detailDac});
            }
          }
          finally {
            getParentInternalFrame().setWaitCursor(false);
          }
        }
        catch(RemoteException exc) {
          throw new SagaException(exc);
        }
      }
      catch(SagaException exc) {
        // Any failure is shown and the header is returned with a null detail, so the generic panel
        // can still display it.
        exc.show(getParentInternalFrame());
      }
    }
    
    return new Object[] {headerDac, detailDac};
  }
  
  //Ottiene il pannello di dettaglio in base al contesto, aprendo il dettaglio specifico se necessario.
  //La variabile altPressed forza il pannello generico
  private CmnWCNLogDetailPanel getPnlDetails(CmnEventLoggerContext ctx, CmnEventLoggerDetailInterface detailDac) throws SagaException {
    // Picks the generic panel when alt is held, or when there is no detail and either the context
    // is null or its panel needs data. Otherwise it tries the context panel. Example: detail null
    // and isClientDetailPanelNeedsData false tries the context panel.
    CmnWCNLogDetailPanel result = (detailDac == null && (ctx == null || ctx.isClientDetailPanelNeedsData())
      || altPressed
    ) ? null : getContextDetailsPanel(ctx);
    // A null from getContextDetailsPanel, such as a context without a panel class, also falls back
    // to the generic panel.
    if (result == null) {
      //Setup del pannello generico (se necessario)
      result = (CmnWCNLogDetailPanel) contextDetailPanels.get(null);
      if (result == null) {
        result = new CmnWCNGenericLogDetailPanel();
        contextDetailPanels.put(null, result);
      }
    }
    return result;
  }
  
  //Ottiene il pannello di filtro in base al contesto
  private CmnWCNLogFilterPanel getPnlFilters(CmnEventLoggerContext ctx,CmnWCNLogFilterPanel_setCustomCriteriaParams pnlParams) throws SagaException {
    return getContextFiltersPanel(ctx, pnlParams);
  }

  /**
   * Swaps and fills the detail panel for the selected row, or hides the host when nothing is
   * selected.
   */
  private void grid_selectionChanged(CtlGridSelectionEvent e) {
    // Changes that do not touch row selection, such as column-only changes, are ignored.
    if (!e.isRowSelectionChanged()) return;
    
    try {
      Object[] rowDacs = getCurrentRowDacs();
      CmnDACEventLoggerWrapper headerDac = (CmnDACEventLoggerWrapper) rowDacs[0];
      CmnEventLoggerDetailInterface detailDac = (CmnEventLoggerDetailInterface) rowDacs[1];
            
      // An empty selection removes the old panel as well as hiding the host.
      if (headerDac == null) {
        pnlDetailsHost.removeAll();
        pnlDetailsHost.setVisible(false);
        return; //Nessuna riga selezionata: nascondo il dettaglio
      }
      
      //Ottengo il contesto per l'evento selezionato
      CmnEventLoggerContext ctx = getContext(headerDac.getDac());
      
      //Ottengo il panel di dettaglio corrispondente
      CmnWCNLogDetailPanel pnlDetails = getPnlDetails(ctx, detailDac);
      
      // The panel is replaced only when a different one is needed; with the same panel only its
      // data is updated.
      if (pnlDetailsHost.getComponentCount() == 0 || pnlDetailsHost.getComponent(0) != pnlDetails) {
        pnlDetailsHost.removeAll();
        pnlDetailsHost.add(pnlDetails, BorderLayout.CENTER);
        // The host is shown only when the panel wants some height and the params allow the detail
        // panel.
        pnlDetailsHost.setVisible(pnlDetails.getPreferredSize().getHeight() > 0 && params.isDetailsPanelVisible());
        pnlDetailsHost.setBorder(pnlDetails.isDefaultBorderNeeded() ? BORDER_DEFAULT : BORDER_EMPTY);
        // Repainting the host clears the area of the panel just removed.
        pnlDetailsHost.repaint(); //Bisogna forzare il repaint del container principale, se no rimangono i pannelli vecchi!
      }
      
      // New row data is passed on every selection, even when the panel did not change.
      pnlDetails.CmnWCNLogDetailPanel_setLogRow(new CmnWCNLogDetailPanel_setLogRowParams(ctx, headerDac.getDac(), detailDac));
      
      // Runs on every selection so the height cap matches the current layout.
      adjustPnlDetailsHost(); //... e in ogni caso vado a correggere la geometria
      }
    catch(SagaException exc) {
      exc.show(getParentInternalFrame());
    }
  }
  
  /**
   * Lets the selected event's detail panel show its own popup menu on a single right click.
   */
  private void grid_mouseClicked(MouseEvent e) {
    try {
      // Double clicks and buttons other than the right one are ignored.
      if (e.getClickCount() > 1) return;
      if (e.getButton() != MouseEvent.BUTTON3) return;
      
      Object[] rowDacs = getCurrentRowDacs();
      CmnDACEventLoggerWrapper headerDac = (CmnDACEventLoggerWrapper) rowDacs[0];
      CmnEventLoggerDetailInterface detailDac = (CmnEventLoggerDetailInterface) rowDacs[1];
      
      // No popup is shown without a selected row.
      if (headerDac == null) return; //Nessuna riga selezionata: niente menu
      
      //Ottengo il contesto per l'evento selezionato
      CmnEventLoggerContext ctx = getContext(headerDac.getDac());
      
      //Ottengo il panel di dettaglio corrispondente
      CmnWCNLogDetailPanel pnlDetails = getPnlDetails(ctx, detailDac);
      
      // The same panel choice as the detail view is used, including the alt override.
      pnlDetails.CmnWCNLogDetailPanel_showGridPopupMenu(new CmnWCNLogDetailPanel_showGridPopupMenuParams(ctx, headerDac.getDac(), detailDac));
      
    }
    catch(SagaException exc) {
      exc.show(this.getParentInternalFrame());
    }
  }

  
  
  /**
   * Reloads the context combo for the selected application; a null result gives an empty list.
   */
  private void applicazione_valueChanged(ValueChangedEvent e) {
    try {
      
      CmnEventLoggerContext[] contexts = CmnEventLoggerUtils.getAppContexts((String)applicazione.getSelectedItemValue());
      // The second argument is true only when the application has more than one context.
      context.setItems(
        contexts != null ? contexts : new CmnEventLoggerContext[] {}
        ,contexts != null && contexts.length > 1
      );
      // The context combo is enabled only when contexts are editable and there is more than one to
      // choose from.
      context.setEnabled(
        params.isContestoEnabled() && contexts != null && contexts.length > 1
      );
    }
    catch(SagaException exc) {
      exc.show(this.getParentInternalFrame());
    }
  }
  
  /**
   * Realigns the operation combos and swaps the custom filter panel to match the selected context.
   */
  private void context_valueChanged(ValueChangedEvent e) {
    try {
      
      // The global detail items apply only when no context is selected.
      CtlComboBoxElement[] items = params.getCodOperazioneDettaglioItems(); //Globali: vengono presi SE il contesto selezionato non ne ha di suoi
      CmnEventLoggerContext ctx = (CmnEventLoggerContext) context.getSelectedItem();
      if (ctx != null) { //Se ctx a null, uso quelli globali: params.getCodOperazioneDettaglioItems()
        // With a context selected the global items are dropped; only a non-empty list of the
        // context's own items enables detail operations.
        items = null; //Reset dell'elenco
        if (ctx.getAppDefinedOpCodeComboValues() != null && ctx.getAppDefinedOpCodeComboValues().length > 0)
          items = ctx.getAppDefinedOpCodeComboValues(); //Vuol dire che di questo contesto sono ammessi elenchi diversi
      }
      // With detail items, the extended operation list is used and the detail combo is refilled.
      // Each previous selection is set again.
      if (items != null) {
        //Allineo la combo codice operazione
        Object oldValue = codOperazione.getSelectedItemValue();
        // The extended list includes every code of the plain list, so the old operation value is
        // set again directly.
        codOperazione.setItems(CBX_ITEMS_COD_OPERAZIONE_EXT);
        codOperazione.setSelectedItemByValue(oldValue);
        //Allineo la combo specifica del contesto
        oldValue = codOperazioneApplicazione.getSelectedItemValue();
        codOperazioneApplicazione.setItems(items);
        codOperazioneApplicazione.setSelectedItemByValue(oldValue);
        codOperazioneApplicazione.setEnabled(params.isCodOperazioneDettaglioEnabled());
      }
      else {
        //Ricostruisco la combo codice operazione
        Object oldValue = codOperazione.getSelectedItemValue();
        // Without detail items the plain list is used and the detail combo is emptied and
        // disabled.
        codOperazione.setItems(CBX_ITEMS_COD_OPERAZIONE);
        // The application-defined code is not in the plain list, so it is not restored and the
        // combo is left without that selection.
        if (CmnEventLogger._OPERAZIONI_APP_DEFINED.equals(oldValue)) {
          //Se il vecchio valore è APPLICATIVO, non lo ripristino: nella nuova combo non è selezionabile
        }
        else
          codOperazione.setSelectedItemByValue(oldValue);
        //Cancello la combo specifica del contesto
        codOperazioneApplicazione.setItems(new CtlComboBoxElement[] {});
        codOperazioneApplicazione.setEnabled(false);
      }
      
      //Panel di filtro custom; lo creo se necessario
      CmnWCNLogFilterPanel pnlFilters = getPnlFilters(ctx, new CmnWCNLogFilterPanel_setCustomCriteriaParams(
        ctx
        ,params.getCustomFilterParams()
        ,params.getCustomFilterCriterions()
        ,!params.isCustomFilterEnabled() //Se il filtro non enabled, metto il true
        ,params.isCustomFilterVisible()
      ));
      // The hosted filter panel is replaced only when the context needs a different one; a null
      // panel leaves the host empty.
      if (pnlCustomFilterHost.getComponentCount() == 0 || pnlCustomFilterHost.getComponent(0) != pnlFilters) {
        pnlCustomFilterHost.removeAll();
        if (pnlFilters != null)
          pnlCustomFilterHost.add(pnlFilters, BorderLayout.CENTER);
          
        // The host is shown only for a panel that wants some height and when custom filters are
        // visible.
        pnlCustomFilterHost.setVisible(pnlFilters != null && 
          pnlFilters.getPreferredSize().getHeight() > 0 && params.isCustomFilterVisible()); //Non visibile se non necessario
  
        // Repainting clears the area of the panel just removed.
        pnlCustomFilterHost.repaint(); //Bisogna forzare il repaint del container principale, se no rimangono i pannelli vecchi!
      }      
    }
    catch(SagaException exc) {
      exc.show(getParentInternalFrame());
    }
  }
  
  /**
   * Returns the context description for an event, cached by "prefix/context" with "?" for null
   * parts. Example: prefix "ABC" with null context uses key "ABC/?".
   */
  public String getContextDescription(CmnDACEventLoggerWrapper event) {
    try {
      String key = (event.getAppPrefix() != null ? event.getAppPrefix() : "?") + "/" + (event.getContesto() != null ? event.getContesto() : "?");
      if (contextDescriptions.containsKey(key)) return (String) contextDescriptions.get(key);
      
      CmnEventLoggerContext ctx = getContext(event.getDac());
      String result = ctx != null ? ctx.getContextDescription() : null;
      
      contextDescriptions.put(key, result);
      
      return result;
    }
    catch(SagaException exc) {
      // On failure the error is shown, null is returned and nothing is cached, so the next call
      // tries again.
      exc.show(getParentInternalFrame());
      return null;
    }
  }
  
  /**
   * Returns the context's application-defined operation items for an event, cached under the same
   * key format as getContextDescription.
   */
  public CtlComboBoxElement[] getCodOperazioneDettaglioComboValues(CmnDACEventLoggerWrapper event) {
    try {
      String key = (event.getAppPrefix() != null ? event.getAppPrefix() : "?") + "/" + (event.getContesto() != null ? event.getContesto() : "?");
      if (codOperazioneDettaglioComboValues.containsKey(key)) return (CtlComboBoxElement[]) codOperazioneDettaglioComboValues.get(key);
      
      CmnEventLoggerContext ctx = getContext(event.getDac());
      CtlComboBoxElement[] result = ctx != null ? ctx.getAppDefinedOpCodeComboValues() : null;
      
      codOperazioneDettaglioComboValues.put(key, result);
      
      return result;
    }
    catch(SagaException exc) {
      // On failure the error is shown, null is returned and nothing is cached.
      exc.show(getParentInternalFrame());
      return null;
    }
  }
  
  /**
   * Returns a user by id through the utenti cache, so each id is read from the service at most
   * once; a null id gives null.
   */
  public UtrDACUtentiruoli getUtente(Long idUtente) {
    if (idUtente == null) return null;
    
    if (utenti.containsKey(idUtente)) return (UtrDACUtentiruoli) utenti.get(idUtente);
    
    UtrDACUtentiruoli result = UtrService.readUser(idUtente);
    
    utenti.put(idUtente, result);
    
    return result;
  }
  
  /**
   * Only changes made by the user schedule an auto refresh, when enabled. Listeners are told about
   * every change, with the user flag passed on.
   */
  private void refresh_valueChanged(ValueChangedEvent e) {
    if (e.isUserChange() && params.isAutoRefreshOnFilterChange())
      refreshLater();
    
    fireFilterChangedEvent(e.isUserChange());
  }

  /**
   * Builds one event and passes it to each listener in order, on the calling thread.
   */
  private void fireFilterChangedEvent(boolean userChange) {
    CmnEventLoggerFilterChangedEvent e = new CmnEventLoggerFilterChangedEvent(this, userChange);
    for (Iterator<CmnEventLoggerFilterChangedListener> itr = refreshListeners.iterator(); itr.hasNext();) 
      itr.next().filterChanged(e);
  }
  
  /**
   * Records the alt state from every key binding this panel handles, then hands the event on
   * unchanged.
   */
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    altPressed = e.isAltDown();
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
   * Keeps the detail host cap in step with the panel size.
   */
  private void this_componentResized(ComponentEvent e) {
    adjustPnlDetailsHost();
  }

  /**
   * Caps the detail host height at the panel height minus the standard filters height minus 69
   * pixels. Example: a height of 500 and filters of 120 allow at most 311. validate() then applies
   * the new cap.
   */
  private void adjustPnlDetailsHost() {
    pnlDetailsHost.setMaximumSize(new Dimension(getWidth(),getHeight() - pnlStdFilters.getHeight() - 69));
    validate();
  }

  /**
   * Adding a listener already registered has no effect.
   */
  public void addFilterChangedListener(CmnEventLoggerFilterChangedListener l) {
    if (!refreshListeners.contains(l)) refreshListeners.add(l);
  }

  /**
   * Removing a listener that is not registered has no effect.
   */
  public void removeFilterChangedListener(CmnEventLoggerFilterChangedListener l) {
    refreshListeners.remove(l);
  }

}

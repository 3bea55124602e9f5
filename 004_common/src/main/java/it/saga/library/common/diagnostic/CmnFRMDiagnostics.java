package it.saga.library.common.diagnostic;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxItem;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNList;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgTipUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchResult;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.iterators.FilterIterator;

/**
 * Form per la esecuzione dei controlli diagnostici.
 * <p>
 * L'utente può selezionare una applicazione e il
 * tipo di controlli e lancia l'esecuzione di
 * questi ultimi
 * 
 */
public class CmnFRMDiagnostics extends BsfFRMBaseInternalFrame 
{
  /**Oggetto per il logging dei messaggi */
  private static final Log log = Log.getLog(CmnFRMDiagnostics.class);
 
  /** Primo item della combo che riguarda i controlli diagnostici*/
  private static final CtlComboBoxItem CMB_DIAGNOSTICA = 
    new CtlComboBoxItem(0L, "Controlli diagnostici");
    
  /** Secondo item della combo che riguarda i conteggi */
  private static final CtlComboBoxItem CMB_CONTEGGIO = 
    new CtlComboBoxItem(1L, "Conteggi");
    
  /** terzo item che riguarda i controlli diagnostici e le risoluzioni dei problemi diagnosticati */
  private static final CtlComboBoxItem CMB_DIAGNOSTICA_RIS = 
    new CtlComboBoxItem(2L, "Controlli diagnostici con risoluzione");
    
  /** item che comprende tutti i controlli */
  private static final CtlComboBoxItem CMB_DIAGNOSTICA_BOTH = 
    new CtlComboBoxItem(3L, "Tutti i Controlli Diagnostici ");
    
  /** Array contiennenti gli item della combo tipo */
  private static final CtlComboBoxItem[] COMBO_ITEMS = 
  {
    CMB_DIAGNOSTICA, 
    CMB_CONTEGGIO,
    CMB_DIAGNOSTICA_RIS,
    CMB_DIAGNOSTICA_BOTH
  };

  /** Oggetto per la referenziazione del localizzatore della form*/
  private static LocLocalizator locale = new LocLocalizator("CmnFRMDiagnostics", LocLocalizator.getUserLocale());
    
  /** Lista contenente le applicazioni caricate nel sistema */  
  private CtlWCNList lstApplicazioni = new CtlWCNList();
  /** Layout di riferimento per il panello di base */  
  
  private BorderLayout borderLayout1 = new BorderLayout();
  /** Layout annidato nel panello di base */
  private BorderLayout borderLayout2 = new BorderLayout();
  /** Griglia contenente le diagnostiche eseguibili sulla applicazione*/  
  private CtlWCNGridScroller gridContolli = new CtlWCNGridScroller();
  /** Panello contenete i controlli per la gestione della ricerca dei controlli */  
  private JPanel pnlControlli = new JPanel();
  /** Panello di base contenente la griglia ed il panello contenente i controlli */
  private JPanel pnlGriglia = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /** Pulsante per il lancio dei controlli selezionati */
  private CtlWCNButton btnAvvia = new CtlWCNButton();
  
  /** hashMap contenente i Diagnostic Descriptor per singola applicazione */
  private HashMap diagnosticMap = new HashMap();
  
  /** oggetto contenet la referenza alla form stessa */
  private static CmnFRMDiagnostics mySelf = null;
  
  /** barra di progresso necessaria per visualizare lo stato di esecuzione dei controlli */
  private static JProgressBar progressBar = new JProgressBar();
  
  /** Bottone contenete l'azione di selezionare tutti i controlli */
  private JButton btnSelectAll = new JButton();
  
  /** Bottone contenete l'azione di selezionare i controlli bloccanti */
  private JButton btnSelectRed = new JButton();
  
  /** Bottone contenete l'azione di selezionare nessun controllo */
  private JButton btnSelectNone = new JButton();
  
  /** combo contenete la lista dei tipi di controllo (conteggi, diagnostica, risoluzioni*/
  private CtlWCNComboBox cmbTipo = new CtlWCNComboBox();
  
  /** link al bordo della griglia*/
  private TitledBorder ctlBorder;
  
  /** Combo contenete la lista delle applicazioni caricate nel sistema*/
  private CtlWCNComboBox cmbApplicazioni = new CtlWCNComboBox();
  
  /** Label contenete la selezione del tipo di controllo (conteggi, diagnostica, risoluzioni */
  private CtlWCNLabel lblTipo = new CtlWCNLabel();
  
  /** Label contenete la selezione delle applicazioni */
  private CtlWCNLabel lblApplicazioni = new CtlWCNLabel();
  
  /** pulsante per la apertura della form di ricerca*/
  private CtlWCNButton btnSummary = new CtlWCNButton();
  
  /** Label per la dicitura di filtraggio sulla griglia*/
  private CtlWCNLabel lblDesSearch = new CtlWCNLabel();
  
  /** box contenete il valore di ricerca per filtrare la griglia*/
  private CtlWCNTextBox txtDesSearch = new CtlWCNTextBox();
  
  /** bottone per scatenare l'azione di filtraggio della griglia*/
  private CtlWCNButton btnDesSearch = new CtlWCNButton();
  private CtlWCNButton btnPulisciFiltro = new CtlWCNButton();
  
  /** flag che indica se la esecuzione è stata scatenata da una applicazione specifica */ 
  private boolean onlyOneAppliction = false;
  
   /** indica se la form è editabile*/
    private boolean isEnable = true;
    
    /** Combo per la selezione del gruppo diagnostica*/
    private CtlWCNComboBox cmbGruppo = new CtlWCNComboBox();
    
    /** label relativa alla combo di selezione del gruppo diagnostica */
    private CtlWCNLabel lblGruppo = new CtlWCNLabel();
    
  
  
  
  /**
   * Costruttore base della form.
   * <p>
   * Se la form è già aperta viene richiesto il focus
   * sulla finestra in visibilità 
   */
  public CmnFRMDiagnostics()
  {
    try 
    {
      // Only one instance of the form is registered through the static mySelf; a second
      // construction only focuses the existing one and returns without jbInit or init, leaving the
      // new object empty.
      if (mySelf != null) 
      {
        mySelf.requestFocus();
        return;
      }
      jbInit();
      init();
      // mySelf is set only after jbInit and init succeed, so if they throw the next construction
      // tries again; refreshProgressBar relies on this reference.
      mySelf = this;
      SwingUtilities.invokeLater(new Runnable() 
      {
        public void run() 
        {
          try
          {
            MsgTipUtils.showTip(CmnFRMDiagnostics.this, CmnFRMDiagnostics.class);
          }
          catch (SagaException e) 
          {
            e.show(CmnFRMDiagnostics.this);
          }
        }
      });
    }
    catch(Exception e) 
    {
      // Exceptions during construction are only printed; the form may then be shown partially
      // initialised.
      e.printStackTrace();
    }
  }

  /**
   * Costruttore della form legata ad una applicazione
   * <p>
   * L'applicazione indicata viene selezionata e
   * la combo delle applicazioni viene disabilitata
   */
  public CmnFRMDiagnostics(String appPrefix) 
  {
    // If this() found an already open instance, this object has no items in the combo and the loop
    // below finds nothing, so the existing form is not bound to appPrefix.
    this();
    // Setting the flag before the search means setEnabled keeps the applications combo disabled
    // from now on, even if no application matches appPrefix.
    onlyOneAppliction = true;
    int numApps = cmbApplicazioni.getItemCount();
    for(int i = 0; i < numApps; i++)
    {
      CmnDACAppDescriptor dac = (CmnDACAppDescriptor)cmbApplicazioni.getItemAt(i);
      // Match is exact and case-sensitive on the prefix; without a match the combo stays enabled
      // for this call, but the flag above still applies.
      if(dac != null && dac.getAppPrefix().equals(appPrefix))
      {
        cmbApplicazioni.setSelectedItem(dac);
        cmbApplicazioni.setEnabled(false);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            cmbTipo.requestFocus();
          }
        });
      
        break;
      }
    }
  }  
  
  /**
   * Inizializzazione grafica dei componenti
   */
  private void jbInit() throws Exception 
  {
    setMaximizable(true);
    setResizable(true);
    setTitle(locale.getResourceByKey("titolo"));
   
    setPreferredSize(new Dimension(800, 550));
        
    lstApplicazioni.setPreferredSize(new Dimension(200, 100));
    TitledBorder appBorder = BorderFactory.createTitledBorder(lstApplicazioni.getJList().getBorder(),
                                                              locale.getResourceByKey("bordoApplicazioni"),
                                                              TitledBorder.DEFAULT_JUSTIFICATION,
                                                              TitledBorder.TOP,
                                                              FontRepository.Bold);
    lstApplicazioni.setBorder(appBorder);
    ctlBorder = BorderFactory.createTitledBorder(pnlGriglia.getBorder(), 
                                                 " " + locale.getResourceByKey("bordoCtlDiagnostic") + " ",
                                                 TitledBorder.DEFAULT_JUSTIFICATION,
                                                 TitledBorder.TOP,
                                                 FontRepository.Plain);
    
    gridContolli.addMouseListener(new MouseAdapter()
                                    {
                                      public void mouseClicked(MouseEvent e) 
                                      {
                                        gridContolli_mouseClicked(e);
                                      }
                                    });
    pnlGriglia.setBorder(ctlBorder);
    pnlControlli.setPreferredSize(new Dimension(540, 120));
    pnlControlli.setLayout(gridBagLayout1);
    btnAvvia.setText(locale.getResourceByKey("btnStart"));
    btnAvvia.setIcon(CmnImages.ArrowRightBlue);
    btnAvvia.setPreferredSize(new Dimension(87, 25)); 
    
    btnSelectAll.setText(locale.getResourceByKey("btnSelect")); 
    btnSelectAll.setIcon(CmnImages.resizeIcon(CmnImages.Selection,16,16));
    btnSelectAll.setFont(FontRepository.Plain);
    btnSelectAll.setPreferredSize(new Dimension(139, 25));
    btnSelectAll.setHorizontalAlignment(SwingConstants.LEFT);
    
    btnSelectNone.setText(locale.getResourceByKey("btnDeselect")); 
    btnSelectNone.setIcon(CmnImages.resizeIcon(CmnImages.SelectionDel,16,16));
    btnSelectNone.setFont(FontRepository.Plain);
    btnSelectNone.setPreferredSize(new Dimension(139, 25));
    btnSelectNone.setHorizontalAlignment(SwingConstants.LEFT);
    
    
    btnSelectRed.setText(locale.getResourceByKey("btnSelectRed")); 
    btnSelectRed.setIcon(CmnImages.resizeIcon(CmnImages.Selection,16,16));
    btnSelectRed.setFont(FontRepository.Plain);
    btnSelectRed.setPreferredSize(new Dimension(145, 25));
    btnSelectRed.setHorizontalAlignment(SwingConstants.LEFT);
    
    
    cmbTipo.setPreferredSize(new Dimension(220, 20)); 
    cmbTipo.addActionListener(new ActionListener() 
                                    {
                                      public void actionPerformed(ActionEvent e) 
                                      {
                                        cmbTipo_actionPerformed(e);
                                      }
                                    });    
    cmbApplicazioni.setPreferredSize(new Dimension(220, 20)); 
    lblTipo.setText(locale.getResourceByKey("lblTipo")); 
    lblApplicazioni.setText(locale.getResourceByKey("lblApplicazioni")); 
    btnSummary.setText(locale.getResourceByKey("btnSummary")); 
    btnSummary.setPreferredSize(new Dimension(87, 25));
    btnSummary.setIcon(CmnImages.Search);
    btnSummary.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSummary_actionPerformed(e);
      }
    });
    btnDesSearch.setText(locale.getResourceByKey("btnDesSearch")); 
    btnDesSearch.setIcon(CmnImages.resizeIcon(CmnImages.Filter,16,16));
    btnDesSearch.setFont(FontRepository.Plain);
    btnDesSearch.setPreferredSize(new Dimension(139, 25));
    btnDesSearch.setHorizontalAlignment(SwingConstants.CENTER);
    
    lblDesSearch.setText(locale.getResourceByKey("lblDesSearch")); 
    txtDesSearch.setToolTipText(locale.getResourceByKey("lblDesSearchToolTip")); 
    btnDesSearch.addActionListener(new ActionListener() 
                                    {
                                      public void actionPerformed(ActionEvent e) 
                                      {
                                        btnDesSearch_actionPerformed(e);
                                      }
                                    });
    
    btnPulisciFiltro.setText(locale.getResourceByKey("btnPulisciFiltro")); 
    btnPulisciFiltro.setIcon(CmnImages.resizeIcon(CmnImages.New,16,16));
    btnPulisciFiltro.setFont(FontRepository.Plain);
    btnPulisciFiltro.setPreferredSize(new Dimension(87, 25));
    btnPulisciFiltro.setHorizontalAlignment(SwingConstants.CENTER);
    btnPulisciFiltro.addActionListener(new ActionListener() 
                                    {
                                      public void actionPerformed(ActionEvent ev) 
                                      {
                                        txtDesSearch.setValue(null);
                                        gridContolli.clear();
                                        if(!onlyOneAppliction)
                                          cmbApplicazioni.setSelectedItem(null);
                                        cmbTipo.setEnabled(true);
                                        cmbTipo.setValue(3L);
                                        btnSelectAll.setEnabled(false);
                                        btnSelectNone.setEnabled(false);
                                        btnAvvia.setEnabled(false);
                                      }
                                    });
    cmbGruppo.setPreferredSize(new Dimension(220, 20));
    lblGruppo.setText(locale.getResourceByKey("lblGruppo"));
    
    pnlGriglia.setLayout(borderLayout2);
    pnlGriglia.add(gridContolli, BorderLayout.CENTER);
    pnlControlli.add(btnAvvia, 
                     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE, new Insets(0, 5, 0, 0)
                                            , 0, 0));
    pnlControlli.add(btnSelectAll, 
                     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)
                                            , 0, 0));
    pnlControlli.add(btnSelectRed, 
                     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0)
                                            , 0, 0));
    pnlControlli.add(btnSelectNone, 
                     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)
                                            , 0, 0));
    pnlControlli.add(cmbTipo,    
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlControlli.add(cmbApplicazioni,    
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlControlli.add(lblTipo,   
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.EAST,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlControlli.add(lblApplicazioni,   
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.EAST,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    pnlControlli.add(btnSummary, 
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE, new Insets(0, 5, 0, 0)
                                            , 0, 0));
    
    pnlControlli.add(lblDesSearch,   
                     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.EAST,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlControlli.add(txtDesSearch,   
                     new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH, new Insets(5, 5,5,5), 0, 0));
    
    pnlControlli.add(btnDesSearch, 
                     new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)
                                            , 0, 0));
    
    pnlControlli.add(btnPulisciFiltro, 
                     new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE, new Insets(0, 5, 0, 0)
                                            , 0, 0));
    
    pnlControlli.add(cmbGruppo,    
                         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlControlli.add(lblGruppo,   
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.EAST,
                                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlGriglia.add(pnlControlli, BorderLayout.NORTH);
    this.getContentPane().setLayout( borderLayout1 );
    this.getContentPane().add(pnlGriglia, BorderLayout.CENTER);
    this.getContentPane().add(progressBar, BorderLayout.SOUTH);
    pack();
    
  }
  
  /**
   * Inizializzazione dati della form.
   * <p>
   * Valorizza la combo con le applicazioni attivate
   * che dispongono di controlli diagnostici, imposta la
   * griglia e i listener dei pulsanti e seleziona il
   * tipo di controllo di default
   * 
   */
  private void init() 
  {
    
    try
    {
      // The map keys are the application descriptors, and each value is an array of
      // CmnDiagnosticResultContainer, which getDiagnostics casts; a remote failure leaves the map
      // from the field initialiser, empty, and the combo without items.
      diagnosticMap = CmnUtils.getBLG().getAppsDiagnosticControls(AutCFGClientSession.getUserSession());
      List apps = new ArrayList(diagnosticMap.keySet());
      // Sorting requires the descriptors to be mutually comparable; a non-comparable key raises
      // ClassCastException, which is not caught here.
      Collections.sort(apps);
      List activatedApps = new ArrayList(apps.size());
      for(int i = 0; i < apps.size(); i++)
      {
        CmnDACAppDescriptor dac = (CmnDACAppDescriptor)apps.get(i);
        // Only applications whose prefix is active appear in the combo, even though the map may
        // contain others.
        if(dac != null && AtnUtils.isAppPrefixAvailable(dac.getAppPrefix()))
        {
          activatedApps.add(dac);
        }
      }
      cmbApplicazioni.setItems(activatedApps, true);
    }
    catch (SagaException e) 
    {
      e.show(this);
    }  
    catch (RemoteException e) 
    {
      CdtUtils.handleRemoteExceptionsAndReturn(e).show(this);
    }  
    
    
    // The listener is added after setItems, so loading the initial items does not trigger
    // viewControls.
    cmbApplicazioni.addActionListener(new ActionListener() 
                                      {
                                        public void actionPerformed(ActionEvent e) 
                                        {
                                          progressBar.setString("");
                                          progressBar.setValue(0);   
                                          cmbTipo.setEnabled(getCmbApplicazioniItem() != null);
                                          cmbGruppo.setEnabled(getCmbApplicazioniItem()!= null);
                                          viewControls();
                                        }
                                      });
    
    gridContolli.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    gridContolli.setNewRowInsertEnabled(false);
    gridContolli.setUndoRowEnabled(false);
    gridContolli.setRowDeleteEnabled(false);
    gridContolli.setColumnReorderingAllowed(false);
    btnAvvia.addActionListener(new ActionListener() 
                                {
                                  public void actionPerformed(ActionEvent e) 
                                  {
                                    executeDiagnostic(null);
                                  }
                                });
    btnSelectAll.addActionListener(new ActionListener() 
                                {
                                  public void actionPerformed(ActionEvent e) 
                                  {
                                    setAllRowTo(Boolean.TRUE);
                                  }
                                });
    btnSelectNone.addActionListener(new ActionListener() 
                                {
                                  public void actionPerformed(ActionEvent e) 
                                  {
                                    
                                    setAllRowTo(Boolean.FALSE);
                                  }
                                });
    
    btnSelectRed.addActionListener(new ActionListener() 
                                     {
                                       public void actionPerformed(ActionEvent e) 
                                       {
                                         setAllRowTo(Boolean.FALSE);
                                         setRedRowTo();
                                       }
                                     });
    
    btnAvvia.setEnabled(false);
    btnSelectAll.setEnabled(false);
    btnSelectNone.setEnabled(false);
    btnSelectRed.setEnabled(false);
    // cmbTipo's listener is already registered in jbInit, so setItems and setValue(3L) can fire
    // cmbTipo_actionPerformed, which builds the grid columns before any application is selected.
    cmbTipo.setItems((CtlComboBoxElement[])COMBO_ITEMS, false);
    // The value 3 selects "Tutti i Controlli Diagnostici", i.e. types 0 and 2 together.
    cmbTipo.setValue(3L);
  
    cmbGruppo.addActionListener(new ActionListener() 
                                {
                                  public void actionPerformed(ActionEvent e) 
                                  {
                                    cmbGruppo_actionPerformed(e);
                                  }
                                });
    SwingUtilities.invokeLater(new Runnable() 
    {
      public void run() 
      {
               cmbApplicazioni.requestFocus(true);
      }
    }
    );
  }
  
  
  /**
   * Costruisce e ritorna la lista dei controlli diagnostici
   * per l'applicazione richiesta.
   * <p>
   * La lista viene preventivamente filtrata secondo la
   * scelta indicata, di conseguenza sulla griglia 
   * verranno visualizzati solo i dati compatibili. 
   * Possono essere visualizzati i seguenti dati:
   * <ul>
   *  <li>Contatori</li>
   *  <li>Diagnostiche</li>
   *  <li>Azioni di recupero</li>
   *  <li>Diagnostiche + Azioni di recupero</li>
   * </ul>
   */
  private ArrayList getDiagnostics(CmnDACAppDescriptor appDes, Long scelta)
  {
    // appDes must be a key of the map: a missing key gives Arrays.asList(null) and a
    // NullPointerException.
    List listaCompleta = Arrays.asList((CmnDiagnosticResultContainer[])diagnosticMap.get(appDes));
    ArrayList lista = new ArrayList();
    Iterator it1 = listaCompleta.iterator();
    // A null choice is treated like 0, diagnostics only.
    if(scelta == null || scelta.intValue() == 0)
    {
      while (it1.hasNext()) 
      {
        CmnDiagnosticResultContainer drc = (CmnDiagnosticResultContainer) it1.next();
        if(drc.getType() == CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA)
          lista.add(drc);
      }
    }
    else  if(scelta.intValue() == 1)
    {
      while (it1.hasNext()) 
      {
        CmnDiagnosticResultContainer drc = (CmnDiagnosticResultContainer) it1.next();
        if(drc.getType() == CmnDiagnosticResultContainer.TYPE_CONTEGGIO)
          lista.add(drc);
      }
    }
    else  if(scelta.intValue() == 2)
    {
      while (it1.hasNext()) 
      {
        CmnDiagnosticResultContainer drc = (CmnDiagnosticResultContainer) it1.next();
        // With choice 2 the actions button is enabled for every container of the application,
        // including those filtered out, because the call precedes the type test.
        drc.getButtonAzioni().setEnabled(true);
        if(drc.getType() == CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA_CON_RISOLUZIONE)
          lista.add(drc);
      }
    }
    else  if(scelta.intValue() == 3)
    {
      while (it1.hasNext()) 
      {
        CmnDiagnosticResultContainer drc = (CmnDiagnosticResultContainer) it1.next();
        // With choice 3 both buttons are enabled on all containers before filtering; these objects
        // are shared with the map, so the change persists across later views.
        drc.getButton().setEnabled(true);
        drc.getButtonAzioni().setEnabled(true);
        // Choice 3 is the union of types 0 and 2; type 1 counters are never included. Any other
        // choice returns an empty list.
        if(drc.getType() == CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA || drc.getType() == CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA_CON_RISOLUZIONE)
          lista.add(drc);
      }
    }
    
    return lista;
  }
  
  /**
   * Scatena l'evento di refresh dei del controlli diagnostici. 
   * <p>
   * Ottiene l'applicazione correntemente selezionata sulla 
   * combo associata e visualizza sulla griglia i controlli
   * del tipo scelto. E' possibile scegliere
   * se visualizzare:
   * <ul>
   *  <li>Controlli diagnostici</li>
   *  <li>Controlli diagnostici + azioni di recupero</li>
   *  <li>Azioni di recupero</li>
   *  <li>Conteggi</li>
   * </ul>
   * Valorizza infine la combo dei gruppi con i gruppi
   * dei controlli in griglia, in ordine ascendente.
   * 
   */
  private void viewControls() 
  {
    CmnDACAppDescriptor appDes = getCmbApplicazioniItem();
    if(appDes != null)
    {
      Long scelta = getCmbTipoValue();
      btnAvvia.setEnabled(true);
      btnSelectAll.setEnabled(true);
      btnSelectNone.setEnabled(true);
      btnSelectRed.setEnabled(true);
      gridContolli.setRows(getDiagnostics(appDes, scelta));
      gridContolli.repaint();
    }
    // The groups are recomputed from the grid's current rows even when no application is selected,
    // in which case the rows left by the previous view are used.
    ArrayList gruppi = new ArrayList();
    ArrayList desGruppi = new ArrayList();
    Object[] desGruppo = null;
    try
    {
     Iterator rows = gridContolli.getRows().iterator();
      while(rows.hasNext())
      {
        CmnDiagnosticResultContainer ctl = (CmnDiagnosticResultContainer)rows.next();
        if(ctl.getGroup()== null)
          continue;
        // contains on the list removes duplicate group names; e.g. rows with groups B, A, B give
        // [B, A], sorted into [A, B].
        if(desGruppi.contains(ctl.getGroup()))
          continue;
        desGruppi.add(ctl.getGroup());
      }
      if(desGruppi != null && !desGruppi.isEmpty())
      {
        desGruppo = desGruppi.toArray();
        // Arrays.sort requires that all groups be mutually comparable Strings; the cast below
        // assumes it.
        Arrays.sort(desGruppo);
      
        for (int i = 0; i < desGruppo.length; i++) 
        {
          String desCtl = (String) desGruppo[i];
          // The contains check relies on equals of CtlComboBoxStringItem; the strings are already
          // unique, so it does not remove further items.
          if(gruppi.contains(new CtlComboBoxStringItem(desCtl,desCtl)))
            continue;
          gruppi.add(new CtlComboBoxStringItem(desCtl,desCtl));
        }
      }
    }catch( SagaException ex)
    {
      ex.show(this);
      return;
    }
  
      CtlComboBoxStringItem[] comboGruppi = new CtlComboBoxStringItem[gruppi.size()];
      if(gruppi !=null)
        comboGruppi = (CtlComboBoxStringItem[])gruppi.toArray(comboGruppi); 
      // The combo is loaded from the list; the array built just above is not passed.
      cmbGruppo.setItems(gruppi);
    
  }
  
  /**
   * Esegue la diagnostica selezionata.
   * <p>
   * La esecuzione di controllo può essere
   * lanciata in due modalità:
   * <ul>
   *  <li>Sul bouton di esecuzione globale</li>
   *  <li>Dal menu popup della griglia
   *      per il singolo controllo</li>
   * </ul>
   * Preventivamente viene arzzerata la barra di progresso.
   * Viene valutato a priori tutte le diagnostiche
   * selezionate per questa applicazione, in modo da calcolare 
   * il numero totale di diagnostiche da eseguire. Quindi vengono
   * eseguiti i controlli lato client,
   * mentre per i controlli eseguibili lato server viene
   * tentata la chiamata diretta al server.
   * La barra del progresso viene incrementata per ogni 
   * controllo eseguibile lato client e al controllo
   * del risulato di ritorno dalle chiamate dell'EJB 
   * relative alle diagnostiche lato server.
   */
  private void executeDiagnostic(final CmnDiagnosticResultContainer ctlToExecute)
  {
    final CmnDACAppDescriptor app = getCmbApplicazioniItem();
    int count = 0;
    int type = 0;
    try 
    {
      Iterator rows = gridContolli.getRows().iterator();
      while (rows.hasNext()) 
      {
        CmnDiagnosticResultContainer ctl = (CmnDiagnosticResultContainer)rows.next();
        type = ctl.getType();
        if (Boolean.TRUE.equals(ctl.getToExecute()))
          count++;
      }
    } 
    catch (SagaException e) 
    {
      e.show(this);
      return;
    }
    // The type used for the progress labels is that of the last row iterated; if the grid is empty
    // it stays 0 and the text says "diagnostica".
    final int typeThread = type;
    String strDiaCont = "diagnostica";
    if(type == 1)
      strDiaCont = "conteggio";
    // The maximum is the number of rows marked to execute, including non-executable ones and
    // regardless of single-control mode, so the counter can finish below or above the maximum;
    // e.g. 5 marked, one run from the popup, shows 1/5.
    progressBar.setMaximum(count);
    progressBar.setMinimum(0);
    progressBar.setValue(0);
    // getCmbApplicazioniItem() is dereferenced here without a check, so a selected application is
    // a precondition of this method.
    progressBar.setString("Esecuzione " + strDiaCont + " per \"" + getCmbApplicazioniItem().getDescription() + "\" (0/" + progressBar.getMaximum() + ")");
    progressBar.setStringPainted(true);
    final CmnDiagnosticResultContainer finalCtlToExecute = ctlToExecute;
    Thread diagnosticThread = new Thread() 
    {
      public void run()
      {
        try 
        {
          setWaitCursor(true);
          // Disabling goes through the overridden setEnabled, which disables every input control;
          // isEnable=false also blocks closing the form in doDefaultCloseAction while the run is
          // in progress.
          setEnabled(false);
          isEnable = false;
          ArrayList serverSide = new ArrayList();
          ArrayList clientSide = new ArrayList();
          HashMap clientControlsMap = null;
          
              try 
              {
                clientControlsMap = CmnUtils.getBLG().getAppDiagnosticDescriptors(AutCFGClientSession.getUserSession(), app.getAppPrefix(), Boolean.FALSE);
              } 
              catch (RemoteException ex) 
              {
                CdtUtils.handleRemoteExceptionsAndThrow(ex);
              }
              
              CdtDACList result = null;
              Iterator rows = gridContolli.getRows().iterator();
              
              while (rows.hasNext()) 
              {
                CmnDiagnosticResultContainer ctl = ((CmnDiagnosticResultContainer)rows.next());
                
                // The condition reduces to "finalCtlToExecute != null || ctl is marked to
                // execute": with a single control requested every row passes the test, otherwise
                // only rows whose toExecute is TRUE do.
                if(!((finalCtlToExecute == null) && ((finalCtlToExecute != null) || !Boolean.TRUE.equals(ctl.getToExecute()))))
                {
                  
                  // When a single control was requested it replaces the current row, so the first
                  // iteration executes it and the break below stops the loop; the flag toExecute
                  // of that control is not consulted.
                  if(finalCtlToExecute != null)
                   ctl = finalCtlToExecute;
                  if (ctl.isEseguibile()) 
                  {
                    
                    if (ctl.isExecuteServerSide())
                      serverSide.add(ctl);
                    else 
                    { 
                      // Client-side controls are looked up by name in the map fetched above; the
                      // name in the grid row must match a key of that map for the cast and execute
                      // call to have a target.
                      CmnDiagnosticDescriptorClient client = (CmnDiagnosticDescriptorClient)clientControlsMap.get(ctl.getName());
                      CmnDiagnosticResultContainer res = client.execute();
                      clientSide.add(res);
                      // Each client-side control advances the progress bar by one; server-side
                      // controls are counted only once, after the remote call, through the
                      // refreshProgressBar call that follows.
                      refreshProgressBar();
                    }
                  }    
                  // Single-control mode processes exactly one element, whatever row the iterator
                  // started from.
                  if(finalCtlToExecute != null)
                    break;
                }
              }
              // Client results are written into the grid before the remote call, so they stay
              // visible even if the server call then raises an exception.
              if(clientSide.size() > 0)
                // visualizzo subito i risultati di quelli eseguiti sul client
                refreshGrid(clientSide);
              if(serverSide.size() > 0)
              {
                try 
                {
                  log.trace("Chiamata remota ...");
                  result = CmnUtils.getBLG().executeDiagnostics(AutCFGClientSession.getUserSession(), serverSide, app.getAppPrefix());
                  log.trace("Chiamata remota terminata!");
                  // The server returns new container objects; refreshGrid replaces grid rows by
                  // matching on name, so a returned name that matches no row is ignored.
                  serverSide = new ArrayList(result.getList());
                  //setto i risultati eseguiti sul server
                  refreshGrid(serverSide);
                } 
                catch (RemoteException ex)
                {
                  CdtUtils.handleRemoteExceptionsAndThrow(ex);
                }
              }
              refreshProgressBar();

              setWaitCursor(false);
              // checkForErrors is only called when a server call took place; with only client-side
              // controls result stays null.
              if (result != null)
                result.checkForErrors(CmnFRMDiagnostics.this);
            
            if(typeThread == 1)
              progressBar.setString("Conteggio completato");
            else
              progressBar.setString("Diagnostica completata");
            int countBloccanti = 0;
            int countFallite = 0;
            // The final count is over every row in the grid, not only the ones just executed, so
            // failures left from previous runs are included; a state of 4 is what is counted as
            // failed here.
            for (int i = 0; i < gridContolli.getRowCount(); i++)
            {
              CmnDiagnosticResultContainer res = (CmnDiagnosticResultContainer)gridContolli.getRow(i);
              if (res.getState() == CmnDiagnosticResultContainer.FAILED_STATE)
              {
                countFallite++;
                if (res.isBloccante())
                  countBloccanti++;
              }
            }
            if(countFallite > 0)
            {
              Msg.warning(CmnFRMDiagnostics.this, CmnFRMDiagnostics.class,"statusFailed",
                          new LocParameter[]{new LocParameter("FALLITE", countFallite), new LocParameter("BLOCCANTI", countBloccanti)});
              
            }
        } 
        catch (SagaException ex) 
        {
            log.error("Saga Exception ...");
            ex.show(CmnFRMDiagnostics.this);
            // On error the method returns from the catch block, but the finally block still
            // re-enables the form and clears isEnable.
            progressBar.setString("Diagnostica non completata a causa di errori");
            return;      
        } 
        finally 
        {
            setWaitCursor(false);
            setEnabled(true);
            isEnable = true;
            // In single-control mode the progress text and value are reset, so the completion
            // message shown just before is cleared.
            if(finalCtlToExecute != null)
            {
              progressBar.setString("");
              progressBar.setValue(0);
            }
        } 
      }
    };
    // run() is called directly, not start(), so the whole diagnostic executes synchronously on the
    // calling thread (the Swing event thread when triggered by a button or menu); the UI does not
    // repaint between steps and the finally block always runs before this method returns.
    diagnosticThread.run();
  }
  
  /**
   * Metodo per il refresh della grid in esecuzione diagnostica
   * @param ctls <code>ArrayList { CmnDiagnosticResultContainer }</code>
   * insieme dei controlli eseguiti da aggiornare sulla griglia
   * @throws it.saga.library.messages.SagaException
   */
  private void refreshGrid(ArrayList ctls) throws SagaException
  {
    // Rows whose type is 1 and are not marked to execute get their description cleared, so old
    // counts do not remain beside the new results.
    for (int i = 0; i < gridContolli.getRows().size(); i++) 
    {
      CmnDiagnosticResultContainer ctl = (CmnDiagnosticResultContainer)gridContolli.getRows().get(i);
      if(ctl.getType() == CmnDiagnosticResultContainer.TYPE_CONTEGGIO && Boolean.FALSE.equals(ctl.getToExecute()))
      {
        ctl.setStateDescription("");
        gridContolli.updateRow(i, ctl);
        
      }
      Iterator done = ctls.iterator();
      while (done.hasNext()) 
      {
        CmnDiagnosticResultContainer ctl2 = (CmnDiagnosticResultContainer)done.next();
        // The match is by name: if two rows share a name, both are replaced by the same result.
        if(ctl.getName().equals(ctl2.getName()))
          gridContolli.updateRow(i, ctl2);
      }
    }
  }
  
  public void doDefaultCloseAction() 
  {
    // While a diagnostic is running isEnable is false and closing the form is ignored.
    if(!isEnable)
      return;
    super.doDefaultCloseAction();
    // Clearing mySelf lets a new instance be opened and makes refreshProgressBar a no-op.
    mySelf = null;
     
  }
  
   
  /**
   * Incremento della barra di progresso scatenato per singolo controllo
   * eseguito.
   */
  public static void refreshProgressBar() 
  {
    // Static method: with no open form it does nothing; otherwise it uses the single static bar
    // and the currently selected application, which must not be null.
    if (mySelf == null) 
    {
        return;
    }
    progressBar.setValue(progressBar.getValue() + 1);
    progressBar.setString("Esecuzione diagnostica per \"" + mySelf.getCmbApplicazioniItem().getDescription() + "\" (" + progressBar.getValue() + "/" + progressBar.getMaximum() + ")");
  }
  
  /**
   * Override del metodo base per la valorizzazione se editabili o meno dei controlli
   * della form base.
   * @param enabled <code>boolean</code> <code>true</code> per  indicare
   * la editabilità della maschera,  <code>false</code> per disabilitare i controlli
   * <p>
   * I controlli della form vengono abilitati/disabilitati secondo
   * il seguente schema:
   * <ul>
   *  <li>Combo Applicazioni abilitata solo se non specificato un nome applicazione nel costruttore della form</li>
   *  <li>Combo Tipo</li>
   *  <li>Bottone Avvio</li>
   *  <li>Bottone di ricerca</li>
   *  <li>Bottoni di selezione dei controlli</li>
   *  <li>Grid</li>
   *  <li>Combo Gruppo</li>
   * </ul>
   */
  public void setEnabled(boolean enabled) 
  {
    // In single-application mode the applications combo stays disabled even when enabled is true.
    if(onlyOneAppliction)
      cmbApplicazioni.setEnabled(false);
    else
      cmbApplicazioni.setEnabled(enabled);
    cmbTipo.setEnabled(enabled);
    btnAvvia.setEnabled(enabled);
    btnSummary.setEnabled(enabled);
    btnSelectAll.setEnabled(enabled);
    btnSelectRed.setEnabled(enabled);
    btnSelectNone.setEnabled(enabled);
    gridContolli.setEnabled(enabled);
    cmbGruppo.setEnabled(enabled);
  }
  
  /**
   * Setta ogni riga del campo selezione da fare secondo il parametro
   * @param value <code>Boolean</code> vero o falso dipende
   * dal bottone "Seleziona Tutti" o "Deseleziona Tutti" 
   */
  private void setAllRowTo(Boolean value) 
  {
    try
    {
      for (int i = 0; i < gridContolli.getRowCount(); i++) 
      {
        CmnDiagnosticResultContainer ctl = (CmnDiagnosticResultContainer)gridContolli.getRow(i);
        ctl.setToExecute(value);
        // Each row touched is reset to state 2 and its button cleared, so earlier results
        // disappear whenever the selection changes.
        ctl.setState(CmnDiagnosticResultContainer.TO_DO_STATE);
        ctl.setButton(null);
        gridContolli.updateRow(i, ctl);
      }
    } 
    catch (SagaException ex) 
    {
      ex.show(this);
      return;
    }
    gridContolli.repaint();
    
  }
  
  /**
   * Valore del tipo controllo selezionato
   * @return <code>Long</code> valore della combo tipo
   */
  private Long getCmbTipoValue() 
  {
    return (Long) cmbTipo.getValue();
  }
  
  private String getCmbGruppoValue() 
  {
    return (String) cmbGruppo.getValue();
  }
  
  /**
   * Item della combo applicazioni correntemente selezionato
   * @return <code>CmnDACAppDescriptor</code>
   */
  public CmnDACAppDescriptor getCmbApplicazioniItem() 
  {
    return ( CmnDACAppDescriptor) cmbApplicazioni.getSelectedItem();
  }
  
  /**
   * Metodo scatenato al cambiamento della combo del tipo di 
   * controllo.
   * <p>
   * Viene modificato il titolo del bordo della griglia
   * in base al controllo selezionato. Le colonne della 
   * griglia vengono formattate in  base al controllo selezionato.
   * Viene richiesta la visualizzazione della griglia
   * @param e <code>ActionEvent</code> evento associato 
   * alla modifica del contenuto del controllo.
   */
  private void cmbTipo_actionPerformed(ActionEvent e) 
  {
    Long scelta = getCmbTipoValue();
    String title = "";
    // Null, 0 and 3 share the diagnostics title; the column logic below uses scelta.intValue()
    // without a null check, so a null value fails here.
    if(scelta == null || scelta.intValue() == 0 || scelta.intValue() == 3)
      title = locale.getResourceByKey("bordoCtlDiagnostic");
    else if(scelta.intValue() == 1)
      title = locale.getResourceByKey("bordoCtlCounter");
    else if(scelta.intValue() == 2)
            title = locale.getResourceByKey("bordoCtlDiagnosticResolution");
    ctlBorder.setTitle(" " + title + " ");
    List cols = new ArrayList();
    // Negative widths are passed through to CtlGridColumnDescriptor as given; the boolean marks
    // the column as editable.
    cols.add(new CtlGridColumnDescriptor("Da Fare", "toExecute", -45, true));
    cols.add(new CtlGridColumnDescriptor("N°", "numberDiagnostic", 30, false));
    cols.add(new CtlGridColumnDescriptor("Gruppo", "group", 90, false));
      
    // With counters the description column takes 495 instead of 390, since the other columns
    // differ.
    cols.add(new CtlGridColumnDescriptor("Descrizione", "name", scelta.intValue() == 1 ? 495 : 390, false));
    cols.add(new CtlGridColumnDescriptor("Stato", "getStateIcon()", -32, false));
    if (scelta.intValue() == 1) 
    {
      cols.add(new CtlGridColumnDescriptor("Conteggio", "stateDescription", 50, false));
    } 
    else
    {
      cols.add(new CtlGridColumnDescriptor("Note", "stateDescription", 120, false));
    }
    if (scelta.intValue() == 0 || scelta.intValue() == 3) 
    {
      // Choice 3 gets both the "Dett." and "Azioni" columns, since it satisfies both conditions.
      cols.add(new CtlGridColumnDescriptor("Dett.", "button", -30, true));
    }
    if (scelta.intValue() == 1) 
    {
      cols.add(new CtlGridColumnDescriptor("Dett.", "buttonAzioni", -35, true));
      
    }
    if (scelta.intValue() == 2 || scelta.intValue() == 3) 
    {
      cols.add(new CtlGridColumnDescriptor("Azioni", "buttonAzioni", -35, true));
      
    }
    
    cols.add(new CtlGridColumnDescriptor("Bloccante", "bloccanteEsportazione", -1, true));
    CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[cols.size()];
    columns = (CtlGridColumnDescriptor[])cols.toArray(columns);
    gridContolli.setColumns(CmnDiagnosticResultContainer.class, columns);
    pnlGriglia.setBorder(ctlBorder);
    pnlGriglia.repaint();
    // The rows are reloaded because the type filter may have changed.
    viewControls();
  }
  /**
   * Metodo per la visualizzazione di tutti
   * i controlli in base al gruppo selezionato.
   * @param e <code>ActionEvent</code>
   */
  private void cmbGruppo_actionPerformed(ActionEvent e)
  {
    String scelta = getCmbGruppoValue();
    
    ArrayList listaCompleta = new ArrayList();
    List lista = new ArrayList();
    if(cmbApplicazioni.getSelectedItem() != null)
      listaCompleta = getDiagnostics((CmnDACAppDescriptor)cmbApplicazioni.getSelectedItem(),
                                     (Long)cmbTipo.getValue());
    Iterator it1 = listaCompleta.iterator();
    if(scelta != null)
    {
      while (it1.hasNext())
      {
        CmnDiagnosticResultContainer drc = (CmnDiagnosticResultContainer) it1.next();
        String name = drc.getGroup();
        // The group filter is a substring match, not equality, so a group whose name contains the
        // chosen one is also shown.
        if(name != null && name.indexOf(scelta) >= 0) 
        {
            lista.add(drc);
        }
      }
    }  
    else
    {
      // With no group selected the whole list for the current application and type is shown; with
      // no application it is empty.
      lista = listaCompleta;
    }
    gridContolli.setRows(lista);
    gridContolli.repaint();
  }
  
  
  /**
   * Evento scatenato quando viene scatenato un 
   * evento mouse sulla griglia.
   * <p>
   * Se il tasto cliccato è il destro si apre
   * un menù popup con le seguenti azioni :
   * <ul>
   *  <li>Descrizione controllo</li>
   *  <li>Visualizza Query (solo in debug)</li>
   *  <li>Chiave (solo in debug)</li>
   *  <li>Esegui Controllo (solo in debug)</li>
   *  <li>Rendi Obsoleta / Rendi tutte Obsolete (solo in debug)</li>
   * </ul>
   * Con il doppio click si apre la
   * form di visualizzazione dettagli del controllo
   * @param e  <code>MouseEvent</code>
   */
  private void gridContolli_mouseClicked(MouseEvent e) 
  {
    Object o = e.getSource();
    if (o != null && o instanceof CtlWCNGrid) 
    {
        CtlWCNGrid grid = (CtlWCNGrid)o;
        int colNumber = grid.getSelectedColumn();        
        int colCount = gridContolli.getColumnCount();        
        // The popup opens only for right-click and not on the last column; the selected row comes
        // from the grid's current selection.
        if ((colNumber + 1  < colCount) && e.getButton() == MouseEvent.BUTTON3) 
        {
            CmnDiagnosticResultContainer row = (CmnDiagnosticResultContainer)gridContolli.getSelectedObject();
            CtlPopupMenu menu = new CtlPopupMenu();
            CtlPopupMenuAction viewQuery = new CtlPopupMenuAction("Query", Integer.valueOf(1)); 
            CtlPopupMenuAction executeQuery = new CtlPopupMenuAction("Esegui", Integer.valueOf(2)); 
            CtlPopupMenuAction viewDes = new CtlPopupMenuAction("Descrizione", Integer.valueOf(3)); 
            CtlPopupMenuAction viewKey = new CtlPopupMenuAction("Chiave", Integer.valueOf(4)); 
            CtlPopupMenuAction setObsolete = new CtlPopupMenuAction("Rendi Obsoleta", Integer.valueOf(5)); 
            CtlPopupMenuAction setObsoletes = new CtlPopupMenuAction("Rendi tutte Obsolete", Integer.valueOf(6)); 
            
            
            menu.add(viewDes);
            // Query, key, single execution and obsolete entries are added only in debug mode; in
            // normal mode only the description is available.
            if(MnuUtils.isDebug())
            {  
              viewQuery.setEnabled(row.getQueryForDebug() != null); 
              menu.add(viewQuery);
              menu.add(viewKey);
              menu.addSeparator();
              menu.add(executeQuery);
              menu.addSeparator();
              menu.add(setObsolete);
              menu.add(setObsoletes);
            }
            
            Integer scelta = (Integer) menu.popup();
            if (scelta != null) 
            {
              MsgDACMessage msg = new MsgDACMessage();
              msg.setType(MsgDACMessage.TYPE_INFORMATION);
              switch (scelta.intValue()) 
              {
                case 1:
                    actViewQuery(msg, row);
                    break;
                case 2:
                    // Runs only this row, even if it is not marked to execute; see the
                    // single-control mode of executeDiagnostic.
                    executeDiagnostic(row);
                    break;
                case 3:
                    actViewName(msg, row);
                    break;
                case 4:
                    actViewKey(msg, row);
                    break;
                case 5:
                    actSetObsolete(row, false);
                    break;
                case 6:
                    actSetObsolete(row, true);
                    break;
              }
            }
        }
    } 
    // A double click of any button opens the details of the selected row; without a selection the
    // row is null.
    if (e.getClickCount() == 2) 
    {
      CmnDiagnosticResultContainer row = (CmnDiagnosticResultContainer)gridContolli.getSelectedObject();
      if (row != null)
        row.showDetails(this);
    }
  }

  
    
  /**
   * Azione di visualizzazione della query per
   * un controllo
   * @param msg Organo textbox per la visualizzazione
   * @param row Riga generica interrogata 
   */
  private void actViewQuery(MsgDACMessage msg, CmnDiagnosticResultContainer row) 
  {
    if (row.getQueryForDebug() != null) 
    {
        // Outside debug mode the query is shown as message text instead of the query tool.
        if (MnuUtils.isDebug()) 
        {
            ExpFRMQueryTool frm = new ExpFRMQueryTool("--@title:" + row.getName() + "\n" + 
                                                      row.getQueryForDebug());
            frm.setTitle(row.getName());
            frm.centerOnFrame(this);
            openForm(frm);
        } 
        else 
        {
            msg.setBody(row.getQueryForDebug());
            msg.show(this);
        }
    }
  }
    
  /**
   * Azione di visualizzazione del nome del controllo 
   * visualizzato.
   * @param msg Organo textbox per la visualizzazione
   * @param row Riga generica interrogata
   */
  private void actViewName(MsgDACMessage msg, CmnDiagnosticResultContainer row) 
  {
    if (row.getName() != null) 
    {
        msg.setBody(row.getName());
        msg.show(this);
    }
  }
    
  /**
   * Azione di visualizzazione della chiave dell'oggetto
   * controllo selezionato.
   * @param msg Organo textbox per la visualizzazione
   * @param row Riga generica interrogata
   */
  private void actViewKey(MsgDACMessage msg, CmnDiagnosticResultContainer row) 
  {
    msg.setBody(row.getKey());
    msg.show(this);
  }
    
  private void actSetObsolete(CmnDiagnosticResultContainer row, boolean all) 
  {
        String resourceKey = all ? "msgConfermaRendiObsolete" : "msgConfermaRendiObsoleta"; 
        if (Msg.warningYesNo(this, CmnFRMDiagnostics.class, resourceKey)) 
        {
              try 
              {
                  int numUpd = 0;
                  // The "all" variant makes obsolete every diagnostic of the row's application,
                  // not only those in the grid; the grid is not reloaded afterwards.
                  if(all)
                    numUpd = CmnUtils.getBLG().setObsoleteDiagnostics(AutCFGClientSession.getUserSession(), row.getAppPrefix());
                  else
                    numUpd = CmnUtils.getBLG().setObsoleteDiagnostic(AutCFGClientSession.getUserSession(), row.getAppPrefix(), row.getKey());
                  log.debug("Numero diagnostiche rese obsolete = " + numUpd);
              } 
              catch (RemoteException exc) 
              {
                  CdtUtils.handleRemoteExceptionsAndReturn(exc).show(this);
              } 
              catch (SagaException exc) 
              {
                  exc.show(this);
              }
        }
  }
    /**
      * Viene lanciata una ricerca tra le diagnostiche caricate
     */
    private void searchDiagnostics() 
    {
        try 
        {
            CmnDACDiagnosticLog dac = new CmnDACDiagnosticLog();
            if (getCmbApplicazioniItem() != null) 
            {
              dac.setAppPrefix(getCmbApplicazioniItem().getAppPrefix());
            }
            // getCmbTipoValue() is unboxed without a check, so the type combo must have a value.
            dac.setType(getCmbTipoValue().intValue());
            dac.setObsolete(Boolean.FALSE);
            SchSearchResult searchResult = SchFRMSearch.searchExt(this, dac);
            if (searchResult != null) 
            {
                if (searchResult.isFoundUniqueRecord()) 
                {
                    MsgDACMessage msg = new MsgDACMessage();
                    msg.setType(MsgDACMessage.TYPE_INFORMATION);
                    msg.setBody("Diagnostica rilevata con i filtri correnti: \n" + searchResult.getResult());
                    msg.show(this);
                }
            }
        } 
        catch (SagaException exc) 
        {
              exc.show(this);
        }
    }

  private void btnSummary_actionPerformed(ActionEvent e) 
  {
    searchDiagnostics();
  }

    private void btnDesSearch_actionPerformed(ActionEvent e) 
    {
      if(cmbApplicazioni.getValue() == null)
      {
        // The wait cursor is turned on before returning on validation messages and is not turned
        // off here.
        setWaitCursor(true);
        Msg.info(this, CmnFRMDiagnostics.class, "noAppSelected");
        return;
      }
      if(txtDesSearch.getValue() == null)
      {
        setWaitCursor(true);
        Msg.info(this, CmnFRMDiagnostics.class, "noDesForSearch");
        return;
      }  
    ArrayList listaCompleta = new ArrayList();
    List lista = new ArrayList();
    // The search is case-insensitive on the name and uses a substring: e.g. "Ana" matches
    // "verifica anagrafe".
    String desSearch = txtDesSearch.getText().toLowerCase();
      
    listaCompleta = getDiagnostics((CmnDACAppDescriptor)cmbApplicazioni.getSelectedItem(),
                                     (Long)cmbTipo.getValue());
    Iterator it1 = listaCompleta.iterator();
    while (it1.hasNext())
    {
      CmnDiagnosticResultContainer drc = (CmnDiagnosticResultContainer) it1.next();
      String name = drc.getName().toLowerCase();
      if(name.indexOf(desSearch) >= 0) 
      {
          lista.add(drc);
      }
    }
    gridContolli.setRows(lista);
    gridContolli.repaint();
  }

  /**
   * Setta ogni riga del campo esegui secondo il fatto che risulti bloccate 
   * con un diagnostico esportalizzabile.
   */
  private void setRedRowTo() 
  {
    try
    {
      final ArrayList rows = gridContolli.getRows();
      class FiltroDiRicerca implements Predicate
      {
        CmnDiagnosticResultContainer ctl;
        public boolean evaluate(Object object)
        {
            ctl = (CmnDiagnosticResultContainer)object;
            // Only "bloccante" controls are selected; the button first deselects all rows, so the
            // result is exactly this set.
            return ctl.isBloccante();
            
        }
      }
      FilterIterator iterator = new FilterIterator(rows.iterator(),new FiltroDiRicerca());
      while(iterator.hasNext())
      {
        CmnDiagnosticResultContainer row = (CmnDiagnosticResultContainer)iterator.next();
        CmnDiagnosticResultContainer ctl = row;
            // indexOf uses equals: if two equal rows exist, both updates go to the index of the
            // first.
            int i = rows.indexOf(row);
            ctl.setToExecute(true);
            ctl.setState(CmnDiagnosticResultContainer.TO_DO_STATE);
            ctl.setButton(null);
            gridContolli.updateRow(i, ctl);
      }
    } 
    catch (SagaException ex) 
    {
      ex.show(this);
      return;
    }
    gridContolli.repaint();
  }

}

/*
 * Builds an internal frame that randomly draws a percentage of documents for an administrative
 * regularity check, and a second mode that clears the draw mark again. The mode is fixed in the
 * constructor, and init, clear and buildQuery each branch on it. In draw mode, buildQuery turns
 * the filter controls into an HQL query, sorteggioDocumenti runs it, picks the drawn pkids through
 * DocFlowsUtils.sorteggiaDaLista and adds them to the grid. btnEsporta_actionPerformed then prints
 * those grid rows to a PDF, archives the PDF as a linked document and can stamp the rows with the
 * draw timestamp. In restore mode, refresh binds the grid to the same query, and
 * btnRipristina_actionPerformed clears the draw date of the chosen rows. The custom-data arrays
 * and metaOwner are shared state: the control handlers write them and buildQuery reads them.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.reports.DocRPTSorteggioParams;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACPrinterParameters;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaRuntimeButton;
import it.saga.library.repository.meta.misc.RepMetaReadOnlyMode;
import it.saga.library.repository.meta.misc.RepMetaValuesMode;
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
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.library.workflow.misc.WkfInstancesFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame used for both the draw and the restore screens; a draw-mode instance opens a restore-mode
 * instance through the admin toolbar button.
 */
public class DocFRMSorteggioDocumenti extends BsfFRMBaseInternalFrame {
  private static final Log log = Log.getLog(DocFRMSorteggioDocumenti.class );
  /**
   * Localized resources for status texts such as msgRicerca, msgSorteggio, msgFound and the
   * restore confirmations, with numbers passed as named parameters.
   */
  private static final LocLocalizator loc = new LocLocalizator( "DocFRMSorteggioDocumenti" );

  /**
   * Values last confirmed in the custom-data dialog. They are passed back as the dialog's starting
   * values, and they are reset to null whenever the document type changes or the filters are
   * cleared.
   */
  private WkfDACInstanceAttributeDescriptor[] workflowInstanceAttrs = null;
  /**
   * Cloned subset of the confirmed values that are not null, rewritten for searching. When it is
   * non-empty, buildQuery adds a workflow-instance subquery and refreshCustomData shows the filter
   * icon.
   */
  private WkfDACInstanceAttributeDescriptor[] workflowSearchAttrs = null;

  private JPanel pnlMain = new JPanel();
  private JPanel pnlFilters = new JPanel();
  /**
   * Result grid: in draw mode it is filled row by row with addDAC, and in restore mode it is bound
   * to a query data source by refresh.
   */
  private DocWCNGridDocumenti pnlGrid = new DocWCNGridDocumenti();
  private BorderLayout borderLayout1 = new BorderLayout();
  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNButton btnClear = new CtlWCNButton();
  private CtlWCNButton btnSorteggio = new CtlWCNButton();
  private CtlWCNButton btnEsporta = new CtlWCNButton();
  private CtlWCNButton btnGestioneSorteggi = new CtlWCNButton();
  /**
   * Toolbar separator before the admin button, kept so init can hide it together with that button.
   */
  private JSeparator sepGestSorteggi;
  private CtlWCNButton btnNewSearch = new CtlWCNButton();
  private CtlWCNButton btnRefresh = new CtlWCNButton();
  private CtlWCNButton btnRipristina = new CtlWCNButton();
  private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
  private CtlWCNSearchControl srcTipoDocumento = new CtlWCNSearchControl();
  /**
   * Custom-data filter button, shown only when the selected document type or iter leads to a
   * workflow class that has an "[attribute_editor]" attribute.
   */
  private CtlWCNButton btnShowCustomData = new CtlWCNButton(new DocShowCustomDataSwingAction());
  private CtlWCNLabel lblTipoIter = new CtlWCNLabel();
  private CtlWCNSearchControl srcTipoIter = new CtlWCNSearchControl();
  private CtlWCNSearchControl srcRegistro = new CtlWCNSearchControl();
  private CtlWCNLabel lblRegistro = new CtlWCNLabel();
  private CtlWCNNumericBox numRegistroIni = new CtlWCNNumericBox();
  private CtlWCNLabel lblNumRegistroIni = new CtlWCNLabel();
  private CtlWCNNumericBox numRegistroFin = new CtlWCNNumericBox();
  private CtlWCNLabel lblNumRegistroFin = new CtlWCNLabel();
  private CtlWCNDateBox dataRegIni = new CtlWCNDateBox();
  private CtlWCNLabel lblDataRegIni = new CtlWCNLabel();
  private CtlWCNDateBox dataRegFin = new CtlWCNDateBox();
  private CtlWCNLabel lblDataRegFin = new CtlWCNLabel();
  /**
   * Percentage of the matching documents to draw: an Integer box, at most 3 characters, with a
   * range of 1 to 100. The draw refuses to start without it.
   */
  private CtlWCNNumericBox percDocumenti = new CtlWCNNumericBox();
  private CtlWCNLabel lblPercDocumenti = new CtlWCNLabel();
  private XYLayout xYLayout1 = new XYLayout();
  private final static int MOD_EXEC_SORTEGGIO=0;
  private final static int MOD_GEST_SORTEGGIATI=1;
  /**
   * The no-argument constructor keeps this default, so it opens the draw screen.
   */
  private int useMode = MOD_EXEC_SORTEGGIO;
  private JPanel pnlMasterFilters = new JPanel();
  private JPanel pnlGestFilters = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  private CtlWCNLabel lblTipoDocumentoGestSorteggiati = new CtlWCNLabel();
  private CtlWCNSearchControl srcTipoDocumentoGestSorteggiati = new CtlWCNSearchControl();
  private CtlWCNDateBox dataSorteggio = new CtlWCNDateBox();
  private CtlWCNLabel lblDataSorteggio = new CtlWCNLabel();
  private CtlWCNLabel lblPercent = new CtlWCNLabel();
  /**
   * Blank document that carries only the selected type. It is recreated on each type change, and
   * the metadata entered on it through btnMetadata become extra query criteria.
   */
  private DocDACDocumenti metaOwner;
  private RepWCNMetaRuntimeButton btnMetadata = new RepWCNMetaRuntimeButton();

  /**
   * Opens in draw mode; an exception during construction is only printed, leaving the frame partly
   * built.
   */
  public DocFRMSorteggioDocumenti() {
    try {
      jbInit();
      init();
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * useMode must be set before jbInit and init, because init picks visible controls and
   * search-control setup by mode; a value other than the two mode constants matches neither branch
   * there.
   */
  public DocFRMSorteggioDocumenti( int useMode ) {
    this.useMode=useMode;
    try {
      jbInit();
      init();
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Creates and wires every control for both modes and places them with absolute XY constraints;
   * init later decides what is visible.
   */
  private void jbInit() throws Exception {
    this.setSize( new Dimension( 870, 372 ) );
    this.setTitle( "Controllo Regolarità Amministrativa" );
    this.setResizable( true );
    this.setMaximizable( true );
    this.addStatusbarToContentPane();
    pnlMain.setLayout( borderLayout1 );
    pnlFilters.setLayout(xYLayout1);
    pnlFilters.setPreferredSize(new Dimension(792, 70));
    pnlGrid.setBorder( BorderFactory.createEmptyBorder( 0, 4, 4, 4 ) );
    btnClear.setIcon( CmnImages.New );
    btnClear.setText( "Nuovo Controllo" );
    btnClear.applyToolbarIconAndTextStyle();
    btnClear.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnClear_actionPerformed( e );
        }
      } );
    btnSorteggio.setIcon(DocImages.Sorteggio);
    btnSorteggio.setText("Sorteggia");
    btnSorteggio.applyToolbarIconAndTextStyle();
    btnSorteggio.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnSorteggio_actionPerformed( e );
        }
      } );
    // Export stays disabled until a draw has put at least one row in the grid.
    btnEsporta.setEnabled( false );
    btnEsporta.setIcon( CmnImages.Stampante16 );
    btnEsporta.setText( "Esporta" );
    btnEsporta.applyToolbarIconAndTextStyle();
    btnEsporta.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnEsporta_actionPerformed( e );
        }
      } );
    btnGestioneSorteggi.setIcon( CmnImages.Ingranaggi );
    btnGestioneSorteggi.setToolTipText( "Ripristina documenti sorteggiati");
    btnGestioneSorteggi.applyToolbarIconAndTextStyle();
    btnGestioneSorteggi.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnGestioneSorteggiati_actionPerformed(e);
        }
      } );
    btnNewSearch.setIcon( CmnImages.New );
    btnNewSearch.setText( "Nuova Ricerca" );
    btnNewSearch.setFont( CtlFonts.PLAIN );
    btnNewSearch.applyToolbarIconAndTextStyle();
    btnNewSearch.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnNewSearch_actionPerformed( e );
        }
      } );
    btnRefresh.setIcon( CmnImages.Refresh2 );
    btnRefresh.setText( "Aggiorna" );
    btnRefresh.applyToolbarIconAndTextStyle();
    btnRefresh.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnRefresh_actionPerformed( e );
        }
      } );
    // Restore stays disabled until refresh finds at least one drawn document.
    btnRipristina.setEnabled( false );
    btnRipristina.setIcon( CmnImages.ArrowRightBlue );
    btnRipristina.setText( "Ripristina Sorteggiati" );
    btnRipristina.setFont( CtlFonts.PLAIN );
    btnRipristina.applyToolbarIconAndTextStyle();
    btnRipristina.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnRipristina_actionPerformed( e );
        }
      } );
    lblTipoDocumento.setText( "Tipo Documento" );
    lblTipoDocumento.setHorizontalAlignment( SwingConstants.TRAILING );
    srcTipoDocumento.setUpper(true);
    srcTipoDocumento.addValueChangedListener( new ValueChangedListener() {
        public void valueChanged( ValueChangedEvent e ) {
          srcTipoDocumento_valueChanged( e );
        }
      } );
    percDocumenti.setType(Integer.class);
    percDocumenti.setAlignment(1);
    percDocumenti.setMaxLength(3);
    percDocumenti.setMinValue(1.0);
    percDocumenti.setMaxValue(100.0);
    // Fires on each text change and reports an error as soon as the box holds no value, for
    // example after the user deletes the digits.
    percDocumenti.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          percDocumenti_textValueChanged(e);
        }
      });
    btnShowCustomData.setMnemonic( 0 );
    btnShowCustomData.setIconTextGap( 0 );
    btnShowCustomData.setText( "" );
    btnShowCustomData.setToolTipText( "Imposta dei filtri sui dati personalizzati" );
    btnShowCustomData.setMargin( new Insets( 0, 0, 0, 0 ) );
    btnShowCustomData.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          btnShowCustomData_actionPerformed( e );
        }
      } );
    btnMetadata.setText( "Metadati" );

    lblTipoIter.setText( "Iter" );
    lblTipoIter.setHorizontalAlignment( SwingConstants.TRAILING );
    srcTipoIter.addShowDetailsListener( new ShowDetailsListener() {
        public void beforeShowDetails( ShowDetailsEvent e ) {
          srcTipoIter_beforeShowDetails( e );
        }
      } );
    srcTipoIter.addValueChangedListener( new ValueChangedListener() {
        public void valueChanged( ValueChangedEvent e ) {
          srcTipoIter_valueChanged( e );
        }
      } );
    srcTipoIter.addSearchListener( new SearchAdapter() {
        public void beforeSearch( SearchEvent e ) {
          srcTipoIter_beforeSearch( e );
        }
      } );
    lblRegistro.setText( "Registro" );
    lblRegistro.setHorizontalAlignment( SwingConstants.TRAILING );
    srcRegistro.addValueChangedListener( new ValueChangedListener() {
        public void valueChanged( ValueChangedEvent e ) {
          srcRegistro_valueChanged( e );
        }
      } );
    numRegistroIni.setAlignment( 1 );
    // The register number and date range fields start disabled; srcRegistro_valueChanged enables
    // them only once a register is chosen.
    numRegistroIni.setEnabled( false );
    lblNumRegistroIni.setText( "N.da" );
    lblNumRegistroIni.setHorizontalAlignment( SwingConstants.TRAILING );
    lblNumRegistroIni.setToolTipText( "Numero di Registro" );
    numRegistroFin.setAlignment( 1 );
    numRegistroFin.setEnabled( false );
    lblNumRegistroFin.setText( "a" );
    lblNumRegistroFin.setHorizontalAlignment( SwingConstants.TRAILING );
    lblDataRegIni.setText( "Data reg: dal" );
    lblDataRegIni.setHorizontalAlignment( SwingConstants.TRAILING );
    dataRegIni.setEnabled( false );
    lblDataRegFin.setText( "al" );
    lblDataRegFin.setHorizontalAlignment( SwingConstants.CENTER );
    dataRegFin.setEnabled( false );
    lblPercDocumenti.setText("Documenti");
    lblPercDocumenti.setHorizontalAlignment(SwingConstants.TRAILING);
    lblPercDocumenti.setRequiredField(true);
    lblTipoDocumentoGestSorteggiati.setText("Tipo Documento");
    lblTipoDocumentoGestSorteggiati.setHorizontalAlignment(SwingConstants.TRAILING);
    srcTipoDocumentoGestSorteggiati.setUpper(true);
    toolbar.add( btnClear, null );
    toolbar.add( btnSorteggio, null );
    toolbar.add( btnEsporta, null );
    toolbar.addSeparator();
    // The separator just added is the toolbar's last component, so it must be read here, before
    // the remaining buttons are appended, or the index would hit a button and the cast would fail.
    sepGestSorteggi=(JSeparator)toolbar.getComponentAtIndex(toolbar.getComponentCount()-1);
    lblPercent.setHorizontalAlignment(SwingConstants.CENTER);
    lblPercent.setText("%");
    lblDataSorteggio.setText("Data Sorteggio");
    pnlMasterFilters.setLayout(verticalFlowLayout1);
    pnlGestFilters.setLayout(xYLayout2);
    pnlGestFilters.setPreferredSize(new Dimension(792, 40));
    toolbar.add( btnGestioneSorteggi, null );
    toolbar.add( btnNewSearch, null );
    toolbar.add( btnRefresh, null );
    toolbar.add( btnRipristina, null );
    // Draw filters sit in two rows at y=12 (type, percentage, iter) and y=40 (register and its
    // ranges), with the custom-data and metadata buttons at the right edge.
    pnlFilters.add( lblPercent, new XYConstraints( 492, 12, 16, 20 ) );
    pnlFilters.add( srcRegistro, new XYConstraints( 92, 40, 284, 20 ) );
    pnlFilters.add( numRegistroFin, new XYConstraints( 728, 40, 32, 20 ) );
    pnlFilters.add( lblNumRegistroFin, new XYConstraints( 712, 40, 12, 20 ) );
    pnlFilters.add( numRegistroIni, new XYConstraints( 680, 40, 32, 20 ) );
    pnlFilters.add( lblNumRegistroIni, new XYConstraints( 640, 40, 36, 20 ) );
    pnlFilters.add( dataRegFin, new XYConstraints( 556, 40, 84, 20 ) );
    pnlFilters.add( lblDataRegFin, new XYConstraints( 540, 40, 16, 20 ) );
    pnlFilters.add( dataRegIni, new XYConstraints( 456, 40, 80, 20 ) );
    pnlFilters.add( lblDataRegIni, new XYConstraints( 384, 40, 68, 20 ) );
    pnlFilters.add( lblRegistro, new XYConstraints( 40, 40, 48, 20 ) );
    pnlFilters.add( srcTipoDocumento, new XYConstraints( 92, 12, 284, 20 ) );
    pnlFilters.add( btnShowCustomData, new XYConstraints( 780, 12, 24, 20 ) );
    pnlFilters.add( btnMetadata, new XYConstraints( 780, 40, 68, 20 ) );
    pnlFilters.add( srcTipoIter, new XYConstraints( 556, 12, 224, 20 ) );
    pnlFilters.add( lblTipoIter, new XYConstraints( 528, 12, 24, 20 ) );
    pnlFilters.add( percDocumenti, new XYConstraints( 456, 12, 32, 20 ) );
    pnlFilters.add( lblPercDocumenti, new XYConstraints( 376, 12, 76, 20 ) );
    pnlFilters.add( lblTipoDocumento, new XYConstraints( 4, 12, 84, 20 ) );
    pnlGestFilters.add(lblDataSorteggio, new XYConstraints(384, 12, 72, 20));
    pnlGestFilters.add(dataSorteggio, new XYConstraints(460, 12, 88, 20));
    pnlGestFilters.add(srcTipoDocumentoGestSorteggiati, new XYConstraints(92, 12, 284, 20));
    pnlGestFilters.add(lblTipoDocumentoGestSorteggiati, new XYConstraints(4, 12, 84, 20));
    // Both filter panels are stacked vertically; init hides the one the current mode does not use.
    pnlMasterFilters.add(pnlFilters, null);
    pnlMasterFilters.add(pnlGestFilters, null);
    pnlMain.add( pnlMasterFilters, BorderLayout.NORTH );
    pnlMain.add( pnlGrid, BorderLayout.CENTER );
    this.getContentPane().add( toolbar, BorderLayout.NORTH );
    this.getContentPane().add( pnlMain, BorderLayout.CENTER );
  }

  /**
   * Applies the mode: sets the title, shows the toolbar buttons and filter panel of that mode, and
   * initialises the lookup controls with the DAC class each one searches.
   */
  private void init() {
    if (useMode == MOD_EXEC_SORTEGGIO) {
      this.setTitle("Controllo Regolarità Amministrativa");

      btnClear.setVisible(true);
      btnSorteggio.setVisible(true);
      btnEsporta.setVisible(true);
      // Only administrators see the separator and the button that open the restore screen.
      sepGestSorteggi.setVisible(DocPermessi.isAdmin());
      btnGestioneSorteggi.setVisible(DocPermessi.isAdmin());
      btnNewSearch.setVisible(false);
      btnRefresh.setVisible(false);
      btnRipristina.setVisible(false);
      srcTipoDocumento.init(DocDACTipiDocumento.class);
      srcTipoIter.init(DocDACTipiIter.class);
      srcRegistro.init(DocDACRegistri.class);
      btnShowCustomData.setVisible(false);
      btnMetadata.setVisible(false);
      pnlGestFilters.setVisible(false);
      pnlFilters.setVisible(true);
    }
    else if (useMode == MOD_GEST_SORTEGGIATI) {
      this.setTitle("Ripristina Documenti Sorteggiati");

      btnClear.setVisible(false);
      btnSorteggio.setVisible(false);
      btnEsporta.setVisible(false);
      sepGestSorteggi.setVisible(false);
      btnGestioneSorteggi.setVisible(false);
      btnNewSearch.setVisible(true);
      btnRefresh.setVisible(true);
      btnRipristina.setVisible(true);
      btnShowCustomData.setVisible(false);
      pnlGestFilters.setVisible(true);
      pnlFilters.setVisible(false);
      srcTipoDocumentoGestSorteggiati.init(DocDACTipiDocumento.class);
    }

    // The metadata button is forced editable and in search mode, so the values entered on
    // metaOwner act as filters rather than stored data.
    btnMetadata.setReadOnlyMode( RepMetaReadOnlyMode.FORCE_OFF );
    btnMetadata.setValuesMode( RepMetaValuesMode.SEARCH_MODE);

    // The grid is set up after the mode branch because initGrid also reads useMode.
    initGrid();
  }

  /**
   * Loads the grid columns from the cols_documenti_sorteggiati setting and makes the grid
   * read-only. Restore mode also allows multiple selection and shows the draw-date column, since
   * rows are picked there for restoring.
   */
  private void initGrid(){
    String colsParamName="cols_documenti_sorteggiati";
    pnlGrid.initGrid(colsParamName);
    pnlGrid.setReadOnly(true);

    if(useMode == MOD_GEST_SORTEGGIATI) {
      pnlGrid.getGrid().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      pnlGrid.showDataSorteggio( true );
    }
  }

  /**
   * Resets the current mode's filters, disables that mode's action button, empties the grid and
   * clears the status bar. In draw mode it also drops both custom-data arrays and resets the
   * custom-data button icon.
   */
  private void clear() {
    if(useMode == MOD_EXEC_SORTEGGIO) {
      btnEsporta.setEnabled(false);

      srcTipoDocumento.setValue(null);
      srcTipoIter.setValue(null);
      percDocumenti.setValue(null);
      workflowInstanceAttrs = null;
      workflowSearchAttrs = null;
      srcRegistro.setValue(null);
      refreshCustomData();
    }
    else if (useMode == MOD_GEST_SORTEGGIATI) {
      btnRipristina.setEnabled( false );

      srcTipoDocumentoGestSorteggiati.setValue( null );
      dataSorteggio.setValue( null );
    }
    pnlGrid.getGrid().clear();

    this.setStatusMessage("");
  }

  private void btnClear_actionPerformed( ActionEvent e ) {
    clear();
  }

  /**
   * Opens a separate frame in restore mode; this frame stays open with its own filters.
   */
  private void btnGestioneSorteggiati_actionPerformed(ActionEvent e) {
    openForm(new DocFRMSorteggioDocumenti(MOD_GEST_SORTEGGIATI));
  }

  private void btnSorteggio_actionPerformed( ActionEvent e ) {
    // Rejects a missing value, zero or anything above 100; for example an empty box or 0 shows
    // msgValidatePercentuale and moves focus back to the box without drawing.
    if (percDocumenti.getValue() == null || ( percDocumenti.getValue() != null  && ( (Integer)percDocumenti.getValue() == 0 || (Integer)percDocumenti.getValue() > 100 ))) {
      Msg.error(this, this.getClass(), "msgValidatePercentuale");
      percDocumenti.requestFocus();
      return;
    }
    // The grid is emptied first, because sorteggioDocumenti appends rows and would otherwise mix
    // in the previous draw.
    pnlGrid.getGrid().clear();
    sorteggioDocumenti();
  }

  /**
   * Exports the drawn rows to PDF and archives it. Cancel aborts, Yes also stamps the rows as
   * drawn, and No only exports. If the grid is empty, or the report produces no file, nothing
   * further happens and no message is shown.
   */
  private void btnEsporta_actionPerformed(ActionEvent e) {
    try {
      AutCFGUserSession session = AutCFGClientSession.getUserSession();

      int scelta = Msg.warningYesNoCancel(this, this.getClass(), "msgMarcaDocSorteggiati" );
      if(scelta == Msg.CANCEL)
        return;
      boolean marcaComeSorteggiati = (scelta == Msg.YES);

      List dacs = pnlGrid.getGrid().getRows();
      if (dacs != null && dacs.size() > 0) {
        // One timestamp is used for the file name, the archived document and the draw date written
        // on the rows, so all three match. The minute-level pattern means two exports in the same
        // minute share one temp file name.
        Date refDate = CmnDateUtil.getSicraWebTimestamp();
        String filename = "sorteggio_" + CmnDateUtil.dateToString(refDate, "yyyyMMdd_HHmm") + ".pdf";
        String pathFile = CmnEnvUtil.getTempDir() + filename;

        RptDACPrinterParameters pr = new RptDACPrinterParameters();
        pr.setOutputType(new Long(1L));
        // The output path goes in as the printer service name; the code below looks for the report
        // at exactly this path.
        pr.setPrinterServiceName(pathFile);

        String titolo = getTitolo();
        String filtri = getFiltri();
        DocRPTSorteggioParams params = new DocRPTSorteggioParams();
        // Report parameters: an empty customer description, the dated title from getTitolo and the
        // readable filter summary from getFiltri.
        params.put("customer_description", "");
        params.put("titolo", titolo);
        params.put("filtri", filtri);
        params.setFilled(true);

        RptDACReportExecution exec = new RptDACReportExecution(false);
        exec.setPrinterParameters(pr);
        exec.setInteraction(0);

        // Passaggio della lista dei documenti dell'anteprima da stampare/esportare
        exec.setLocalDataList(dacs);

        // Runs the doc_sorteggio_documenti report of the doc module over the local data list
        // instead of querying again.
        RptReportEngine.executeReport(this, "doc", "doc_sorteggio_documenti", params, exec);

        File fileSorteggio = new File( pathFile );
        // Opening, archiving and stamping happen only when the report actually wrote the file.
        if (fileSorteggio.exists()) {
          // The temp PDF is removed when the JVM exits, after it has been opened and inserted into
          // the repository.
          fileSorteggio.deleteOnExit();
          DocUtils.openPDF(fileSorteggio);
          //Creazione del documento e collegamento del file salvato all'interno del repository alla sua istanza
          String oggetto = titolo + getTitoloPercTipoDocumenti();
          DocDACDocumenti doc = DocFlowsUtils.creaDocumentoSorteggio(oggetto, refDate);
          // The PDF is archived and linked only when the created document has a saved type;
          // otherwise the export still completes without a linked file.
          if (doc != null && doc.getTipoDocumento() != null && doc.getTipoDocumento().getPkid() != null) {

           RepDACDocument repDoc = new RepDACDocument(filename, "Controllo regolarità amministrativa", fileSorteggio);
            //Salvataggio dell'oggetto nel repository
            repDoc = repDoc.docInsert();
            if (log.isTraceEnabled())
              log.trace("\nDocumento salvato nel repository - id=" + repDoc.getPkid());

            // Detail row that links the repository file: context "1", not published, with a fresh
            // pkid.
            DocDACCollegatiDetails docDettaglio = new DocDACCollegatiDetails();
            docDettaglio.setContesto("1");
            docDettaglio.setFlgPubblica(Boolean.FALSE);
            docDettaglio.setRepDocument(repDoc);
            docDettaglio.prepareForNewInsert(); // Assegno un nuovo Pkid

            DocDACCollegatiMaster master = new DocDACCollegatiMaster();
            master.prepareForNewInsert();
            master.addDetail(docDettaglio);
            // The master is saved through the service with the user session, and its pkid is then
            // written on the document, which is saved again to complete the link.
            master = DocService.getBLGMaster().save(session, master);

            doc.setMasterId(master.getPkid());
            doc = (DocDACDocumenti) doc.save();
          }

          // Stamps every grid row with refDate, then disables export and empties the grid, so the
          // same rows cannot be exported and stamped a second time.
          if (marcaComeSorteggiati) {
            List ListaDocSorteggiati = pnlGrid.getGrid().getRows();
            DocFlowsUtils.updateSorteggioDocumenti(session, ListaDocSorteggiati, refDate);

            this.btnEsporta.setEnabled(false);
            pnlGrid.getGrid().clear();
            this.setStatusMessage("");
          }
          // Shown for both the Yes and the No answer, whenever the file was produced.
          Msg.info(this, this.getClass(), "exportDone");
        }
      }
    }
    catch (SagaException ex) {
      ex.show( this );
    }
    catch (Exception ex) {
      // Any other exception is wrapped so it is displayed in the same way.
      new SagaException(ex).show(this);
    }
  }

  private void btnNewSearch_actionPerformed( ActionEvent e ) {
    clear();
  }

  /**
   * Restore-mode search: it binds the grid to a query data source built from buildQuery and
   * enables restore when at least one row is found. On a SagaException the status is cleared and
   * the error shown, while the wait cursor is always reset.
   */
  private void refresh() {
    pnlGrid.getGrid().clear();
    BsfUtils.validateFocusOwner();
    try {
      setWaitCursor(true);
      setStatusMessage( loc.get( "msgRicerca" ) );
      ExpQuery query = buildQuery();
      query.printQuery();
      CtlGridQueryDataSource ds = new CtlGridQueryDataSource( query.getSelectClause(), query.getFromClause(), query.getWhereClause(), query.getOrderbyClause(), query.getParams(), true );
      // The data-source plugin, safe-sorting setting and field bindings come from the grid, so the
      // query results map onto its configured columns.
      ds.getPluginManager().add( pnlGrid.getDataSourcePlugin() );
      ds.setSafeSorting( pnlGrid.getSafeSorting() );
      ds.setFieldBindings(pnlGrid.getFieldBindings());
      pnlGrid.getGrid().setDataSource(ds);
      // The row count drives both the status message and the restore button.
      int nSorteggiati = ds.getRowCount();
      this.setStatusMessage( loc.getResourceByKey( "msgFoundSorteggiati", new LocParameter( "num", nSorteggiati ) ) );
      btnRipristina.setEnabled(nSorteggiati > 0);
    }
    catch ( SagaException ex ){
      this.setStatusMessage("");
      ex.show( this );
    }
    finally{
      setWaitCursor(false);
    }
  }

  private void btnRefresh_actionPerformed( ActionEvent e ) {
    refresh();
  }

  /**
   * Clears the draw date (null passed as the date) either for the selected rows or, when none are
   * selected and the user confirms, for every grid row. Then it reloads; restored rows drop out
   * because the restore query requires a draw date.
   */
  private void btnRipristina_actionPerformed( ActionEvent e ) {
    try{
      List dacSelected = pnlGrid.getGrid().getSelectedObjects();

      List dacsNew = new ArrayList();
      // Null entries in the selection are skipped, so a selection containing only nulls is treated
      // as no selection.
      for(int i=0; i<dacSelected.size(); i++){
        Object dac = dacSelected.get(i);
        if(dac != null)
          dacsNew.add(dac);
      }
      dacSelected = dacsNew;

      AutCFGUserSession session = AutCFGClientSession.getUserSession();
      if(dacSelected == null || dacSelected.size() == 0) {
        int nSorteggiati = pnlGrid.getGrid().getRowCount();
        // The confirmation message names the total number of rows that would be restored.
        String msgNoSel = loc.getResourceByKey("msgNoSelectedDocument", new LocParameter("totRipr", nSorteggiati));
        if(!BsfMsg.confermaYesNo(this,msgNoSel))
          return;

        List dacSelectedForced = pnlGrid.getGrid().getRows();
        setWaitCursor(true);
        DocFlowsUtils.updateSorteggioDocumenti(session, dacSelectedForced, null);
        refresh();
        Msg.info(this, this.getClass(), "RipristinoDone");
        return;
      }

      if(dacSelected != null && dacSelected.size() > 0) {
        // The confirmation message names how many selected rows will be restored; answering No
        // leaves everything unchanged.
        String msgConferma = loc.getResourceByKey("msgConfirmRipristinoDocSorteggiati", new LocParameter("nRipr", dacSelected.size()));
        if(BsfMsg.confermaYesNo(this, msgConferma)) {
          setWaitCursor(true);
          DocFlowsUtils.updateSorteggioDocumenti(session, dacSelected, null);
          refresh();
          Msg.info(this, this.getClass(), "RipristinoDone");
        }
      }
    }
    catch( SagaException se ) {
      se.show( this );
    }
    finally{
      // Runs on every path, including both early returns, so the wait cursor never stays on.
      setWaitCursor(false);
    }
  }

  /**
   * Builds the one-line filter summary for the report. Each set filter is appended with a trailing
   * space, for example "Percentuale documenti sorteggiati: 10% Tipo Documento: X ". Custom-data
   * and metadata filters are not included.
   */
  private String getFiltri() {
    String filtri = "Percentuale documenti sorteggiati: " + percDocumenti.getValue() + "% ";
    if (srcTipoDocumento.getDACPkid() != null)
      filtri += "Tipo Documento: " + srcTipoDocumento.getDAC().toString() + " ";

    if (srcTipoIter.getDACPkid() != null)
      filtri += "Tipo Iter: " + srcTipoIter.getDAC().toString() + " ";

    if (srcRegistro.getDACPkid() != null)
      filtri += "Registro: " + srcRegistro.getDAC().toString() + " ";

    if (dataRegIni.getValue() != null)
      filtri += "Data reg. da: " + dataRegIni.getValue().toString() + " ";

    if (dataRegFin.getValue() != null)
      filtri += "Data reg. al: " + dataRegFin.getValue().toString() + " ";

    if (numRegistroIni.getValue() != null)
      filtri += "Numero reg. da: " + numRegistroIni.getValue().toString() + " ";

    if (numRegistroFin.getValue() != null)
      filtri += "Numero reg. a: " + numRegistroFin.getValue().toString();

    return filtri;
  }

  /**
   * Builds the text appended to the title for the document subject: with 10% and type "delibera"
   * it gives " EFFETTUATO SUL 10%  DI DOCUMENTI DI TIPO \"DELIBERA\"", and with no type it ends
   * after "DI DOCUMENTI ".
   */
  private String getTitoloPercTipoDocumenti() {
    String tipoDoc = srcTipoDocumento.getDAC() != null ? "DI TIPO \"" + srcTipoDocumento.getDAC().toString().toUpperCase() + "\"" : "";
    return " EFFETTUATO SUL " + percDocumenti.getValue() + "% " + " DI DOCUMENTI " + tipoDoc;
  }

  /**
   * Title dated with the current date in dd/MM/yyyy form.
   */
  private String getTitolo() {
    return "CONTROLLO REGOLARITÀ AMMINISTRATIVA DEL " + CmnDateUtil.dateToString(CmnDateUtil.getCurrentDate(), "dd/MM/yyyy");
  }

  /**
   * Draw mode: reads all documents matching buildQuery, draws the requested share of their pkids
   * and adds those documents to the grid. The final grid row count enables export and fills the
   * status message.
   */
  private void sorteggioDocumenti() {
    BsfUtils.validateFocusOwner();
    try {
      setWaitCursor(true);
      setStatusMessage(loc.get("msgSorteggio"));

      ExpQuery query = buildQuery();
      query.printQuery();
      List resultQuery = CmnService.readCollection(query.getHQLText(), query.getParams());
      List allPkid = CdtUtils.getPkidsOfDACs(resultQuery);
      // Map of the result documents, looked up below by the drawn pkids to get each document back.
      HashMap dacs = CmnUtils.asHashMap(resultQuery);

      if (allPkid != null && allPkid.size() > 0) {
        if (percDocumenti.getValue() != null) {
          int percDoc = (Integer)percDocumenti.getValue();
          // Integer product divided by a float and rounded: 10% of 25 gives 250/100f = 2.5, which
          // rounds to 3, while 1% of 40 gives 0.4, which rounds to 0 rows.
          int nSorteggiati = Math.round(percDoc * resultQuery.size() / 100f);
          List listSorteggiati = DocFlowsUtils.sorteggiaDaLista(allPkid, nSorteggiati);

          // The two sorts together leave the drawn pkids in descending order, matching the query's
          // "d.pkid desc", so the grid shows the highest pkid first.
          Collections.sort(listSorteggiati);
          Collections.sort(listSorteggiati, Collections.reverseOrder());
          for (int i = 0; i < listSorteggiati.size(); i++) {
            DocDACDocumenti doc = (DocDACDocumenti)dacs.get(listSorteggiati.get(i));
            pnlGrid.getGrid().addDAC(doc);
          }
        }
      }

      // Counted from the grid rather than from nSorteggiati, so export is enabled only when
      // documents were actually added.
      int nSorteggiati = pnlGrid.getGrid().getRowCount();
      btnEsporta.setEnabled(nSorteggiati > 0);
      setStatusMessage(loc.getResourceByKey("msgFound", new LocParameter("num", nSorteggiati)));
    }
    catch (SagaException ex) {
      this.setStatusMessage("");
      ex.show(this);
    }
    finally {
      setWaitCursor(false);
    }
  }

  /**
   * Builds the HQL for both modes. Each condition is appended as " and ..." with its placeholder
   * values added to params in the same order, and the leading " and " is turned into "where" at
   * the end. The fetch joins load type, classification and protocol with each document.
   */
  private ExpQuery buildQuery() {
    String select = "select d";
    String from = "from DocDACDocumenti d ";
    String where = "";
    String order = "order by d.dataSorteggio desc, d.pkid desc";

    CdtParamsList params = new CdtParamsList();
    String desFiltri = "";

    from += " join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario";

    try {

      // Excludes documents of the type looked up here by description and codes. If the lookup
      // throws, the error is shown and the query continues without this exclusion.
      DocDACTipiElemento tipoDocumentale = DocFlowsUtils.readTipoDocumentoByDes("CONTROLLO REGOLARITÀ AMMINISTRATIVA", "doc", "CRAMM");
      if (tipoDocumentale != null) {
        where += " and d.tipoDocumento <> ?";
        params.add(tipoDocumentale.getPkid());
      }

    }
    catch (SagaException ex) {
      ex.show(this);
    }

    where += " and d.dataAnnullamento is null";

    // Draw mode considers only documents without a draw date, on top of the always-present
    // not-cancelled condition.
    if (useMode == MOD_EXEC_SORTEGGIO) {
      where += " and d.dataSorteggio is null";
      desFiltri += "\nData sorteggio documento";

      if (srcTipoDocumento.getValue() != null) {
        where += " and d.tipoDocumento = ?";
        params.add(srcTipoDocumento.getDACPkid());
        desFiltri += "\nTipo Documento: " + srcTipoDocumento.getDAC().toString();
      }


      if (srcTipoIter.getValue() != null) {
        where += " and d.tipoIter=?";
        params.add(srcTipoIter.getDACPkid());
        desFiltri += "\nIter: " + srcTipoIter.getDAC().toString();
      }

      // A single exists subquery over non-cancelled number rows of the document, so the register,
      // number range and date range must all hold on the same number row.
      if (srcRegistro.getValue() != null || numRegistroIni.getValue() != null || numRegistroFin.getValue() != null || dataRegIni.getValue() != null || dataRegFin.getValue() != null) {
        where += " and exists (select n.pkid from DocDACElementiNumeri n where n.elemento=d and n.flgAnnullato = 0";
        if (srcRegistro.getValue() != null) {
          where += " and n.registro = ?";
          params.add(srcRegistro.getDACPkid());
          desFiltri += "\nRegistro: " + srcRegistro.getDAC().toString();
        }
        if (numRegistroIni.getValue() != null) {
          where += " and n.numero >= ?";
          params.add(numRegistroIni.getValue());
          desFiltri += " dal numero " + numRegistroIni.getValue().toString();
        }
        if (numRegistroFin.getValue() != null) {
          where += " and n.numero <= ?";
          params.add(numRegistroFin.getValue());
          desFiltri += " al numero " + numRegistroFin.getValue().toString();
        }
        if (dataRegIni.getValue() != null) {
          where += " and n.data >= ?";
          params.add(dataRegIni.getDate());
          desFiltri += " dal " + CmnDateUtil.dateToString(dataRegIni.getDate());
        }
        if (dataRegFin.getValue() != null) {
          where += " and n.data <= ?";
          // The end date is widened to the last second of that day, so numbers registered during
          // the end day are included.
          params.add(CmnDateUtil.getLastSecondOfDay(dataRegFin.getDate()));
          desFiltri += " al " + CmnDateUtil.dateToString(dataRegFin.getDate());
        }
        where += ")";
      }

      // The shared params list is handed to the workflow subquery builder, and the subquery is
      // correlated to the document through wi.pkid=d.idWorkflowInstance.
      if (workflowSearchAttrs != null && workflowSearchAttrs.length > 0) {
        try {
          WkfInstancesFilter filter = (new WkfInstancesFilter()).setInstanceAttributes(workflowSearchAttrs);
          where += " and exists (" + WkfUtils.getInstancesQuery(new WkfGetInstancesQueryParams(filter).setQueryParams(params).setUsage(WkfGetInstancesQueryParams.Usage.PKID_LIST).setSubAlias("wi").setSubCondition("wi.pkid=d.idWorkflowInstance")).getQueryText() + ")";
        }
        catch (SagaException ex) {
          ex.show(this);
        }
      }

      // filtri sui metadati
      if (metaOwner != null && metaOwner.getMeta() != null && metaOwner.getMeta().isValued()) {
        // The metadata criteria are computed by the flows service, rendered as HQL on alias "d",
        // and their parameters appended after the ones already collected.
        if(log.isDebugEnabled()) log.debug("metadata filters found");
        try {
          try {
            ExpCriteria metaCriteria = DocService.getBLGFlows().computeMetaCriteria(AutUtils.getSession(), metaOwner.getMeta());
            if (metaCriteria != null) {
              ExpHQLCarrier hql = metaCriteria.getHQL("d");
              if (hql != null) {
                if(log.isDebugEnabled()) log.debug("criterio metadati: " + hql.getHQL());
                where += " and " + hql.getHQL();
                params.getList().addAll(hql.getParams());
              }
            }
          }
          catch (RemoteException ex) {
            // Converted so that the outer handler shows it, and the query is then built without
            // metadata criteria.
            throw MsgUtils.toSagaException(ex);
          }
        }
        catch (SagaException ex) {
          ex.show(this);
        }
      }
    }
    else if (useMode == MOD_GEST_SORTEGGIATI){
      // Restore mode: optional document type, a draw date that must be present, and optionally a
      // single draw day.
      if (srcTipoDocumentoGestSorteggiati.getValue() != null) {
        where += " and d.tipoDocumento = ?";
        params.add(srcTipoDocumentoGestSorteggiati.getDACPkid());
        desFiltri += "\nTipo Documento: " + srcTipoDocumentoGestSorteggiati.getDAC().toString();
      }

      where += " and d.dataSorteggio is not null";
      desFiltri += " \nData sorteggio documento valorizzata";

      // The chosen day spans from the stored date to the last second of that day, so any draw made
      // that day matches.
      if(dataSorteggio.getValue() != null){
        where += " and d.dataSorteggio between ? and ?";
        params.add(dataSorteggio.getDate());
        params.add(CmnDateUtil.getLastSecondOfDay(dataSorteggio.getDate()));
        desFiltri += " \nData sorteggio documento: " + CmnDateUtil.dateToString(dataSorteggio.getDate());
      }
    }

    ExpQuery query = new ExpQuery();
    query.setSelectClause( select );
    query.setFromClause( from );
    // The not-cancelled condition is always appended, so where always starts with " and "; for
    // example " and a and b" becomes "where a and b".
    if ( where.startsWith( " and " ) )
      where = "where " + where.substring( 5 );
    query.setWhereClause( where );
    query.setOrderbyClause( order );
    query.setParams( params.toArray() );
    // The filter description collected alongside the conditions travels with the query.
    query.setDes(desFiltri);
    return query;
  }

  /**
   * Finds a workflow class that has a part-0 class attribute named "[attribute_editor]", joining
   * iter types to classes by workflow name and app prefix. With an iter it checks only that iter;
   * without one it checks any non-ceased iter of the document type, which must then be non-null.
   * It returns the first match or null.
   */
  private WkfDACClass readWorkflowClassWithCustomEditor( DocDACTipiDocumento tipoDocumento, DocDACTipiIter tipoIter ) throws SagaException {
    // Query che cerca la classe del worflow
    // a partire dal tipo documento o dal tipo iter
    String query = "select c from DocDACTipiIter ti, WkfDACClass c, WkfDACClassAttribute ca where c.name=ti.workflowClassName and c.appPrefix=ti.workflowAppPrefix and " + "ca.idClass=c.pkid and ca.part=0 and ca.name=?";
    List params = new ArrayList();
    params.add( "[attribute_editor]" );
    if ( tipoIter != null ) {
      query += " and ti.pkid=?";
      params.add( tipoIter.getPkid() );
    }
    else{
      query += " and ti.tipoDocumento=? and ti.flgCessato=0";
      params.add( tipoDocumento.getPkid() );
    }

    List result = CmnService.readCollection( query, params.toArray() );
    if ( result != null && result.size() > 0 ) {
      WkfDACClass wkfClass = ( WkfDACClass ) result.get( 0 );
      return wkfClass;
    }
    return null;
  }

  /**
   * Opens the custom-data editor of the workflow class for the current type or iter, prefilled
   * with the last confirmed values. On confirmation it stores those values and rebuilds
   * workflowSearchAttrs and the button tooltip; cancelling leaves the existing filters unchanged.
   */
  private void btnShowCustomData_actionPerformed( ActionEvent e ) {
    try {
      try {
        setWaitCursor( true );

        DocDACTipiDocumento tipoDocumento = ( DocDACTipiDocumento ) srcTipoDocumento.getValue();
        WkfDACClass wkfClass = readWorkflowClassWithCustomEditor( tipoDocumento, ( DocDACTipiIter ) srcTipoIter.getValue() );
        if ( wkfClass == null ) {
          BsfMsg.error( this, "Classe di Workflow non trovata." );
          return;
        }
        WkfDACClassDescriptor desc = WkfUtils.getBLG().getClassDescriptor( AutUtils.getSession(), wkfClass );
        WkfDACClassAttributeDescriptor[] cads = desc.getAllAttributes();
        String attributeEditorXml = null;
        for ( int i = 0; i < cads.length; i++ ) {
          // If several attributes match, the last one's default string is used as the editor
          // definition.
          if ( "[attribute_editor]".equals( cads[i].getName() ) ) {
            attributeEditorXml = cads[i].getDefaultString();
          }
        }
        if ( attributeEditorXml == null ) {
          BsfMsg.error( this, "Definizione della maschera di visualizzazione personalizzata non trovata." );
          return;
        }

        // la finestra dei dati personalizzati
        WkfStandaloneExecuteParams execParams = new WkfStandaloneExecuteParams( this, cads, workflowInstanceAttrs,
                                                                                WkfUtils.unpackStringFromB64Zip( attributeEditorXml ),
                                                                                false );
        // The standalone editor opens centered without OK or cancel warnings; the final flag
        // passed to its constructor is false.
        execParams.setOkWarningEnabled( false );
        execParams.setCancelWarningEnabled( false );
        execParams.setCenterOnParentFrame( true );
        WkfStandaloneExecuteResult r = WkfACTClientDataInputExtendedStandaloneUtils.execute( execParams );
        if ( !r.isConfirmed() )
          return;
        // Kept unmodified, so the dialog shows exactly these values the next time it opens.
        workflowInstanceAttrs = r.getOutputInstanceAttributesSubset();

        // creo l'array dei filtri sui dati personalizzati
        List searchFilterAttrList = new ArrayList();
        String desFiltro = "<html><b>Filtri sui campi personalizzati:</b>";
        for ( int i = 0; i < workflowInstanceAttrs.length; i++ ) {
          // Cloned because the string values are rewritten for searching below, which must not
          // change what the dialog shows next time.
          WkfDACInstanceAttributeDescriptor attr = CmnUtils.cloneObj( workflowInstanceAttrs[i] );
          if ( log.isDebugEnabled() )
            log.debug( "attr #" + i + ": " + attr.getName() + "(" + attr.getDescription() + ") --> " + attr.getValue() );
          if ( attr.getValue() != null ) {
            String attrDes = "[" + attr.getName() + "] (descr.mancante)";
            if ( attr.getDescription() != null )
              attrDes = attr.getDescription();
            String attrValue = attr.getValue().toString();
            String operatore = "uguale";
            // 3 = valore stringa
            if ( WkfCFGValueType.STRING == attr.getValueType() ) {
              // String rules: "=abc" becomes an exact match on "abc"; "abc" becomes a like search
              // on "%abc%"; "a%c" is used as a like pattern as written.
              if(attr.getStringValue().startsWith("=")) {
                // controllo di uguaglianza esatta
                attr.setStringValue(attr.getStringValue().substring(1)); // tolgo il segno =
                attrValue = attr.getValue().toString();
              }
              else{
                // controllo like
                attr.setValueSearchMode(WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE);
                operatore = "contiene";
                if (attr.getStringValue().indexOf("%") == -1)
                  attr.setStringValue("%" + attr.getStringValue() + "%");  // filtro di tipo contiene
              }
            }
            // 2 = valore data
            else if ( WkfCFGValueType.DATE == attr.getValueType() ) {
              // Date values are formatted for the tooltip; other types show their toString.
              attrValue = CmnDateUtil.dateToString( attr.getDateValue() );
            }
            // Each valued attribute adds one tooltip line in the form "description operator
            // value", using "[name] (descr.mancante)" when there is no description.
            desFiltro += "<br>- " + attrDes + " " + operatore + " <i>" + attrValue + "</i>";
            searchFilterAttrList.add( attr );
          }
        }
        desFiltro += "</html>";
        // Only attributes with a value become search filters. If none has a value the array is
        // empty, and refreshCustomData restores the default icon and tooltip.
        workflowSearchAttrs = (WkfDACInstanceAttributeDescriptor[])searchFilterAttrList.toArray(
          new WkfDACInstanceAttributeDescriptor[searchFilterAttrList.size()]);
        btnShowCustomData.setToolTipText( desFiltro );
        refreshCustomData();
      }
      catch ( RemoteException ex ) {
        throw MsgUtils.handleException( ex );
      }
    }
    catch ( SagaException ex ) {
      ex.show( this );
    }
    finally {
      setWaitCursor( false );
    }
  }

  /**
   * Reacts to a document type change. It shows the custom-data button only when the type has an
   * editor class, builds a new metaOwner for the type (also for null), and shows the metadata
   * button only if the type is mapped for metadata. It then drops any custom-data filters set for
   * the previous type.
   */
  private void srcTipoDocumento_valueChanged( ValueChangedEvent e ) {
    DocDACTipiDocumento tipoDoc = ( DocDACTipiDocumento ) srcTipoDocumento.getValue();
    boolean customData = false;
    if ( tipoDoc != null ) {
      try {
        WkfDACClass wkfClass = readWorkflowClassWithCustomEditor( tipoDoc, null );
        customData = (wkfClass != null);
      }
      catch ( SagaException ex ) {
        ex.show( this );
      }
    } // if tipoDoc

    // Impostazione oggetto con i metadati e visibilità per impostazione criteri di ricerca
    try {
      if ( log.isTraceEnabled() )
        log.trace( "setMetaOwner tipoDoc=" + tipoDoc );
      this.metaOwner = new DocDACDocumenti();
      this.metaOwner.setTipoDocumento( tipoDoc );

      // A questo punto possiamo finalmente inizializzare il pulsante per la gestione dei metadati
      btnMetadata.setMetaOwner( metaOwner );
      btnMetadata.setVisible( RepMetaUtils.isMapped( DocFlowsUtils.buildMetaOwnerInfo( tipoDoc, DocDACDocumenti.class ) ) );

    }
    catch ( SagaException ex ) {
      ex.show( this );
    }

    // Only a change made by the user clears the iter, because an iter chosen earlier belongs to
    // the previous type; programmatic changes leave the iter as it is.
    if ( e.isUserChange() )
      srcTipoIter.setValue( null );
    workflowInstanceAttrs = null;
    workflowSearchAttrs = null;
    btnShowCustomData.setVisible( customData );
    refreshCustomData();
  }

  /**
   * Shows the percentage error whenever the box becomes empty.
   */
  private void percDocumenti_textValueChanged(TextEvent e) {
    if(percDocumenti.getValue() == null){
      Msg.error(this, this.getClass(), "msgValidatePercentuale");
      percDocumenti.requestFocus();
    }
  }

  /**
   * Switches the button between the filter icon (filters set) and the label icon. The tooltip is
   * reset only when empty, because a filled state keeps the filter description written by
   * btnShowCustomData_actionPerformed.
   */
  private void refreshCustomData() {
    boolean filled = (workflowSearchAttrs != null && workflowSearchAttrs.length > 0);
    btnShowCustomData.setIcon( filled ? CmnImages.Filter : WkfImages.label );
    if ( !filled )
      btnShowCustomData.setToolTipText( "Imposta dei filtri sui dati personalizzati" );
  }

  /**
   * Limits the iter lookup to iters of the selected document type; without a type it shows an
   * error and vetoes the search.
   */
  private void srcTipoIter_beforeSearch( SearchEvent e ) {
    if ( srcTipoDocumento.getValue() != null ) {
      srcTipoIter.setSystemCriteria( new CmnFieldDescriptor( DocDACTipiIter.class, "tipoDocumento" ).equalsTo( srcTipoDocumento.getDACPkid() ) );
    }
    else {
      BsfMsg.error( this, "Impostare il tipo documento." );
      e.setVeto( true );
    }
  }

  /**
   * Same restriction and veto as the search, applied when the iter details are opened.
   */
  private void srcTipoIter_beforeShowDetails( ShowDetailsEvent e ) {
    if ( srcTipoDocumento.getValue() != null ) {
      e.getParams().setSystemCriteria( new CmnFieldDescriptor( DocDACTipiIter.class, "tipoDocumento" ).
                                       equalsTo( srcTipoDocumento.getDACPkid() ) );
    }
    else {
      BsfMsg.error( this, "Impostare il tipo documento." );
      e.setVeto( true );
    }
  }

  /**
   * A chosen iter decides the custom-data button's visibility from its own workflow class;
   * clearing the iter leaves the visibility unchanged.
   */
  private void srcTipoIter_valueChanged( ValueChangedEvent e ) {
    if ( srcTipoIter.getValue() != null ) {
      try {
        WkfDACClass wkfClass = readWorkflowClassWithCustomEditor( ( DocDACTipiDocumento ) srcTipoDocumento.getValue(),
                                                                  ( DocDACTipiIter ) srcTipoIter.getValue() );
        btnShowCustomData.setVisible( wkfClass != null );
      }
      catch ( SagaException ex ) {
        ex.show( this );
      }
    }
  }

  /**
   * Each register change enables the range fields only when a register is set, and always empties
   * them, so a range from a previous register never carries over.
   */
  private void srcRegistro_valueChanged( ValueChangedEvent e ) {
    boolean abilita = (srcRegistro.getValue() != null);
    dataRegIni.setEnabled( abilita );
    dataRegIni.setValue( null );
    dataRegFin.setEnabled( abilita );
    dataRegFin.setValue( null );
    numRegistroIni.setEnabled( abilita );
    numRegistroIni.setValue( null );
    numRegistroFin.setEnabled( abilita );
    numRegistroFin.setValue( null );
  }

  /**
   * Exposes the percentage box to callers outside this frame.
   */
  public CtlWCNNumericBox getPercDocumenti() {
    return percDocumenti;
  }
}

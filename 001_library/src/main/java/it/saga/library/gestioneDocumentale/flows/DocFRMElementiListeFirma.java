/*
 * Shows the pending signing list of the current user and of the users that user stands in for, and
 * lets the user check or mark its entries. Checked documents go to a modal signing form, and
 * marked entries are deleted. Each row carries two flags, selected and removed. The select
 * helpers, popup menus and button handlers change them, while sign, deleteAction and beforeClose
 * read them back from the grid's loaded rows. The constructor builds the widgets, then init
 * configures the grid and calls refresh, which loads the rows with an HQL query. For
 * administrators or in debug mode, a check action finds list entries out of step with their
 * workflow to-dos and offers to complete, relink, notify or remove them.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridImages;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.digitalsignature.DsgDocumentToSign;
import it.saga.library.digitalsignature.DsgFRMFirma;
import it.saga.library.digitalsignature.DsgFirmaParams;
import it.saga.library.digitalsignature.DsgImages;
import it.saga.library.digitalsignature.DsgSignatureType;
import it.saga.library.documentiCollegati.DocElementiListeFirmaPlugin;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.search.SchImages;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Internal frame over DocDACElementiListe rows, each linking a repository document to a
 * documentary element, a signer and an action; only rows whose completion flag is zero are listed.
 */
public class DocFRMElementiListeFirma extends BsfFRMBaseInternalFrame {

    private static final Log log = Log.getLog( DocFRMElementiListeFirma.class );
    private static final LocLocalizator loc = new LocLocalizator( DocFRMElementiListeFirma.class );

    /**
     * Action value a row must have to be listed; it also forms the grid column configuration key,
     * so "firma" gives "cols_doc_liste_firma".
     */
    private String azione;
    /**
     * Cap on how many checked rows one signing run may take; any value not above zero, such as the
     * starting -1, turns the cap off.
     */
    private int maxLimit = -1;
    /**
     * Frame position data read by restoreFrameCoords in init and handed back to saveFrameCoords
     * when the frame closes.
     */
    private String frameConfig;

    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNGridScroller grid = new CtlWCNGridScroller();
    private JPanel pnlMain = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlAltriFascicoli = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel pnlHeaderAltriFascicoli = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private JPanel pnlDocumento = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel pnlTop = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    /**
     * Reference to the toolbar separator placed after the delete button, taken from the toolbar in
     * jbInit.
     */
    private JSeparator separator;
    /**
     * Confirm action, relabelled in jbInit as the plain sign button, which signs without PDF
     * conversion.
     */
    private CtlWCNButton btnSign = new CtlWCNButton( BsfActions.CONFIRM, 2 );
    /**
     * Converts to PDF and then signs; both this button and the save action call sign with
     * conversion on.
     */
    private CtlWCNButton btnPdfAndSign = new CtlWCNButton( new CtlAction( loc.get( "btnPdfAndSign" ),
                                DocImages.getDocumentIcon( ".pdf.p7m" ),
                                loc.get( "btnPdfAndSign_tip" ) ),
                                                                                              2 );
    private CtlWCNButton btnDelete = new CtlWCNButton( BsfActions.DELETE, 2 );
    private CtlWCNButton btnCancel = new CtlWCNButton( BsfActions.CLOSE, 2 );
    private CtlWCNButton btnRefresh = new CtlWCNButton( BsfActions.REFRESH, 1 );
    /**
     * The all and none buttons set the check flag on every loaded row, while the invert button
     * toggles it only on the grid's highlighted rows.
     */
    private CtlWCNButton btnSelectAll = new CtlWCNButton( CtlGridImages.tableSelectionAll ).applyToolbarIconAndTextStyle();
    private CtlWCNButton btnSelectNone = new CtlWCNButton( CtlGridImages.tableSelectionNone ).applyToolbarIconAndTextStyle();
    private CtlWCNButton btnSelectRows = new CtlWCNButton( CtlGridImages.tableSelectionInvert ).applyToolbarIconAndTextStyle();
    private CtlWCNButton btnCheck = new CtlWCNButton( BsfActions.VALIDATE, 2 );

    /**
     * Public entry point: the list is always opened for the "firma" action.
     */
    public DocFRMElementiListeFirma() {
        
        this( "firma" );
    }
    
    /**
     * Widgets are built before init because init configures the grid and loads rows into it; any
     * exception is only printed, leaving a partly built frame.
     */
    private DocFRMElementiListeFirma( String azione ) {
        
        this.azione = azione;

        try {
            jbInit();
            init();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Sets visibility from permissions, configures the grid, restores the saved frame position and
     * loads the first rows.
     */
    private void init() {

        // The delete button appears only with the delete permission, the same test that decides
        // whether the remove column is added.
        btnDelete.setVisible( DocPermessi.userHasPermission( "lista_firma.delete" ) );
        // The check button is available to administrators or in debug mode.
        btnCheck.setVisible( DocPermessi.isAdmin() || MnuUtils.isDebug() );

        // The title carries the current user's description through the localized title_name text.
        setTitle( loc.get( "title_name", new LocParameter( "nome_utente", MnuUtils.getCurrentUser().getDescrizione() ) ) );

        initGridColumns();
        // Users cannot add or delete grid rows directly; rows come only from the query, and
        // removal goes through the removed flag and deleteAction.
        grid.setNewRowInsertEnabled( false );
        grid.setAutoRowInsertEnabled( false );
        grid.setRowDeleteEnabled( false );
        grid.setReadOnly( true );
        grid.setEditable( true );
        grid.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );

        // Several rows can be highlighted at once, so toggle and the debug delete fallback can act
        // on many rows.
        grid.getGrid().getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        grid.getGrid().setRowHeight( 20 );
        grid.getGrid().setGridColor( Color.WHITE );

        grid.setFocusable( false );

        // The returned configuration is kept in frameConfig so the close handler can store it
        // again.
        try {
            frameConfig = BsfUtils.restoreFrameCoords( this, "doc" );
        } catch( SagaException ex ) {
            show( ex );
        }

        // First load; everything the grid shows comes from this call.
        refresh();
    }

    /**
     * Declares the possible columns, adds them in display order to a configurator keyed by the
     * action, and binds the resulting set to the grid.
     */
    private void initGridColumns() {

        // definisco le informazioni tecniche delle colonne
        CtlGridColumnDescriptor COL_VUOTA = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "",
                                                               "selected", -24 ).editable( true )
                                                               .tooltip( loc.getResourceByKey( "colSelectTooltip" ) ) );
        // Checkbox column for the selected flag; right-clicking it opens the per-document select
        // popup.
        CtlGridColumnDescriptor COL_BTN_SELECT = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "", "btnSelect", -20 )
                                                                      .editable( true )
                                                                      .tooltip( loc.getResourceByKey( "colSelectTooltip" ) ) );
        // Checkbox column for the removed flag, added only for users with the delete permission.
        CtlGridColumnDescriptor COL_BTN_REMOVE = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "", "btnRemove", -20 )
                                                                      .editable( true )
                                                                      .tooltip( loc.getResourceByKey( "colRemoveTooltip" ) ) );
        CtlGridColumnDescriptor COL_FILE_ICON = new CtlGridColumnDescriptor( "", "icon", -20, false );
        CtlGridColumnDescriptor COL_FILE_NAME = new CtlGridColumnDescriptor( "File", "repDocument.documentName", 180, false ).setAutoTooltip( true );
        CtlGridColumnDescriptor COL_FILE_DESC = new CtlGridColumnDescriptor( "Descrizione", "repDocument.documentDescription", 180, false ).setAutoTooltip( true );
        CtlGridColumnDescriptor COL_ELEMENTO_ICON = new CtlGridColumnDescriptor( "", "elementoIcon", -20, false );
        CtlGridColumnDescriptor COL_ELEMENTO = new CtlGridColumnDescriptor( "Documento", "elemento", 360, false );
        CtlGridColumnDescriptor COL_ID_DOC = new CtlGridColumnDescriptor( "ID Doc", "elemento.pkid", 30, false );
        CtlGridColumnDescriptor COL_TIPO_DOC = new CtlGridColumnDescriptor( "Tipo Documento", "elemento.tipoDocumento", 90, false );
        // Number column whose binding lists the protocol number first and the element number
        // second, with its own identifier and parsing of the binding string turned off.
        CtlGridColumnDescriptor COL_NUMERO = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Numero", "elemento.desNumElemento", 45 )
                                                                                .behaviourInstance( new CtlTableCellBehaviour_String( null, 2 ) )
                                                                                .getProperties() )
                                      .setIdentifierNC( "num" )
                                      .setFieldBindingNC( "el.elemento.protocollo.numProt, el.elemento.numero" )
                                      .setFieldBindingParsingEnabledNC( false );
                                      
        CtlGridColumnDescriptor COL_OGGETTO = new CtlGridColumnDescriptor( "Oggetto", "elemento.oggettoRsv", 100, false );
        CtlGridColumnDescriptor COL_PROTOCOLLO = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Protocollo", "elemento.protocollo.desProtocollo", 75 )
                                                                                .behaviourInstance( new CtlTableCellBehaviour_String( null, 2 ) ) );
        CtlGridColumnDescriptor COL_APP_PREFIX = new CtlGridColumnDescriptor( "Applicazione", "elemento.appPrefix", 120, false );
        CtlGridColumnDescriptor COL_DES_TIPO = new CtlGridColumnDescriptor( "Tipo Firma", "desTipo", 60, false );
        CtlGridColumnDescriptor COL_UTENTE_DEST = new CtlGridColumnDescriptor( "Firmatario", "utenteDest", 100, false );
        // The insertion date is rendered by the grid's timestamp behaviour.
        CtlGridColumnDescriptor COL_DATA_INS = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Data iscrizione", "dataIns", 110, false ).tooltip( "Data di iscrizione del documento in lista firma" ).behaviourInstance( new CtlTableCellBehaviour_Timestamp( grid.getGrid(), 1L ) ) );

        CtlGridColumnDescriptor COL_UTENTE_INS = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Utente iscr.", "idUtenteInsStringValueClientSide", 70, false ).tooltip( "Utente che ha eseguito l'iscrizione in lista firma" ) );
        CtlGridColumnDescriptor COL_ELEMENTO_BTN = new CtlGridColumnDescriptor( "", "btnElemento", -20, true );

        CtlGridColumnDescriptor COL_IN_LISTA = new CtlGridColumnDescriptor( "in lista", "totDocsInLista", 30, false );
        CtlGridColumnDescriptor COL_DA_FIRMARE = new CtlGridColumnDescriptor( "da firmare", "totDocsDaFirmare", 30, false );
        // Missing-documents icon: its values are not loaded by the query but filled by the grid
        // plugin in initPlugin, and only while this column is visible.
        CtlGridColumnDescriptor COL_ICON_MISSING = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "M", "missingDocumentsIcon", -20, false ).descriptionExt( "Documenti mancanti" ).tooltip( "Indica la presenza di documenti mancanti rispetto all'elemento documentale" ) );
        CtlGridColumnDescriptor COL_ID = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "ID", "pkid", 30, false ).descriptionExt( "Pkid" ).tooltip( "Pkid Lista Firma" ) );
        CtlGridColumnDescriptor COL_TODO_UID = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Todo UID", "toDoUID", 80, false ).descriptionExt( "Todo UID" ).tooltip( "Todo UID" ) );
        // Key under which the user's column layout is stored, for example "cols_doc_liste_firma"
        // for the default action.
        String parName = "cols_doc_liste_" + azione;
        
        CtlGridDefaultColumnConfiguratorParams gridConfig = new CtlGridDefaultColumnConfiguratorParams( grid.getGrid(), "doc", parName );
        // Users may rearrange the columns and have the layout saved, while at least one column
        // stays visible.
        gridConfig.setUserConfigurationEnabled( true );
        gridConfig.setSaveConfigurationEnabled( true );
        gridConfig.setAtLeastOneColumnVisible( true );
        gridConfig.addColumn( COL_BTN_SELECT, true );
        
        // The remove column and the delete button follow the same permission.
        if( DocPermessi.userHasPermission( "lista_firma.delete" ) )
            gridConfig.addColumn( COL_BTN_REMOVE, true );
        
        gridConfig.addColumn( COL_FILE_ICON, true );
        gridConfig.addColumn( COL_FILE_NAME, false );
        gridConfig.addColumn( COL_FILE_DESC, true );
        gridConfig.addColumn( COL_ELEMENTO_ICON, true );
        gridConfig.addColumn( COL_ELEMENTO, true );

        gridConfig.addColumn( COL_ELEMENTO_BTN, true );

        gridConfig.addColumn( COL_ID_DOC, false );
        gridConfig.addColumn( COL_TIPO_DOC, false );
        gridConfig.addColumn( COL_NUMERO, false );
        gridConfig.addColumn( COL_OGGETTO, false );
        gridConfig.addColumn( COL_PROTOCOLLO, true );
        gridConfig.addColumn( COL_APP_PREFIX, true );
        gridConfig.addColumn( COL_DES_TIPO, false );
        gridConfig.addColumn( COL_UTENTE_DEST, false );
        gridConfig.addColumn( COL_DATA_INS, false );
        gridConfig.addColumn( COL_UTENTE_INS, false );

        // The missing-documents, ID and to-do UID columns exist only in debug mode.
        if( MnuUtils.isDebug() )
            gridConfig.addColumn( COL_ICON_MISSING, false );
        
        if( MnuUtils.isDebug() )
            gridConfig.addColumn( COL_ID, false );
        
        if( MnuUtils.isDebug() )
            gridConfig.addColumn( COL_TODO_UID, false );
        
        // applico la configurazione alla griglia
        try {
            // The configurator is attached only on the client side; the column set itself is bound
            // in either case.
            if( AutCFGClientSession.isClient() )
                grid.setColumnConfigurator( new CtlGridDefaultColumnConfigurator( gridConfig ) );
        } catch( SagaException ex ) {
            ex.show( this );
        }
        // Columns are bound to DocDACElementiListe, so each field path is read from a list row,
        // for example "elemento.pkid".
        grid.setColumns( DocDACElementiListe.class, gridConfig.getColumnSet() );
    }

    /**
     * Builds the layout and connects every listener; the constructor calls it once, before init.
     */
    private void jbInit() throws Exception {
        
        setTitle( "Lista Firma" );
        setSize( new Dimension( 875, 338 ) );
        setMinimumSize( new Dimension( 200, 100 ) );
        addStatusbarToContentPane();
        setMaximizable( true );
        setResizable( true );
        // Closing the frame saves its coordinates.
        addInternalFrameListener(
            new InternalFrameAdapter() {
                public void internalFrameClosed( InternalFrameEvent e ) {
                    this_internalFrameClosed( e );
                }
            } );
        // Clicks open files and context menus; presses handle the per-document select and remove
        // menus.
        grid.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked( MouseEvent e ) {
                    grid_mouseClicked( e );
                }
                public void mousePressed( MouseEvent e ) {
                    grid_mousePressed( e );
                }
            } );
        // Edits to the selected field refresh the status bar totals.
        grid.addGridFieldValueListener(
            new CtlGridFieldValueAdapter() {
                public void fieldValueChanged( CtlGridFieldValueEvent e ) {
                    grid_fieldValueChanged( e );
                }
            } );
        pnlMain.setLayout( borderLayout1 );
        pnlMain.setBorder( BorderFactory.createEmptyBorder( 0, 4, 4, 0 ) );
        pnlAltriFascicoli.setLayout( borderLayout2 );
        pnlHeaderAltriFascicoli.setLayout( xYLayout2 );
        pnlHeaderAltriFascicoli.setSize( new Dimension( 400, 250 ) );
        pnlHeaderAltriFascicoli.setPreferredSize( new Dimension( 608, 24 ) );
        // The header label shows the localized title in upper case.
        lblIntestazione.setText( loc.get( "title" ).toUpperCase() );
        pnlDocumento.setLayout( borderLayout3 );
        pnlDocumento.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 4 ) );
        pnlTop.setLayout( borderLayout4 );
        btnSign.setIcon( DsgImages.Firma );
        btnSign.setText( loc.get( "btnSign" ) );
        btnSign.setToolTipText( loc.get( "btnSign_tip" ) );
        btnSign.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnSign_actionPerformed( e );
                }
            } );
        btnPdfAndSign.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnPdfAndSign_actionPerformed( e );
                }
            } );
        btnDelete.setText( loc.get( "btnDelete" ) );
        btnDelete.setToolTipText( loc.get( "btnDelete_tip" ) );
        btnDelete.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnDelete_actionPerformed( e );
                }
            } );
        btnCheck.setText( loc.get( "btnCheck" ) );
        btnCheck.setIcon( WkfIndexedIcons.medicalBag );
        btnCheck.setToolTipText( loc.get( "btnCheck_tip" ) );
        btnCheck.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnCheck_actionPerformed( e );
                }
            } );
        btnCancel.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnCancel_actionPerformed( e );
                }
            } );
        btnRefresh.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnRefresh_actionPerformed( e );
                }
            } );
        btnSelectAll.setToolTipText( loc.getResourceByKey( "btnSelectAllToolTip" ) );
        btnSelectAll.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnSelectAll_actionPerformed( e );
                }
            } );
        btnSelectNone.setToolTipText( loc.getResourceByKey( "btnSelectNoneToolTip" ) );
        btnSelectNone.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnSelectNone_actionPerformed( e );
                }
            } );
        btnSelectRows.setToolTipText( loc.getResourceByKey( "btnSelectRowsToolTip" ) );
        btnSelectRows.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    btnSelectRows_actionPerformed( e );
                }
            } );
        // Toolbar order: sign actions and delete, then the selection buttons, refresh, and finally
        // close and check, with separators between the groups.
        toolbar.add( btnSign, null );
        toolbar.add( btnPdfAndSign, null );
        toolbar.add( btnDelete, null );
        toolbar.addSeparator();
        // addSeparator puts the separator last among the toolbar's components, so reading the last
        // index returns it.
        separator = (JSeparator) toolbar.getComponentAtIndex( toolbar.getComponentCount() - 1 );
        toolbar.add( btnSelectAll, null );
        toolbar.add( btnSelectNone, null );
        toolbar.add( btnSelectRows, null );
        toolbar.addSeparator();
        toolbar.add( btnRefresh, null );
        toolbar.addSeparator();
        toolbar.add( btnCancel, null );
        toolbar.add( btnCheck, null );
        pnlHeaderAltriFascicoli.add( lblIntestazione, new XYConstraints( 4, 0, 392, 24 ) );
        pnlAltriFascicoli.add( pnlHeaderAltriFascicoli, BorderLayout.NORTH );
        pnlAltriFascicoli.add( grid, BorderLayout.CENTER );
        pnlTop.add( pnlDocumento, BorderLayout.CENTER );
        pnlMain.add( pnlTop, BorderLayout.NORTH );
        pnlMain.add( pnlAltriFascicoli, BorderLayout.CENTER );
        getContentPane().add( toolbar, BorderLayout.NORTH );
        getContentPane().add( pnlMain, BorderLayout.CENTER );

        // The help button goes at the end of the toolbar.
        addHelpButton( toolbar );
    }

    /**
     * Legge gli elementi in lista firma non completati dell'utente corrente e degli utenti che sostituisce.
     */
    private void refresh() {
        
        // Reads the rows, checks them all, fills the dynamic plugin values, hands them to the grid
        // and updates the status bar.
        try {
            setWaitCursor(true );
            setStatusMessage("Lettura in corso..." );

            // The join fetches load each row's element, document type, protocol, repository
            // document and signer together with it; the repository document uses an inner join, so
            // rows without one are not read.
            String query = "select el from DocDACElementiListe el " +
                          "left join fetch el.elemento " +
                          "left join fetch el.elemento.tipoDocumento " +
                          "left join fetch el.elemento.protocollo " +
                          "join fetch el.repDocument " +
                          "left join fetch el.utenteDest";
            
            // Positional parameters must follow the placeholders in order: the action first, then
            // the user ids of the IN clause.
            List params = new ArrayList();
            // Only pending rows for this frame's action are read, so rows completed elsewhere
            // disappear on the next refresh.
            query += " where el.azione=? and el.flgCompletato=0";
            params.add( azione );
            
            // carico anche gli utenti sostituiti dall'utente corrente
            List<Long> idsUtenti = UtrService.getIdUtentiSostituiti( MnuUtils.getCurrentUser(), true, true );
            // The IN clause is built from the id list returned by UtrService, and the same ids are
            // appended to the parameters in the same order.
            query += " and el.utenteDest" + CdtUtils.buildHQLClauseInList( idsUtenti );
            params.addAll( idsUtenti );
            // Ordering by element id keeps the files of one document together, then by row id.
            query += " order by el.elemento.pkid, el.pkid";
            List<DocDACElementiListe> dacs = CmnService.readCollection( query, params.toArray() );

            // Every loaded row starts checked, so signing right after opening takes the whole
            // list.
            for( int i=0; i<dacs.size(); i++ )
                dacs.get( i ).setSelected( Boolean.TRUE );

            // Dynamic values are filled before the rows are handed to the grid.
            initPlugin( (ArrayList) dacs );
            grid.setRows( dacs );

            // Replaces the reading message with the row and selection counts.
            refreshTotals();
        } catch( SagaException ex ) {
            ex.show( this );
        } finally {
            setWaitCursor( false );
        }
    }

    /**
     * Fills the dynamic missing-documents values for the given rows, but only when that column is
     * among the visible ones; otherwise it does nothing.
     */
    private void initPlugin( ArrayList dacs ) throws SagaException {
    
        CtlGridDefaultColumnConfigurator cconfig = grid.getColumnConfigurator();
        CtlGridColumnDescriptor[] vvcc = cconfig.getVisibleColumns();
        
        // Set when a visible column shows dynamic values; only "missingDocumentsIcon" counts as
        // such here.
        boolean fetchTotali = false;
        if( vvcc != null ) {
            if( log.isTraceEnabled() )
                log.trace( "column configurator visible columns: " + vvcc.length );
            
            // Scans the visible columns, and tracing lists each field.
            for( int i=0; i<vvcc.length; i++ ) {
                
                if( log.isTraceEnabled() )
                    log.trace( "- column #" + i + ": " + vvcc[ i ].getField() );
                
                // controllo se ci sono colonne che gestiscono informazioni dinamiche
                if( "missingDocumentsIcon".equals( vvcc[ i ].getField() ) )
                    fetchTotali = true;
            }
        }
        
        // se ci sono colonne dinamiche procedo 
        if( fetchTotali ) {
            
            // The plugin fetches totals and then receives the rows as if a page had just been
            // fetched, with the current user session and a null second argument.
            DocElementiListeFirmaGridPlugin plugin = new DocElementiListeFirmaGridPlugin();
            plugin.fetchTotali();
            CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams ppfp = new CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams( AutCFGClientSession.getUserSession(), null, dacs );
            plugin.paginationPageFetched( ppfp );
        }
    }

    /**
     * Keeps the grid's read-only state in step with the frame's.
     */
    public void setReadOnly( boolean readOnly ) {
        
        super.setReadOnly( readOnly );
        grid.setReadOnly( readOnly );
    }

    /**
     * Saving from the base frame means signing with PDF conversion.
     */
    protected boolean saveAction() {
        
        return sign( true );
    }
    
    /**
     * Signs the checked rows, in grid order, through a modal signing form. Returns true once
     * signing or removal has been handled. Returns false when nothing is checked, the user
     * declines the cap, or nothing was signed and nothing is marked for removal.
     */
    private boolean sign( boolean pdfConvert ) {
        
        // controllo di aver selezionato almeno una riga
        int selected = getPinnedElements().size();
        
        // With no checked rows an error is shown and the signing form is not opened.
        if( selected == 0 ) {
            BsfMsg.error( this, loc.getResourceByKey( "msgNoRowsSelected" ) );
            return false;
        }
        
        // Example with a cap of 10 and 15 checked rows: the user is asked, and on yes the rows
        // past the tenth checked one lose their flag.
        if( maxLimit>0 && selected>maxLimit ) {
            
            boolean ok = BsfMsg.conferma( this, "Hai selezionato " + selected + " documenti, ma questa funzione ne supporta al massimo " +  maxLimit + ".\n\nDesideri procedere processando i primi " + maxLimit + " tra quelli selezionati?" );
            if( !ok )
                return false;
            
            // deseleziono le righe oltre l'indice $maxLimit
            deselectRowsOver( maxLimit );
        }
        
        // Cell editing is stopped first so a checkbox still being edited is committed to its row
        // before the flags are read.
        try {
            
            // setto il cursore di attesa
            setWaitCursor( true );
            grid.forceStopCellEditing();

            // preparo gli array di documenti da firmare
            List selezionati = new ArrayList();
            // The two lists grow together, so index i of the element array and of the document
            // array refer to the same row.
            List<DsgDocumentToSign> docList = new ArrayList<DsgDocumentToSign>();
            List rows = grid.getLoadedRows();

            for( int i=0; i<rows.size(); i++ ) {
                
                DocDACElementiListe el = (DocDACElementiListe)rows.get( i );
                // A null selected flag counts as not checked.
                if( el.isSelected() != null && el.isSelected().booleanValue() ) {
                    
                    selezionati.add( el );
                    DsgSignatureType signatureType = el.getSignatureType();
                    // Each document is paired with the signature type its row asks for.
                    docList.add( new DsgDocumentToSign( el.getRepDocument(), signatureType ) );
                }
            }
            DocDACElementiListe[] elementiLista = (DocDACElementiListe[]) selezionati.toArray( new DocDACElementiListe[ selezionati.size() ] );
            DsgDocumentToSign[] docs = docList.toArray( new DsgDocumentToSign[ docList.size() ] );

            // apro il form per la firma dei file
            DsgFirmaParams params = new DsgFirmaParams( docs )
                                        .autoSign( true )
                                        .plugin( new DocElementiListeFirmaPlugin( elementiLista ).pdfConvert( pdfConvert ) );
            // Signing runs with autoSign on, and the plugin gets the list rows and the conversion
            // choice.
            DsgFRMFirma frm = new DsgFRMFirma( params );
            frm.centerOnFrame( this );
            // The modal call returns after the signing form closes, so its result can be read
            // next.
            openModal( frm );
            RepDACDocument[] signedDocs = frm.getSignedDocuments();
            // The form is disposed only after its signed documents have been read.
            frm.dispose();
            
            // recupero la lista dei documenti contrassegnati per la rimozione
            List<DocDACElementiListe> docsToRemove = getElementsToRemove();
            
            // With neither signed documents nor rows marked for removal, the grid is left as it is
            // and false is returned.
            if( (signedDocs==null || signedDocs.length==0) && docsToRemove.size()==0 )
                return false;

            // When anything was signed, every row sent to the form is taken out of the grid.
            if( signedDocs!=null && signedDocs.length>0 ) {

                // se la firma è andata a buon fine rimuovo dalla griglia le righe firmate
                for( int i=0; i<elementiLista.length; i++ ) {

                    DocDACElementiListe el = elementiLista[ i ];
                    // The row index is looked up for each row because each removal shifts the
                    // later indexes.
                    int idx = grid.getRowIndex( el );
                    grid.removeRow( idx );
                }
            }
            // se ho documenti contrassegnati per la rimozione, elimino queste entry dalla lista firma
            if( docsToRemove.size()>0 ) {
                
                // Removal needs a separate confirmation; declining leaves the marked rows in the
                // grid with their flags.
                boolean remove = BsfMsg.confermaNoYes( this, "Risultano " + docsToRemove.size() + " documenti contrassegnati per la rimozione.\n\nRimuovere tali documenti dalla lista firma?" );
                if( remove )
                    deleteRows( docsToRemove );
            }
            // True as soon as something was signed or the removal question was reached, whatever
            // the answer.
            return true;
        } finally {
            setWaitCursor( false );
        }
    }

    /**
     * A left double-click opens the file of the grid's selected row. A right click opens a file
     * menu on the file columns, or the element's document menu elsewhere.
     */
    private void grid_mouseClicked( MouseEvent e ) {
        
        DocDACElementiListe elementoLista = (DocDACElementiListe)grid.getSelectedObject();
        
        if( e.getClickCount() == 2 && e.getButton() == e.BUTTON1 )
            viewFile( elementoLista.getRepDocument() );
        
        if( e.getClickCount() == 1 && e.getButton() == e.BUTTON3 ) {

            // The clicked view column is turned into a model column index, so the right descriptor
            // is found even after the user has moved columns.
            int column = grid.getGrid().columnAtPoint( e.getPoint() );
            column = grid.getGrid().getModelColumnIdxByViewColumnIdx( column );
            if( log.isTraceEnabled() )
                log.trace( "column=" + column );
            
            CtlGridColumnDescriptor cd = grid.getGrid().getColumnDescriptor( column );
            
            if( log.isTraceEnabled() )
                log.trace( "column name: " + cd.getField() );
            
            // The icon, name and description columns all refer to the row's file, so they share
            // one menu.
            if( "icon".equals( cd.getField() ) ||
                "repDocument.documentName".equals( cd.getField() ) ||
                "repDocument.documentDescription".equals( cd.getField() ) ) {
                
                CtlPopupMenu popMenu = new CtlPopupMenu();
                popMenu.add( new CtlPopupMenuAction( "Visualizza", CmnImages.ViewDocument, "view" ) );
                popMenu.addSeparator();
                popMenu.add( new CtlPopupMenuAction( "Informazioni", CmnImages.Info, "info" ) );
                // popup returns the chosen action key, or null when the menu is dismissed.
                String result = (String)popMenu.popup();
                if( result == null )
                    return;
                
                if( "view".equals( result ) )
                    viewFile( elementoLista.getRepDocument() );
                else if( "info".equals( result ) )
                    DocUtils.showInfos( this, elementoLista.getRepDocument() );
            } else {

                DocDACElementi elemento = elementoLista.getElemento();
                // Only elements of type DocDACDocumenti get a context menu; other element types
                // get none.
                if( elemento instanceof DocDACDocumenti ) {
                    
                  DocDACDocumenti documento = (DocDACDocumenti) elemento;
                  // Goes through the overridable factory so a subclass can supply another menu.
                  DocDocumentoPopupMenu popupMenu = getDocumentoPopupMenu( documento );
                  popupMenu.openPopupMenuAndExecute( this );
                }
            }
        }
    }
    
    // gestisco il tasto destro direttamente sulla griglia
    private void grid_mousePressed( MouseEvent e ) {

        // Rows without an element are ignored, because the per-document menus group rows by
        // element id.
        DocDACElementiListe elementoLista = (DocDACElementiListe)grid.getSelectedObject();
        if( elementoLista.getElemento() == null )
            return;

        if( e.getClickCount() == 1 && e.getButton() == e.BUTTON3 ) {

            int column = grid.getGrid().columnAtPoint( e.getPoint() );
            column = grid.getGrid().getModelColumnIdxByViewColumnIdx( column );
            if( log.isTraceEnabled() )
                log.trace( "column=" + column );
            
            CtlGridColumnDescriptor cd = grid.getGrid().getColumnDescriptor( column );

            if( log.isTraceEnabled() )
                log.trace( "column name: " + cd.getField() );

            // Only the select and remove checkbox columns get the per-document menu.
            if( "btnSelect".equals( cd.getField() ) || "btnRemove".equals( cd.getField() ) ) {
                
                // One handler serves both columns: select is true for the select column and false
                // for the remove column.
                boolean select = "btnSelect".equals( cd.getField() );
                CtlPopupMenu popMenu = new CtlPopupMenu();
                // When the clicked row already has the flag, the menu offers to clear it for the
                // whole document; otherwise it offers to set it.
                boolean selected = select ? elementoLista.isSelected() : elementoLista.isRemoved();
                
                if( selected ) {
                    popMenu.add( new CtlPopupMenuAction( "Deseleziona tutti i file dello stesso documento", select?SchImages.checkGray:SchImages.deleteGray, "unselectDocumentale" ) );
                } else {
                    popMenu.add( new CtlPopupMenuAction( ( select ? "Seleziona" : "Rimuovi" ) + " tutti i file dello stesso documento", select ? SchImages.check : SchImages.delete, "selectDocumentale" ) );
                }
                String result = (String)popMenu.popup();
                if( result == null )
                    return;
                
                // The menu choice applies to every loaded row sharing the clicked row's element
                // id, for example both files of element 7 but not a file of element 9.
                List<DocDACElementiListe> rows = grid.getLoadedRows();
                if( "selectDocumentale".equals( result ) ) {
                    
                    // seleziono o deseleziono in base al valore ricevuto
                    for( int i=0; i<rows.size(); i++ ) {
                     
                        DocDACElementiListe row = rows.get( i );
                        // Rows without an element are skipped, so a null element is never
                        // compared.
                        if( row.getElemento() != null && row.getElemento().getPkid().equals( elementoLista.getElemento().getPkid() ) ) {
                            
                            // Setting one flag clears the other: the select column gives selected
                            // true and removed false, and the remove column the reverse.
                            row.setSelected( select );
                            row.setRemoved( !select ); // oppure di rimuoverli
                            grid.refreshRow( grid.getRowIndex( row ) );
                        }
                    }
                } else if( "unselectDocumentale".equals( result ) ) {
                    
                    // seleziono o deseleziono in base al valore ricevuto
                    for( int i=0; i<rows.size(); i++ ) {
                     
                        DocDACElementiListe row = rows.get( i );
                        if( row.getElemento() != null && row.getElemento().getPkid().equals( elementoLista.getElemento().getPkid() ) ) {
                            
                            // Clearing touches only the flag of the clicked column.
                            if( select )
                                row.setSelected( Boolean.FALSE );
                            else
                                row.setRemoved( Boolean.FALSE );
                            grid.refreshRow( grid.getRowIndex( row ) );
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Factory for the element context menu; subclasses may override it.
     */
    protected DocDocumentoPopupMenu getDocumentoPopupMenu( DocDACDocumenti documento ) {
        
        return new DocDocumentoPopupMenu( documento );
    }
    
    /**
     * Opens the repository document with a wait cursor; errors are shown on this frame.
     */
    private void viewFile( RepDACDocument doc ) {
        
        try {
            
            setWaitCursor( true );
            log.debug( "doc=" + doc );
            DocUtils.viewDocument( doc, true );
        } catch( SagaException ex ) {
            ex.show( this );
        } finally {
            setWaitCursor( false );
        }
    }

    /**
     * Returns the rows whose selected flag is TRUE; a null flag counts as not checked.
     */
    private List<DocDACElementiListe> getPinnedElements() {
        
        List rows = grid.getLoadedRows();
        List<DocDACElementiListe> selezionati = new ArrayList<DocDACElementiListe>( rows.size() );
        for( int i=0; i<rows.size(); i++ ) {
            DocDACElementiListe d = (DocDACElementiListe)rows.get( i );
            if( Boolean.TRUE.equals( d.isSelected() ) )
                selezionati.add( d );
        }
        return selezionati;
    }

    /**
     * Returns the rows whose removed flag is TRUE, in grid order; a null flag counts as not
     * removed.
     */
    private List<DocDACElementiListe> getElementsToRemove() {
        
        List rows = grid.getLoadedRows();
        List<DocDACElementiListe> selezionati = new ArrayList<DocDACElementiListe>();
        for( int i=0; i<rows.size(); i++ ) {
            DocDACElementiListe d = (DocDACElementiListe)rows.get( i );
            if( Boolean.TRUE.equals( d.isRemoved() ) )
                selezionati.add( d );
        }
        return selezionati;
    }

    /**
     * Signs without PDF conversion.
     */
    private void btnSign_actionPerformed( ActionEvent e ) {
        
        sign( false );
    }

    /**
     * Converts to PDF, then signs.
     */
    private void btnPdfAndSign_actionPerformed( ActionEvent e ) {
        
        sign( true );
    }

    private void btnCancel_actionPerformed( ActionEvent e ) {
        
        doDefaultCloseAction();
    }

    /**
     * Checks every row.
     */
    private void btnSelectAll_actionPerformed( ActionEvent e ) {
        
        selectAllRows( true );
    }

    /**
     * Clears every check; pressing it again on an already empty selection clears the removal
     * marks.
     */
    private void btnSelectNone_actionPerformed( ActionEvent e ) {
        
        selectAllRows( false );
    }

    /**
     * Toggles the check flag on the highlighted rows.
     */
    private void btnSelectRows_actionPerformed( ActionEvent e ) {
        
        toggleCheckOnSelectedRows();
    }
    
    /**
     * Public form that skips no row, since -1 never matches an index.
     */
    public void selectAllRows( boolean selectAllRows ) {
        
        selectAllRows( selectAllRows, -1 );
    }
    
    /**
     * Checks the loaded rows equal to the given ones and highlights them; entries not loaded are
     * ignored, and a null list does nothing.
     */
    public void setSelectedAttachments( List selectedAttachments ) {
        
        if( selectedAttachments == null )
            return;
        
        List rows = grid.getLoadedRows();
        for( int i=0; i<selectedAttachments.size(); i++ ) {
            
            DocDACElementiListe a = (DocDACElementiListe)selectedAttachments.get( i );
            // indexOf uses equals, so a given entry only needs to be equal to a loaded row, not
            // the same instance.
            int idx = rows.indexOf( a );
            
            if( idx != -1 ) {

                DocDACElementiListe row = (DocDACElementiListe)rows.get( idx );
                row.setSelected( Boolean.TRUE );

                grid.refreshRow( idx );
                // Each match moves the highlight, so the last match found stays highlighted and
                // scrolled into view.
                grid.setSelectedRow( idx );
                grid.scrollRowToVisible( idx );
            }
        }
    }
    
    /**
     * Sets the selected flag of every row except the one at indexToSkip; when clearing finds
     * nothing to change, it clears the removal marks instead.
     */
    private void selectAllRows( boolean selectAllRows, int indexToSkip ) {
        
        // Boxed so it can be compared with the row's Boolean flag; a null flag counts as different
        // and gets set.
        Boolean selected = selectAllRows;
        
        ArrayList allRows = grid.getLoadedRows();
        int changed = 0;
        
        for( int i=0; i<allRows.size(); i++ ) {
            
            if( indexToSkip != i ) {
                
                DocDACElementiListe d = (DocDACElementiListe)allRows.get( i );
                // Only rows whose flag differs are changed and repainted, and they are counted.
                if( !selected.equals( d.isSelected() ) ) {
                    d.setSelected( selected );
                    grid.refreshRow( i );
                    changed++;
                }
            }
        }
        
        // Example: the first press of "none" clears three checks, so changed is 3 and the marks
        // stay; a second press changes nothing, so the removed flags are cleared.
        if( !selectAllRows && changed == 0 ) {
            
            for( int i=0; i<allRows.size(); i++ ) {
                
                if( indexToSkip != i ) {
                    
                    DocDACElementiListe d = (DocDACElementiListe)allRows.get( i );
                    if( d.isRemoved() ) {
                        d.setRemoved( Boolean.FALSE );
                        grid.refreshRow( i );
                    }
                }
            }
        }
        
        // Recounts after either pass.
        refreshTotals();
    }
    
    /**
     * Inverts the selected flag on the highlighted rows and leaves their removed flags untouched.
     */
    private void toggleCheckOnSelectedRows() {
        
        List rows = grid.getSelectedObjects();
        
        // Commits any open cell edit before the flags are flipped.
        grid.forceStopCellEditing();
        for( int i=0; i<rows.size(); i++ ) {
            DocDACElementiListe el = (DocDACElementiListe)rows.get( i );
            el.setSelected( ( !el.isSelected() ) );
        }
        // A full repaint shows the flipped checkboxes without refreshing each row.
        grid.repaint();
        refreshTotals();        
    }

    /**
     * Keeps the first limit checked rows in grid order and clears the rest.
     */
    private void deselectRowsOver( int limit ) {

        grid.forceStopCellEditing();
        ArrayList rows = grid.getLoadedRows();

        // Counts the checked rows kept so far; with limit 2 and checked rows at indexes 0, 3, 5
        // and 6, rows 5 and 6 are cleared.
        int totSelected = 0;
        for( int i=0; i<rows.size(); i++ ) {
            
            DocDACElementiListe d = (DocDACElementiListe)rows.get( i );
            if( d.isSelected() ) {
                
                if( totSelected >= limit )
                    d.setSelected( false );
                else
                    totSelected++;
            }
        }
        grid.repaint();
        refreshTotals();        
    }
    
    /**
     * Writes the number of loaded and checked rows to the status bar.
     */
    private void refreshTotals() {
        
        ArrayList rows = grid.getLoadedRows();
        
        int count = 0;
        for( int i=0; i<rows.size(); i++ ) {
            
            DocDACElementiListe d = (DocDACElementiListe)rows.get( i );
            if( d.isSelected() )
                count++;
        }
        // With no checked row, the empty-list message is shown whatever the row count; otherwise
        // 12 rows with 5 checked give "Documenti in lista: 12 (selezionati: 5)".
        if( count == 0 )
            setStatusMessage( "Nessun documento in lista." );
        else
            setStatusMessage( "Documenti in lista: " + rows.size() + " (selezionati: " + count + ")" );
    }

    /**
     * Rereads the rows, which also checks them all again.
     */
    private void btnRefresh_actionPerformed( ActionEvent e ) {

        refresh();
    }
    
    private void grid_fieldValueChanged( CtlGridFieldValueEvent e ) {
        
        // Only edits in a column bound to the selected field change the totals.
        if( "selected".equals( e.getColumnDescriptor().getField() ) )
            refreshTotals();
    }
    
    /**
     * Marks every checked row as completed, saves it, then reloads the list; returns false only
     * when nothing is checked.
     */
    private boolean reject() {
        
        // controllo di aver selezionato almeno una riga
        int selected = getPinnedElements().size();
        
        if( selected == 0 ) {
            BsfMsg.error( this, loc.getResourceByKey( "msgNoRowsSelected" ) );
            return false;
        }

        try {
            
            // setto il cursore di attesa
            setWaitCursor( true );
            grid.forceStopCellEditing();

            // Successful rejections are counted in count.
            int count = 0;
            List rows = grid.getLoadedRows();

            for( int i=0; i<rows.size(); i++ ) {
                
                DocDACElementiListe el = (DocDACElementiListe)rows.get( i );
                
                if( el.isSelected() != null && el.isSelected().booleanValue() ) {
                 
                    setStatusMessage( "Rigetto la firma del documento " + el.getRepDocument().getDocumentName() + "..." );
                    // Each row is saved on its own, so a failure on one row does not stop the
                    // others.
                    boolean ok = rejectElemento( el );
                    if( ok )
                        count++;
                }
            }
            // Completed rows no longer match the query, so the reload drops the rejected rows.
            refresh();
        } finally {
            setWaitCursor( false );
        }
        return true;
    }
    
    /**
     * Marks the row completed with ESB notification on and saves it; returns false when the saved
     * row reports errors.
     */
    private boolean rejectElemento( DocDACElementiListe el ) {
        
        el.setFlgCompletato( Boolean.TRUE );
        el.setNotifyESB( true );
        
        if( log.isTraceEnabled() )
            log.trace( "salvo l'elemento lista id=" + el.getPkid() + ", " + el );
        
        // save returns the saved instance, and errors are checked on that instance rather than on
        // the one passed in.
        el = (DocDACElementiListe)el.save();
        // checkForErrors is given this frame and returns true when the row has an error, which
        // turns into a false result.
        if( el.checkForErrors( this ) )
            return false;
        return true;
    }

    /**
     * Deletes the row with ESB notification on; returns false when the returned instance reports
     * errors.
     */
    private boolean deleteElemento( DocDACElementiListe el ) {
        
        el.setNotifyESB( true );
        
        if( log.isTraceEnabled() )
            log.trace( "elimino l'elemento lista id=" + el.getPkid() + ", " + el );
        
        el = (DocDACElementiListe)el.delete();
        if( el.checkForErrors( this ) )
            return false;
        return true;        
    }

    private void btnDelete_actionPerformed( ActionEvent e ) {
        
        deleteAction();
    }

    /**
     * Deletes the rows marked for removal after confirmation; returns true once deletion has run,
     * false when nothing was marked or the user declined.
     */
    protected boolean deleteAction() {

        // forzo lo stop editing per evitare errori
        grid.forceStopCellEditing();

        // recupero le righe contrassegnate per la rimozione
        List<DocDACElementiListe> pinnedRows = getElementsToRemove();
        // Highlighted rows, used only by the debug fallback below.
        List<DocDACElementiListe> selectedRows = grid.getSelectedObjects();
        int pinned = pinnedRows.size();

        // In debug mode only, when no row is marked but some are highlighted, the user may turn
        // the highlighted rows into marked ones.
        if( pinned == 0 && selectedRows.size() > 0 && MnuUtils.isDebug() ) {
            
            boolean ok = BsfMsg.confermaNoYes( this, "ATTENZIONE: non hai marcato alcun documento per la rimozione.\nHai però selezionato " + selectedRows.size() + " documenti.\n\nDesideri RIMUOVERE questi documenti dalla lista firma?" );
            if( !ok )
                return false;

            // contrassegno per la rimozione le righe selezionate nella griglia
            for( int i=0; i<selectedRows.size(); i++ ) {

                DocDACElementiListe row = selectedRows.get( i );
                // Clearing the check keeps a row from being both checked and marked for removal.
                row.setSelected( Boolean.FALSE );     // pulisco il flag della selezione
                row.setRemoved( Boolean.TRUE );
                grid.refreshRow( grid.getRowIndex( row ) );
            }
            // From here on the highlighted rows stand in for the marked ones.
            pinnedRows = selectedRows;
            pinned = pinnedRows.size();
        }

        // controllo di aver contrassegnato almeno una riga
        if( pinned == 0 ) {
            // Nothing marked: an error message is shown and nothing is deleted.
            BsfMsg.error( this, loc.getResourceByKey( "msgNoRowsSelectedToRemove" ) );
            return false;
        }

        // toRemove stays null when the user declines, and the test below turns that into a false
        // result.
        List<DocDACElementiListe> toRemove = null;
        boolean go = false;

        // chiedo conferma della rimozione
        if( pinned > 0 )
            go = BsfMsg.confermaNoYes( this, "I documenti contrassegnati per la rimozione saranno RIMOSSI dalla lista firma.\nTotale documenti da rimuovere: " + pinned  + ".\n\nSei veramente sicuro di voler proseguire?" );

        if( go )
            toRemove = pinnedRows;

        // nessuna riga da rimuovere
        if( toRemove == null || toRemove.size() == 0 )
            return false;
        
        // disattivo il flag di cancellazione del documento associato
        for( int i=0; i<toRemove.size(); i++ ) {

            // The flag is turned off on every row before deleteRows runs.
            DocDACElementiListe row = toRemove.get( i );
            if( row.isDeleteDoc() )
                row.setFlgDeleteDoc( Boolean.FALSE );
        }

        try {
            
            setWaitCursor( true );
            // deleteRows deletes only the rows whose removed flag is still TRUE.
            deleteRows( toRemove );
        } finally {
            setWaitCursor( false );
        }
        return true;
    }
    
    /**
     * Deletes each given row whose removed flag is TRUE, takes it out of the grid, and reports the
     * count in the status bar.
     */
    private void deleteRows( List<DocDACElementiListe> rows ) {

        try {

            // setto il cursore di attesa
            setWaitCursor( true );
            // Commits any open cell edit so a flag change still in progress is read.
            grid.forceStopCellEditing();

            int count = 0;
            for( int i=0; i<rows.size(); i++ ) {

                DocDACElementiListe el = rows.get( i );
                // A null or false removed flag leaves the row in place.
                if( el.isRemoved() != null && el.isRemoved().booleanValue() ) {

                    setStatusMessage( "Rimozione del documento " + el.getRepDocument().getDocumentName() + "..." );
                    boolean ok = deleteElemento( el );
                    if( ok ) {

                        count++;
                        // The index is looked up after each removal, since earlier removals shift
                        // the rows.
                        int idx = grid.getRowIndex( el );
                        grid.removeRow( idx );
                    }
                }
            }
            // Example: 4 rows passed and 3 deleted give "Rimossi 3 documenti dalla lista firma.".
            setStatusMessage( "Rimossi " + count + " documenti dalla lista firma." );
        } finally {

            setWaitCursor( false );
        }
    }
    
    /**
     * Pressing F5 reloads the list and consumes the key; every other key goes to the default
     * handling.
     */
    protected boolean processKeyBinding( KeyStroke ks, KeyEvent e, int condition, boolean pressed ) {

        if( pressed && e.getKeyCode() == KeyEvent.VK_F5 ) {
        
            refresh(); return true;
        } else {
            
            return super.processKeyBinding( ks, e, condition, pressed );
        }
    }

    /**
     * Stores the frame's coordinates together with the configuration read at startup.
     */
    private void this_internalFrameClosed( InternalFrameEvent e ) {
        
        try {
            BsfUtils.saveFrameCoords( this, "doc",  frameConfig );
        } catch( SagaException ex ) {
            show( ex );
        }
    }
    
    /**
     * Before closing, warns when rows are still marked for removal, because those marks would be
     * lost; then defers to the unsaved-changes prompt.
     */
    protected boolean beforeClose() {
        
        log.trace( "beforeClose()" );
            
        // se sono in sola lettura non faccio nulla
        if( isReadOnly() )
            return true;
        
        // controllo se ci sono righe contrassegnate per la rimozione, in caso affermativo avverto!
        boolean removedRows = false;
        List<DocDACElementiListe> rows = grid.getLoadedRows();
        
        for( int i=0; i<rows.size(); i++ ) {
         
            DocDACElementiListe row = rows.get( i );
            // One marked row is enough, so the scan stops there.
            if( row.isRemoved() ) {
                removedRows = true;
                break;
            }
        }
        
        if( removedRows ) {
            
            boolean ok = BsfMsg.conferma( this, "ATTENZIONE: hai selezionato dei documenti per la RIMOZIONE dalla lista.\n\nSe decidi di proseguire tali documenti NON SARANNO RIMOSSI e la selezione andrà persa.\n\nDesideri proseguire ugualmente?" );
            if( !ok )
                return false;
        }
        
        // tutto ok, proseguo con il normale comportamento
        return askToSaveIfAltered();
    }

    /**
     * Runs both consistency checks, one after the other, and reloads the list when the summed
     * result is not zero.
     */
    private void btnCheck_actionPerformed( ActionEvent e ) {
        
        setStatusMessage( "Controllo in corso..." );
        
        // controllo le righe completate con todo ancora attivo
        int count = checkElementiLista( false );

        // controllo le righe il cui todo non esiste più
        count += checkElementiLista( true );
        
        // Zero means neither query found rows.
        if( count == 0 ) {
         
            setStatusMessage( "Nessun problema rilevato." );
            BsfMsg.info( this, "Nessun problema rilevato." );
        } else {
         
            setStatusMessage( "Controllo completato." );
            refresh();
        }
    }
    
    /**
     * @param orfani se true ricerca le righe il cui todo non esiste più, altrimenti le righe completate con todo ancora attivo
     * @return numero di documenti trovati, -1 in caso di errore
     */
    private int checkElementiLista( boolean orfani ) {
        
        // Builds an HQL query for one of the two inconsistencies, asks for confirmation, then
        // handles each row found with its own prompt; returns the row count, or -1 when the query
        // fails.
        try {
            setWaitCursor( true );

            // righe in lista firma collegate a un todo
            String query = "select el from DocDACElementiListe el join fetch el.repDocument left join fetch el.repDocumentOut left join fetch el.elemento where el.toDoUID is not null";
            
            // Adds the non-orphan conditions: completed rows with a signed output where no row
            // sharing the to-do UID is still pending.
            if( !orfani ) 
                query +=" and el.flgCompletato=1 and el.repDocumentOut is not null and (select count(x.pkid) from DocDACElementiListe x where x.toDoUID=el.toDoUID and x.flgCompletato=0)=0";
            
            // For orphans, "not exists" over to-dos with that UID and no end date, so rows whose
            // to-do is gone or ended are found; in the other case the to-do must exist, be open
            // and have no stop time.
            query += " and " + (orfani?"not ":"") + "exists (select t.pkid from WkfDACToDo t where t.toDoUID=el.toDoUID and t.dataFin is null"+ (orfani?"":" and t.stopTime is null") +")";

            // Newest rows first.
            query += " order by el.pkid desc";
            
            List<DocDACElementiListe> result = CmnService.readCollection( query );
            // The cursor is reset before the dialogs below.
            setWaitCursor( false );
            
            System.out.println( "QUERY:\n" + query );
            System.out.println( "- documenti trovati: " + result.size() );

            // With no rows there is no prompt, the loop is empty and 0 is returned.
            if( result.size() > 0 ) {
                
                String msg = "";
                if( orfani ) {
                  msg += "Risultano " + result.size() + " documenti in LISTA FIRMA in cui il relativo TODO NON ESISTE PIÙ.\n(probabilmente è stata rieseguita l'attività da zero).\n\nDesideri sistemare questa situazione?";
                } else {
                    msg += "Risultano " + result.size() + " documenti in LISTA FIRMA in attesa del completamento.\nI relativi documenti risultano firmati, ma l'azione non si è completata.\n\nDesideri forzarne il completamento?";
                }
                boolean ok = BsfMsg.confermaYesNo( this, msg );
                // Declining still returns the count, so the caller sees rows were found and
                // reloads.
                if( !ok )
                    return result.size();
            }

            // processo ogni riga trovata
            AutCFGUserSession session = AutCFGClientSession.getUserSession();
            // Each row is handled on its own, with its own prompt.
            for( int i=0; i<result.size(); i++ ) {
            
                DocDACElementiListe el = result.get( i );

                setStatusMessage( "Controllo in corso... elemento " + (i +1) + " di " + result.size() );
                // Detail text for the per-row prompts: signer, dates, list id, to-do UID, and the
                // element when present.
                String dati ="\n- Firmatario: " + UtrService.readUser( el.getUtenteDest().getPkid() ) 
                      + "\n- Data iscrizione:" + CmnDateUtil.datetimeToString( el.getDataIns() )
                      + "\n- Data completamento:" + CmnDateUtil.datetimeToString( el.getDataUpd() )
                      + "\n- Id lista firma=" + el.getPkid()
                      + "\n- Todo UID: " + el.getToDoUID();
                if( el.getElemento() != null )
                    dati += "\n- Elemento documentale [ID=" + el.getElemento().getPkid() + "] " + el.getElemento().toString();

                // Errors from a remote call are shown and the loop goes on with the next row.
                try {
                    
                    setWaitCursor( true );
                    if( orfani ) {

                        // Becomes true when the orphan row should be deleted, either after its
                        // signed document was moved or after the user agrees.
                        boolean okDel = false;

                        // se ho un documento firmato si verifica se esiste un todo per lo stesso documento, utente e azione
                        if( el.getRepDocumentOut() != null ) {

                            // Looks for a pending row with an open to-do and no signed output, for
                            // the same source document, action and signer, other than this one;
                            // newest first.
                            DocDACElementiListe elNew = (DocDACElementiListe)el.readCollection( "select el from DocDACElementiListe el, WkfDACToDo t where el.toDoUID=t.toDoUID and t.dataFin is null and el.repDocument=? and el.azione=? and el.utenteDest=? and el.pkid!=? and el.repDocumentOut is null order by el.pkid desc", new Object[] { el.getRepDocument().getPkid(), el.getAzione(), el.getUtenteDest().getPkid(), el.getPkid() } ).getFirstAndOnlyItem( "iscrizioni in lista firma document id:" + el.getRepDocument().getPkid() );
                            // Without a match, the orphan falls through to the plain delete
                            // question.
                            if( elNew != null ) {

                                String msg = "Il documento '" + el.getRepDocument().getDocumentName() + "' risulta essere stato firmato,\nma l'ATTIVITÀ DI WORKFLOW che lo ha generato NON È PIÙ PRESENTE.\n" + dati + "\n\nESISTE PERÒ UNA NUOVA RIGA IN LISTA FIRMA ANALOGA A QUELLA ORFANA.\nDesideri riportare il documento firmato orfano sulla nuova riga e quindi marcarla come completata?";
                                boolean okUpd = BsfMsg.confermaNoYes( this, msg );
                                // Declining skips to the next row; the finally block still resets
                                // the cursor.
                                if( !okUpd )
                                    continue; // proseguo con il prossimo della lista

                                // The orphan's signed document is moved to the new row, which is
                                // marked completed with the linked-documents action and ESB
                                // notification on.
                                elNew.setRepDocumentOut( el.getRepDocumentOut() );
                                elNew.setFlgCompletato( true );
                                elNew.setDoDocCollegatiAction( true );
                                elNew.setNotifyESB( true );

                                if( log.isTraceEnabled() )
                                    log.trace( "salvo l'elemento lista id=" + elNew.getPkid() + ", " + elNew );
                                elNew = DocService.Liste.saveElementoLista( AutCFGClientSession.getUserSession(), elNew );
                                // After the move, the orphan is deleted without a second question.
                                okDel = true;
                            }
                        }

                        // With no signed output or no matching new row, the user is asked whether
                        // to delete the orphan.
                        if( !okDel ) {

                            String msg = "Per il documento '" + el.getRepDocument().getDocumentName() + "' l'ATTIVITÀ DI WORKFLOW che lo ha generato NON È PIÙ PRESENTE.\n" + dati + "\n\nDesideri RIMUOVERE questa riga dalla LISTA FIRMA?";
                            okDel = BsfMsg.confermaNoYes( this, msg );
                        }

                        if( okDel ) {
                            try {
                                setWaitCursor( true );

                                setStatusMessage( "Rimozione in corso..." );
                                // The orphan row is deleted through the remote flows service.
                                DocService.getBLGFlows().delete( AutCFGClientSession.getUserSession(), el );
                            } catch( RemoteException ex ) {
                                show( ex );
                            } finally {
                                setWaitCursor( false );
                            }
                        }
                    } else {

                        // Non-orphan case: every row of the batch is signed, but the workflow
                        // action is still waiting.
                        String msg = "Il documento '" + el.getRepDocument().getDocumentName() + "' risulta essere stato firmato assieme a tutti gli altri documenti del suo lotto,\nma la relativa azione di workflow risulta ancora in attesa del completamento.\n" + dati + "\n\nDesideri notificare l'aggiornamento per sbloccare l'azione di workflow?";
                        boolean ok = BsfMsg.confermaNoYes( this, msg );
                        if( ok ) {
                            setStatusMessage( "Invio notifica in corso..." );
                            // Notifies the update of the row so the waiting workflow action can
                            // proceed.
                            DocService.getBLGFlows().notifyUpdateElementoLista( session, el );
                        }
                    }
                    // Clears the per-row progress message.
                    setStatusMessage( "" );
                } catch( RemoteException ex ) {
                    show( ex );
                } finally {
                    setWaitCursor( false );
                }
            }
            // Count of rows found, whatever was done with each.
            return result.size();
        } catch( SagaException ex2 ) {
            // A query or service error is shown and -1 is returned.
            show( ex2 );
            return -1;
        }
    }
}

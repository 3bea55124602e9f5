/*
 * Shows, in one "Fascicoli" tab, the elements linked to a single discard proposal, and lets the
 * user add, remove and open them. The constructor stores the proposal, builds the layout in
 * jbInit, then init sets up the grid columns and loads the rows through refresh. refresh turns the
 * query from buildQuery, filtered by the proposal's pkid, into the grid's data source. A grid
 * insert is always vetoed and replaced by a modal search whose picked items are saved one by one
 * before a reload. A grid delete asks for confirmation and deletes the stored row, and a
 * double-click opens the element's details.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Elenco dei fascicoli che compongono una proposta di scarto.
 */
public class DocFRMScartoElementi 
extends BsfFRMBaseInternalFrame
{
	private static final LocLocalizator loc=new LocLocalizator("DocFRMScarto");
	
	/**
	 * Proposal being edited: its pkid is the only query parameter, and each new element row is
	 * linked to it.
	 */
	private DocDACScarto scarto;
	
	private JPanel pnlMain=new JPanel();
	private CtlWCNHeadTitle lblIntestazione=new CtlWCNHeadTitle();
	private CtlWCNAidedGridScroller gridFascicoli=new CtlWCNAidedGridScroller("East");
	private CtlWCNAidedGridScroller gridDocumenti=new CtlWCNAidedGridScroller("East");
	private JTabbedPane tabPane = new JTabbedPane();
	private JPanel tabFascicoli=new JPanel();
	private JPanel tabDocumenti=new JPanel();
	private BorderLayout borderLayoutFascicoli=new BorderLayout();
	private JPanel pnlHead = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JLabel jLabel1 = new JLabel();
	
	/**
	 * Exceptions from jbInit or init are only printed, so the frame can still open half-built or
	 * without data.
	 */
	public DocFRMScartoElementi(DocDACScarto scarto)
	{
		super();
		this.scarto=scarto;
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * initGridFascicoli makes the grid non-editable, but the call below turns editing back on, so
	 * the grid ends up editable. The columns are set before refresh attaches the data source.
	 */
	private void init()
	{
		initGridFascicoli();
		
		gridFascicoli.setEditable(true);
		gridDocumenti.setEditable(true);
		
		refresh();
	}
	
	private void jbInit() throws Exception
	{
		this.setSize(new Dimension(804, 339));
		this.setTitle("Proposta di Scarto");
		this.setResizable(true);
		this.setMaximizable(true);
		// The status bar added here is where refresh writes its progress and row count.
		this.addStatusbarToContentPane();
        
		pnlMain.setLayout(borderLayout2);
		pnlMain.setBorder(BorderFactory.createEmptyBorder(0,4,4,0));
		
		lblIntestazione.setText("DOCUMENTI E FASCICOLI DA PROPORRE PER LO SCARTO");
		
		gridFascicoli.addGridRowValueListener(new CtlGridRowValueAdapter() {
			public void rowAdding(CtlGridRowValueVetoableEvent e) {
				gridFascicoli_rowAdding(e);
			}
			public void rowDeleting(CtlGridRowValueVetoableEvent e) {
				gridFascicoli_rowDeleting(e);
			}
			
		});
		
		
		gridFascicoli.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				gridFascicoli_mouseClicked(e);
			}
		});
		
		
		tabFascicoli.setLayout(borderLayoutFascicoli);
		pnlHead.setLayout(xYLayout1);
		jLabel1.setText("jLabel1");
		
		tabFascicoli.add(gridFascicoli,BorderLayout.CENTER);
		tabPane.addTab("Fascicoli",tabFascicoli);
		pnlMain.add(tabPane, BorderLayout.CENTER);
		// XYLayout places by absolute pixels: this label is 1x1 at the origin, and the header
		// below sits at x=8, y=4 with a size of 408x32.
		pnlHead.add(jLabel1,  new XYConstraints(0, 0, 1, 1));
		pnlHead.add(lblIntestazione,  new XYConstraints(8, 4, 408, 32));
		this.getContentPane().add(pnlHead, BorderLayout.NORTH);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	} 
	//**********************************************************************************
	//*** METODI PRIVATI
	//**********************************************************************************
	private void initGridFascicoli()
	{
		initGridFascicoliColumns();
		
		gridFascicoli.setEditable(false);
		gridFascicoli.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Automatic row insertion is off, so new rows reach the grid only through the reload done
		// in gridFascicoli_rowAdding.
		gridFascicoli.setAutoRowInsertEnabled( false );
		gridFascicoli.setForceInsertLocationEnd();
	}
	
	private void initGridFascicoliColumns()
	{
		// Each descriptor binds a column header to a property path read from a
		// DocDACScartoElementi row, such as elemento.titolario.
		final CtlGridColumnDescriptor COL_TITOLARIO = new CtlGridColumnDescriptor( "Classificazione", "elemento.titolario", 180, false );
		final CtlGridColumnDescriptor COL_TIPOLOGIA = new CtlGridColumnDescriptor( "Tipologia", "elemento.tipoDocumento", 150, false );
		final CtlGridColumnDescriptor COL_NUM_FASCICOLO = new CtlGridColumnDescriptor( "Num.", "elemento.desNumElemento", 60 );
		final CtlGridColumnDescriptor COL_OGGETTO = new CtlGridColumnDescriptor( "Oggetto", "elemento.oggetto", 300, false );
		final CtlGridColumnDescriptor COL_DATA_DEPOSITO = new CtlGridColumnDescriptor( "Data Archiv.", "elemento.dataDeposito", 80, false );
		final CtlGridColumnDescriptor COL_CONSERVAZIONE = new CtlGridColumnDescriptor( "Conserv.", "elemento.desConservazioneEffettiva", 80 );
		final CtlGridColumnDescriptor COL_MOTIVO_CONSRV = new CtlGridColumnDescriptor( "Motivo", "elemento.motivoConservazione", 80 );
		final CtlGridColumnDescriptor COL_ANNO_SCADENZA = new CtlGridColumnDescriptor( "Scadenza", "elemento.annoTermineConservazione", 80 );
		
		// Key under which the user's column layout is stored, together with the "doc" argument
		// below.
		String parName = "cols_scarto_fascicoli"; //**** COL parameter name
		CtlGridDefaultColumnConfiguratorParams gridConfig=new CtlGridDefaultColumnConfiguratorParams(gridFascicoli.getGrid(),"doc",parName);
		gridConfig.setUserConfigurationEnabled(true); //**** Abilita la configurazione
		gridConfig.setSaveConfigurationEnabled(true); //**** Abilita il salvataggio della configurazione
		gridConfig.setAtLeastOneColumnVisible(true); //**** Assicura che almeno una colonna sia visibile
		
		gridConfig.addColumn( COL_TITOLARIO, true );  //*** true = Default di visualizzazione è TRUE
		gridConfig.addColumn( COL_TIPOLOGIA ,true);
		gridConfig.addColumn( COL_NUM_FASCICOLO, true );
		gridConfig.addColumn( COL_OGGETTO, true );
		// Only the archiving date starts hidden; the user can show it through the configurator.
		gridConfig.addColumn( COL_DATA_DEPOSITO, false );
		gridConfig.addColumn( COL_CONSERVAZIONE, true );
		gridConfig.addColumn( COL_ANNO_SCADENZA, true );
		gridConfig.addColumn( COL_MOTIVO_CONSRV, true );
		
		//*** Crea il configuratore delle colonne
		try {
			// The configurator is installed only in a client session; if it throws, the error is
			// shown and the column set below is still applied.
			if(AutCFGClientSession.isClient()) {
				gridFascicoli.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(gridConfig));
			}
		} 
		catch( SagaException ex ) {
			ex.show(this);
		}
		
		gridFascicoli.setColumns(DocDACScartoElementi.class, gridConfig.getColumnSet());
	}
	public void refresh()
	{
		BsfFRMBaseInternalFrame parent=this;
		try {
			setWaitCursor(true);
			parent.setStatusMessage("Ricerca in corso...");
			
			ExpQuery query= buildQuery();
			query.printQuery();
	        CtlGridQueryDataSource ds= new CtlGridQueryDataSource(
	        		query.getSelectClause(),
	        		query.getFromClause(),
	        		query.getWhereClause(),
	        		query.getOrderbyClause(),
	        		query.getParams(), 
	        		true);
	        // Passes se.pkid to setSafeSorting, the same key as the order by clause from
	        // buildQuery.
	        ds.setSafeSorting(new CtlGridSortDescriptor[]{ new CtlGridSortDescriptor("se.pkid",true) });
			
			gridFascicoli.setDataSource(ds);
			
			// Read after the source is set, so the count reflects the rows just loaded.
			parent.setStatusMessage("Fascicoli trovati: "+ds.getRowCount());
		} 
		catch(SagaException ex) {
			// On failure the stale message is cleared; the finally block restores the cursor on
			// every path.
			parent.setStatusMessage("");
			ex.show(parent);
		}
		finally {
			setWaitCursor(false);
		}
	}
	
	/**
	 * The fetch joins load each element with its classification and document type in the same
	 * query. The inner join drops rows that have no element, while the left joins keep elements
	 * that lack a classification or type.
	 */
	private ExpQuery buildQuery()
	{
		//*** Build select
		String select="select se";
		
		//*** Build from
		String from=
			"from DocDACScartoElementi se "+
			"join fetch se.elemento "+
			"left join fetch se.elemento.titolario "+
			"left join fetch se.elemento.tipoDocumento";
		
		//*** Build where
		String where="where se.scarto=?";
		
		//*** Build orderby
		String order="order by se.pkid";
		
		//*** Build Params
		List params=new ArrayList();
		// The proposal's pkid is bound to the single ? in the where clause.
		params.add(scarto.getPkid());
		
		//*** Build query
		ExpQuery query=new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		if(where.startsWith(" and ")){
			where="where "+where.substring(5);
		}
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		query.setParams(params.toArray());
		return query;
	}
	private void gridFascicoli_rowAdding(CtlGridRowValueVetoableEvent e)
	{
		// The veto comes first, so the grid never inserts a blank row itself. A proposal with no
		// pkid adds nothing.
		e.setVeto();
		if(scarto.getPkid()==null) return;
		try {
			setWaitCursor(true);
			// The search form gets the proposal and allows picking several items, whose selection
			// is read after openModal returns.
			DocFRMFascicoliRicerca frm=new DocFRMFascicoliRicerca(scarto);
			frm.setSelectionMode(true);
			frm.setMultipleSelection(true);
			frm.centerOnFrame(this);
			openModal(frm);
			// An empty or null selection returns before anything is saved or reloaded.
			List<DocDACFascicoli> ff=frm.getSelectedObjects();
			if(ff==null || ff.size()==0) return;
			List<DocDACScartoElementi> rows=new ArrayList<DocDACScartoElementi>();
			for(int i=0;i<ff.size();i++)
			{
				DocDACFascicoli fascicolo=ff.get(i);
				DocDACScartoElementi se=new DocDACScartoElementi();
				se.setElemento(fascicolo);
				se.setScarto(scarto);
				// Each item is saved separately, so a failure on one does not stop the rest. For
				// example, if the second of three fails, the first and third stay stored and
				// appear after the reload.
				se=(DocDACScartoElementi)se.save();
				if(!se.checkForErrors(this)){
					rows.add(se);
				}
			}
			// Reloading from the query, rather than inserting rows, shows the rows as they were
			// stored, with their joined columns filled.
			refresh();
		}
		finally {
			setWaitCursor(false);
		}
	}
	private void gridFascicoli_rowDeleting(CtlGridRowValueVetoableEvent e)
	{
		// A testing event returns without asking and without a veto; the prompt and the deletion
		// happen only on the real event.
		if(e.isTesting()) return;
		boolean ok=BsfMsg.confermaYesNo(this,"Rimuovere l'elemento selezionato?");
		if(!ok){
			e.setVeto();
			return;
		}
		DocDACScartoElementi dac=(DocDACScartoElementi)e.getOldRowObject();
		// delete returns the object to check. If it reports errors, the veto keeps the row visible
		// in the grid.
		dac=(DocDACScartoElementi)dac.delete();
		if(dac.checkForErrors(this)){
			e.setVeto();
		}
	}
	private void gridFascicoli_mouseClicked(MouseEvent e)
	{
		// The selection is read on every click, but only a double-click acts; with no selection,
		// nothing happens.
		DocDACScartoElementi scel=(DocDACScartoElementi)gridFascicoli.getSelectedObject();
		if(scel==null) return;
		DocDACElementi elemento=scel.getElemento();
		if(e.getClickCount()==2)
		{
			try {
				setWaitCursor(true);
				// Details open in edit mode, non-modal and owned by this frame, so the list stays
				// usable while they are open.
				CtlShowDetailsParams params=new CtlShowDetailsParams(this);
				params.setEditMode(true);
				params.setModal(false);
				elemento.showDetails(params);
			}
			finally {
				setWaitCursor(false);
			}
		}
	}
}

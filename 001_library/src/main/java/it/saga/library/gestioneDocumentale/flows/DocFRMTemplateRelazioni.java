/*
 * A Swing internal frame that edits a template element's list of relations in a grid, one row per
 * related folder. Existing relations are loaded at startup. Rows are added by choosing folders in
 * a modal search, or removed, and the grid row events log each change in addedRows or deletedRows.
 * saveAction uses these lists to decide whether to write the grid rows back to the template and
 * whether to set hasBeenSaved, which the caller reads. The constructor runs jbInit, which wires
 * listeners and lays out components, before init, which sets the columns and loads the data.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * controller per l'inserimento e la modifica delle relazioni del template
 */
@CtlAccessibility
public class DocFRMTemplateRelazioni extends BsfFRMBaseInternalFrame {

	private static final Log log = Log.getLog(DocFRMTemplateRelazioni.class);

	private static final LocLocalizator loc = new LocLocalizator(DocFRMTemplateRelazioni.class.getSimpleName());

	/**
	 * Template whose relation list is loaded by refresh, replaced by saveAction, and set as the
	 * owner of every new relation row.
	 */
	private DocDACTemplateElementi template = null;

	/** indicare qui il tipo relazione su cui si deve operare */
	private Integer tipoRelazione = DocDACRelazioni.TIPO_LINK;

	/** eventuali ids fascicoli da escludere */
	private List<Long> idsElementiToExclude = null;

	/** righe appena aggiunte <code>DocDACTemplateRelazioni</code>*/
	private List addedRows = new ArrayList();
	/** righe di relazioni cancellate durante questo ciclo di vita <code>DocDACTemplateRelazioni</code>*/
	private List deletedRows = new ArrayList();

	/**
	 * Set only by saveAction when rows were added or deleted, and never reset afterwards, so one
	 * altering save keeps it true for the life of the frame.
	 */
	private boolean hasBeenSaved = false;

	private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller("East");
	private JPanel panelCenter = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private JPanel pnlAltriFascicoli = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel pnlHeaderAltriFascicoli = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
	private CtlWCNButton btnNuovoFascicolo = new CtlWCNButton(BsfActions.CLEAR, 2);

	/**
	 * Any exception from setup is printed and not rethrown, so the constructor always returns a
	 * frame.
	 */
	DocFRMTemplateRelazioni(DocDACTemplateElementi template, Integer tipoRelazione, List<Long> idsElementiToExclude) {
        this.template = template;
		this.tipoRelazione = tipoRelazione;
		this.idsElementiToExclude = idsElementiToExclude;
        
        try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		// Columns read the row's elementoRelazione by property path: its icon, the element itself
		// and its titolario.
		CtlGridColumnDescriptor[] columns = {new CtlGridColumnDescriptor(new CtlGridColumnProperties("", "elementoRelazione.icon", -28)),
								   new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.get("COL_FASC"),"elementoRelazione", 250)),
								   new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.get("COL_CLASS"),"elementoRelazione.titolario", 60))};

		grid.setColumns(DocDACTemplateRelazioni.class, columns);
		// Only inserts and deletes are allowed, so rows change only in the ways that addedRows and
		// deletedRows record.
		grid.setNewRowInsertEnabled(true);
		grid.setRowDeleteEnabled(true);
		grid.setRowUpdateEnabled(false);
		grid.setForceInsertLocationEnd();
		grid.setEditable(true);
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		grid.setRowHeight(28);
		grid.setFocusable(false);

		// Preloaded rows are in neither tracking list, so deleting one of them later goes into
		// deletedRows.
		refresh();
       
       btnNuovoFascicolo.setEnabledAllowed(DocPermessi.userHasPermissionToCreateFascicoli());
       // The button stays hidden whatever the permission check allows.
       btnNuovoFascicolo.setVisible(false);

	}

	private void jbInit() throws Exception {

		this.setTitle(loc.get("title"));
		this.setSize(535, 265);
		this.setMinimumSize(new Dimension(200,100));
		this.addStatusbarToContentPane();
		this.setResizable(true);

		// rowAdding and rowDeleting receive vetoable events; rowAdding can also replace the single
		// new row with several rows.
		grid.addGridRowValueListener(new CtlGridRowValueAdapter(){
			public void rowAdding(CtlGridRowValueVetoableEvent e) {
				grid_rowAdding(e);
			}
			public void rowDeleting(CtlGridRowValueVetoableEvent e) {
				grid_rowDeleting(e);
			}
			public void rowDeleted(CtlGridRowValueEvent e) {
				grid_rowDeleted(e);
			}

		});

		grid.getGrid().addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
		
		panelCenter.setLayout(borderLayout1);
		panelCenter.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 0));
		pnlAltriFascicoli.setLayout(borderLayout2);
		pnlHeaderAltriFascicoli.setLayout(xYLayout2);
		pnlHeaderAltriFascicoli.setSize(new Dimension(400, 250));
		pnlHeaderAltriFascicoli.setPreferredSize(new Dimension(608, 24));
		lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblIntestazione.setForeground(Color.gray);
		lblIntestazione.setText(loc.get("lblIntestazione"));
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
		
      btnNuovoFascicolo.setText(loc.get("btnNuovoFascicolo"));
      btnNuovoFascicolo.setToolTipText(loc.get("btnNuovoFascicolo_tip"));
      btnNuovoFascicolo.setIcon(DocImages.FolderNew);
      btnNuovoFascicolo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnNuovoFascicolo_actionPerformed(e);
         }
      });		
      
		toolbar.add(btnOk);
		toolbar.add(btnCancel);
		pnlHeaderAltriFascicoli.add(lblIntestazione, new XYConstraints(4, 4, 392, 24));
		pnlAltriFascicoli.add(pnlHeaderAltriFascicoli, BorderLayout.NORTH);
		pnlAltriFascicoli.add(grid, BorderLayout.CENTER);
		panelCenter.add(pnlAltriFascicoli, BorderLayout.CENTER);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(panelCenter, BorderLayout.CENTER);
		grid.setAccessibleLabel(lblIntestazione);
	}

	private void refresh() {
		// With a null list the grid starts empty; saveAction then leaves the template's list null
		// unless rows are later added or deleted.
		if(template.getTemplateRelazioni() != null){
			grid.setDACs(template.getTemplateRelazioni());
		}
	}

	private void grid_mouseClicked(MouseEvent e) {
		// The selected relation's element is cast to a folder, so every row is expected to point
		// to a DocDACFascicoli.
		final DocDACTemplateRelazioni r = (DocDACTemplateRelazioni)grid.getSelectedObject();
		if(r==null){
			Msg.error(this, DocFRMTemplateRelazioni.class, "msgSeleziona");
			return;
		}
		final DocDACFascicoli f = (DocDACFascicoli)r.getElementoRelazione();
		DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(f);
		popupMenu.setShowContentByDefault(true);
			// A left double click runs the menu's default action and a single right click opens
			// the popup; other clicks only build the menu.
			if( e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 ) popupMenu.executeDefaultAction(this);
			if( e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3 ) popupMenu.openPopupMenuAndExecute(this);
	}

	protected boolean validateUI(){
		return true;
	}

	/**
	 * Writes the grid contents back to the template when there is at least one row or the rows
	 * were altered, so deleting every row empties the template's list. hasBeenSaved becomes true
	 * only if something was added or deleted. The tracking lists are then reset, so a second save
	 * with no further changes reports no alteration.
	 */
	protected boolean saveAction(){
		//se i valori non sono validi, esco
		if(!validateUI()) return false;
		try{
			this.setWaitCursor(true);
			// Read before the tracking lists are cleared at the end of the method.
			final boolean altered = this.altered();
			final List<DocDACTemplateRelazioni> dacs = this.grid.getAllLoadedDACs();
			// Example: a template with 2 rows whose user deletes both gives dacs empty and altered
			// true, so an empty list is written; a template with no rows saved unchanged gives
			// empty and false, so nothing is written.
			if((dacs!=null && dacs.size()>0) || altered)
				this.template.setTemplateRelazioni(dacs!=null ? dacs : new ArrayList<DocDACTemplateRelazioni>());

			if(altered)
				hasBeenSaved = true;

			// Clearing here makes the current grid content the new baseline for later altered()
			// checks.
			addedRows = new ArrayList(0);
			deletedRows = new ArrayList(0);
		} finally{
			this.setWaitCursor(false);
		}
		return true;
	}

	/**
	 * ritorna true se si è aggiunta una riga o se si è cancellata una riga di relazioni<br>
	 * Controlla solo delle righe di relazioni tra fascicoli appena <i>aggiunte</i> o <i>cancellate</i> da verificare per il salvataggio
	 * in relazione alle righe già precaricate
	 */
	protected boolean altered(){
		if(log.isTraceEnabled()) log.trace("added rows: " + this.addedRows.size());
		if(log.isTraceEnabled()) log.trace("deleted rows: " + this.deletedRows.size());
		// Only the list sizes count: a row that is added and then deleted leaves both lists empty,
		// so it is not a change.
		return (this.addedRows.size()>0 || this.deletedRows.size()>0);
	}

	/**
	 * A row whose element is already set passes through unchanged and is not recorded in
	 * addedRows; only an empty row starts the folder search.
	 */
	private void grid_rowAdding(CtlGridRowValueVetoableEvent e) {
		DocDACTemplateRelazioni[] rr = null;
		DocDACTemplateRelazioni r = (DocDACTemplateRelazioni)e.getNewRowObject();
		if(r.getElementoRelazione() != null){ 
			// la relazione con il fascicolo sottostante è già stata inizializzata,
			// non lancio di nuovo la ricerca
			return;
		} else{
			try {
				//apro la ricerca per aggiungere dei riferimenti
				DocDACFascicoli dac = new DocDACFascicoli();
				SchSearchInfo.extractSearchInfo(AutCFGClientSession.getUserSession(), dac);

				// Excludes folders already in the grid plus the caller's idsElementiToExclude, so
				// the search cannot offer a folder twice; the state filter is fixed to open and
				// locked.
				List idsFascicoli = getIdsAltriFascicoli();
				if (idsElementiToExclude!=null && idsElementiToExclude.size()>0){
					idsFascicoli.addAll(idsElementiToExclude);
				}

				DocFRMFascicoliRicerca frm = new DocFRMFascicoliRicerca();
				frm.addSelectionButton();
				frm.setMultipleSelection(true);
				frm.getFilterPanel().setStato(DocWCNGridFascicoli.CMB_STATO_APERTO);
				frm.getFilterPanel().setStatoEnabled(false);
				frm.getFilterPanel().setIdFascicoliToExclude(idsFascicoli);
				frm.centerOnFrame(this);
				openModal(frm);
				// Closing the search without confirming vetoes the insert, so no blank row stays
				// in the grid.
				if(!frm.isSelectionOk()) {
					e.setVeto();
					return;
				}
				List result = frm.getSelectedObjects();
				Object[] fascicoli = result.toArray();
				if(fascicoli != null){
					rr = new DocDACTemplateRelazioni[fascicoli.length];
					for (int i=0;i<fascicoli.length;i++){
						// Each selected folder becomes one relation of tipoRelazione, recorded as
						// added; for example, selecting 3 folders replaces the one blank row with
						// 3 rows.
						rr[i] = new DocDACTemplateRelazioni(this.template, (DocDACFascicoli)fascicoli[i], this.tipoRelazione);
						addedRows.add(rr[i]);
					}
					if(log.isDebugEnabled()) {
						log.debug(CmnUtils.asList(rr));
					}
					e.setNewRowsObjects(rr);
				}else {
					e.setVeto();
				}
			} catch(SagaException ex){
				ex.show(this);
				e.setVeto();
			}
		}
	}


	/**
	 * Every loaded row must have its element set, or getPkid throws a NullPointerException.
	 */
	private List<Long> getIdsAltriFascicoli(){
		List<Long> idsFascicoli = new ArrayList<Long>();
		List<DocDACTemplateRelazioni> rows = grid.getLoadedRows();
		for(int i=0 ; i<rows.size() ; i++){
			DocDACTemplateRelazioni rel = rows.get(i);
			idsFascicoli.add(rel.getElementoRelazione().getPkid());
		}
		return idsFascicoli;
	}
    
   /**
    * Opens a modal new-folder form; a relation row is added only if the form was saved and the new
    * folder has a pkid.
    */
   private void btnNuovoFascicolo_actionPerformed(ActionEvent e) {
       try{
           this.setWaitCursor(true);
           final DocFRMFascicoli frm = DocFRMFascicoli.getFormFascicoloNuovo(this, null, null);
           openModal(frm);
           
           if(!frm.hasBeenSaved()) return;//se non è  stato salvato esco
           final DocDACFascicoli f = (DocDACFascicoli)frm.getDataSource();
           //inserisco la relazione tra fascicoli
           if(f != null && f.getPkid() != null){
               grid.addRow(new DocDACTemplateRelazioni(this.template, f, this.tipoRelazione), true);
           }
       } finally{
           this.setWaitCursor(false);
       }
   } 
	  /**
	   * Passes the read-only state to the grid as well as to the frame.
	   */
	  public void setReadOnly(boolean readOnly) {
	  	  super.setReadOnly(readOnly);
	  	  grid.setReadOnly(readOnly);
	  	}
    
	private void grid_rowDeleting(CtlGridRowValueVetoableEvent e){
		if(e.isTesting()){
			final DocDACTemplateRelazioni r = (DocDACTemplateRelazioni)e.getOldRowObject();
		}
	}

	/**
	 * Removing a row added in this session only cancels its addition; a preloaded row is instead
	 * recorded in deletedRows. Example: add A, then delete A, and both lists end empty.
	 */
	private void grid_rowDeleted(CtlGridRowValueEvent e){
		Object obj = e.getOldRowObject();
		// Vedo se la riga deve essere cancellata dalle righe appena inserite
		boolean removed = addedRows.remove(obj);
		System.out.println("rimuovo la riga dalle righe appena inserite: " + removed);
		if(!removed)
			deletedRows.add(obj);
	}

	/**
	 * Lets the caller find out after closing whether an altering save happened.
	 */
	public boolean hasBeenSaved(){
		return hasBeenSaved;
	}

	/**
	 * The frame closes only when saveAction returns true; with validateUI always true here, OK
	 * always saves and closes.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		boolean ok = saveAction();
		if(ok){
			doDefaultCloseAction();
		}
	}

	/**
	 * Closes through the default close action without calling saveAction.
	 */
	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}
}

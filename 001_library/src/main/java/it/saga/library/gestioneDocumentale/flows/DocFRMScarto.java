/*
 * A Swing internal frame for editing one archive disposal proposal, a DocDACScarto record, and the
 * fascicoli linked to it. The header and authorization fields are bound by data field name to the
 * record's properties, and the superclass fills them. The fascicoli grid is reloaded by query
 * whenever a record with a pkid is shown. Adding a fascicolo goes through a modal search form, and
 * each pick is saved as a DocDACScartoElementi row. Removing one deletes that row straight away,
 * and a double click opens the linked element's details.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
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
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/** Proposte di scarto d'archivio.
 */
public class DocFRMScarto extends BsfFRMPkBaseInternalFrame
{
	/**
	 * Localizer keyed on "DocFRMScarto"; most label texts in jbInit come from it, while the title,
	 * header text, tab names and messages are fixed strings.
	 */
	private static final LocLocalizator loc=new LocLocalizator("DocFRMScarto");
  private JPanel pnlMain = new JPanel();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private CtlWCNLabel lblAnnoScarto = new CtlWCNLabel();
  /**
   * Year of the disposal, bound to "annoScarto"; init sets its value type to Integer.
   */
  private CtlWCNNumericBox annoScarto = new CtlWCNNumericBox();
  private CtlWCNLabel lblDes = new CtlWCNLabel();
  private CtlWCNTextBox txtDes = new CtlWCNTextBox();
  private CtlWCNLabel lblNote = new CtlWCNLabel();
  private CtlWCNTextAreaBox txtNote = new CtlWCNTextAreaBox();
  private CtlWCNLabel lblStato = new CtlWCNLabel();
  /**
   * The state choices are filled in init from the DocDACScarto state constants, each with a
   * display text.
   */
  private CtlWCNComboBox cmbStato = new CtlWCNComboBox();
  private CtlWCNLabel lblDataRichiesta= new CtlWCNLabel();
  private CtlWCNDateBox dataRichiesta = new CtlWCNDateBox();
  private CtlWCNLabel lblDataAutoriz= new CtlWCNLabel();
  private CtlWCNDateBox dataAutoriz = new CtlWCNDateBox();
  private CtlWCNLabel lblNoteAutoriz= new CtlWCNLabel();
  private CtlWCNTextAreaBox txtNoteAutoriz = new CtlWCNTextAreaBox();
  private CtlWCNLabel lblDataScarto= new CtlWCNLabel();
  private CtlWCNDateBox dataScarto = new CtlWCNDateBox();
  private CtlWCNLabel lblDesAttoScarto = new CtlWCNLabel();
  private CtlWCNTextBox txtDesAttoScarto = new CtlWCNTextBox();
  /**
   * Panel of the "Autorizzazione" tab, holding the request, authorization and disposal fields
   * under the " Soprintendenza " titled border.
   */
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  // fascicoli
  private CtlWCNAidedGridScroller gridFascicoli = new CtlWCNAidedGridScroller("East");
  private CtlWCNAidedGridScroller gridDocumenti = new CtlWCNAidedGridScroller("East");
  private JTabbedPane tabPane = new JTabbedPane();
  private JPanel tabFascicoli = new JPanel();
  private JPanel tabDocumenti = new JPanel();
  private BorderLayout borderLayoutFascicoli = new BorderLayout();
  private JPanel pnlHeader = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  
  /**
   * jbInit must run before init, because init configures the grid columns and the data source type
   * after the layout exists. Any exception is only printed, so the frame can still be returned
   * partly built.
   */
  public DocFRMScarto()
  {
    try
    {
      jbInit();
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Declares DocDACScarto as the record class this frame edits, and types the year box as Integer.
   * The combo maps each stored state constant to its label; the last constant, STATO_AUTORIZZATA,
   * is shown as "conclusa".
   */
  private void init()
  {
    setDataSourceType(DocDACScarto.class);
    annoScarto.setType(Integer.class);
    cmbStato.setItems(new CtlComboBoxElement[]{
    		new CtlComboBoxObject(DocDACScarto.STATO_PREPARAZIONE,"in preparazione"),
    		new CtlComboBoxObject(DocDACScarto.STATO_PRONTA,"pronta"),
    		new CtlComboBoxObject(DocDACScarto.STATO_INOLTRATA,"inoltrata"),
    		new CtlComboBoxObject(DocDACScarto.STATO_AUTORIZZATA,"conclusa")
    });
		initGridFascicoli();
  }

  /**
   * Builds the layout: a header panel placed with absolute XYLayout coordinates, and a tab pane
   * holding the fascicoli grid and the authorization panel. It also wires the grid events to the
   * handlers below.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(852, 384));
    this.setTitle("Proposte di Scarto");
    this.setResizable(true);
    this.setMaximizable(true);
    this.addStatusbarToContentPane();
    pnlMain.setLayout(borderLayout1);
    pnlHeader.setLayout(xYLayout2);
    lblIntestazione.setText("PROPOSTA DI SCARTO");
    lblAnnoScarto.setText(loc.get("lblAnnoScarto"));
    lblAnnoScarto.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAnnoScarto.setRequiredField(true);
    // Each setDataField names the record property the control is bound to; setMaxLength caps the
    // text typed into the box.
    annoScarto.setDataField("annoScarto");
    annoScarto.setAlignment(1);
    lblDes.setText(loc.get("lblDes"));
    lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDes.setRequiredField(true);
    txtDes.setDataField("des");
    txtDes.setMaxLength(100);
    lblNote.setText(loc.get("lblNote"));
    lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
    txtNote.setDataField("note");
    txtNote.setMaxLength(300);
    lblStato.setText(loc.get("lblStato"));
    lblStato.setHorizontalAlignment(SwingConstants.RIGHT);
    cmbStato.setDataField("stato");
    lblDataRichiesta.setText(loc.get("lblDataRichiesta"));
    lblDataRichiesta.setHorizontalAlignment(SwingConstants.RIGHT);
    dataRichiesta.setDataField("dataRichiesta");
    lblDataAutoriz.setText(loc.get("lblDataAutoriz"));
    lblDataAutoriz.setHorizontalAlignment(SwingConstants.RIGHT);
    dataAutoriz.setDataField("dataAutoriz");
    lblNoteAutoriz.setText(loc.get("lblNoteAutoriz"));
    lblNoteAutoriz.setHorizontalAlignment(SwingConstants.RIGHT);
    txtNoteAutoriz.setDataField("noteAutoriz");
    txtNoteAutoriz.setMaxLength(500);
    lblDataScarto.setText(loc.get("lblDataScarto"));
    lblDataScarto.setHorizontalAlignment(SwingConstants.RIGHT);
    dataScarto.setDataField("dataScarto");
    lblDesAttoScarto.setText(loc.get("lblDesAttoScarto"));
    lblDesAttoScarto.setHorizontalAlignment(SwingConstants.RIGHT);
    txtDesAttoScarto.setDataField("desAttoScarto");
    txtDesAttoScarto.setMaxLength(50);
    jPanel1.setBorder(BorderFactory.createTitledBorder(" Soprintendenza "));
    jPanel1.setLayout(xYLayout1);
    // XYConstraints are x, y, width and height in pixels; lblDataRichiesta sits at x -1 so its
    // right-aligned text lines up with the box at x 83.
    jPanel1.add(txtNoteAutoriz, new XYConstraints(83, 25, 500, 32));
    jPanel1.add(lblDataRichiesta, new XYConstraints(-1, 1, 80, 20));
    jPanel1.add(dataRichiesta, new XYConstraints(83, 1, 88, 20));
    jPanel1.add(lblDataAutoriz, new XYConstraints(187, 1, 100, 20));
    jPanel1.add(dataAutoriz, new XYConstraints(291, 1, 88, 20));
    jPanel1.add(lblNoteAutoriz, new XYConstraints(43, 25, 36, 20));
    jPanel1.add(txtDesAttoScarto, new XYConstraints(263, 69, 320, 20));
    jPanel1.add(lblDataScarto, new XYConstraints(7, 69, 72, 20));
    jPanel1.add(dataScarto, new XYConstraints(83, 69, 88, 20));
    jPanel1.add(lblDesAttoScarto, new XYConstraints(171, 69, 88, 20));
    pnlHeader.add(txtNote, new XYConstraints(76, 56, 652, 44));
    pnlHeader.add(lblIntestazione, new XYConstraints(8, 4, 356, 20));
    pnlHeader.add(lblAnnoScarto, new XYConstraints(460, 32, 80, 20));
    pnlHeader.add(annoScarto, new XYConstraints(544, 32, 40, 20));
    pnlHeader.add(lblDes, new XYConstraints(0, 32, 72, 20));
    pnlHeader.add(txtDes, new XYConstraints(76, 32, 376, 20));
    pnlHeader.add(lblNote, new XYConstraints(16, 56, 56, 20));
    pnlHeader.add(lblStato, new XYConstraints(600, 32, 36, 20));
    pnlHeader.add(cmbStato, new XYConstraints(640, 32, 88, 20));
    pnlMain.add(pnlHeader, BorderLayout.NORTH);
    pnlMain.add(tabPane,  BorderLayout.CENTER);
    tabFascicoli.setLayout(borderLayoutFascicoli);
    tabFascicoli.add(gridFascicoli, BorderLayout.CENTER);
    tabPane.addTab("Fascicoli",tabFascicoli);
    tabPane.addTab("Autorizzazione",jPanel1);
    gridFascicoli.setBorder(BorderFactory.createEmptyBorder(4,4,4,0));
    // Add and delete requests on the grid are vetoable events; the handlers veto them to stop the
    // grid changing its rows by itself.
    gridFascicoli.addGridRowValueListener(new CtlGridRowValueAdapter()
      {
        public void rowAdding(CtlGridRowValueVetoableEvent e)
        {
          gridFascicoli_rowAdding(e);
        }

        public void rowDeleting(CtlGridRowValueVetoableEvent e)
        {
          gridFascicoli_rowDeleting(e);
        }
      });
    // Any mouse click on the scroller reaches the handler, which acts only on double clicks.
    gridFascicoli.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        gridFascicoli_mouseClicked(e);
      }
    });
    tabPane.setBorder(BorderFactory.createEmptyBorder(4,4,4,0));
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }
  /**
   * The superclass fills the bound fields first. A record with no pkid has no saved id to link
   * rows to or to query by, so the grid stays empty and read-only.
   */
  protected void putDataSourceToUI(CdtDACPkBaseClass dac)
  {
  	super.putDataSourceToUI(dac);
  	if (dac.getPkid()==null)
  		return;
  	gridFascicoli.setEditable(true);
    refreshGridFascicoli();
  }
  /**
   * Besides clearing the fields, it empties the grid and locks it, so no fascicolo can be added
   * until a saved record is loaded again.
   */
  protected void clear()
  {
  	super.clear();
  	gridFascicoli.clear();
  	gridFascicoli.setEditable(false);
 }
  // fascicoli
  private void initGridFascicoli() 
  {
    // The grid starts read-only until a saved record is shown. Automatic row insertion is off, so
    // new rows come only through rowAdding.
    initGridFascicoliColumns();
    gridFascicoli.setEditable(false);
    gridFascicoli.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    gridFascicoli.setAutoRowInsertEnabled(false);
    gridFascicoli.setForceInsertLocationEnd();
  }
  private void initGridFascicoliColumns() 
  // impostazione colonne della griglia dei fascicoli
  {
    // Property paths start from a DocDACScartoElementi row and reach into its linked elemento.
    CtlGridColumnDescriptor COL_TITOLARIO = new CtlGridColumnDescriptor("Classificazione", "elemento.titolario", 180, false);
    CtlGridColumnDescriptor COL_TIPOLOGIA = new CtlGridColumnDescriptor("Tipologia", "elemento.tipoDocumento", 150, false);
    CtlGridColumnDescriptor COL_NUM_FASCICOLO = new CtlGridColumnDescriptor("Num.", "elemento.desNumElemento", 60);
    CtlGridColumnDescriptor COL_OGGETTO = new CtlGridColumnDescriptor("Oggetto", "elemento.oggetto", 300, false);
    CtlGridColumnDescriptor COL_DATA_DEPOSITO = new CtlGridColumnDescriptor("Data Archiv.", "elemento.dataDeposito", 80, false);
    CtlGridColumnDescriptor COL_CONSERVAZIONE = new CtlGridColumnDescriptor("Conserv.", "elemento.desConservazioneEffettiva", -50);
    CtlGridColumnDescriptor COL_MOTIVO_CONSRV = new CtlGridColumnDescriptor("Motivo", "elemento.motivoConservazione", 80);
    CtlGridColumnDescriptor COL_ANNO_SCADENZA = new CtlGridColumnDescriptor("Scadenza", "elemento.annoTermineConservazione", -50);
    // Name under which the column layout is kept within the "doc" group, with user changes and
    // saving enabled below.
    String parName="cols_scarto_fascicoli";
    CtlGridDefaultColumnConfiguratorParams gridConfig = new CtlGridDefaultColumnConfiguratorParams(
    			gridFascicoli.getGrid(),"doc",parName);
    // parametrizzazione
    gridConfig.setUserConfigurationEnabled(true);
    gridConfig.setSaveConfigurationEnabled(true);
    gridConfig.setAtLeastOneColumnVisible(true);
    gridConfig.addColumn(COL_TITOLARIO, true);
    gridConfig.addColumn(COL_TIPOLOGIA, true);
    gridConfig.addColumn(COL_NUM_FASCICOLO, true);
    gridConfig.addColumn(COL_OGGETTO, true);
    gridConfig.addColumn(COL_DATA_DEPOSITO, false);
    gridConfig.addColumn(COL_CONSERVAZIONE, true);
    gridConfig.addColumn(COL_ANNO_SCADENZA, true);
    gridConfig.addColumn(COL_MOTIVO_CONSRV, true);
    try 
    {
    	// The configurator is attached only when running as a client. If that fails, the error is
    	// shown, but setColumns below still applies the column set.
    	if (AutCFGClientSession.isClient())
    		gridFascicoli.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(gridConfig));
    }
    catch (SagaException ex) 
    {
    	ex.show(this);
    }
    gridFascicoli.setColumns(DocDACScartoElementi.class,gridConfig.getColumnSet());
  }
  /**
   * Reloads the grid with every DocDACScartoElementi row of the current record. It needs
   * getDataSource to be a DocDACScarto with a pkid, because buildQuery reads it. The status bar
   * shows the row count, or is cleared when the query fails, and the finally block always restores
   * the cursor.
   */
  public void refreshGridFascicoli()
  {
  	BsfFRMBaseInternalFrame parent = this;
  	try
  	{
      setWaitCursor(true);
      parent.setStatusMessage("Ricerca in corso...");
      ExpQuery query = buildQuery();
      query.printQuery();
      // The query parts and their positional parameters are passed to the grid data source
      // separately.
      CtlGridQueryDataSource ds = new CtlGridQueryDataSource(query.getSelectClause(),
          query.getFromClause(),
          query.getWhereClause(),
          query.getOrderbyClause(),
          query.getParams(),
          true);
      // Sort descriptor on se.pkid, the same key as the query's order by, so rows keep their
      // insertion order.
      ds.setSafeSorting(new CtlGridSortDescriptor[]
    	  {
      		new CtlGridSortDescriptor("se.pkid",true)
      	});
      gridFascicoli.setDataSource(ds);
      parent.setStatusMessage("Fascicoli trovati: " + ds.getRowCount());
  	}
  	catch (SagaException ex)
  	{
      parent.setStatusMessage("");
      ex.show(parent);
      return;
    }
  	finally
  	{
      setWaitCursor(false);
  	}
  }
  /**
   * Builds the query text for the current record's rows. Each row is fetched together with its
   * elemento, and the elemento's titolario and tipoDocumento are left joined, so elements without
   * them still appear. The single ? is bound to the record's pkid.
   */
  private ExpQuery buildQuery()
  {
  	DocDACScarto scarto = (DocDACScarto)getDataSource();
  	String select,from,where,order;
  	select="select se";
  	from="from DocDACScartoElementi se join fetch se.elemento left join fetch se.elemento.titolario "
  			+"left join fetch se.elemento.tipoDocumento";
  	where="where se.scarto=?";
  	order="order by se.pkid";
  	List params = new ArrayList();
  	params.add(scarto.getPkid());
  	ExpQuery query = new ExpQuery();
  	query.setSelectClause(select);
  	query.setFromClause(from);
		// Turns a clause made of " and " conditions into a valid one, for example " and x=?"
		// becomes "where x=?"; the clause here already starts with "where".
		if (where.startsWith(" and "))
			where="where "+where.substring(5);
  	query.setWhereClause(where);
  	query.setOrderbyClause(order);
  	query.setParams(params.toArray());
  	return query;
  }
  // eventi griglia fascicoli
  private void gridFascicoli_rowAdding(CtlGridRowValueVetoableEvent e)
  // inserimento di un fascicolo
  {
  	// Always vetoed, so the grid never adds a blank row. New rows appear only after they are saved
  	// and the grid is reloaded.
  	e.setVeto();
  	DocDACScarto scarto = (DocDACScarto)getDataSource();
  	// An unsaved record has no pkid to link to, so nothing happens.
  	if (scarto.getPkid()==null)
  		return;
  	try
  	{
  		setWaitCursor(true);
    	// The search form receives the record, is opened modally and lets the user pick several
    	// fascicoli; getSelectedObjects is read after it closes.
    	DocFRMFascicoliRicerca frm = new DocFRMFascicoliRicerca(scarto); 
    	frm.setSelectionMode(true);
    	frm.setMultipleSelection(true);
    	frm.centerOnFrame(this);
    	this.openModal(frm);
    	List<DocDACFascicoli> ff = frm.getSelectedObjects();
    	// If the user cancels or picks nothing, the method returns and the finally block still
    	// resets the cursor.
    	if (ff==null||ff.size()==0)
    		return;
    	List<DocDACScartoElementi> rows = new ArrayList<DocDACScartoElementi>(); 
    	for (int i=0; i<ff.size(); i++)
    	{
    		DocDACFascicoli fascicolo = ff.get(i);
    		// Each pick becomes a link row saved on its own; save returns the object that is kept.
    		// A save reporting errors does not stop the loop, so the remaining picks are still
    		// saved.
    		DocDACScartoElementi se = new DocDACScartoElementi();
    		se.setElemento(fascicolo);
    		se.setScarto(scarto);
    		se = (DocDACScartoElementi)se.save();
    		if (!se.checkForErrors(this))
    			rows.add(se);
    	}
    	// Reloading from storage shows every link row saved above.
    	refreshGridFascicoli();
  	}
  	finally
  	{
      setWaitCursor(false);
  	}
  }
  private void gridFascicoli_rowDeleting(CtlGridRowValueVetoableEvent e)
  // rimozione di un fascicolo
  {
  	// A test event returns without asking or deleting and sets no veto.
  	if (e.isTesting())
  		return;
  	// Answering No vetoes the removal and leaves the row in place.
  	boolean ok = BsfMsg.confermaYesNo(this,"Rimuovere l'elemento selezionato?");
  	if (!ok)
  	{
	  	e.setVeto();
	  	return;
	  }
    // The row is deleted from storage at once; if the delete reports errors, the veto keeps it in
    // the grid.
    DocDACScartoElementi dac = (DocDACScartoElementi)e.getOldRowObject();
    dac = (DocDACScartoElementi)dac.delete();
    if (dac.checkForErrors(this))
    	e.setVeto();
  }
  private void gridFascicoli_mouseClicked(MouseEvent e)
  // dettagli di un fascicolo
  {
  	// Null when no row is selected, for example after clicking an empty grid.
  	DocDACScartoElementi scel=(DocDACScartoElementi)gridFascicoli.getSelectedObject();
  	if (scel==null)
  		return;
  	DocDACElementi elemento=scel.getElemento();
  	// Only a double click opens details; a single click does nothing beyond reading the selection.
  	if (e.getClickCount()==2)
  	{
  		try
  		{
    		setWaitCursor(true);
    		CtlShowDetailsParams params = new CtlShowDetailsParams(this);
    		// The details open editable and non-modal, so this frame stays usable, and the cursor
    		// is reset even if showing them fails.
    		params.setEditMode(true);
    		params.setModal(false);
				elemento.showDetails(params);
			}
			finally
			{
	    	setWaitCursor(false);
			}
		}
  }
}

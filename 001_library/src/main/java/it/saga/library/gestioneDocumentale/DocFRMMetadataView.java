/*
 * An editing form for a metadata view record: a description, notes, a document class, and a grid
 * of view attributes kept in display order. The base frame drives loading, validation, saving and
 * searching. Overrides plug the grid into each step: loading fills the grid with the view's
 * attributes, a dirty grid counts as an alteration, saving renumbers each row's order from its
 * grid position, and a search result gets its attributes loaded. Adding a grid row opens an
 * attribute search limited to the selected class's related classes, excluding attributes already
 * in the grid. The up and down buttons swap adjacent rows.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlLook;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchResult;
import it.saga.pubblici.protocollo.ProImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form di editing per le viste per metadati
 */
public class DocFRMMetadataView extends BsfFRMPkBaseInternalFrame {
  // Variabili
  private static final Log log = Log.getLog(DocFRMMetadataView.class);
  private static final LocLocalizator loc = new LocLocalizator("DocFRMMetadataView");

  private XYLayout xYLayout2 = new XYLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanelInterno = new JPanel();
  private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
  private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
  private CtlWCNLabel lblNote = new CtlWCNLabel();
  private CtlWCNTextBox descrizione = new CtlWCNTextBox();
  private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNComboBox documentClass = new CtlWCNComboBox();
  private CtlWCNLabel lblClasse = new CtlWCNLabel();
  private CtlWCNLabel lblGriglia = new CtlWCNLabel();
  private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller();
  private JButton btnUp = new JButton();
  private JButton btnDown = new JButton();

  // Costruttori
  public DocFRMMetadataView() {
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Init Data Source
  private void init() {
    // Binds the form to DocDACMetadataView, so the data field names set below are read from and
    // written to that type's properties.
    this.setDataSourceType(DocDACMetadataView.class);

    descrizione.setDataField("des");
    note.setDataField("note");
    documentClass.setDataField("idDocumentClass");

    // The class combo is filled once, when the form is built, with every class returned by
    // readVanillaClasses.
    List classes = RepDACVanillaClass.readVanillaClasses();
    documentClass.setItems(classes);


    // init runs after jbInit, so this limit of 100 replaces the 60 set there; the final
    // description limit is 100 characters.
    descrizione.setMaxLength(100);
    note.setMaxLength(300);
    initGrid();
    setInitialComponent(descrizione);
  }

  // Init griglia degli attributi della vista
  private void initGrid() {
    // Each grid row is a DocDACMetadataViewAttr whose classAttr, des and discendente properties
    // back the Attributo, Descrizione and Ord columns.
    grid.getGrid().setColumns(DocDACMetadataViewAttr.class,
                              new CtlGridColumnDescriptor[] {
       new CtlGridColumnDescriptor("Attributo","classAttr",150,false),
       new CtlGridColumnDescriptor("Descrizione","des",236),
       new CtlGridColumnDescriptor(new CtlGridColumnProperties("Ord","discendente",-40).tooltip("ordinamento discendente"))
    });
    grid.setColumnReorderingAllowed(false);
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoEditEnabled(true);
    grid.setAutoRowInsertEnabled(false);
  }

  // Init Form
  private void jbInit() {
    this.setSize(new Dimension(568, 325));
    this.setTitle("Viste sui documenti per Metadati");
    addStatusbarToContentPane();

    jPanelInterno.setLayout(xYLayout2);
    jPanelInterno.setMinimumSize(new Dimension(100, 200));
    jPanelInterno.setPreferredSize(new Dimension(250, 150));
    jPanelInterno.setMaximumSize(new Dimension(200, 300));
    lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 13));
    lblIntestazione.setForeground(CtlLook.HEADING_COLOR);
    lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
    lblIntestazione.setText("VISTE SUI DOCUMENTI PER METADATI");
    lblDescrizione.setText("Descrizione");
    lblDescrizione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDescrizione.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblDescrizione.setRequiredField(true);
    descrizione.setMaxLength(60);
    note.setMaxLength(300);
    lblNote.setText("Note");
    lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNote.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblClasse.setText("Classe");
    lblClasse.setHorizontalAlignment(SwingConstants.RIGHT);
    lblClasse.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblClasse.setRequiredField(true);
    lblGriglia.setText("Elementi");
    lblGriglia.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblGriglia.setHorizontalAlignment(SwingConstants.RIGHT);
    grid.setToolbarLocation(BorderLayout.EAST);
    grid.getUndoCellButton().setVisible(false);
    grid.getUndoRowButton().setVisible(false);
    // Only rowAdded does any work: it picks the attribute for a new row, or removes the row.
    grid.addGridRowValueListener(new CtlGridRowValueAdapter(){
      public void rowAdding(CtlGridRowValueVetoableEvent e) {
        grid_rowAdding(e);
      }
      public void rowAdded(CtlGridRowValueEvent e) {
        grid_rowAdded(e);
      }
    });
    btnUp.setIcon(ProImages.MoveUp);
    btnUp.setToolTipText("Sposta in alto");
    btnUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUp_actionPerformed(e);
      }
    });
    btnDown.setIcon(ProImages.MoveDown);
    btnDown.setToolTipText("Sposta in basso");

    btnDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDown_actionPerformed(e);
      }
    });
    xYLayout2.setWidth(500);
    xYLayout2.setHeight(332);

    // The up and down buttons sit to the left of the grid, inside its vertical span of 120 to 240.
    jPanelInterno.add(btnDown, new XYConstraints(76, 184, 24, 24));
    jPanelInterno.add(btnUp, new XYConstraints(76, 156, 24, 24));
    jPanelInterno.add(grid, new XYConstraints(104, 120, 456, 120));
    jPanelInterno.add(lblGriglia, new XYConstraints(52, 120, 48, 16));
    jPanelInterno.add(lblClasse, new XYConstraints(4, 56, 96, 20));
    jPanelInterno.add(documentClass, new XYConstraints(104, 56, 432, 20));
    jPanelInterno.add(lblIntestazione, new XYConstraints(8, 4, 548, 20));
    jPanelInterno.add(lblDescrizione, new XYConstraints(4, 32, 96, 20));
    jPanelInterno.add(descrizione, new XYConstraints(104, 32, 432, 20));
    jPanelInterno.add(lblNote, new XYConstraints(36, 80, 64, 16));
    jPanelInterno.add(note, new XYConstraints(104, 80, 432, 32));

    this.getContentPane().add(jPanelInterno, BorderLayout.CENTER);
  }

  protected void clear() {
    super.clear();
    // The grid's rows are emptied together with the base fields.
    grid.clear();
  }

  // Carica i dati dall'ogg. DAC nell'interfaccia utente
  protected void putDataSourceToUI(CdtDACPkBaseClass obj) {
    log.debug("putDataSourceToUI...");
    // The base class fills the bound fields first; the grid is then loaded from the same object.
    super.putDataSourceToUI(obj);

    // Carica gli attributi della vista nella griglia
    DocDACMetadataView view = (DocDACMetadataView)obj;
    // The grid shows the attributes of the view; a view read again (after Cerca, Aggiorna) loads them here.
    if (view.getMetadataAttributes()==null)
      view.loadMetadataAttributes();
    grid.setRows(view.getMetadataAttributes());
  }

  // valida
  protected boolean validateUI() {
    log.debug("Validate UI...");
    // campi obbl. presenti
    if (descrizione.getValue()==null){
      Msg.error(this,DocFRMModelli.class,"descIsMandatory");
      descrizione.requestFocus();
      return false;
    }
    return true;
  }

  // override, controlla anche l'alterazione della griglia
  protected boolean altered() {
    // An edited, inserted or reordered grid row makes the form altered even when the header fields
    // are unchanged.
    if (grid.isDirty())
      return true;
    return super.altered();
  }

  // override per fermare l'editing della griglia
  protected boolean beforeClose() {
    // Ends any open cell edit before the base close logic runs, so a value still being typed is no
    // longer pending in the editor.
    grid.forceStopCellEditing();
    return super.beforeClose();
  }

  // salva, aggiorna i dac dei metadati e salva il dac della vista
  protected CdtDACPkBaseClass save(CdtDACPkBaseClass obj) {
    // Save cannot skip the renumbering loop: the stored order must match the grid after any swaps
    // or deletions.
    DocDACMetadataView dac = (DocDACMetadataView)obj;
    // Aggiorno l'attributo ordine con la posizione del record
    for (int i=0;i<grid.getRowCount();i++) {
      log.debug("ordine="+(i+1)+" row="+grid.getLoadedRow(i));
      DocDACMetadataViewAttr row = (DocDACMetadataViewAttr)grid.getLoadedRow(i);
      // A row whose position changed (a swap, a row deleted above it) is marked as updated.
      if (!new Integer(i+1).equals(row.getOrdine()))
        row.setUpdated();
      // The order is 1-based. With three rows, the top row gets 1 and the bottom row gets 3; if
      // the bottom row previously held 2, it is marked updated.
      row.setOrdine(new Integer(i+1));
    }
    // Only the rows the grid reports as altered are handed to the view, together with the rows
    // whose position changed, which are marked as updated.
    dac.setMetadataAttributes(grid.getAlteredDACs());
    log.debug("altered attributes="+dac.getMetadataAttributes());
    // The view is saved by the base class with only the altered attribute rows attached.
    return super.save(dac);
  }

  protected CdtDACPkBaseClass search(CdtDACPkBaseClass criteria) {
    DocDACMetadataView result = (DocDACMetadataView)super.search(criteria);
    // Loading the attributes here means putDataSourceToUI finds them already present for a search
    // result.
    if (result!=null)
      result.loadMetadataAttributes();
    return result;
  }

  private void btnDown_actionPerformed(ActionEvent e) {
    int i = grid.getSelectedRow();
    log.debug("selected row="+i);
    // Nothing happens with no selection (-1) or on the last row. For example, with 3 rows and i=2,
    // i+1=3 is >= 3, so the method returns.
    if ((i==-1)||(i+1>=grid.getRowCount()))
      return;
    // After swapping rows i and i+1, the selection moves to i+1, so it follows the row that moved
    // down.
    this.swapItems(i);
    grid.setSelectedRow(i+1);
  }

  private void btnUp_actionPerformed(ActionEvent e) {
    int i = grid.getSelectedRow();
    // A value below 1 covers both no selection (-1) and the first row, which cannot move up.
    if (i<1)
      return;
    // Moving row i up is the same swap as moving row i-1 down; the selection then follows the row
    // to i-1.
    this.swapItems(i-1);
    grid.setSelectedRow(i-1);
  }

  // scambia l'oggetto nella posizione i con l'oggetto in posizione i+1
  private void swapItems(int i) {
    log.trace("swapItems");
    DocDACMetadataViewAttr obj1 = (DocDACMetadataViewAttr)grid.getLoadedRow(i);
    DocDACMetadataViewAttr obj2 = (DocDACMetadataViewAttr)grid.getLoadedRow(i+1);
    // Both rows are marked updated, so the grid reports them as altered when saving.
    obj1.setUpdated();
    obj2.setUpdated();
    // Both objects are read before any write. Row i+1 first gets an empty placeholder, then row i
    // gets obj2 and row i+1 gets obj1, which leaves the two rows exchanged.
    grid.updateRow(i+1,new DocDACMetadataViewAttr());
    grid.updateRow(i,obj2);
    grid.updateRow(i+1,obj1);
    log.trace("swapItems end");
  }


  private void grid_rowAdding(CtlGridRowValueVetoableEvent e) {

  }

  private void grid_rowAdded(CtlGridRowValueEvent e) {
    // Without a chosen class no attribute can be offered, so the newly added row is removed again.
    if (documentClass.getValue()==null){
      BsfMsg.warn(this,"Selezionare una classe di documento.");
      grid.removeRow(e.getRowIndex());
      return;
    }

    try{
      // cerca un attributo
      RepDACVanillaClassAttr dac = new RepDACVanillaClassAttr();
      // The search info of a blank attribute object is the starting point for the attribute search
      // dialog.
      SchSearchInfo sinfo = dac.getSearchInfo();
      // creo il criterio
      ExpCriteria criteria = new CmnFieldDescriptor(RepDACVanillaClassAttr.class, "idClass").inList(
        new ExpQuery("select {alias}.idClassIsA","from RepDACVanillaClassFlat {alias}","where {alias}.idClass=?",new Object[]{documentClass.getValue()}));
      // escludo gli attributi già presenti
      List pkids = this.getPkidsToExclude();
      // The exclusion is added only when the list is not empty, since an empty in-list cannot be
      // expressed in SQL.
      if (pkids.size()>0)
        criteria = criteria.and(new CmnFieldDescriptor(RepDACVanillaClassAttr.class, "pkid").inList(pkids).not());
      sinfo.setSystemCriteria(criteria);
      // The user picks an attribute in the search dialog; a null result, such as when nothing is
      // chosen, removes the new row.
      SchSearchResult result = SchFRMSearch.searchExt(this, dac, sinfo);
      RepDACVanillaClassAttr attr = (RepDACVanillaClassAttr)result.getResult();
      if (attr==null){
        grid.removeRow(e.getRowIndex());
        return;
      }
      this.setWaitCursor(true);
      DocDACMetadataViewAttr row = (DocDACMetadataViewAttr)e.getNewRowObject();
      // The new row is marked created, and the chosen attribute's description is copied in as a
      // suggested description the user can still edit.
      row.setCreated();
      row.setClassAttr(attr);
      // propongo il nome dell'attibuto come descrizione
      row.setDes(attr.getDescription());
      grid.refreshRow(grid.getSelectedRow());
      this.setWaitCursor(false);
    }catch (SagaException ex){
      ex.show(this);
    }
  }

  /**
   * ritorna i pkid di tutti gl attributi contenuti nella griglia
   */
  private List getPkidsToExclude(){
    // Collects the pkid of each row that already has an attribute; rows still without one, like a
    // row just added, are skipped.
    List rows = grid.getLoadedRows();
    List result = new ArrayList(rows.size());
    for (int i=0;i<rows.size();i++){
      DocDACMetadataViewAttr row = (DocDACMetadataViewAttr)rows.get(i);
      if (row.getClassAttr()!=null)
        result.add(row.getClassAttr().getPkid());
    }
    return result;
  }

}

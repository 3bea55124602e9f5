/*
 * Builds a grid panel that lists linked-document details, each with a checkbox column, and lets
 * the caller read or set which rows are checked. The constructor wires the listeners in jbInit.
 * Then init loads the rows and display options from the data-access object when one is given,
 * builds the columns once and fills the grid. Checkbox changes flow from the grid listeners into
 * selectAllRows and refreshTotals, which keep single-choice mode exclusive and keep the "selected
 * X of Y" label current. A double left click on a row of document type opens that document through
 * DocUtils after reloading its repository link.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class DocWCNCollegatiChooser extends BsfPanel {
  private static final Log log = Log.getLog(DocWCNCollegatiChooser.class);
  private static final LocLocalizator loc = new LocLocalizator("DocWCNCollegatiChooser");
  
  private CtlGridColumnDescriptor[] columnDescriptors;
  /**
   * Rows shown in the grid. When the data-access object yields a master, init replaces them with
   * the master's details; setDetails replaces them later.
   */
  private List<DocDACCollegatiDetails> detailsList;
  private DocCollegatiInterface baseDAC;
  
  /**
   * Display options read only in initGridColumns. That method runs once from the constructor, so
   * changing these through the setters afterwards does not rebuild the columns.
   */
  private boolean showDatiPubblicazione = false;
  private boolean showFlgPubblicazione = false;
  private String labelContesto;
  /**
   * Optional values for the context column; when null, the context column is built without them.
   */
  private CtlComboBoxStringItem[] contestoValues;
  private String labelAzione;
  /**
   * Drives refreshTotals and the exclusive-checkbox rule in grid_fieldValueChanged;
   * setMultipleSelection keeps it in step with the selection model.
   */
  private boolean multipleSelection = true;
  
  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  private JPanel pnlHeader = new JPanel();
  private CtlWCNLabel lblHeader = new CtlWCNLabel();
  private CtlWCNLabel lblTotals = new CtlWCNLabel();
  private BorderLayout borderLayout2 = new BorderLayout();

  
  /**
   * Both arguments may be null. Exceptions from building or loading are printed and not rethrown,
   * so a failure leaves the panel partly set up.
   */
  public DocWCNCollegatiChooser(List<DocDACCollegatiDetails> detailsiList, DocCollegatiInterface baseDAC) {
    super();
    
    this.detailsList = detailsiList;
    this.baseDAC = baseDAC;
    
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public DocWCNCollegatiChooser(List<DocDACCollegatiDetails> detailsList) {
    this(detailsList, null);
  }
  
  public DocWCNCollegatiChooser(DocCollegatiInterface baseDAC) {
    this(null, baseDAC);
  }
  
  private void jbInit() throws Exception {
    this.setLayout(borderLayout2);
    grid.addMouseListener(
      new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          grid_mouseClicked(e);
        }
      }
    );
    grid.addGridFieldValueListener(
      new CtlGridFieldValueAdapter() {
        public void fieldValueChanged(CtlGridFieldValueEvent e) {
          grid_fieldValueChanged(e);
        }
      }
    );
    // The header panel holds both the header message and the totals label, so the totals appear
    // only after setHeaderMessage is given a non-null text.
    pnlHeader.setVisible(false);
    pnlHeader.add(lblHeader, null);
    pnlHeader.add(lblTotals, null);
    this.add(pnlHeader, BorderLayout.NORTH);
    this.add(grid, BorderLayout.CENTER);
  }
  
  private void init() {
    pnlHeader.setVisible(false);

    // With a data-access object, its master's details replace any list passed in. If no master is
    // found, the passed list is kept, which is null with the one-argument constructor that takes
    // the object.
    if (baseDAC != null) {
      try {
        DocDACCollegatiMaster docMaster = DocUtils.getDocMaster(baseDAC);
        if (docMaster != null) {
          detailsList = docMaster.getDetails();
        }
      }
      catch (Throwable e) {
        throw e;
      }
            
      // Only non-null options overwrite the defaults, and column descriptors only when the array
      // is non-empty; otherwise initGridColumns falls back to its default visible set.
      if(baseDAC instanceof DocCollegatiInfoInterface) {
        DocCollegatiInfo docInfo = ((DocCollegatiInfoInterface)baseDAC).getDocInfo();
        showDatiPubblicazione = docInfo.isShowDatiPubblicazione();
        showFlgPubblicazione = docInfo.isShowFlgPubblicazione();
        
        if (docInfo.getLabelContesto() != null) {
          this.setLabelContesto(docInfo.getLabelContesto());
        }
        if (docInfo.getContestoValues() != null) {
          this.setContestoValues(docInfo.getContestoValues());
        }
        if (docInfo.getLabelAzione() != null) {
          this.setLabelAzione(docInfo.getLabelAzione());
        }

        CtlGridColumnDescriptor[] ccdd = docInfo.getColumnDescriptors();
        if (null != ccdd && ccdd.length > 0) {
          this.columnDescriptors = ccdd;
        }
      }
    }

    initGrid();
    refresh();
  }

  private void initGrid() {
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoRowInsertEnabled(false);
    grid.setNewRowInsertEnabled(false);
    grid.getGrid().setRowHeight(17);
    grid.getGrid().setGridColor(Color.white);
    grid.setReadOnly(true);
    grid.setEditable(true);
    // Always resets to multiple selection here; callers that want single choice call
    // setMultipleSelection(false) after construction.
    this.setMultipleSelection(true);
    initGridColumns();
  }

  /**
   * Sets both the field and the table's selection mode, so refreshTotals and the checkbox rule
   * follow the same mode the table uses.
   */
  public void setMultipleSelection(boolean multipleSelection) {
    this.multipleSelection = multipleSelection;
    if(multipleSelection) {
      grid.getGrid().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else {
      grid.getGrid().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
  }
  
  /**
   * Reads the table's selection model rather than the field, so a mode changed directly on the
   * table is reflected here.
   */
  public boolean isMultipleSelection() {
    return ListSelectionModel.SINGLE_SELECTION != grid.getGrid().getSelectionModel().getSelectionMode();
  }
  
  
  /**
   * Builds every possible column, then passes the full list and the default visible subset to the
   * column configurator under a fixed parameter name.
   */
  private void initGridColumns() {
    CtlGridColumnDescriptor COL_SEL = new CtlGridColumnDescriptor(new CtlGridColumnProperties("", "selected", -20).editable(true).
        tooltip(loc.getResourceByKey("colSelectTooltip")));
    CtlGridColumnDescriptor COL_DOC_ICON = new CtlGridColumnDescriptor("", "icon", -20, false);
    CtlGridColumnDescriptor COL_NOME_FILE = new CtlGridColumnDescriptor(loc.getResourceByKey("colNomeFile"), "fileName", 180, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COL_DES = new CtlGridColumnDescriptor(loc.getResourceByKey("colDescrizione"), "description", 230, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COLUMN_UTENTE_INS = new CtlGridColumnDescriptor(loc.getResourceByKey("colUtenteIns"), "utenteInserimento", 80, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COLUMN_DATA_INS = new CtlGridColumnDescriptor(loc.getResourceByKey("colDataIns"), "dataIns", -110, false);
    CtlGridColumnDescriptor COLUMN_UTENTE_UPD = new CtlGridColumnDescriptor(loc.getResourceByKey("colUtenteUpd"), "utenteUltimoAggiornamento", 90, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COLUMN_DATA_UPD = new CtlGridColumnDescriptor(loc.getResourceByKey("colDataUpd"), "dataUltimoAggiornamento", -110, false);
    CtlGridColumnDescriptor COL_AZIONE = new CtlGridColumnDescriptor(this.labelAzione, "azione", 80, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COL_ORDINE = new CtlGridColumnDescriptor(loc.getResourceByKey("colOrdine"), "ordine", 40, false);
    // The context column exists only when a context label is set; it becomes a choice column when
    // context values are provided.
    CtlGridColumnDescriptor COL_CONTESTO = null;
    if (this.labelContesto != null) {
      if(contestoValues == null) {
        COL_CONTESTO = new CtlGridColumnDescriptor(this.labelContesto, "contesto", 80, false);
      }
      else {
        COL_CONTESTO = new CtlGridColumnDescriptor(this.labelContesto, "contesto", contestoValues, 80, false);
      }
    }
    
    //Campi per la pubblicazione
    CtlGridColumnDescriptor COL_FLG_PUBBLICA = new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.getResourceByKey("colPubblica"), "flgPubblica", -20).editable(false).
        tooltip(loc.getResourceByKey("colPubblicaTooltip")));
    CtlGridColumnDescriptor COL_AREA_PUBBLICAZIONE = new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.getResourceByKey("colAreaPubblicazione"), "areaPubblicazione", 100).
        editable(false).tooltip(loc.getResourceByKey("colAreaPubblicazioneTooltip")));
      
    // Columns visible by default: those from the document info, or else selection, icon,
    // description, insertion user and insertion date.
    CtlGridColumnDescriptor[] columns = columnDescriptors;
    if (columns == null) {
      List cols = new ArrayList();
      cols.add(COL_SEL);
      cols.add(COL_DOC_ICON);
      cols.add(COL_DES);
      cols.add(COLUMN_UTENTE_INS);
      cols.add(COLUMN_DATA_INS);
      columns = new CtlGridColumnDescriptor[cols.size()];
      columns = (CtlGridColumnDescriptor[]) cols.toArray(columns);
    }

    // Full set the user can pick from. Optional columns join only when their label or flag is set,
    // and the order column only in debug mode. For example, showDatiPubblicazione true adds both
    // the publish flag and the publication area, while showFlgPubblicazione alone adds only the
    // flag.
    List allColsList = new ArrayList();
    allColsList.add(COL_SEL);
    allColsList.add(COL_DOC_ICON);
    allColsList.add(COL_NOME_FILE);
    allColsList.add(COL_DES);
    allColsList.add(COLUMN_UTENTE_INS);
    allColsList.add(COLUMN_DATA_INS);
    allColsList.add(COLUMN_UTENTE_UPD);
    allColsList.add(COLUMN_DATA_UPD);
    if(labelAzione != null) {
      allColsList.add(COL_AZIONE);
    }
    if(labelContesto != null) {
      allColsList.add(COL_CONTESTO);
    }
    if(showFlgPubblicazione || showDatiPubblicazione) {
      allColsList.add(COL_FLG_PUBBLICA);
    }
    if(showDatiPubblicazione) {
      allColsList.add(COL_AREA_PUBBLICAZIONE);
    }
    if (MnuUtils.isDebug()) {
      allColsList.add(COL_ORDINE);
    }
    
    CtlGridColumnDescriptor[] allCols = new CtlGridColumnDescriptor[allColsList.size()];
    allCols = (CtlGridColumnDescriptor[]) allColsList.toArray(allCols);

    // configura il gestore di colonne
    try {
      String parName = "cols_doc_doc_coll_details_chooser";
      // The configurator is installed only in a client session; otherwise the grid just receives
      // all columns below.
      if (AutCFGClientSession.isClient()) {
        grid.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(grid.getGrid(), allCols, columns, true, "doc", parName, true));
      }
    }
    catch (SagaException ex) {
      ex.show(this.getParentForm());
    }

    grid.setColumns(DocDACCollegatiDetails.class, allCols);
  }
  
  /**
   * A null list leaves the grid's current rows unchanged.
   */
  private void refresh() {
    if (detailsList != null) {
      grid.setRows(detailsList);
    }
  }

  public void setDetails(List<DocDACCollegatiDetails> details) {
    this.detailsList = details;
    refresh();
  }
  
  public List<DocDACCollegatiDetails> getSelectedAttachments(){
    return getSelectedAttachmentsInternal();
  }

  /**
   * Reads the checkbox values of all loaded rows, not the highlighted table selection; a null
   * value counts as unchecked.
   */
  private List<DocDACCollegatiDetails> getSelectedAttachmentsInternal(){
    List<DocDACCollegatiDetails> selezionati = new ArrayList<DocDACCollegatiDetails>();

    List rows = grid.getLoadedRows();
    for (int i=0; i<rows.size(); i++) {
      DocDACCollegatiDetails d = (DocDACCollegatiDetails)rows.get(i);
      if (Boolean.TRUE.equals(d.isSelected())) {
        selezionati.add(d);
      }
    }

    return selezionati;
  }
  
  public void selectAllRows(boolean selectAllRows) {
    selectAllRows(selectAllRows, -1);
  }
  
  /**
   * Sets every loaded row except indexToSkip to the given state (-1 skips none), refreshing only
   * rows whose value actually changes, then updates the totals.
   */
  private void selectAllRows(boolean selectAllRows, int indexToSkip) {
    Boolean selected = selectAllRows;
    ArrayList allRows = grid.getLoadedRows();
    for (int i=0; i<allRows.size(); i++) {
      if(indexToSkip != i) {
        DocDACCollegatiDetails d = (DocDACCollegatiDetails)allRows.get(i);
        if(selected.equals(d.isSelected()) == false) {
          d.setSelected(selected);
          grid.refreshRow(i);
        }
      }
    }
    
    refreshTotals();
  }

  /**
   * Flips the checkbox of each highlighted row after ending any open cell edit, then repaints and
   * updates the totals.
   */
  public void toggleCheckOnSelectedRows() {
    List rows = grid.getSelectedObjects();
    grid.forceStopCellEditing();
    
    for (int i=0; i<rows.size(); i++) {
      DocDACCollegatiDetails d = (DocDACCollegatiDetails)rows.get(i);
      d.setSelected(!d.isSelected());
    }
    
    grid.repaint();
    refreshTotals();
  }
  
  /**
   * Keeps the first limit checked rows, in loaded order, and unchecks the rest. For example, limit
   * 2 with rows 1, 3 and 4 checked leaves 1 and 3 and unchecks 4; a limit of 0 or below unchecks
   * all.
   */
  public void deselectRowsOver(int limit) {
    grid.forceStopCellEditing();
    
    ArrayList rows = grid.getLoadedRows();
    
    int totSelected = 0;
    for (int i=0; i<rows.size(); i++) {
      DocDACCollegatiDetails d = (DocDACCollegatiDetails)rows.get(i);
      if (d.isSelected()) {
        if (totSelected >= limit) {
          d.setSelected(false);
        }
        else {
          totSelected++;
        }
      }
    }
    
    grid.repaint();
    refreshTotals();
  }

  /**
   * Counts checked rows among all loaded rows; for example, 3 of 10 gives "(selezionati: 3 su
   * 10)". In single-choice mode it returns at once and leaves the label as it was.
   */
  private void refreshTotals() {
    if (multipleSelection == false) {
      return;
    }
    
    ArrayList rows = grid.getLoadedRows();

    int count = 0;
    for (int i=0; i<rows.size(); i++) {
      DocDACCollegatiDetails d = (DocDACCollegatiDetails)rows.get(i);
      if(Boolean.TRUE.equals(d.isSelected())) {
        count++;
      }
      
    }
    lblTotals.setText("(selezionati: " + count + " su " + rows.size() + ")");
  }

  public void setShowDatiPubblicazione(boolean showDatiPubblicazione) {
    this.showDatiPubblicazione = showDatiPubblicazione;
  }
  public boolean isShowDatiPubblicazione() {
    return showDatiPubblicazione;
  }
  public void setShowFlgPubblicazione(boolean showFlgPubblicazione) {
    this.showFlgPubblicazione = showFlgPubblicazione;
  }
  public boolean isShowFlgPubblicazione() {
    return showFlgPubblicazione;
  }
  
  public void setLabelContesto(String labelContesto) {
    this.labelContesto = labelContesto;
  }
  public String getLabelContesto() {
    return labelContesto;
  }

  public void setContestoValues(CtlComboBoxStringItem[] contestoValues) {
    this.contestoValues = contestoValues;
  }

  public CtlComboBoxStringItem[] getContestoValues() {
    return contestoValues;
  }

  public void setLabelAzione(String labelAzione) {
    this.labelAzione = labelAzione;
  }

  public String getLabelAzione() {
    return labelAzione;
  }
  
  /**
   * A single click on the checkbox column toggles the value by hand only when the row reports that
   * cell as not editable.
   */
  private void grid_mouseClicked(MouseEvent e) {
    if(e.getClickCount() == 1){
      // The view index is mapped to the model index so the right descriptor is found even after
      // the user reorders columns.
      int column = grid.getGrid().columnAtPoint(e.getPoint());
      column = grid.getGrid().getModelColumnIdxByViewColumnIdx(column);
      
      if(log.isTraceEnabled()){
        log.trace("column=" + column);
      }

      CtlGridColumnDescriptor cd = grid.getGrid().getColumnDescriptor(column);
      if(log.isTraceEnabled()){
        log.trace("column name: " + cd.getField());
      }
      
      if("selected".equals(cd.getField())) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)this.grid.getSelectedObject();
        Boolean editable = det.getEditableValue(grid.getGrid());
        if(editable != null && editable == false) {
          det.setSelected(!det.isSelected());
          grid.getGrid().refreshRow(grid.getSelectedRow());
        }
      }
    }
    
    // A left double click opens the highlighted row's document.
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      visualizzaDettaglio();
    }
  }
  
  private void visualizzaDettaglio() {
    DocDACCollegatiDetails currentDac = (DocDACCollegatiDetails)grid.getSelectedObject();
    // Rows that are not of document type are ignored.
    if (currentDac != null && currentDac.isTipoDocumento()) {
      viewFile(currentDac);
    }
  }

  private void viewFile(DocDACCollegatiDetails det) {
    try {
      this.setWaitCursor(true);
      
      log.debug("det=" + det);

      RepDACDocument doc = det.getRepDocument();
      
      log.debug("doc=" + doc);
      
      // A stored document is first reloaded through updateLinkDoc. If errors are reported, viewing
      // stops, and the wait cursor is still cleared in finally.
      if(doc != null && doc.getPkid() != null) {
        doc = det.updateLinkDoc();
        if(doc.checkForErrors(this.getParentForm())) {
          return;
        }
        
        // The reloaded document replaces the row's document so the repaint shows current data.
        det.setRepDocument(doc);
        this.grid.repaint();
      }
      
      DocUtils.viewDocument(doc, true);
    }
    catch(SagaException ex) {
      ex.show(this.getParentForm());
    }
    finally {
      this.setWaitCursor(false);
    }
  }
  
  /**
   * Checks each given attachment found among the loaded rows, matched with equals through indexOf,
   * then highlights it and scrolls to it. A null list does nothing, and rows not in the list keep
   * their current state.
   */
  public void setSelectedAttachments(List<DocDACCollegatiDetails> selectedAttachments) {
    if(selectedAttachments == null) {
      return;
    }
    
    List rows = grid.getLoadedRows();
    for (int i=0; i<selectedAttachments.size(); i++) {
      DocDACCollegatiDetails a = selectedAttachments.get(i);
      int idx = rows.indexOf(a);
      if(idx != -1) {
        DocDACCollegatiDetails row = (DocDACCollegatiDetails)rows.get(idx);
        row.setSelected(Boolean.TRUE);
        grid.refreshRow(idx);
        grid.setSelectedRow(idx);
        this.grid.scrollRowToVisible(idx);
      }
    }
  }
  /**
   * In single-choice mode, checking a row unchecks every other row, and unchecking changes nothing
   * else; in multiple mode only the totals are updated.
   */
  private void grid_fieldValueChanged(CtlGridFieldValueEvent e) {
    if("selected".equals(e.getColumnDescriptor().getField())) {
      if(multipleSelection == false) {
        if(Boolean.TRUE.equals(e.getNewValue())) {
          this.selectAllRows(false, e.getRowIndex());
        }
      }
      else {
        this.refreshTotals();
      }
    }
  }

  /**
   * A null message hides the header panel, and the totals label with it.
   */
  public void setHeaderMessage(String headerMessage) {
    lblHeader.setText(headerMessage);
    
    pnlHeader.setVisible(headerMessage != null);
  }

  public CtlWCNGridScroller getGrid() {
    return grid;
  }
}

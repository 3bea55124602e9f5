/*
 * Edits how the columns of one table-based list in a document model map to data fields, with one
 * grid row per table column from 1 to getColonneTabella(). The constructor runs jbInit to build
 * the Swing layout, then init. init fills the table combo and calls setModelloElenco, which
 * rebuilds the grid through popolateGrid and then reapplies row locking through setRow. The
 * repetition box ("incolonnamento") locks every row past colonne divided by repetitions, and the
 * Apply button lets the user move the rows to another list of the same model. OK or a confirmed
 * close runs setResult, which fills result from the grid plus the shared deleted list; callers
 * read getResult or getModelloElenco after the frame closes.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Internal frame whose state is the list being edited (dacME), the grid of its column entries and
 * the lists collected for the caller.
 */
public class DocFRMModelliElenchiCol extends BsfFRMBaseInternalFrame {

  private static final Log log = Log.getLog(DocFRMModelliElenchiCol.class);
  private LocLocalizator loc = new LocLocalizator("DocFRMModelliElenchiCol");
  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel pnlMain = new JPanel();
  private JPanel pnlHeader = new JPanel();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private CtlWCNLabel lblGrid = new CtlWCNLabel();
  /**
   * Grid columns bound to the colonna, dataField and formato properties of
   * DocDACModelliElenchiCol, built in init from localized headers.
   */
  private CtlGridColumnDescriptor[] columns;
  private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, 2);
  private CtlWCNButton btnAnnulla = new CtlWCNButton(BsfActions.CANCEL, 2);
  /**
   * List currently shown; setModelloElenco replaces it when the user switches table, so later
   * reads and setResult use the new one.
   */
  private DocDACModelliElenchi dacME;
  private DocModelDescriptor modelDescriptor;
  /**
   * Stays null until setResult runs, and is set back to null when the user discards changes on
   * close.
   */
  private List<DocDACModelliElenchiCol> result = null;
  /**
   * Created lazily and only appended to, by popolateGrid for entries already flagged deleted or
   * beyond the table width; setResult adds it to result.
   */
  private List<DocDACModelliElenchiCol> deleted = null;
  private CtlWCNLabel lblRipetizioni = new CtlWCNLabel();
  private CtlWCNNumericBox numRipetizioni = new CtlWCNNumericBox();
  private CtlWCNLabel lblRipetizioni1 = new CtlWCNLabel();
  private CtlWCNComboBox cmbModelloElenco = new CtlWCNComboBox();
  private CtlWCNLabel lblModelloElenco = new CtlWCNLabel();
  private CtlWCNButton btnApply = new CtlWCNButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlGrid = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  /**
   * jbInit must run before init because init fills the components that jbInit lays out; any
   * exception is only printed, so the frame is still returned.
   */
  public DocFRMModelliElenchiCol(
    DocDACModelliElenchi dacModelloElenco,
    DocModelDescriptor modelDescriptor) {
    try {
      dacME = dacModelloElenco;
      this.modelDescriptor = modelDescriptor;
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() {
    // The header text comes from the localized "header" key, with the list description in upper
    // case as its desc parameter.
    lblIntestazione.setText(loc.getResourceByKey("header", new LocParameter("desc", dacME.getDescrizione().toUpperCase())));
    lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
      columns = new CtlGridColumnDescriptor[] {new CtlGridColumnDescriptor(loc.getResourceByKey("gridColName"),
                                                                           "colonna", -35, false),new CtlGridColumnDescriptor(loc.getResourceByKey("gridDataField"),
                                                                         "dataField"),new CtlGridColumnDescriptor(loc.getResourceByKey("gridFormat"),"formato")};
      grid.setNewRowInsertEnabled(false);
      grid.setRowDeleteEnabled(false);
      grid.setColumnReorderingAllowed(false);
      grid.setColumns(DocDACModelliElenchiCol.class, columns);
      CtlWCNGrid g = grid.getGrid();
      grid.getGrid();
     g.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoEditEnabled(true);
    grid.setAutoRowInsertEnabled(false);
    grid.getGrid().setRowHeight(18);
    // With no stored value the box keeps the "1" set in jbInit.
    if(dacME.getIncolonnamento()!=null)
        numRipetizioni.setValue(dacME.getIncolonnamento());
    // The grid is still empty here, so this call only checks the repetition value; the call at the
    // end of setModelloElenco applies the locking to the loaded rows.
    setRow();
    try {
     // Loads every list of the same model for the combo; each item's key is the pkid, and the list
     // itself is the user object that btnApply_actionPerformed reads back.
     List<DocDACModelliElenchi> mmee = DocDAO.getBLG().readElenchiByIdModello(dacME.getIdModello());
       if (mmee!=null) {
        CtlComboBoxStringItem[] items = null;
        items = new CtlComboBoxStringItem[mmee.size()];
        for (int i = 0; i < mmee.size(); i++ ){
            DocDACModelliElenchi me = mmee.get(i);
            items[i] = new CtlComboBoxStringItem(me.getPkid(),"Tabella "+me.getNomeTabella()+" ("+me.getColonneTabella()+" colonne)",me);
        }
        cmbModelloElenco.setItems(items);
        cmbModelloElenco.setValue(this.dacME.getPkid());
        }
    }
    catch(SagaException ex) {
        // If loading fails the combo stays empty, but the grid is still filled by the call below.
        show(ex);
    }
    setModelloElenco(dacME);
  }

  /**
   * Makes modelloElenco the current list, then refreshes the title, grid label and rows; setRow
   * must follow popolateGrid because it locks rows by index.
   */
  private void setModelloElenco(DocDACModelliElenchi modelloElenco) {
      dacME = modelloElenco;
      if (log.isDebugEnabled()) log.debug("modelloElenco="+modelloElenco);
      setTitle(modelloElenco.getDescrizione());
      lblGrid.setText(loc.getResourceByKey("lblGrid",new LocParameter("tableName",modelloElenco.getNomeTabella())));
      popolateGrid();
      setRow();
  }
  /**
   * Header components use absolute XY positions; the combo starts disabled so the table can only
   * be changed through the Apply toggle.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(463, 379));
    this.setResizable(true);
    this.lblGrid.setForeground(Color.darkGray);
    cmbModelloElenco.setEnabled(false);
    pnlGrid.setLayout(borderLayout2);
    pnlGrid.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    toolbar.add(btnOk);
    toolbar.add(btnAnnulla);
    btnOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnOk_actionPerformed(e);
        }
      });
    btnAnnulla.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnAnnulla_actionPerformed(e);
        }
      });
    lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 12));
    lblIntestazione.setBackground(new Color(167, 197, 236));
    lblIntestazione.setForeground(Color.darkGray);
    lblIntestazione.setText("Elenco: NOME ELENCO");
    lblGrid.setText("COLONNE TABELLA");
    lblGrid.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblRipetizioni.setText(loc.getResourceByKey("lblRipetizioni"));
    lblRipetizioni1.setText(loc.getResourceByKey("lblRipetizioni1"));
    
    lblModelloElenco.setText("Tabella");
    lblModelloElenco.setHorizontalAlignment(SwingConstants.RIGHT);
    btnApply.setIcon(RepImages.documentLockedByMe);
    btnApply.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnApply_actionPerformed(e);
        }
      });
    // Integer values from 1 to 10; a count that leaves no column per repetition is refused later
    // in setRow.
    numRipetizioni.setText("1");
    numRipetizioni.setMinValue(1.0);
    numRipetizioni.setMaxValue(10.0);
    numRipetizioni.setValueType(Types.INTEGER);
    numRipetizioni.setAlignment(1);
    // Each text change re-runs setRow, so the row locking follows the box as the user types.
    numRipetizioni.addTextListener(new java.awt.event.TextListener() {
        public void textValueChanged(TextEvent e) {
          numRipetizioni_textValueChanged(e);
        }
      });
    pnlMain.setLayout(borderLayout1);
    pnlHeader.setLayout(xYLayout2);
    pnlHeader.setSize(new Dimension(400, 250));
    pnlHeader.setPreferredSize(new Dimension(200, 80));
    pnlHeader.add(btnApply, new XYConstraints(424, 32, 24, 20));
    pnlHeader.add(lblModelloElenco, new XYConstraints(224, 32, 44, 20));
    pnlHeader.add(cmbModelloElenco, new XYConstraints(272, 32, 152, 20));
    pnlHeader.add(lblRipetizioni1, new XYConstraints(140, 32, 48, 20));
    pnlHeader.add(numRipetizioni, new XYConstraints(88, 32, 48, 20));
    pnlHeader.add(lblRipetizioni, new XYConstraints(8, 32, 84, 20));
    
    pnlHeader.add(lblGrid, new XYConstraints(8, 60, 232, 20));
    pnlHeader.add(lblIntestazione, new XYConstraints(8, 4, 424, 24));
    pnlMain.add(pnlHeader, java.awt.BorderLayout.NORTH);
    pnlGrid.add(grid, java.awt.BorderLayout.CENTER);
    pnlMain.add(pnlGrid, java.awt.BorderLayout.CENTER);
    getContentPane().add(toolbar, java.awt.BorderLayout.NORTH);
    getContentPane().add(pnlMain, java.awt.BorderLayout.CENTER);
  }
    /**
     * Uses the entries cached on dacME when present (btnApply sets them before switching table),
     * otherwise reads them by pkid. For each column number it takes the first entry with that
     * number: a live one becomes the row, while one flagged deleted goes to deleted and a fresh
     * created row takes its place. For example, with 3 columns and stored entries 1 and 3, the
     * rows are entry 1, a new row 2 and entry 3.
     */
    private void popolateGrid() {
        try {
            List<DocDACModelliElenchiCol> dacMEC = null;
            if (dacME.getElencoCol()==null)
                dacMEC = DocDAO.getBLG().readElencoColonneModello(dacME.getPkid());
            else
                dacMEC = dacME.getElencoCol();
                // The grid is cleared whatever the source of the entries.
                grid.clear();
                for (int i = 1; i <= dacME.getColonneTabella(); i++) {
                    boolean exist = false;
                    if (dacMEC!=null) {
                        for (int h = 0; h < dacMEC.size(); h++) {
                            DocDACModelliElenchiCol mec = dacMEC.get(h);
                            if (mec != null) {
                                if (mec.getColonna().intValue() == i) {
                                    if (mec.isDeleted()) {
                                            if (deleted == null)
                                                deleted = new ArrayList<DocDACModelliElenchiCol>();
                                            if (log.isDebugEnabled())
                                                log.debug("imposto a deleted la colonna: " + mec.toString());
                                            deleted.add(mec);
                                            break;
                                    }
                                    else {
                                        mec.setModelDescriptor(modelDescriptor,dacME.getTableSource());
                                        grid.addRow(mec, false);
                                        exist = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A created entry is added for every column number without a live entry, so
                    // the row count always equals getColonneTabella().
                    if (!exist) {
                        DocDACModelliElenchiCol dacNew = new DocDACModelliElenchiCol();
                        dacNew.setColonna(new Integer(i));
                        dacNew.setCreated();
                        dacNew.setModelDescriptor(modelDescriptor,dacME.getTableSource());
                        grid.addRow(dacNew, false);
                    }
                }
                // Only entries with a data field come back, so blank entries past the table width
                // are dropped without being marked.
                List<DocDACModelliElenchiCol> outboundCols = getOutboundColumns(dacMEC,dacME.getColonneTabella());
                if (outboundCols!=null&&outboundCols.size()>0) {
                    if (deleted==null) 
                        deleted = new ArrayList<DocDACModelliElenchiCol>();
                    for (int i=0;i<outboundCols.size();i++) {
                        DocDACModelliElenchiCol mec = outboundCols.get(i);
                        if (log.isDebugEnabled())
                            log.debug("imposto a deleted la colonna: " + mec.toString());
                        // Entries that no longer fit are kept as deletions with data field
                        // "Deleted", so setResult passes them on to the caller.
                        mec.setDeleted();
                        mec.setDataField("Deleted");
                        deleted.add(mec);
                    }
                }
        } 
        catch (SagaException ex) {
        show(ex);
        }
    }

  private void numRipetizioni_textValueChanged(TextEvent e) {
    setRow();
  }

  /**
   * Locks the rows past colonne / repetitions. With 12 columns and 3 repetitions, numCol = 4, so
   * rows 0 to 3 stay editable and rows 4 to 11 are locked. With 5 columns and 10 repetitions the
   * integer division gives 0, so an error is shown and the count goes back to 1. A count of 1, or
   * one below 1, leaves every row editable.
   */
  private void setRow() {
   if (this.numRipetizioni.getValue()==null)
        return;
   if (((Integer)this.numRipetizioni.getValue()).intValue()<1) {
        this.numRipetizioni.setValue(new Integer(1));
        setRowState(grid.getGrid().getRowCount());
        return;
   }
   if (this.dacME.getColonneTabella()==null) 
        return;
   // equals works here because the value is the Integer set by the INTEGER value type.
   if (this.numRipetizioni.getValue().equals(new Integer(1))) {
        setRowState(grid.getGrid().getRowCount());
        return;
   }
   int numCol = this.dacME.getColonneTabella().intValue();
   numCol /= ((Integer)this.numRipetizioni.getValue()).intValue();
   if (numCol==0) {
        Msg.error(this, DocFRMModelliElenchiCol.class, "errorTooBig");
        this.numRipetizioni.setValue(new Integer(1));
        setRowState(grid.getGrid().getRowCount());
        return;
   }
   setRowState(numCol);
  }
  // rows before colStart stay editable, the others are locked and hidden in white
  private void setRowState(int colStart) {
    for (int i = 0; i<grid.getGrid().getRowCount();i++) {
        if (i<colStart) {
            this.grid.getGrid().setRowEditable(i,true);
            grid.setRowForeColor(i,Color.BLACK);
        }
        else {
            this.grid.getGrid().setRowEditable(i,false);
            grid.setRowForeColor(i,Color.WHITE);
        }
    }
  }

  /**
   * Stopping the edit first lets the pending cell value count as dirty, so the overridden close
   * below still asks whether to keep the changes.
   */
  private void btnAnnulla_actionPerformed(ActionEvent e) {
    grid.forceStopCellEditing();
    doDefaultCloseAction();
  }

  /**
   * Calls the superclass close directly, so OK saves without the "altered" prompt.
   */
  private void btnOk_actionPerformed(ActionEvent e) {
    setResult();
    super.doDefaultCloseAction();
  }

  /**
   * Asks only when the grid is dirty or the repetition count differs from the stored one. Yes
   * collects the result, and No undoes the grid edits and clears result. The else belongs to the
   * inner if, so with no changes result keeps whatever it already held.
   */
  @Override
  public void doDefaultCloseAction() {
    grid.forceStopCellEditing();
    if (this.grid.isDirty()||!CmnUtils.areEquals(dacME.getIncolonnamento(),this.numRipetizioni.getValue()))
        if (Msg.infoYesNo(this, DocFRMModelliElenchiCol.class, "warningAltered")) 
            setResult();
        else {
            undoChanges();
            result = null;
        }
    super.doDefaultCloseAction();
  }

  /**
   * Every loaded row is stamped with the current list's pkid. A row with no data field is dropped
   * if it was never saved (null pkid), or otherwise kept as a deletion marked "Deleted". The
   * entries in deleted are then appended, and the repetition count is written back to dacME.
   */
  public void setResult() {
     this.result = grid.getLoadedRows();
     if (result!=null) {
        List<DocDACModelliElenchiCol> tempResult = new ArrayList<DocDACModelliElenchiCol>();
        for (int i = 0; i<result.size();i++) {
            DocDACModelliElenchiCol tempMEC = result.get(i);
            tempMEC.setIdModelloElenco(this.dacME.getPkid());
            if(tempMEC.getDataField()==null) { //X CANCELLAZIONE
                if (tempMEC.getPkid()!=null) {
                    tempMEC.setDeleted();
                    tempMEC.setDataField("Deleted");
                    tempResult.add(tempMEC);
                }
            }
            else {
                tempResult.add(tempMEC);
            }
        }
        result = tempResult;
     }
     if (deleted!=null) {
        if (log.isDebugEnabled())
            log.debug("deleted="+deleted);
        result.addAll(deleted);
     }
     // The cast assumes the numeric box holds an Integer, which setValueType(Types.INTEGER) is relied on to
     // give.
     dacME.setIncolonnamento((Integer)this.numRipetizioni.getValue());
  }
  /**
   * An empty result is reported as null, the same as no result.
   */
  public List<DocDACModelliElenchiCol> getResult() {
    if (result == null||result.size()==0)
        return null;
    else {
        return result;
    }
  }
  /**
   * Attaches the result to dacME as its column entries; null means there is nothing to save.
   */
  public DocDACModelliElenchi getModelloElenco() {
       List ret = getResult();
       if (ret==null)
        return null;
    dacME.setElencoCol(ret);
    return dacME;
  }

  /**
   * Returns the value stored on the list, which changes only after setResult.
   */
  public Integer getIncolonnamento() {
      return dacME.getIncolonnamento();
  }
  
  private void undoChanges() {
    grid.undoAll();
  }

    /**
     * Two-step toggle. The first click unlocks the combo and disables OK. The second click applies
     * the selection and locks the combo again. Choosing the current table again only locks the
     * combo again.
     */
    private void btnApply_actionPerformed(ActionEvent e) {
        if (!this.cmbModelloElenco.isEnabled()) {
            btnOk.setEnabled(false);
            btnApply.setIcon(CmnImages.Ok);
            cmbModelloElenco.setEnabled(true);
            cmbModelloElenco.requestFocus();
        }
        else {
            if (log.isDebugEnabled())
                log.debug("btnApply_actionPerformed value="+cmbModelloElenco.getValue());
            if (cmbModelloElenco.getSelectedItem()!=null) {
               DocDACModelliElenchi me =  (DocDACModelliElenchi)((CtlComboBoxStringItem)cmbModelloElenco.getSelectedItem()).getUserObject();
               // Choosing the current table again only locks the combo again.
               if (!me.getPkid().equals(this.dacME.getPkid())) {//CAMBIA TABELLA E RELATIVE COLONNE!!!
                    // Checks the current rows against the new table's width; getOutboundColumns
                    // never returns null, so size() is always available.
                    List cols = this.getOutboundColumns(this.grid.getLoadedRows(),me.getColonneTabella());
                    if (cols.size()>0) {
                        boolean ret = BsfMsg.conferma(this,"Alcune colonne non rientrano nella nuova tabella ("+me.getColonneTabella().intValue()+" colonne) "+
                                                      "e saranno eliminate.\n"+
                                                      "Desideri proseguire ugualmente?");
                        // On refusal the previous selection is restored and the method returns
                        // while the combo is still enabled and OK still disabled, so the user can
                        // pick again.
                        if (!ret) {
                           cmbModelloElenco.setValue(this.dacME.getPkid());
                           return;
                        }
                    }
                    // The new list takes the current list's source and description, so the model
                    // descriptor and title carry over.
                    String tableSource = dacME.getTableSource();
                    String descrizione = dacME.getDescrizione();
                    me.setTableSource(tableSource);
                    me.setDescrizione(descrizione);
                    // The old grid rows become the new list's cached entries, so popolateGrid
                    // reuses them by column number instead of reading the database, and marks the
                    // ones beyond the new width as deleted.
                    me.setElencoCol(grid.getLoadedRows());
                    setModelloElenco(me);
               }
               cmbModelloElenco.setEnabled(false);
               btnApply.setIcon(RepImages.documentLockedByMe);
               btnOk.setEnabled(true);
            }
        }
    }

    /**
     * Returns a new list, empty when mmeecc is null, of the entries that have a data field and a
     * column number above columnNumber. For example, with columnNumber 4 and entries at columns 3,
     * 5 (field set) and 6 (no field), only the entry at 5 comes back.
     */
    private List<DocDACModelliElenchiCol> getOutboundColumns(List<DocDACModelliElenchiCol> mmeecc,int columnNumber) {
        if (log.isDebugEnabled())
            log.debug("nuovo numero colonne"+columnNumber);
        List<DocDACModelliElenchiCol> columns = new ArrayList<DocDACModelliElenchiCol>();
        for (int i=0;mmeecc!=null&&i<mmeecc.size();i++) {
            DocDACModelliElenchiCol mec = mmeecc.get(i);
            if (log.isDebugEnabled())
                log.debug("colonna n."+mec.getColonna().intValue());
            if (mec.getDataField()!=null&&mec.getColonna().intValue()>columnNumber){
                if (log.isDebugEnabled())
                    log.debug("la colonna esce dalla tabella: "+mec.toString());
                columns.add(mec);
            }
        }
        return columns;
    }

}

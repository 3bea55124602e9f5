/*
 * Shows, in a grid inside an internal frame, every history row that shares one hcod with a
 * historic DAC, and can hand back the row the user picks. The constructor copies the DAC's class,
 * hcod and requested details into a fresh instance, builds the toolbar and grid, then calls init.
 * init calls initGrid, which rewrites the working search info with date columns, data columns, an
 * hcod criterion and sorting, and then a query data source fills the table. OK, Enter and a left
 * double-click store the selected row and close the frame, while Cancel and Escape close it
 * without a selection.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACCessatiBool;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class CmnFRMViewHistory extends BsfFRMBaseInternalFrame {
    private static Log log = Log.getLog(CmnFRMViewHistory.class);
    /**
     * Caps the grid's preferred width in pixels; initGrid reads it, so a change made by setMaxSize
     * shows only the next time the grid is built.
     */
    private int MAX_SIZE = 800;

    /**
     * A new instance of the caller's DAC class that carries only the hcod and the requested
     * details, so the caller's object is left as it was; it decides the columns and the query
     * criterion.
     */
    private CdtDACHistoricBaseClass datiStorici = null;
    /**
     * Set only by selectItem, so it stays null when the frame is closed through Cancel or Escape.
     */
    private CdtDACHistoricBaseClass selectedItem = null;

    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, 2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);

    private JToolBar toolbar = new JToolBar();
    private JPanel panelCenter = new JPanel();
    private CtlWCNGridScroller table = new CtlWCNGridScroller();

    private BorderLayout borderLayout1 = new BorderLayout();
    private LocLocalizator loc = new LocLocalizator("CmnFRMViewHistory", LocLocalizator.getDefaultLocale());
    /**
     * Working copy that initGrid rewrites, while baseSinfo keeps the caller's object so that
     * setHistoricDAC can start again from it.
     */
    private SchSearchInfo sinfo;
    private SchSearchInfo baseSinfo;
    /**
     * When true and the DAC is a CdtDACCessatiBool, a flgCessato column and sort key are added
     * after the two dates.
     */
    private boolean conCessati = true;


    /**
     * Defaults to no search info, the flgCessato column shown and the grid filled at once.
     */
    public CmnFRMViewHistory(CdtDACHistoricBaseClass dac){
        this(dac, null, true);
    }

    public CmnFRMViewHistory(CdtDACHistoricBaseClass dac, boolean conCessati){
        this(dac, null, conCessati);
    }

    public CmnFRMViewHistory(CdtDACHistoricBaseClass dac, SchSearchInfo sinfo, boolean conCessati){
      this(dac, sinfo, conCessati, true);
    }

    /**
     * With withGridFilling false the grid is laid out but gets no data source, so it stays empty
     * until setQuery or setHistoricDAC is called.
     */
    public CmnFRMViewHistory(CdtDACHistoricBaseClass dac, SchSearchInfo sinfo, boolean conCessati, boolean withGridFilling) {
      this.conCessati = conCessati;
      try {
        this.datiStorici = dac.getClass().newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      this.datiStorici.setHcod(dac.getHcod());
      try {
        this.baseSinfo = sinfo;
        this.sinfo = CmnUtils.cloneObj(sinfo);
        // The requested details must be on datiStorici before init runs, because
        // createDataColsFromSel reads them while the grid is built.
        dac.copyRequestedDetailsIntoDac(this.datiStorici);
        jbInit();
        init(withGridFilling);
      } catch (SagaException ex) {
        ex.show(this);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * Builds the data columns from the search info's own data columns, then its requested-details
     * columns for the current user session, then an "added_by_code" column for each requested
     * detail whose field matches no view or data column field. Example: requested details a and b,
     * one view column on field a and no data columns give the requested-details columns plus one
     * extra column for b.
     */
    public static CtlGridColumnDescriptor[] createDataColsFromSel(CdtDACHistoricBaseClass datiStorici, SchSearchInfo sinfo) throws SagaException{
      Vector<String> reqs = datiStorici.retrieveRequestedDetails();
      List result = new ArrayList();
      CtlGridColumnDescriptor[] view = sinfo.getViewColumns();
      CtlGridColumnDescriptor[] data = sinfo.getDataColumns();

      if (data!=null && data.length>0){
        result.addAll(Arrays.asList(data));
      }
      result.addAll(Arrays.asList(sinfo.getRequestedDetailsColumns(AutCFGClientSession.getUserSession())));

      // requested details not present among view or data columns get an extra data column
      Iterator it = reqs.iterator();
      while (it.hasNext()){
        boolean found = false;
        String tmp = (String)it.next();
        if (view!=null){
          for (int i=0; i<view.length; i++){
            if (view[i].getField().equals(tmp)){
              found = true;
              break;
            }
          }
        }
        if (data!=null){
          for (int i=0; i<data.length; i++){
            if (data[i].getField().equals(tmp)){
              found = true;
              break;
            }
          }
        }

        if (!found){
          result.add(new CtlGridColumnDescriptor("added_by_code", tmp, false));
        }
      }


      CtlGridColumnDescriptor[] ret = new CtlGridColumnDescriptor[result.size()];
      ret = (CtlGridColumnDescriptor[]) result.toArray(ret);
      return ret;
    }





    /**
     * Takes the class and hcod directly, so baseSinfo stays null, no requested details are copied
     * and conCessati keeps its default of true.
     */
    @Deprecated
    public CmnFRMViewHistory(Class<?> dacClass, Long hcod) {
      try {
        this.datiStorici = (CdtDACHistoricBaseClass) dacClass.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      this.datiStorici.setHcod(hcod);
      try {
        jbInit();
        init(true);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }


    private void jbInit() throws Exception {
      this.setSize(new Dimension(580, 220));
      this.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
      panelCenter.setLayout(borderLayout1);
      panelCenter.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
      table.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
      panelCenter.add(table, BorderLayout.CENTER);
      btnOk.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          selectItem();
        }
      });
      toolbar.add(btnOk);
      // Hidden until enableOkButton is called, and the double-click handler checks this
      // visibility.
      btnOk.setVisible(false);
      btnCancel.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          selectNothing();
        }
      });
      toolbar.add(btnCancel);
      this.getContentPane().add(toolbar, BorderLayout.NORTH);
      this.getContentPane().add(panelCenter, BorderLayout.CENTER);
      table.addMouseListener(new MouseAdapter(){
        public void mousePressed(MouseEvent e) {
          // Comparing the modifiers for equality means only a plain left double-click counts, not
          // one made while a modifier key is held.
          if (e.getClickCount()==2 && e.getModifiers()==e.BUTTON1_MASK){
            if (btnOk.isVisible()){
              selectItem();
            }
          }
        }
      });
      table.addKeyListener(new java.awt.event.KeyAdapter(){
        public void keyPressed(KeyEvent e) {
          // Enter selects the row even while the OK button is hidden.
          if (e.getKeyCode()==KeyEvent.VK_ENTER){
            selectItem();
          }
          if (e.getKeyCode()==KeyEvent.VK_ESCAPE){
            selectNothing();
          }
        }
      });
      toolbar.setFloatable(false);
      setResizable(true);
    }


    private void initGrid(CtlGridColumnDescriptor[] newCols) throws SagaException {
      // Without search info, the DAC's own is used when it implements SchSearchInterface,
      // otherwise a default one is built for the session.
      if (sinfo==null) {
        if (datiStorici instanceof SchSearchInterface)
          sinfo = ((SchSearchInterface)datiStorici).getSearchInfo();
        else
          sinfo = new SchSearchInfo(AutCFGClientSession.getUserSession(),datiStorici);
      }
      sinfo.setAutoSearch(1);
      setTitle(loc.getResourceByKey("titolo") + " : " + sinfo.getSearchTitle());
      List columns = new ArrayList();
      List newSortList = new ArrayList();
      // The fixed columns always come first, with dataIni at index 0, dataFin at 1 and flgCessato
      // at 2 when present, and the sort descriptors below depend on these positions.
      columns.add(new CtlGridColumnDescriptor(loc.getResourceByKey("dataIni"), "dataIni", -80));
      columns.add(new CtlGridColumnDescriptor(loc.getResourceByKey("dataFin"), "dataFin", -80));
      if ((datiStorici instanceof CdtDACCessatiBool) && conCessati) {
          columns.add(new CtlGridColumnDescriptor(loc.getResourceByKey("flgCessato"), "flgCessato", -50));
      }

      // Columns passed in replace the search info's view columns. Without them the view columns
      // are appended, and if there are none only an error is logged.
      if (newCols==null){
        CtlGridColumnDescriptor viewColumns[] = sinfo.getViewColumns();
        if (viewColumns!=null){
          for (int i=0; i<viewColumns.length; i++)
            columns.add(viewColumns[i]);
        }else{
          log.error("i SearchInfo del dac non specificano le view columns");
        }
      }else{
        for (int i=0; i<newCols.length; i++)
          columns.add(newCols[i]);
      }


      // Every column up to here, the fixed ones plus the view columns, is made read-only later,
      // while extra columns from CmnViewHistoryInterface come after this index and are not locked.
      // Example: two dates and three view columns lock indexes 0 to 4.
      int lastNotEditableColumn = columns.size();

      if (datiStorici instanceof CmnViewHistoryInterface) {
        CtlGridColumnDescriptor addCol[] = ((CmnViewHistoryInterface)datiStorici).getAdditionalColumnsForHistoricGrid();
        if (addCol!=null){
        for (int i=0; i<addCol.length; i++)
          columns.add(addCol[i]);
        }else{
          log.error("il dac implementa CmnViewHistoryInterface ma non specifica le colonne aggiuntive");
        }
      }
      CtlGridColumnDescriptor[] cols = new CtlGridColumnDescriptor[columns.size()];
      cols = (CtlGridColumnDescriptor[]) columns.toArray(cols);
      sinfo.setViewColumns(cols);

      // Runs after setViewColumns because createDataColsFromSel reads the view columns just set to
      // decide which requested details still need a column.
      sinfo.setDataColumns(createDataColsFromSel(datiStorici, sinfo));


      // Limits the query to rows whose hcod equals the DAC's, which is what makes the grid a
      // history of one item.
      sinfo.setSystemCriteria( new CmnFieldDescriptor(datiStorici.getClass(),"hcod").equalsTo(datiStorici.getHcod()) );


      // The date keys come first and the search info's existing sorting is appended after them, so
      // it only orders rows with equal dates.
      newSortList.add(new CtlGridSortDescriptor(cols[0], new CtlGridFieldBinding("dataIni", "dataIni"), false));
      newSortList.add(new CtlGridSortDescriptor(cols[1], new CtlGridFieldBinding("dataFin", "dataFin"), false));
      if ((datiStorici instanceof CdtDACCessatiBool) && conCessati)
          newSortList.add(new CtlGridSortDescriptor(cols[2], new CtlGridFieldBinding("flgCessato", "flgCessato"), false));

      if (sinfo.getSorting()!=null){
        for (int i=0; i<sinfo.getSorting().length;i++){
          newSortList.add(sinfo.getSorting()[i]);
        }
      }
      CtlGridSortDescriptor[] newSort = new CtlGridSortDescriptor[newSortList.size()];
      newSort = (CtlGridSortDescriptor[]) newSortList.toArray(newSort);
      sinfo.setSorting(newSort);
      sinfo.setAutoHistory(false);


      table.setColumns(datiStorici.getClass(), sinfo.getViewColumns());
      table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      table.setColumnReorderingAllowed(false);

      for (int c = 0; c<lastNotEditableColumn; c++) {
        table.setColEditable(c, false);
      }
      // Example: a preferred width of 950 with MAX_SIZE 800 gives an 800 by 220 grid, and a width
      // of 600 gives 600 by 220; pack then sizes the frame around it.
      int width = table.getPreferredInternalWidth();
      if (width > MAX_SIZE) {
        table.setPreferredSize(new Dimension(MAX_SIZE, 220));
      } else {
        table.setPreferredSize(new Dimension(width, 220));
      }
      pack();
    }

    /**
     * Errors from building the grid are shown on this frame and not thrown, so callers never see
     * them.
     */
    protected void init(boolean withGridFilling) {
      try {
        initGrid(null);
        if (withGridFilling)
          table.setDataSource(new CtlGridQueryDataSource(datiStorici, sinfo));
      } catch (SagaException ex) {
        ex.show(this);
      }
    }

    protected void selectNothing(){
      doDefaultCloseAction();
    }

    protected void selectItem() {
      selectedItem = (CdtDACHistoricBaseClass) table.getSelectedObject();
      doDefaultCloseAction();
    }

    /**
     * Returns null until a row has been chosen with OK, Enter or a double-click.
     */
    public CdtDACHistoricBaseClass getSelectedObject(){
      return selectedItem;
    }

    public void enableOkButton(){
      btnOk.setVisible(true);
    }

    public void setMaxSize(int max){
      this.MAX_SIZE = max;
    }

    /**
     * Rebuilds the grid for the new DAC and always reloads its data. The search info given to the
     * constructor is reused, starting again from a fresh copy of it.
     */
    public void setHistoricDAC(CdtDACHistoricBaseClass dac) {
      this.datiStorici = dac;
      try {
        // If cloning fails, the previous working search info stays in place and is rebuilt by
        // init.
        this.sinfo = CmnUtils.cloneObj(baseSinfo);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      init(true);
    }

  /**
   * Rebuilds the grid from the current search info and fills it from the given query object in
   * place of the hcod-based one.
   */
  @Deprecated
  public void setQuery(CdtDACQuery query) {
      try {
        initGrid(null);
        table.setDataSource(new CtlGridQueryDataSource(query));
      } catch (SagaException ex) {
        ex.show(this);
      }
  }

  public void setQuery(String select, String from, String where, String orderBy, Object[] params, CtlGridColumnDescriptor[] newCols){
    try {
      // Clearing sinfo makes initGrid derive a new one from the DAC, so the search info given to
      // the constructor is not used here.
      sinfo = null;
      initGrid(newCols);
      CtlGridQueryDataSource ds = new CtlGridQueryDataSource(select, from, where, orderBy, params);
      // The raw-SQL data source is given the same view columns as the grid so that its fields line
      // up with them.
      ds.setColumnDescriptors(sinfo.getViewColumns());
      table.setPersistentSorting(false);
      table.setDataSource(ds);
      table.setPersistentSorting(true);
    } catch (SagaException ex) {
      ex.show(this);
    }
  }


    /**
     * Lets callers add their own controls next to the OK and Cancel buttons.
     */
    public JToolBar getToolBar(){
      return toolbar;
    }
}

/*
 * Shows a list of selectable elements in a grid and tracks each row's own "selected" flag,
 * optionally with a header that counts checked rows. The constructor builds the layout, configures
 * the grid and its columns from the given row class and column parameters, then loads the rows.
 * Edits to the "selected" column go through grid_fieldValueChanged. In multiple mode it updates
 * the count; in single mode it unchecks every other row. The bulk methods read and change the
 * flags on the grid's loaded rows, not the list originally passed in, and then refresh the count.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Pannello per la visualizzazione di una griglia, e per selezionare gli elementi di essa.
 * 
 * Esegue la gestione della &quot;spunta&quot; della colonna di selezione e presenta il numero di righe
 * selezionate nella riga di intestazione.
 */
public class DocWCNGridChooser<T extends DocSelectableElement>
  extends BsfPanel
{
  private static final LocLocalizator loc = new LocLocalizator("DocWCNCollegatiChooser");
  /**
   * Supplies both the client-side column configurator and the column set used for the grid.
   */
  private CtlGridDefaultColumnConfiguratorParams gridConfig;
  /**
   * Rows handed to the grid by refresh; replaced through setElements.
   */
  private List<T> detailsList;
  private Class<T> rowClass;
  /**
   * Set by setMultipleSelection together with the grid's selection mode; refreshTotals and
   * grid_fieldValueChanged read this field.
   */
  private boolean multipleSelection = true;

  //structure
  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  /**
   * Stays hidden until setHeaderMessage receives a non-null message.
   */
  private JPanel pnlHeader = new JPanel();
  private CtlWCNLabel lblHeader = new CtlWCNLabel();
  private CtlWCNLabel lblTotals = new CtlWCNLabel();
  private BorderLayout borderLayout2 = new BorderLayout();

  public DocWCNGridChooser(Class<T> rowClass, List<T> rows, CtlGridDefaultColumnConfiguratorParams gridConfig)
  {
    this.rowClass = rowClass;
    this.detailsList = rows;
    this.gridConfig = gridConfig;
    
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    this.setLayout(borderLayout2);
    grid.addGridFieldValueListener(new CtlGridFieldValueAdapter()
        {
          public void fieldValueChanged(CtlGridFieldValueEvent e)
          {
            grid_fieldValueChanged(e);
          }
        });
    pnlHeader.setVisible(false);
    pnlHeader.add(lblHeader, null);
    pnlHeader.add(lblTotals, null);
    this.add(pnlHeader, BorderLayout.NORTH);
    this.add(grid, BorderLayout.CENTER);
  }
  
  private void init()
  {
    this.pnlHeader.setVisible(false);
    this.initGrid();
    this.refresh();
  }

  private void initGrid()
  {
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoRowInsertEnabled(false);
    grid.setNewRowInsertEnabled(false);
    grid.getGrid().setRowHeight(17);
    grid.getGrid().setGridColor(Color.WHITE);
    grid.setReadOnly(true);
    grid.setEditable(true);
    // Selection starts in multiple mode, which sets both the field and the grid's selection mode.
    setMultipleSelection(true);
    //RECUPERA LE COLONNE
    this.initGridColumns();
  }

  public void setMultipleSelection(boolean multipleSelection)
  {
    this.multipleSelection = multipleSelection;
    if(multipleSelection)
      grid.getGrid().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    else
      grid.getGrid().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
  }
  /**
   * Reads the grid's selection mode rather than the field, so it returns true for both interval
   * modes and can disagree with multipleSelection if the mode is changed on the grid directly.
   */
  public boolean isMultipleSelection()
  {
    return ListSelectionModel.SINGLE_SELECTION != grid.getGrid().getSelectionModel().getSelectionMode();
  }

  private void initGridColumns()
  {
    try
    {
      // The column configurator is installed only on a client session; a SagaException is shown to
      // the user, and the columns are still set afterwards.
      if(AutCFGClientSession.isClient())
      {
        this.gridConfig.setParentGrid(grid.getGrid());
        grid.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(gridConfig));
      }
    }
    catch(SagaException ex)
    {
      ex.show(getParentForm());
    }

    grid.setColumns(this.rowClass, gridConfig.getColumnSet());
  }
  
 
  private void refresh()
  {
    // A null list leaves the grid's current rows untouched.
    if(detailsList != null)
    {
      this.grid.setRows(detailsList);

      boolean refreshTotali = false;

      // The count is refreshed only if at least one row is already checked; with none checked, the
      // label keeps its previous text.
      for(T detail : detailsList)
      {
        if(detail.isSelected())
        {
          refreshTotali = true;
        }
      }

      if(refreshTotali) 
      {
        refreshTotals();
      }
    }
  }
  
  public void setElements(List<T> details)
  {
    this.detailsList = details;
    refresh();
  }

  public List<T> getSelectedElements()
  {
    return getSelectedElementsInternal();
  }

  private List<T> getSelectedElementsInternal()
  {
    List<T> selezionati = new ArrayList<T>();
    // Reads the grid's loaded rows, so the result follows what the grid holds; Boolean.TRUE.equals
    // treats a null flag as unchecked.
    List rows = grid.getLoadedRows();
    for(int i=0; i < rows.size(); i++)
    {
      T d = (T)rows.get(i);
      if(Boolean.TRUE.equals(d.isSelected()))
      {
        selezionati.add(d);
      }
    }
    return selezionati;
  }
 
  /**
   * attiva o disattiva tutte le righe del grid
   * @param selectAllRows 
   */
  public void selectAllRows(boolean selectAllRows)
  {
    selectAllRows(selectAllRows,-1);
  }
  
  /**
   * An index of -1 skips no row. Only rows whose flag differs are changed and repainted. For
   * example, in single mode checking row 2 calls this with false and 2, which clears every other
   * row and leaves row 2 checked.
   */
  private void selectAllRows(boolean selectAllRows, int indexToSkip)
  {
    Boolean selected = selectAllRows;
    ArrayList allRows = grid.getLoadedRows();
    for(int i=0; i < allRows.size(); i++)
    {
      if(indexToSkip != i)
      {
        T d = (T)allRows.get(i);
        if(!selected.equals(d.isSelected()))
        {
          d.setSelected(selected);
          grid.refreshRow(i);
        }
      }
    }
    // In single mode refreshTotals returns at once, so the label is left unchanged.
    refreshTotals();
  }
  
  /**
   * Esegue il toggle del flag di selezione su tutte le righe caricate nella griglia.
   */
  public void toggleCheckOnSelectedRows()
  {
    List rows = grid.getLoadedRows();
    // Any cell edit in progress is ended before the flags are inverted.
    grid.forceStopCellEditing();
    for(int i=0; i < rows.size(); i++)
    {
      T d = (T)rows.get(i);
      // Every loaded row is inverted, not only the rows highlighted in the table.
      d.setSelected(!d.isSelected());
    }
    grid.repaint();
    refreshTotals();
  }
  
  /**
   * Deseleziona le righe selezionate che eccedono il limite passato.
   * @param limit
   */
  public void deselectRowsOver(int limit)
  {
    grid.forceStopCellEditing();
    ArrayList rows = grid.getLoadedRows();
    int totSelected = 0;
    // Keeps the first limit checked rows in grid order and unchecks the rest. With limit 2 and
    // checked rows 0, 3, 5 and 7, rows 0 and 3 stay checked while 5 and 7 are cleared; a limit of
    // 0 clears them all.
    for(int i=0; i < rows.size(); i++)
    {
      T d = (T)rows.get(i);
      if(d.isSelected())
      {
        if(totSelected >= limit)
          d.setSelected(false);
        else
          totSelected++;
      }
    }
    grid.repaint();
    refreshTotals();
  }
  
  public void refreshTotals()
  {
    if(!multipleSelection)
      return;
    
    ArrayList rows = grid.getLoadedRows();
    int count = 0;
    for(int i=0; i < rows.size(); i++)
    {
      T d = (T)rows.get(i);
      if(Boolean.TRUE.equals(d.isSelected()))
      {
        count++;
      }
    }
    // Produces text such as "(selezionati: 3 su 10)" from the checked count and the number of
    // loaded rows.
    this.lblTotals.setText("(selezionati: " + count + " su " + rows.size() + ")");
  }
  
  /**
   * Seleziona nella griglia le righe corrispondenti agli elementi passati.
   * @param selectedAttachments 
   */
  public void setSelectedAttachments(List<T> selectedAttachments)
  {
    // A null list is ignored; rows not in the list keep their current flag.
    if(selectedAttachments == null)
      return;

    List rows = grid.getLoadedRows();
    for(int i=0; i < selectedAttachments.size(); i++)
    {
      T a = selectedAttachments.get(i);
      // Matching uses indexOf, which compares with the elements' equals, so the given elements
      // need not be the same instances as the grid rows.
      int idx = rows.indexOf(a);
      if(idx != -1)
      {
        T row = (T)rows.get(idx);
        row.setSelected(Boolean.TRUE);
        grid.refreshRow(idx);
        grid.setSelectedRow(idx);
        grid.scrollRowToVisible(idx);
      }
    }
  }
  
  private void grid_fieldValueChanged(CtlGridFieldValueEvent e)
  {
    // Only edits to the column bound to the "selected" field are handled; other columns are
    // ignored.
    if( "selected".equals(e.getColumnDescriptor().getField()) )
    {
      //la selezione riguarda il singolo allegato
      if(!this.multipleSelection)
      {
        // Unchecking a row in single mode changes nothing else; only checking one clears the
        // others.
        if(Boolean.TRUE.equals(e.getNewValue()))
          selectAllRows(false, e.getRowIndex());
      }
      else
      {
        //aggiornamento totali
        refreshTotals();      
      }
    }
  }

  /**
   * Imposta il messaggio di intestazione; l'intestazione è visibile solo se il messaggio non è null.
   * @param headerMessage 
   */  
  public void setHeaderMessage(String headerMessage)
  {
    this.lblHeader.setText(headerMessage);
    // An empty string still shows the header; only null hides it.
    pnlHeader.setVisible(headerMessage!=null);
  }

  public CtlWCNGridScroller getGrid()
  {
    return grid;
  }
}

/*
 * Declares the full contract of a grid, so callers can drive either the table or a scroller
 * wrapping it through one type. It covers column setup, row loading and editing, change tracking,
 * selection, display settings, sorting, a pluggable data source, export and listener registration.
 * Rows are untyped Objects addressed by int index, and collections come back as raw ArrayLists, so
 * callers cast the elements themselves. Only getRows, getRow, setDataSource and exportGridToFile
 * declare SagaException; no other member declares a checked exception.
 */
package it.saga.library.controls.grid;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.datasource.CtlGridDataSource;
import it.saga.library.controls.grid.export.CtlGridExportFilter;
import it.saga.library.controls.grid.listener.CtlGridCellValueListener;
import it.saga.library.controls.grid.listener.CtlGridColumnConfiguratorListener;
import it.saga.library.controls.grid.listener.CtlGridFieldValueListener;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionListener;
import it.saga.library.controls.grid.listener.CtlGridGlobalValueListener;
import it.saga.library.controls.grid.listener.CtlGridPageFetchedListener;
import it.saga.library.controls.grid.listener.CtlGridPaginationListener;
import it.saga.library.controls.grid.listener.CtlGridRowCreationListener;
import it.saga.library.controls.grid.listener.CtlGridRowSwapListener;
import it.saga.library.controls.grid.listener.CtlGridRowValueListener;
import it.saga.library.controls.grid.reportWizard.CtlGridReportWizardConfig;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


/**
 * What a grid offers, whether it is the table itself (CtlWCNGrid) or a scroller holding one: rows,
 * columns, selection, tracking of the changes, settings and listeners.
 */
public interface CtlGrid {
    /** The table of the grid. */
    public CtlWCNGrid getGrid();

    public BsfFRMBaseInternalFrame getParentFrame();


    /**
     * These two share names and signatures with the public focus methods of java.awt.Component, so
     * a Swing component implementing this interface meets them through the methods it inherits.
     * Declaring them here lets a caller holding only a CtlGrid move focus.
     */
    public void requestFocus();

    public boolean requestFocusInWindow();

    /**
     * Columns can be set from a row class, from a row class with explicit descriptors, from
     * descriptors alone, or from several row classes with descriptors.
     */
    public void setColumns(Class rowClass);

    public void setColumns(Class rowClass, CtlGridColumnDescriptor[] columns);

    public void setColumns(CtlGridColumnDescriptor[] columns);

    public CtlGridColumnDescriptor[] getColumnDescriptors();

    /**
     * Rows and DACs are each accepted either as a Collection or as an array.
     */
    public void setRows(Collection rows);

    public void setRows(Object[] rows);

    public void setDACs(Collection dacs);

    public void setDACs(Object[] dacs);

    /**
     * getRows declares SagaException while getLoadedRows does not, so code that cannot propagate
     * or handle that exception has to use the loaded variant.
     */
    public ArrayList getRows() throws SagaException;

    public ArrayList getLoadedRows();

    public void setColumns(Class[] rowClasses, CtlGridColumnDescriptor[] columns);

    public void validate(MsgDACContainer messages);

    /**
     * The same split applies to single rows: getRow may throw SagaException, while getLoadedRow
     * and isRowLoaded do not.
     */
    public Object getRow(int index) throws SagaException;

    public Object getLoadedRow(int index);

    public boolean isRowLoaded(int index);

    public ArrayList getAllLoadedDACs();

    public int getRowIndex(Object row);

    public int getRowCount();

    public int getColumnCount();

    public void clear();

    /**
     * The addRow variants return an int, while addDAC and insertDAC return nothing.
     */
    public int addRow(Object row);

    public int addRow(Object row, boolean asNew);

    public int addRowAsNew(Object row);

    public void addDAC(Object dac);

    public void insertDAC(int index, Object dac);

    public void replaceRow(int index, Object row);

    public void updateRow(int index, Object row);

    public void updateDAC(int index, Object dac);

    public void refreshRow(int index);

    /**
     * removeRow and removeRows return nothing. deleteRow reports a boolean, and isRowDeletable can
     * be asked for the same index beforehand.
     */
    public void removeRow(int index);

    public void removeRows(int[] indexes);

    public boolean deleteRow(int index);

    /**
     * Change tracking: isDirty and resetDirty, plus four getters that return raw ArrayLists whose
     * elements the caller must cast.
     */
    public boolean isDirty();

    public void resetDirty();

    public ArrayList getNewRows();

    public ArrayList getDeletedRows();

    public ArrayList getUpdatedRows();

    public ArrayList getAlteredDACs();

    public Object getSelectedObject();

    public ArrayList getSelectedObjects();

    public void setSelectedObject(Object row);

    public int getSelectedRow();

    public int[] getSelectedRows();

    public void setSelectedRow(int index);

    public void setSelectedRows(int[] indexes);

    public void scrollRowToVisible(int index);

    /**
     * setSelectionMode, setAutoResizeMode and setRowHeight share names and int parameters with the
     * JTable methods of the same name.
     */
    public void setSelectionMode(int mode);

    public void setAutoResizeMode(int mode);

    public void setRowHeight(int height);

    public void setEditable(boolean editable);

    public boolean isEditable();

    public void setReadOnly(boolean readOnly);

    public boolean isReadOnly();

    public void setRowDeleteEnabled(boolean enabled);

    public boolean isRowDeleteEnabled();

    public void setAutoRowInsertEnabled(boolean enabled);

    public void setNewRowInsertEnabled(boolean enabled);

    public boolean isNewRowInsertEnabled();

    public void setRowUpdateEnabled(boolean enabled);

    public void setUndoRowEnabled(boolean enabled);

    public void setForceInsertLocationEnd();

    public void setAutoEditEnabled(boolean enabled);

    public void setForceEditableForJButton(boolean force);

    public void setRowSortingEnabled(boolean enabled);

    public void setColumnReorderingAllowed(boolean allowed);

    public void setPersistentSorting(boolean persistent);

    public void setColEditable(int column, boolean editable);

    public void setRowForeColor(int index, Color color);

    public void setRowBackColor(int index, Color color);

    public Color getRowBackColor(int index);

    public void setAccessibleLabel(CtlWCNLabel label);

    public void forceStopCellEditing();

    public CtlGridSortDescriptor[] getSorting();

    public void setSorting(CtlGridSortDescriptor[] sorting);

    public CtlGridDataSource getDataSource();

    public void setDataSource(CtlGridDataSource dataSource) throws SagaException;

    public boolean isFullyLoaded();

    public CtlGridDefaultColumnConfigurator getColumnConfigurator();

    public void setColumnConfigurator(CtlGridDefaultColumnConfigurator configurator);

    public void setReportWizardConfig(CtlGridReportWizardConfig config);

    public CtlGridFieldBinding[] getFieldBindings();

    public int getPreferredInternalWidth();

    public void exportGridToFile(CtlGridExportFilter filter, File file) throws SagaException;

    public void addGridRowValueListener(CtlGridRowValueListener l);

    public void addGridCellValueListener(CtlGridCellValueListener l);

    public void addGridFieldValueListener(CtlGridFieldValueListener l);

    public void addGridGlobalValueListener(CtlGridGlobalValueListener l);

    public void addGridGlobalSelectionListener(CtlGridGlobalSelectionListener l);

    /**
     * Takes the same listener type as addGridGlobalSelectionListener.
     */
    public void addGridSelectionListener(CtlGridGlobalSelectionListener l);

    public void addGridPageFetchedListener(CtlGridPageFetchedListener l);

    public void addGridPaginationListener(CtlGridPaginationListener l);

    public void addGridRowCreationListener(CtlGridRowCreationListener l);

    public void addGridRowSwapListener(CtlGridRowSwapListener l);

    public void addGridColumnConfiguratorListener(CtlGridColumnConfiguratorListener l);

    public void clearAll();

    public void undoAll();

    public CtlGridColumnDescriptor getColumnDescriptor(int modelColumn);

    public void setDeletedRowsVisible(boolean visible);

    public void setSortingImmediate(CtlGridSortDescriptor[] sorting);

    public void applyNewSorting();

    public void setCellTooltip(int row, int modelColumn, String tooltip);

    public void setBoundValue(Object boundValue);

    public void setRowEditable(int index, boolean editable);

    public void setOddRowForeColor(Color color);

    public void setEvenRowForeColor(Color color);

    public boolean isRowDeletable(int index);

    public Font getCellFont(int row, int modelColumn);

    public void setSelectedCell(int row, int column);

    public void refresh();
}

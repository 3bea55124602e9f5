/*
 * Places a grid in the CENTER of a BorderLayout panel through a scroll pane, with an optional
 * title label in the NORTH slot, and passes the CtlGrid calls on to that grid. The grid and scroll
 * pane are set once by the constructors and never replaced. Only the label can change later,
 * through setLabel. A listener on the vertical scroll bar asks the grid for one more page each
 * time the user settles at the bottom, until the grid reports itself fully loaded. Focus and
 * enabled-state calls are also sent to the grid, since it is the component the user works in.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A CtlWCNGrid in a scroll pane, with an optional title label above it. The grid's operations are
 * also offered here (they act on getGrid()). Reaching the bottom of the scroll reads the next page
 * of a paged data source.
 */
public class CtlWCNGridScroller extends JPanel implements CtlGrid {
    /**
     * The single grid that every forwarding method calls. It is final and assigned once in the
     * constructor, so all calls reach the grid shown in scrollPane.
     */
    protected final CtlWCNGrid grid;
    /**
     * Holds the grid as its viewport view and fills the panel's CENTER. Its vertical scroll bar
     * drives page loading.
     */
    protected final JScrollPane scrollPane;
    /**
     * The current title component in NORTH, or null. It is kept so setLabel can remove the
     * previous label before adding a replacement.
     */
    private CtlWCNLabel label;

    /**
     * Builds a scroller with a fresh grid and no title label.
     */
    public CtlWCNGridScroller() {
        this((CtlWCNLabel) null);
    }

    /**
     * Creates the grid itself. The label may be null, in which case nothing is placed above the
     * grid.
     */
    public CtlWCNGridScroller(CtlWCNLabel label) {
        this(new CtlWCNGrid(), label);
    }

    /**
     * Lets a subclass supply its own grid. A null grid would make the forwarding methods and the
     * scroll listener throw NullPointerException.
     */
    protected CtlWCNGridScroller(CtlWCNGrid grid, CtlWCNLabel label) {
        super(new BorderLayout());
        this.grid = grid;
        // The grid becomes the viewport view, so scrolling moves over the grid's rows.
        this.scrollPane = new JScrollPane(grid);
        add(scrollPane, BorderLayout.CENTER);
        // The label field is still null at this point, so this first setLabel call has nothing to
        // remove.
        setLabel(label);
        // Loads pages lazily. When the thumb settles at the end of the bar and the grid still
        // reports data pending, exactly one more page is requested.
        scrollPane.getVerticalScrollBar().addAdjustmentListener(e -> {
            javax.swing.JScrollBar sb = scrollPane.getVerticalScrollBar();
            // Example: with value 300, visible amount 200 and maximum 500, the sum 300+200 reaches
            // 500 and a page is fetched. At value 299 the sum is 499, so nothing happens.
            // getValueIsAdjusting is true while the thumb is being dragged, so the check waits for
            // the release instead of firing at every drag step.
            if (!e.getValueIsAdjusting() && sb.getValue() + sb.getVisibleAmount() >= sb.getMaximum()
                    && !grid.isFullyLoaded()) {
                grid.fetchNextPage();
            }
        });
    }

    /** The title label shown above the grid (it also names the grid for screen readers). */
    public void setLabel(CtlWCNLabel label) {
        // Without this removal, the old label would stay among the panel's children even though
        // BorderLayout only lays out the newest NORTH component.
        if (this.label != null) remove(this.label);
        this.label = label;
        if (label != null) {
            add(label, BorderLayout.NORTH);
            // Only a non-null label is handed to the grid. Passing null removes the title from the
            // panel but does not call the grid.
            grid.setAccessibleLabel(label);
        }
        // Adding or removing a child changes the layout, so the panel is laid out again.
        revalidate();
    }

    public CtlWCNLabel getLabel() {
        return label;
    }

    public CtlWCNGrid getGrid() {
        return grid;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * The grid answers this, not the panel's own parent chain.
     */
    public BsfFRMBaseInternalFrame getParentFrame() {
        return grid.getParentFrame();
    }

    /**
     * The policy is one of the ScrollPaneConstants HORIZONTAL_SCROLLBAR_* values. JScrollPane
     * throws IllegalArgumentException for any other value.
     */
    public void setHorizontalScrollBarPolicy(int policy) {
        scrollPane.setHorizontalScrollBarPolicy(policy);
    }

    /**
     * Takes the VERTICAL_SCROLLBAR_* values. This is the same bar whose position triggers page
     * fetching in the constructor's listener.
     */
    public void setVerticalScrollBarPolicy(int policy) {
        scrollPane.setVerticalScrollBarPolicy(policy);
    }

    /** Mouse listeners go on the grid, where the clicks happen. */
    public synchronized void addMouseListener(MouseListener l) {
        // Covers calls that arrive before the grid field is assigned, such as one made while the
        // JPanel superclass constructor runs. Such a listener stays on the panel itself.
        if (grid == null) {
            super.addMouseListener(l);
            return;
        }
        grid.addMouseListener(l);
    }

    /** Key listeners go on the grid, which has the focus. */
    public synchronized void addKeyListener(KeyListener l) {
        // Same guard as in addMouseListener: before the grid exists, the key listener is kept on
        // the panel.
        if (grid == null) {
            super.addKeyListener(l);
            return;
        }
        grid.addKeyListener(l);
    }

    /**
     * Swing does not pass a container's enabled state down to its children, so the grid is
     * switched explicitly as well as the panel.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        grid.setEnabled(enabled);
    }

    /**
     * The panel does not take focus itself; the request goes to the grid.
     */
    public void requestFocus() {
        grid.requestFocus();
    }

    /**
     * Returns the grid's answer, which is false when the request is sure to fail.
     */
    public boolean requestFocusInWindow() {
        return grid.requestFocusInWindow();
    }

    /**
     * Column setup, like the other operations below, goes to the grid unchanged. The scroller
     * keeps no copy of columns or rows.
     */
    public void setColumns(Class rowClass) {
        grid.setColumns(rowClass);
    }

    public void setColumns(Class rowClass, CtlGridColumnDescriptor[] columns) {
        grid.setColumns(rowClass, columns);
    }

    public void setColumns(Class[] rowClasses, CtlGridColumnDescriptor[] columns) {
        grid.setColumns(rowClasses, columns);
    }

    /**
     * This overload takes a message container and does not override Component.validate(), so
     * Swing's no-argument layout validate() on the panel still behaves as usual.
     */
    public void validate(MsgDACContainer messages) {
        grid.validate(messages);
    }

    public void setColumns(CtlGridColumnDescriptor[] columns) {
        grid.setColumns(columns);
    }

    public CtlGridColumnDescriptor[] getColumnDescriptors() {
        return grid.getColumnDescriptors();
    }

    public void setRows(Collection rows) {
        grid.setRows(rows);
    }

    public void setRows(Object[] rows) {
        grid.setRows(rows);
    }

    public void setDACs(Collection dacs) {
        grid.setDACs(dacs);
    }

    public void setDACs(Object[] dacs) {
        grid.setDACs(dacs);
    }

    /**
     * Any SagaException thrown by the grid reaches the caller unchanged.
     */
    public ArrayList getRows() throws SagaException {
        return grid.getRows();
    }

    /**
     * Unlike getRows and getRow, the loaded-row accessors declare no SagaException.
     */
    public ArrayList getLoadedRows() {
        return grid.getLoadedRows();
    }

    public Object getRow(int index) throws SagaException {
        return grid.getRow(index);
    }

    public Object getLoadedRow(int index) {
        return grid.getLoadedRow(index);
    }

    public boolean isRowLoaded(int index) {
        return grid.isRowLoaded(index);
    }

    public ArrayList getAllLoadedDACs() {
        return grid.getAllLoadedDACs();
    }

    public int getRowIndex(Object row) {
        return grid.getRowIndex(row);
    }

    /**
     * Both counts come from the grid; the scroll pane's size plays no part in them.
     */
    public int getRowCount() {
        return grid.getRowCount();
    }

    public int getColumnCount() {
        return grid.getColumnCount();
    }

    public void clear() {
        grid.clear();
    }

    /**
     * Returns whatever index the grid reports for the added row.
     */
    public int addRow(Object row) {
        return grid.addRow(row);
    }

    public int addRow(Object row, boolean asNew) {
        return grid.addRow(row, asNew);
    }

    public int addRowAsNew(Object row) {
        return grid.addRowAsNew(row);
    }

    public void addDAC(Object dac) {
        grid.addDAC(dac);
    }

    public void insertDAC(int index, Object dac) {
        grid.insertDAC(index, dac);
    }

    public void replaceRow(int index, Object row) {
        grid.replaceRow(index, row);
    }

    public void updateRow(int index, Object row) {
        grid.updateRow(index, row);
    }

    public void updateDAC(int index, Object dac) {
        grid.updateDAC(index, dac);
    }

    public void refreshRow(int index) {
        grid.refreshRow(index);
    }

    public void removeRow(int index) {
        grid.removeRow(index);
    }

    public void removeRows(int[] indexes) {
        grid.removeRows(indexes);
    }

    /**
     * The grid's boolean result is passed back unchanged.
     */
    public boolean deleteRow(int index) {
        return grid.deleteRow(index);
    }

    /**
     * The dirty flag and the new, deleted and updated row lists live in the grid. The scroller
     * only forwards these calls.
     */
    public boolean isDirty() {
        return grid.isDirty();
    }

    public void resetDirty() {
        grid.resetDirty();
    }

    public ArrayList getNewRows() {
        return grid.getNewRows();
    }

    public ArrayList getDeletedRows() {
        return grid.getDeletedRows();
    }

    public ArrayList getUpdatedRows() {
        return grid.getUpdatedRows();
    }

    public ArrayList getAlteredDACs() {
        return grid.getAlteredDACs();
    }

    /**
     * Selection belongs to the grid; the scroller keeps no selection state of its own.
     */
    public Object getSelectedObject() {
        return grid.getSelectedObject();
    }

    public ArrayList getSelectedObjects() {
        return grid.getSelectedObjects();
    }

    public void setSelectedObject(Object row) {
        grid.setSelectedObject(row);
    }

    public int getSelectedRow() {
        return grid.getSelectedRow();
    }

    public int[] getSelectedRows() {
        return grid.getSelectedRows();
    }

    public void setSelectedRow(int index) {
        grid.setSelectedRow(index);
    }

    public void setSelectedRows(int[] indexes) {
        grid.setSelectedRows(indexes);
    }

    public void scrollRowToVisible(int index) {
        grid.scrollRowToVisible(index);
    }

    /**
     * The mode value goes to the grid exactly as given.
     */
    public void setSelectionMode(int mode) {
        grid.setSelectionMode(mode);
    }

    public void setAutoResizeMode(int mode) {
        grid.setAutoResizeMode(mode);
    }

    public void setRowHeight(int height) {
        grid.setRowHeight(height);
    }

    public void setEditable(boolean editable) {
        grid.setEditable(editable);
    }

    public boolean isEditable() {
        return grid.isEditable();
    }

    public void setReadOnly(boolean readOnly) {
        grid.setReadOnly(readOnly);
    }

    public boolean isReadOnly() {
        return grid.isReadOnly();
    }

    public void setRowDeleteEnabled(boolean enabled) {
        grid.setRowDeleteEnabled(enabled);
    }

    public boolean isRowDeleteEnabled() {
        return grid.isRowDeleteEnabled();
    }

    public void setAutoRowInsertEnabled(boolean enabled) {
        grid.setAutoRowInsertEnabled(enabled);
    }

    public void setNewRowInsertEnabled(boolean enabled) {
        grid.setNewRowInsertEnabled(enabled);
    }

    public boolean isNewRowInsertEnabled() {
        return grid.isNewRowInsertEnabled();
    }

    public void setRowUpdateEnabled(boolean enabled) {
        grid.setRowUpdateEnabled(enabled);
    }

    public void setUndoRowEnabled(boolean enabled) {
        grid.setUndoRowEnabled(enabled);
    }

    public void setForceInsertLocationEnd() {
        grid.setForceInsertLocationEnd();
    }

    public void setAutoEditEnabled(boolean enabled) {
        grid.setAutoEditEnabled(enabled);
    }

    public void setForceEditableForJButton(boolean force) {
        grid.setForceEditableForJButton(force);
    }

    public void setRowSortingEnabled(boolean enabled) {
        grid.setRowSortingEnabled(enabled);
    }

    public void setColumnReorderingAllowed(boolean allowed) {
        grid.setColumnReorderingAllowed(allowed);
    }

    public void setPersistentSorting(boolean persistent) {
        grid.setPersistentSorting(persistent);
    }

    public void setColEditable(int column, boolean editable) {
        grid.setColEditable(column, editable);
    }

    public void setRowForeColor(int index, Color color) {
        grid.setRowForeColor(index, color);
    }

    public void setRowBackColor(int index, Color color) {
        grid.setRowBackColor(index, color);
    }

    public Color getRowBackColor(int index) {
        return grid.getRowBackColor(index);
    }

    public void setAccessibleLabel(CtlWCNLabel label) {
        grid.setAccessibleLabel(label);
    }

    public void forceStopCellEditing() {
        grid.forceStopCellEditing();
    }

    public CtlGridSortDescriptor[] getSorting() {
        return grid.getSorting();
    }

    public void setSorting(CtlGridSortDescriptor[] sorting) {
        grid.setSorting(sorting);
    }

    /**
     * Scroll paging relies on the grid's isFullyLoaded and fetchNextPage, which the constructor's
     * listener calls. The data source is read and set only on the grid.
     */
    public CtlGridDataSource getDataSource() {
        return grid.getDataSource();
    }

    /**
     * A SagaException raised by the grid while taking the new source reaches the caller.
     */
    public void setDataSource(CtlGridDataSource dataSource) throws SagaException {
        grid.setDataSource(dataSource);
    }

    /**
     * The same check the vertical scroll listener makes before fetching another page.
     */
    public boolean isFullyLoaded() {
        return grid.isFullyLoaded();
    }

    public CtlGridDefaultColumnConfigurator getColumnConfigurator() {
        return grid.getColumnConfigurator();
    }

    public void setColumnConfigurator(CtlGridDefaultColumnConfigurator configurator) {
        grid.setColumnConfigurator(configurator);
    }

    public void setReportWizardConfig(CtlGridReportWizardConfig config) {
        grid.setReportWizardConfig(config);
    }

    public CtlGridFieldBinding[] getFieldBindings() {
        return grid.getFieldBindings();
    }

    public int getPreferredInternalWidth() {
        return grid.getPreferredInternalWidth();
    }

    /**
     * The grid does the export, and its SagaException propagates to the caller.
     */
    public void exportGridToFile(CtlGridExportFilter filter, File file) throws SagaException {
        grid.exportGridToFile(filter, file);
    }

    /**
     * Each add*Listener method registers on the grid. The scroller keeps no listener list of its
     * own.
     */
    public void addGridRowValueListener(CtlGridRowValueListener l) {
        grid.addGridRowValueListener(l);
    }

    public void addGridCellValueListener(CtlGridCellValueListener l) {
        grid.addGridCellValueListener(l);
    }

    public void addGridFieldValueListener(CtlGridFieldValueListener l) {
        grid.addGridFieldValueListener(l);
    }

    public void addGridGlobalValueListener(CtlGridGlobalValueListener l) {
        grid.addGridGlobalValueListener(l);
    }

    public void addGridGlobalSelectionListener(CtlGridGlobalSelectionListener l) {
        grid.addGridGlobalSelectionListener(l);
    }

    /**
     * Takes the same listener type as addGridGlobalSelectionListener but calls a different grid
     * method.
     */
    public void addGridSelectionListener(CtlGridGlobalSelectionListener l) {
        grid.addGridSelectionListener(l);
    }

    public void addGridPageFetchedListener(CtlGridPageFetchedListener l) {
        grid.addGridPageFetchedListener(l);
    }

    public void addGridPaginationListener(CtlGridPaginationListener l) {
        grid.addGridPaginationListener(l);
    }

    public void addGridRowCreationListener(CtlGridRowCreationListener l) {
        grid.addGridRowCreationListener(l);
    }

    public void addGridRowSwapListener(CtlGridRowSwapListener l) {
        grid.addGridRowSwapListener(l);
    }

    public void addGridColumnConfiguratorListener(CtlGridColumnConfiguratorListener l) {
        grid.addGridColumnConfiguratorListener(l);
    }

    public void clearAll() {
        grid.clearAll();
    }

    public void undoAll() {
        grid.undoAll();
    }

    /**
     * modelColumn is a model index and is passed on as given.
     */
    public CtlGridColumnDescriptor getColumnDescriptor(int modelColumn) {
        return grid.getColumnDescriptor(modelColumn);
    }

    public void setDeletedRowsVisible(boolean visible) {
        grid.setDeletedRowsVisible(visible);
    }

    public void setSortingImmediate(CtlGridSortDescriptor[] sorting) {
        grid.setSortingImmediate(sorting);
    }

    public void applyNewSorting() {
        grid.applyNewSorting();
    }

    public void setCellTooltip(int row, int modelColumn, String tooltip) {
        grid.setCellTooltip(row, modelColumn, tooltip);
    }

    public void setBoundValue(Object boundValue) {
        grid.setBoundValue(boundValue);
    }

    public void setRowEditable(int index, boolean editable) {
        grid.setRowEditable(index, editable);
    }

    public void setOddRowForeColor(Color color) {
        grid.setOddRowForeColor(color);
    }

    public void setEvenRowForeColor(Color color) {
        grid.setEvenRowForeColor(color);
    }

    public boolean isRowDeletable(int index) {
        return grid.isRowDeletable(index);
    }

    public Font getCellFont(int row, int modelColumn) {
        return grid.getCellFont(row, modelColumn);
    }

    /**
     * Both indexes reach the grid as given, with no conversion here.
     */
    public void setSelectedCell(int row, int column) {
        grid.setSelectedCell(row, column);
    }

    /**
     * The grid does the refresh. The panel is not revalidated here, unlike in setLabel.
     */
    public void refresh() {
        grid.refresh();
    }
}

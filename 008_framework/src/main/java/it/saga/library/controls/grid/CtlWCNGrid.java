/*
 * Backs a JTable with a list of row objects that are read and written through column descriptors,
 * and tracks changes itself: added rows, deleted rows, edited rows with a snapshot taken before
 * the first edit, and a dirty flag. User edits go from GridModel.setValueAt to setCellValue, which
 * fires vetoable cell, field and row events, writes the value, then fires the after-events and a
 * global one. Inserts, deletes and swaps follow the same veto-then-notify pattern. Rows are set at
 * once or read page by page from a data source. Renderers, editors, colours and editability are
 * chosen per cell by asking the row, a bound object, the column and per-index maps.
 */
package it.saga.library.controls.grid;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.datasource.CtlGridDataSource;
import it.saga.library.controls.grid.event.CtlGridCellValueEvent;
import it.saga.library.controls.grid.event.CtlGridCellValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridEvent;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridFieldValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridGlobalValueEvent;
import it.saga.library.controls.grid.event.CtlGridPageFetchedEvent;
import it.saga.library.controls.grid.event.CtlGridPaginationEvent;
import it.saga.library.controls.grid.event.CtlGridRowCreationVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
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
import it.saga.library.controls.grid.provider.CtlGridCellColorValuesProvider;
import it.saga.library.controls.grid.provider.CtlGridCellFontValueProvider;
import it.saga.library.controls.grid.provider.CtlGridCellTooltipValueProvider;
import it.saga.library.controls.grid.provider.CtlGridRowColorValuesProvider;
import it.saga.library.controls.grid.provider.CtlGridRowEditableValueProvider;
import it.saga.library.controls.grid.reportWizard.CtlGridReportWizardConfig;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;
import it.saga.library.controls.grid.tablecell.editor.CtlTableCellEditor_DAC;
import it.saga.library.controls.grid.tablecell.CtlTableCellRenderer;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Table of row objects shown through column descriptors: each column reads (and, when editable,
 * writes) a field of the row objects by name. The grid keeps track of the rows added, changed and
 * deleted by the user, and tells its listeners about selection, row, field and cell changes.
 * Rows may come from a data source, a page at a time.
 */
public class CtlWCNGrid extends JTable implements CtlGrid {
    private final GridModel model = new GridModel();
    private final EventListenerList gridListeners = new EventListenerList();
    /**
     * Indexed by model column. GridModel, rawValue and most cell methods index it directly, so a
     * model column outside it throws.
     */
    private CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[0];
    private Class rowClass;
    /**
     * The rows in model order, which is also the view order because the table does not sort its
     * view. setRowsInternal replaces the list, readNextPage appends pages, sortRows reorders it in
     * place, and deleted rows stay in it while deletedRowsVisible is on.
     */
    private List rows = new ArrayList();
    /**
     * Rows the user added. List.remove and contains compare with equals. A new row that is then
     * deleted leaves this list and never enters deletedRows.
     */
    private final List newRows = new ArrayList();
    private final List deletedRows = new ArrayList();
    /**
     * Keyed by identity so that rows with value-based equals stay apart. The value is what undoRow
     * copies back: a clone made before the first cell edit, or the old object when updateRow
     * replaced it. It is null when cloning failed or the row was new, and then undoRow returns
     * false.
     */
    private final Map<Object, Object> updatedRows = new IdentityHashMap<Object, Object>();
    /**
     * Keyed by row index, so inserts and deletes shift the keys through shiftColors, and sorting
     * or new rows clear them.
     */
    private final Map<Integer, Color> rowForeColors = new HashMap<Integer, Color>();
    private final Map<Integer, Color> rowBackColors = new HashMap<Integer, Color>();
    /**
     * Only an explicit false counts: isCellEditable checks for FALSE, so true here adds nothing to
     * the other checks.
     */
    private final Map<Integer, Boolean> colEditable = new HashMap<Integer, Boolean>();
    private boolean editable = true;
    private boolean readOnly;
    private boolean rowDeleteEnabled = true;
    private boolean autoRowInsertEnabled = true;
    private boolean newRowInsertEnabled = true;
    private boolean rowUpdateEnabled = true;
    private boolean undoRowEnabled = true;
    private boolean forceInsertLocationEnd;
    private boolean autoEditEnabled;
    private boolean forceEditableForJButton;
    private boolean rowSortingEnabled = true;
    private boolean persistentSorting = true;
    private boolean dirty;
    private CtlGridSortDescriptor[] sorting = new CtlGridSortDescriptor[0];
    private CtlGridDataSource dataSource;
    /**
     * Counts the pages read from the data source and is also the index of the next page to ask
     * for.
     */
    private int loadedPages;
    /**
     * Stays -1 until a data source reports its count. Once a page comes back empty, or the source
     * is not paged, it is set to the number of rows read, which ends paging.
     */
    private int totalRowCount = -1;
    private CtlGridDefaultColumnConfigurator columnConfigurator;
    private CtlGridReportWizardConfig reportWizardConfig;
    /**
     * Keyed by row index; unlike the colour maps, it is not shifted when rows are inserted or
     * deleted.
     */
    private final Map<Integer, Boolean> rowEditable = new HashMap<Integer, Boolean>();
    /**
     * Keys are "row:modelColumn", e.g. "3:1" for row 3, model column 1.
     */
    private final Map<String, String> cellTooltips = new HashMap<String, String>();
    private Color oddRowForeColor;
    private Color evenRowForeColor;
    private boolean deletedRowsVisible;
    private Object boundValue;
    /**
     * Only the last cell edit is kept. undoCell restores it and sets lastEditedRow to -1, so a
     * second undoCell returns false until another edit.
     */
    private int lastEditedRow = -1;
    private int lastEditedCol = -1;
    private Object lastEditedOldValue;

    public CtlWCNGrid() {
        super();
        setModel(model);
        // Columns come only from setColumns, because automatic creation from the model is off.
        setAutoCreateColumnsFromModel(false);
        setSurrendersFocusOnKeystroke(true);
        setFillsViewportHeight(true);
        // Makes JTable end editing when focus leaves the table, so a typed value still reaches
        // setCellValue.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Selection events still adjusting, such as during a drag, are skipped, so grid listeners
        // hear each settled change once; row changes pass true and column changes pass false.
        getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) fireSelection(true);
        });
        getColumnModel().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) fireSelection(false);
        });
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int vc = columnAtPoint(e.getPoint());
                // A single click on a header sorts by that column's model index; a second click on
                // the same ascending column turns it descending.
                if (vc >= 0 && rowSortingEnabled && e.getClickCount() == 1) sortByColumn(convertColumnIndexToModel(vc));
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int r = rowAtPoint(e.getPoint());
                int c = columnAtPoint(e.getPoint());
                if (r < 0 || c < 0) return;
                Object v = getValueAt(r, c);
                // A button in a cell that cannot be edited gets no ButtonEditor, so it is pressed
                // here instead.
                if (v instanceof JButton && !isCellEditable(r, c)) ((JButton) v).doClick();
            }

            /**
             * A right press on a row not selected selects it; on a row of the selection it keeps the selection
             * and makes that row the current one. Either way the menu it opens acts on that row.
             */
            public void mousePressed(MouseEvent e) {
                int r = rowAtPoint(e.getPoint());
                if (!SwingUtilities.isRightMouseButton(e) || r < 0) return;
                // On a selected row, addSelectionInterval changes only the lead index, which
                // getSelectedRow then returns as the current row.
                if (isRowSelected(r)) getSelectionModel().addSelectionInterval(r, r);
                else setSelectedRow(r);
            }
        });
    }

    /** The grid itself (a scroller gives its inner grid). */
    public CtlWCNGrid getGrid() {
        return this;
    }

    // ------------------------------------------------------------------ columns

    /** Columns of every readable property of the row class. */
    public void setColumns(Class rowClass) {
        // Each readable bean property other than class becomes a column of width 100, named and
        // captioned by the property name, in the order PropertyUtils returns them.
        List<CtlGridColumnDescriptor> cols = new ArrayList<CtlGridColumnDescriptor>();
        for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(rowClass)) {
            if (pd.getReadMethod() == null || "class".equals(pd.getName())) continue;
            cols.add(new CtlGridColumnDescriptor(pd.getName(), pd.getName(), 100, false));
        }
        setColumns(rowClass, cols.toArray(new CtlGridColumnDescriptor[cols.size()]));
    }

    /** Rows of several classes: the first is the class of new rows. */
    public void setColumns(Class[] rowClasses, CtlGridColumnDescriptor[] columns) {
        // A null or empty array leaves the row class null; createNewRow then makes no object
        // itself and needs a rowCreating listener to supply one.
        setColumns(rowClasses == null || rowClasses.length == 0 ? null : rowClasses[0], columns);
    }

    public void setColumns(CtlGridColumnDescriptor[] columns) {
        setColumns(rowClass, columns);
    }

    /** The class of the rows (new rows are made of it) and the columns shown: the configurator's choice when it offers them. */
    public void setColumns(Class rowClass, CtlGridColumnDescriptor[] columns) {
        // Editing stops first, because the column model that holds the editor is rebuilt below.
        forceStopCellEditing();
        this.rowClass = rowClass;
        this.columns = columns == null ? new CtlGridColumnDescriptor[0] : columns;
        // The configurator's visible columns replace the given ones only when every given
        // descriptor is among all its columns (compared with equals); otherwise the given array is
        // kept.
        if (columnConfigurator != null && Arrays.asList(columnConfigurator.getParams().getAllColumns()).containsAll(Arrays.asList(this.columns))) {
            this.columns = columnConfigurator.getVisibleColumns();
        }
        while (getColumnModel().getColumnCount() > 0) getColumnModel().removeColumn(getColumnModel().getColumn(0));
        for (int i = 0; i < this.columns.length; i++) {
            CtlGridColumnDescriptor d = this.columns[i];
            // TableColumn i is bound to model index i, i.e. to columns[i]; later column reordering
            // moves only the view columns.
            TableColumn tc = new TableColumn(i, d.getPreferredWidth(this));
            tc.setHeaderValue(d.getDescription());
            tc.setIdentifier(d.getIdentifier());
            if (d.isFixedWidth()) {
                tc.setMinWidth(tc.getPreferredWidth());
                tc.setMaxWidth(tc.getPreferredWidth());
                tc.setResizable(false);
            }
            // Renderer order: the descriptor's renderer instance, then a new object of its
            // renderer class, then the behaviour if it renders. A behaviour that is also an editor
            // becomes the column editor, so one object can do both.
            Object behaviour = behaviourOf(d);
            TableCellRenderer r = d.getRendererInstance();
            if (r == null && d.getRendererClass() != null) r = (TableCellRenderer) newInstance(d.getRendererClass(), this);
            if (r == null && behaviour instanceof TableCellRenderer) r = (TableCellRenderer) behaviour;
            if (r != null) tc.setCellRenderer(r);
            if (behaviour instanceof TableCellEditor) tc.setCellEditor((TableCellEditor) behaviour);
            getColumnModel().addColumn(tc);
        }
        // With automatic column creation off, this event tells the table that the structure
        // changed but keeps the columns built above.
        model.fireTableStructureChanged();
    }

    /**
     * Returns the descriptor's instance, else a new object of its behaviour class on every call;
     * only behaviour instances are shared between calls.
     */
    private Object behaviourOf(CtlGridColumnDescriptor d) {
        Object b = d.getBehaviourInstance();
        if (b == null && d.getBehaviourClass() != null) b = newInstance(d.getBehaviourClass(), this);
        return b;
    }

    /** Makes an object of the class, handing it this grid when it has such a constructor. */
    private static Object newInstance(Class c, CtlWCNGrid grid) {
        try {
            // The first public constructor whose single parameter accepts the grid is used, else
            // the declared no-argument one. Any failure becomes an IllegalArgumentException naming
            // the class.
            for (java.lang.reflect.Constructor k : c.getConstructors()) {
                Class[] p = k.getParameterTypes();
                if (p.length == 1 && p[0].isInstance(grid)) return k.newInstance(grid);
            }
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Impossibile istanziare " + c.getName(), e);
        }
    }

    public CtlGridColumnDescriptor[] getColumnDescriptors() {
        return columns;
    }

    public CtlGridColumnDescriptor getColumnDescriptor(int modelColumn) {
        return modelColumn >= 0 && modelColumn < columns.length ? columns[modelColumn] : null;
    }

    /** Model index of the column with this field or identifier, -1 if none. */
    public int getColumnIndex(String fieldOrIdentifier) {
        // In each column the field is compared before the identifier, and the first column
        // matching either wins. The argument must not be null, since equals is called on it.
        for (int i = 0; i < columns.length; i++) {
            if (fieldOrIdentifier.equals(columns[i].getField()) || fieldOrIdentifier.equals(columns[i].getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    public int getModelColumnIdxByViewColumnIdx(int viewColumn) {
        return convertColumnIndexToModel(viewColumn);
    }

    public Class getRowClass() {
        return rowClass;
    }

    /** Query bindings of the columns that have one. */
    public CtlGridFieldBinding[] getFieldBindings() {
        List<CtlGridFieldBinding> r = new ArrayList<CtlGridFieldBinding>();
        for (CtlGridColumnDescriptor c : columns) if (c.getFieldBinding() != null) r.add(c.getFieldBinding());
        return r.toArray(new CtlGridFieldBinding[r.size()]);
    }

    /** Sum of the widths of the columns. */
    public int getPreferredInternalWidth() {
        int w = 0;
        // Sums the preferred widths of the view columns, not their current widths.
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) w += getColumnModel().getColumn(i).getPreferredWidth();
        return w;
    }

    public void setColEditable(int modelColumn, boolean editable) {
        colEditable.put(modelColumn, editable);
    }

    public CtlGridDefaultColumnConfigurator getColumnConfigurator() {
        return columnConfigurator;
    }

    /** The configurator decides which columns are shown (and remembers the user's choice). */
    public void setColumnConfigurator(CtlGridDefaultColumnConfigurator configurator) {
        this.columnConfigurator = configurator;
        // apply(this) runs at once, and setColumns consults the configurator again on every later
        // call.
        if (configurator != null) configurator.apply(this);
    }

    public void addGridColumnConfiguratorListener(CtlGridColumnConfiguratorListener l) {
        gridListeners.add(CtlGridColumnConfiguratorListener.class, l);
    }

    public CtlGridColumnConfiguratorListener[] getGridColumnConfiguratorListeners() {
        return gridListeners.getListeners(CtlGridColumnConfiguratorListener.class);
    }

    public CtlGridReportWizardConfig getReportWizardConfig() {
        return reportWizardConfig;
    }

    public void setReportWizardConfig(CtlGridReportWizardConfig config) {
        this.reportWizardConfig = config;
    }

    // ------------------------------------------------------------------ rows

    /** Shows the rows (a copy of the list); forgets the changes tracked so far. */
    public void setRows(Collection rows) {
        forceStopCellEditing();
        dataSource = null;
        // The collection is copied, so later changes to it do not reach the grid. The data source
        // is dropped, so paging stops.
        setRowsInternal(rows == null ? new ArrayList() : new ArrayList(rows));
    }

    public void setRows(Object[] rows) {
        setRows(rows == null ? null : Arrays.asList(rows));
    }

    private void setRowsInternal(List list) {
        // Replaces the list, binds each row to this grid and its frame, drops all tracking and row
        // colours, re-sorts when sorting is persistent, and then fires one data-changed event.
        this.rows = list;
        for (Object r : rows) bindRow(r);
        newRows.clear();
        deletedRows.clear();
        updatedRows.clear();
        rowForeColors.clear();
        rowBackColors.clear();
        dirty = false;
        if (persistentSorting && sorting.length > 0) sortRows();
        model.fireTableDataChanged();
    }

    public void setDACs(Collection dacs) {
        setRows(dacs);
    }

    public void setDACs(Object[] dacs) {
        setRows(dacs);
    }

    /**
     * Rows that implement the bound-row interfaces are handed this grid and the frame found by
     * getParentFrame.
     */
    private void bindRow(Object row) {
        if (row instanceof CtlGridParentGridBoundedRow) {
            ((CtlGridParentGridBoundedRow) row).setParentGridBoundValue(this);
        }
        if (row instanceof CtlGridParentFrameBoundedRow) {
            ((CtlGridParentFrameBoundedRow) row).setParentFrameBoundValue(getParentFrame());
        }
    }

    /** All the rows: with a paged data source the pages not read yet are read first. */
    public ArrayList getRows() throws SagaException {
        // readNextPage returns false on an empty page, which ends the loop even if the reported
        // count was not reached. A SagaException from the source goes to the caller.
        while (!isFullyLoaded() && readNextPage()) {
            // pages are read until the source has no more
        }
        return new ArrayList(rows);
    }

    /** The rows read so far. */
    public ArrayList getLoadedRows() {
        return new ArrayList(rows);
    }

    /** The row at the index; with a paged data source the pages up to it are read first. */
    public Object getRow(int index) throws SagaException {
        // E.g. pages of 50 with 50 rows read: getRow(120) reads two more pages (rows 50 to 149)
        // and returns row 120. An index still past the end once the source runs out gives null.
        while (index >= rows.size() && !isFullyLoaded() && readNextPage()) {
            // pages are read until the row is loaded
        }
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    public Object getLoadedRow(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    public boolean isRowLoaded(int index) {
        return index >= 0 && index < rows.size();
    }

    public ArrayList getAllLoadedDACs() {
        return getLoadedRows();
    }

    public int getRowIndex(Object row) {
        // Identity is tried first so that the exact object is found among equal rows; the indexOf
        // fallback then matches by equals, and -1 means absent.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i) == row) return i;
        return rows.indexOf(row);
    }

    public void clear() {
        setRows((Collection) null);
    }

    public void clearAll() {
        clear();
    }

    /**
     * Adds the row at the end (firing rowAdding/rowAdded); asNew: a row the user adds, selected and
     * among getNewRows (false: a row shown as it is, e.g. one read).
     */
    public int addRow(Object row, boolean asNew) {
        // asNew also decides the selection: a row the user adds is selected, a row that was read
        // is not.
        return insertRow(rows.size(), row, asNew, asNew);
    }

    public int addRow(Object row) {
        return addRow(row, true);
    }

    /** Adds the row as a new one: it will be among getNewRows. */
    public int addRowAsNew(Object row) {
        return insertRow(rows.size(), row, true, true);
    }

    public void addDAC(Object dac) {
        addRow(dac, false);
    }

    public void insertDAC(int index, Object dac) {
        insertRow(index, dac, false, false);
    }

    /** Inserts the row at the index; returns where it went, -1 if a listener vetoed it. */
    protected int insertRow(int index, Object row, boolean select, boolean asNew) {
        forceStopCellEditing();
        // A rowAdding listener may veto, or replace the object with one or several. Each object it
        // leaves is inserted in turn at consecutive indexes.
        CtlGridRowValueVetoableEvent ve = new CtlGridRowValueVetoableEvent(this, index, row);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) {
            l.rowAdding(ve);
            if (ve.isVeto()) return -1;
        }
        Object[] toAdd = ve.getNewRowsObjects() != null ? ve.getNewRowsObjects() : new Object[] {ve.getNewRowObject()};
        // The index is clamped only after the listeners run, so the event may carry an index
        // outside the list; e.g. index 10 on 4 rows inserts at 4, and -3 inserts at 0.
        index = Math.max(0, Math.min(index, rows.size()));
        int first = index;
        for (Object r : toAdd) {
            rows.add(index, r);
            // Colours of rows at or after index move down one place, so they stay with their rows.
            shiftColors(index, 1);
            bindRow(r);
            if (asNew) {
                newRows.add(r);
                dirty = true;
            }
            // One insert event per row, so each rowAdded listener sees its row already in the list
            // at its final index. Only new rows also fire the global event.
            model.fireTableRowsInserted(index, index);
            CtlGridRowValueEvent e = new CtlGridRowValueEvent(this, index, r);
            for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) l.rowAdded(e);
            if (asNew) fireGlobal(e);
            index++;
        }
        // The first inserted row is selected, and its index is returned even when a listener made
        // several rows.
        if (select && toAdd.length > 0) setSelectedRow(first);
        return first;
    }

    /**
     * The user asks a new row: rowCreating listeners may give the object, else one of the row class
     * is made; it is inserted after the selected row (or at the end) as a new row.
     */
    public int createNewRow() {
        if (readOnly || !editable || !newRowInsertEnabled) return -1;
        // With row 2 selected the new row goes to index 3. forceInsertLocationEnd, or no
        // selection, puts it at the end.
        int index = forceInsertLocationEnd || getSelectedRow() < 0 ? rows.size() : getSelectedRow() + 1;
        Object row = null;
        if (rowClass != null) {
            // A failed construction leaves row null, and a rowCreating listener can still supply
            // an object; if it is still null after the listeners, no row is made and -1 is
            // returned.
            try {
                row = rowClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                row = null;
            }
        }
        CtlGridRowCreationVetoableEvent ce = new CtlGridRowCreationVetoableEvent(this, index, row);
        for (CtlGridRowCreationListener l : gridListeners.getListeners(CtlGridRowCreationListener.class)) {
            l.rowCreating(ce);
            if (ce.isVeto()) return -1;
        }
        if (ce.getNewRowObject() == null) return -1;
        int i = insertRow(index, ce.getNewRowObject(), true, true);
        if (i >= 0 && autoEditEnabled) editFirstEditableCell(i);
        return i;
    }

    private void editFirstEditableCell(int row) {
        // Walks the view columns, so the editor opens on the leftmost editable column shown, not
        // the first model column.
        for (int c = 0; c < getColumnCount(); c++) {
            if (isCellEditable(row, c)) {
                editCellAt(row, c);
                if (getEditorComponent() != null) getEditorComponent().requestFocusInWindow();
                return;
            }
        }
    }

    /** Puts the object in place of the row at the index, without tracking it as a change. */
    public void replaceRow(int index, Object row) {
        if (index < 0 || index >= rows.size()) return;
        forceStopCellEditing();
        // Tracking follows the object: a new row stays new under its replacement, and an edit
        // snapshot moves to the replacement.
        Object old = rows.set(index, row);
        int n = newRows.indexOf(old);
        if (n >= 0) newRows.set(n, row);
        if (updatedRows.containsKey(old)) updatedRows.put(row, updatedRows.remove(old));
        bindRow(row);
        model.fireTableRowsUpdated(index, index);
    }

    /** Puts the object in place of the row at the index and tracks it as changed. */
    public void updateRow(int index, Object row) {
        if (index < 0 || index >= rows.size()) return;
        // The old object is taken before the replacement. markUpdated then records it as the
        // snapshot, unless the row is new or already changed, so undoRow would copy the old
        // object's properties into the new one.
        Object old = rows.get(index);
        replaceRow(index, row);
        markUpdated(row, old);
        CtlGridRowValueEvent e = new CtlGridRowValueEvent(this, index, row, old);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) l.rowChanged(e);
        fireGlobal(e);
    }

    public void updateDAC(int index, Object dac) {
        updateRow(index, dac);
    }

    /** Redraws the row after its object was changed in place. */
    public void refreshRow(int index) {
        if (index >= 0 && index < rows.size()) model.fireTableRowsUpdated(index, index);
    }

    public void refresh() {
        model.fireTableDataChanged();
    }

    /**
     * Takes the row away from the grid without tracking it as deleted; rowDeleting/rowDeleted are
     * fired with isDeletedRow() false.
     */
    public void removeRow(int index) {
        // Unlike deleteRow, the row leaves every tracking list and dirty is left alone, so the row
        // shows up in none of the change lists; the events carry false for isDeletedRow.
        if (index < 0 || index >= rows.size()) return;
        forceStopCellEditing();
        Object row = rows.get(index);
        CtlGridRowValueVetoableEvent ve = new CtlGridRowValueVetoableEvent(this, index, row, false, false);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) {
            l.rowDeleting(ve);
            if (ve.isVeto()) return;
        }
        rows.remove(index);
        newRows.remove(row);
        updatedRows.remove(row);
        deletedRows.remove(row);
        shiftColors(index, -1);
        model.fireTableRowsDeleted(index, index);
        CtlGridRowValueEvent e = new CtlGridRowValueEvent(this, index, row, row, false);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) l.rowDeleted(e);
    }

    public void removeRows(int[] indexes) {
        // The copy is sorted and removed from the highest index down, so each removal leaves the
        // lower indexes valid; e.g. {3,1} removes 3 and then 1.
        int[] s = indexes.clone();
        Arrays.sort(s);
        for (int i = s.length - 1; i >= 0; i--) removeRow(s[i]);
    }

    /** Deletes the row as the user does: rowDeleting may veto; the row is tracked among the deleted ones. */
    public boolean deleteRow(int index) {
        if (index < 0 || index >= rows.size()) return false;
        forceStopCellEditing();
        Object row = rows.get(index);
        CtlGridRowValueVetoableEvent ve = new CtlGridRowValueVetoableEvent(this, index, row, true, false);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) {
            l.rowDeleting(ve);
            if (ve.isVeto()) return false;
        }
        // A row still in newRows just leaves that list and is not tracked as deleted, so it ends
        // up in neither list.
        boolean wasNew = newRows.remove(row);
        if (!wasNew) deletedRows.add(row);
        // Rows that were not new are also marked deleted on the object itself, which
        // getAlteredDACs reads.
        if (!wasNew && row instanceof CdtDACPkBaseClass) ((CdtDACPkBaseClass) row).setDeleted();
        updatedRows.remove(row);
        dirty = true;
        // With deleted rows visible, a tracked deleted row stays in the list, greyed by
        // getCellForeColor and not editable, until resetDirty. Otherwise it leaves the list and
        // the colours shift up.
        if (deletedRowsVisible && !wasNew) {
            model.fireTableRowsUpdated(index, index);
        } else {
            rows.remove(index);
            shiftColors(index, -1);
            model.fireTableRowsDeleted(index, index);
        }
        CtlGridRowValueEvent e = new CtlGridRowValueEvent(this, index, row, row, true);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) l.rowDeleted(e);
        fireGlobal(e);
        return true;
    }

    /** Whether the user may delete the row: asks the row, then the listeners with a testing rowDeleting. */
    public boolean isRowDeletable(int index) {
        if (readOnly || !editable || !rowDeleteEnabled || index < 0 || index >= rows.size()) return false;
        Object row = rows.get(index);
        if (deletedRows.contains(row)) return false;
        // Only a FALSE answer from the row or bound value blocks; null or any other value lets the
        // check go on.
        Object v = callProvider(row, "getDeletableValue", null);
        if (Boolean.FALSE.equals(v)) return false;
        // The last flag marks this as a test, so listeners can veto without a row being deleted.
        CtlGridRowValueVetoableEvent ve = new CtlGridRowValueVetoableEvent(this, index, row, true, true);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) {
            l.rowDeleting(ve);
            if (ve.isVeto()) return false;
        }
        return true;
    }

    /** Deletes the selected rows the user may delete. */
    public void deleteSelectedRows() {
        int[] sel = getSelectedRows();
        // getSelectedRows is ascending, so walking it backwards deletes the higher rows first, and
        // the lower indexes stay valid as rows leave the list.
        for (int i = sel.length - 1; i >= 0; i--) if (isRowDeletable(sel[i])) deleteRow(sel[i]);
    }

    /** Exchanges two rows (firing rowSwapping/rowSwapped). */
    public boolean swapRows(int row1, int row2) {
        // Both indexes must be among the loaded rows; giving the same index twice still fires the
        // events.
        if (row1 < 0 || row2 < 0 || row1 >= rows.size() || row2 >= rows.size()) return false;
        Object o1 = rows.get(row1);
        Object o2 = rows.get(row2);
        CtlGridRowSwapVetoableEvent ve = new CtlGridRowSwapVetoableEvent(this, row1, row2, o1, o2);
        for (CtlGridRowSwapListener l : gridListeners.getListeners(CtlGridRowSwapListener.class)) {
            l.rowSwapping(ve);
            if (ve.isVeto()) return false;
        }
        Collections.swap(rows, row1, row2);
        dirty = true;
        // A data-changed event makes JTable clear its selection, so callers that want the row
        // selected must select it again.
        model.fireTableDataChanged();
        CtlGridRowSwapEvent e = new CtlGridRowSwapEvent(this, row1, row2, o1, o2);
        for (CtlGridRowSwapListener l : gridListeners.getListeners(CtlGridRowSwapListener.class)) l.rowSwapped(e);
        fireGlobal(e);
        return true;
    }

    /**
     * Rebuilds both maps with keys from index from moved by delta. On insert (delta 1) keys >=
     * from go up one; on delete (delta -1) the key at from is dropped and higher keys go down one.
     * E.g. keys {1,3,5} with a delete at 3 give {1,4}.
     */
    private void shiftColors(int from, int delta) {
        for (Map<Integer, Color> m : Arrays.asList(rowForeColors, rowBackColors)) {
            Map<Integer, Color> n = new HashMap<Integer, Color>();
            for (Map.Entry<Integer, Color> e : m.entrySet()) {
                int k = e.getKey();
                if (k < from) n.put(k, e.getValue());
                else if (delta > 0 || k > from) n.put(k + delta, e.getValue());
            }
            m.clear();
            m.putAll(n);
        }
    }

    // ------------------------------------------------------------------ tracking

    private void markUpdated(Object row, Object snapshot) {
        dirty = true;
        // the row's own state says it is to be saved, as a deleted row is marked deleted
        if (row instanceof CdtDACPkBaseClass) ((CdtDACPkBaseClass) row).setUpdated();
        // Only the first snapshot of a row is kept, so undoRow goes back to the state before the
        // first change, not the last one; new rows get none.
        if (!newRows.contains(row) && !updatedRows.containsKey(row)) updatedRows.put(row, snapshot);
    }

    private static Object snapshot(Object row) {
        try {
            // cloneBean builds a new bean of the same class and copies the property values into
            // it, a shallow copy. Any failure gives null, which leaves undoRow nothing to undo.
            return BeanUtils.cloneBean(row);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Takes the rows as they are as the saved state. */
    public void resetDirty() {
        // Deleted rows kept visible are taken out of the list now; clearing the tracking then
        // makes every current row count as unchanged.
        if (deletedRowsVisible && !deletedRows.isEmpty()) {
            rows.removeAll(deletedRows);
            model.fireTableDataChanged();
        }
        dirty = false;
        newRows.clear();
        deletedRows.clear();
        updatedRows.clear();
    }

    public ArrayList getNewRows() {
        return new ArrayList(newRows);
    }

    public ArrayList getDeletedRows() {
        return new ArrayList(deletedRows);
    }

    public ArrayList getUpdatedRows() {
        return new ArrayList(updatedRows.keySet());
    }

    /** New and changed rows: those added or edited in the grid and those marked created, updated or deleted. */
    public ArrayList getAlteredDACs() {
        // Starts with the new rows in their order, then adds, in list order, rows edited in the
        // grid or marked on the object, shown rows before deleted ones; contains keeps each row
        // only once.
        ArrayList r = new ArrayList(newRows);
        ArrayList all = new ArrayList(rows);
        all.addAll(deletedRows);
        for (Object o : all) {
            it.saga.library.commonDataTypes.CdtDACPkBaseClass dac = o instanceof it.saga.library.commonDataTypes.CdtDACPkBaseClass
                ? (it.saga.library.commonDataTypes.CdtDACPkBaseClass) o : null;
            boolean marked = dac != null && (dac.isCreated() || dac.isUpdated() || dac.isDeleted());
            if ((updatedRows.containsKey(o) || marked) && !r.contains(o)) r.add(o);
        }
        return r;
    }

    /**
     * Checks the new and changed rows: each row's validate() is called and what it throws, and the
     * messages it gives the row, are added to the messages.
     */
    public void validate(MsgDACContainer messages) {
        forceStopCellEditing();
        for (Object row : getAlteredDACs()) {
            // Deleted rows are skipped, and so is any row without a public no-argument validate
            // method.
            if (deletedRows.contains(row)) continue;
            java.lang.reflect.Method m;
            try {
                m = row.getClass().getMethod("validate");
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                // After a normal return a DAC row's own messages are added. A SagaException thrown
                // by validate becomes a message, a runtime exception propagates, and anything else
                // is wrapped in a new SagaException.
                m.invoke(row);
                if (row instanceof CdtDACPkBaseClass) messages.add(((CdtDACPkBaseClass) row).getMessages());
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof SagaException) messages.add((SagaException) t);
                else if (t instanceof RuntimeException) throw (RuntimeException) t;
                else messages.add(new SagaException(new Exception(t)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Gives the row back its values from before the user's changes. */
    public boolean undoRow(int index) {
        if (!undoRowEnabled || index < 0 || index >= rows.size()) return false;
        forceStopCellEditing();
        Object row = rows.get(index);
        Object snap = updatedRows.get(row);
        if (snap == null) return false;
        try {
            // copyProperties writes the snapshot's values onto the same row object, so references
            // to the row stay valid; if it fails, tracking is kept and false is returned.
            PropertyUtils.copyProperties(row, snap);
        } catch (Exception e) {
            return false;
        }
        updatedRows.remove(row);
        // Dirty is recomputed from the three lists rather than cleared, because other rows may
        // still be changed.
        dirty = !newRows.isEmpty() || !deletedRows.isEmpty() || !updatedRows.isEmpty();
        model.fireTableRowsUpdated(index, index);
        return true;
    }

    /** Gives back the value of the last cell the user changed. */
    public boolean undoCell() {
        if (lastEditedRow < 0 || lastEditedRow >= rows.size() || lastEditedCol < 0) return false;
        forceStopCellEditing();
        // lastEditedCol is a model column, as setCellValue records it. The old value is written
        // straight back, without the grid's listeners and without changing the tracking.
        CtlGridUtils.setFieldValue(rows.get(lastEditedRow), columns[lastEditedCol], lastEditedOldValue);
        model.fireTableRowsUpdated(lastEditedRow, lastEditedRow);
        lastEditedRow = -1;
        return true;
    }

    public void undoAll() {
        // Rows without a snapshot return false and stay as they are.
        for (int i = 0; i < rows.size(); i++) undoRow(i);
    }

    // ------------------------------------------------------------------ selection

    /** The current row (the one last chosen) when it is selected, else the first selected row. */
    public int getSelectedRow() {
        // The lead is the row last clicked or added to the selection. When it is no longer
        // selected, e.g. after a ctrl-click removed it, the lowest selected index is returned, and
        // -1 when nothing is selected.
        int lead = getSelectionModel().getLeadSelectionIndex();
        return isRowSelected(lead) ? lead : super.getSelectedRow();
    }

    public Object getSelectedObject() {
        int r = getSelectedRow();
        return r >= 0 && r < rows.size() ? rows.get(r) : null;
    }

    public ArrayList getSelectedObjects() {
        ArrayList r = new ArrayList();
        // Indexes past the loaded rows are skipped.
        for (int i : getSelectedRows()) if (i < rows.size()) r.add(rows.get(i));
        return r;
    }

    public void setSelectedObject(Object row) {
        setSelectedRow(getRowIndex(row));
    }

    public void setSelectedRow(int index) {
        // An index out of range clears the selection instead of throwing, so -1 means select
        // nothing.
        if (index < 0 || index >= getRowCount()) {
            clearSelection();
            return;
        }
        setRowSelectionInterval(index, index);
        scrollRowToVisible(index);
    }

    public void setSelectedRows(int[] indexes) {
        clearSelection();
        if (indexes == null) return;
        for (int i : indexes) if (i >= 0 && i < getRowCount()) addRowSelectionInterval(i, i);
    }

    public void setSelectedCell(int row, int column) {
        if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount()) return;
        // Goes through the overridden changeSelection, which may read the next page or create a
        // row.
        changeSelection(row, column, false, false);
    }

    public void scrollRowToVisible(int index) {
        if (index < 0 || index >= getRowCount()) return;
        // The rectangle of the row's first cell is enough for scrolling vertically to the row.
        Rectangle r = getCellRect(index, 0, true);
        scrollRectToVisible(r);
    }

    public void selectAllRows() {
        if (getRowCount() > 0) setRowSelectionInterval(0, getRowCount() - 1);
    }

    public void invertSelection() {
        ListSelectionModel sm = getSelectionModel();
        // The adjusting flag is held during the loop, so fireSelection, which skips adjusting
        // events, runs once at the end instead of once per row.
        sm.setValueIsAdjusting(true);
        for (int i = 0; i < getRowCount(); i++) {
            if (sm.isSelectedIndex(i)) sm.removeSelectionInterval(i, i);
            else sm.addSelectionInterval(i, i);
        }
        sm.setValueIsAdjusting(false);
    }

    private void fireSelection(boolean rowSelectionChanged) {
        CtlGridSelectionEvent e = new CtlGridSelectionEvent(this, getSelectedRows(), rowSelectionChanged);
        for (CtlGridGlobalSelectionListener l : gridListeners.getListeners(CtlGridGlobalSelectionListener.class)) {
            l.selectionChanged(e);
        }
    }

    // ------------------------------------------------------------------ settings

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Editing stops before the flag changes, so an open editor commits its value first.
        forceStopCellEditing();
        this.editable = editable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        forceStopCellEditing();
        this.readOnly = readOnly;
    }

    public boolean isRowDeleteEnabled() {
        return rowDeleteEnabled;
    }

    public void setRowDeleteEnabled(boolean enabled) {
        this.rowDeleteEnabled = enabled;
    }

    public boolean isAutoRowInsertEnabled() {
        return autoRowInsertEnabled;
    }

    /** Whether moving down past the last row makes a new row. */
    public void setAutoRowInsertEnabled(boolean enabled) {
        this.autoRowInsertEnabled = enabled;
    }

    public boolean isNewRowInsertEnabled() {
        return newRowInsertEnabled;
    }

    public void setNewRowInsertEnabled(boolean enabled) {
        this.newRowInsertEnabled = enabled;
    }

    public boolean isRowUpdateEnabled() {
        return rowUpdateEnabled;
    }

    public void setRowUpdateEnabled(boolean enabled) {
        this.rowUpdateEnabled = enabled;
    }

    public void setUndoRowEnabled(boolean enabled) {
        this.undoRowEnabled = enabled;
    }

    /** New rows always go to the end. */
    public void setForceInsertLocationEnd() {
        this.forceInsertLocationEnd = true;
    }

    /** A new row starts being edited at its first editable cell. */
    public void setAutoEditEnabled(boolean enabled) {
        this.autoEditEnabled = enabled;
    }

    /** Button cells can be clicked even when the grid is not editable. */
    public void setForceEditableForJButton(boolean force) {
        this.forceEditableForJButton = force;
    }

    public void setRowSortingEnabled(boolean enabled) {
        this.rowSortingEnabled = enabled;
    }

    public void setColumnReorderingAllowed(boolean allowed) {
        getTableHeader().setReorderingAllowed(allowed);
    }

    /** Whether the sorting is applied again when new rows are set. */
    public void setPersistentSorting(boolean persistent) {
        this.persistentSorting = persistent;
    }

    public void setRowForeColor(int index, Color color) {
        // Keyed by the current index: inserts and deletes shift it, sorting and setRows clear it.
        rowForeColors.put(index, color);
        refreshRow(index);
    }

    public void setRowBackColor(int index, Color color) {
        rowBackColors.put(index, color);
        refreshRow(index);
    }

    public Color getRowForeColor(int index) {
        return rowForeColors.get(index);
    }

    public Color getRowBackColor(int index) {
        return rowBackColors.get(index);
    }

    /** The label that names the grid for screen readers. */
    public void setAccessibleLabel(CtlWCNLabel label) {
        if (label == null) return;
        label.setLabelFor(this);
        getAccessibleContext().setAccessibleName(label.getText());
    }

    public BsfFRMBaseInternalFrame getParentFrame() {
        return CtlUtil.lookForParentForm(this);
    }

    /** Ends the editing of the cell, keeping the value typed. */
    public void forceStopCellEditing() {
        // If the editor refuses to stop, e.g. on a value it cannot accept, the edit is cancelled,
        // so the table leaves editing mode either way.
        if (isEditing() && getCellEditor() != null && !getCellEditor().stopCellEditing()) getCellEditor().cancelCellEditing();
    }

    /** Height of the column header. */
    public void setHeaderHeight(int height) {
        java.awt.Dimension d = getTableHeader().getPreferredSize();
        // The width is kept; only the height changes.
        getTableHeader().setPreferredSize(new java.awt.Dimension(d.width, height));
        getTableHeader().revalidate();
    }

    /** Makes the row editable or not, whatever the columns say. */
    public void setRowEditable(int index, boolean editable) {
        rowEditable.put(index, editable);
    }

    /** A fixed tooltip for the cell (model column). */
    public void setCellTooltip(int row, int modelColumn, String tooltip) {
        // The key matches the one getCellTooltip builds; e.g. row 2, model column 5 is stored
        // under "2:5".
        cellTooltips.put(row + ":" + modelColumn, tooltip);
    }

    public void setOddRowForeColor(Color color) {
        this.oddRowForeColor = color;
        repaint();
    }

    public void setEvenRowForeColor(Color color) {
        this.evenRowForeColor = color;
        repaint();
    }

    /** Deleted rows stay shown (greyed) until the changes are taken as saved (resetDirty). */
    public void setDeletedRowsVisible(boolean visible) {
        this.deletedRowsVisible = visible;
    }

    public boolean isDeletedRow(int index) {
        return index >= 0 && index < rows.size() && deletedRows.contains(rows.get(index));
    }

    /**
     * An object that answers the grid's optional calls for the rows (see CtlGridMethodsProvider),
     * with the row as first argument: e.g. getEditableValue(row, grid).
     */
    public void setBoundValue(Object boundValue) {
        this.boundValue = boundValue;
        repaint();
    }

    public Object getBoundValue() {
        return boundValue;
    }

    /** Asks the bound value (with the row first), then the row itself. */
    private Object callProvider(Object row, String name, CtlGridColumnDescriptor col) {
        // A null answer from the bound value falls through to the row, so the bound value
        // overrides only the calls it answers.
        if (boundValue != null) {
            Object v = CtlGridUtils.callBoundMethod(boundValue, name, row, this, col);
            if (v != null) return v;
        }
        return CtlGridUtils.callRowMethod(row, name, this, col);
    }

    // ------------------------------------------------------------------ sorting

    public CtlGridSortDescriptor[] getSorting() {
        return sorting;
    }

    public void setSorting(CtlGridSortDescriptor[] sorting) {
        this.sorting = sorting == null ? new CtlGridSortDescriptor[0] : sorting;
        // With a data source, the loaded rows are dropped and page 0 is read again; the grid does
        // not sort those rows itself. Without one, the loaded rows are sorted in memory.
        if (dataSource != null) reloadDataSource();
        else {
            sortRows();
            model.fireTableDataChanged();
        }
    }

    /** Sorts the rows at once by the keys given. */
    public void setSortingImmediate(CtlGridSortDescriptor[] sorting) {
        setSorting(sorting);
    }

    /** Sorts the rows again by the current keys. */
    public void applyNewSorting() {
        setSorting(sorting);
    }

    /** Sorts by the column: ascending, or descending when it is already the ascending key. */
    public void sortByColumn(int modelColumn) {
        CtlGridColumnDescriptor d = columns[modelColumn];
        // E.g. when the only key is this column's field, ascending, the click makes it descending.
        // Any other state, including descending on it or several keys, makes it ascending.
        boolean asc = !(sorting.length == 1 && d.getField() != null && d.getField().equals(sorting[0].getField())
                && sorting[0].isAscending());
        setSorting(new CtlGridSortDescriptor[] {new CtlGridSortDescriptor(d, asc)});
    }

    private void sortRows() {
        if (sorting.length == 0) return;
        forceStopCellEditing();
        // Keys are compared in order and the first difference decides, negated for descending
        // keys. List.sort is stable, so rows equal on every key keep their order.
        rows.sort(new Comparator() {
            public int compare(Object a, Object b) {
                for (CtlGridSortDescriptor s : sorting) {
                    int c = compareValues(CtlGridUtils.getFieldValue(a, s.getField()), CtlGridUtils.getFieldValue(b, s.getField()));
                    if (c != 0) return s.isAscending() ? c : -c;
                }
                return 0;
            }
        });
        // Colours are keyed by index and would point at other rows after reordering, so they are
        // dropped.
        rowForeColors.clear();
        rowBackColors.clear();
    }

    /**
     * Nulls come first in ascending order. Values compare naturally when a is Comparable and b is
     * of a's class; otherwise their strings compare ignoring case, so Integer 10 against String
     * "9" compares "10" with "9" and 10 comes first.
     */
    private static int compareValues(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }

    // ------------------------------------------------------------------ data source

    public CtlGridDataSource getDataSource() {
        return dataSource;
    }

    /** Reads the rows from the data source (the first page when it is paged). */
    public void setDataSource(CtlGridDataSource dataSource) throws SagaException {
        forceStopCellEditing();
        // Descriptors from the source replace the columns before loading, and the row class is
        // kept.
        if (dataSource != null && dataSource.getColumnDescriptors() != null) setColumns(rowClass, dataSource.getColumnDescriptors());
        this.dataSource = dataSource;
        loadDataSource();
    }

    /** Reads the data source again; an error is shown. */
    private void reloadDataSource() {
        try {
            loadDataSource();
        } catch (SagaException e) {
            e.show(getParentFrame());
        }
    }

    private void loadDataSource() throws SagaException {
        // Paging and tracking are reset before the source is asked for its count, which
        // isFullyLoaded uses to stop paging.
        loadedPages = 0;
        totalRowCount = -1;
        setRowsInternal(new ArrayList());
        if (dataSource == null) return;
        totalRowCount = dataSource.getRowCount();
        readNextPage();
    }

    /** True when every row of the data source has been read. */
    public boolean isFullyLoaded() {
        // A source that is not paged (page size 0 or less) counts as fully loaded. Otherwise
        // loading is complete once the rows read reach the count, and rows.size() is never below
        // -1.
        return dataSource == null || dataSource.getPageSize() <= 0 || rows.size() >= totalRowCount;
    }

    public int getTotalRowCount() {
        return dataSource == null ? rows.size() : totalRowCount;
    }

    /** Reads the next page of the data source; false when there is none or it cannot be read (the error is shown). */
    public boolean fetchNextPage() {
        try {
            return readNextPage();
        } catch (SagaException e) {
            e.show(getParentFrame());
            return false;
        }
    }

    private boolean readNextPage() throws SagaException {
        // The first page is always read, even when the count is 0 and isFullyLoaded already holds.
        if (dataSource == null || (loadedPages > 0 && isFullyLoaded())) return false;
        int begin = rows.size();
        // The pagination event before the read carries no page. The page-fetched pair then wraps
        // the insert, and a second pagination event follows with the page.
        CtlGridPaginationEvent pe = new CtlGridPaginationEvent(this, begin, null, true);
        for (CtlGridPaginationListener l : gridListeners.getListeners(CtlGridPaginationListener.class)) l.pagination(pe);
        List page = dataSource.getPage(loadedPages);
        loadedPages++;
        CtlGridPageFetchedEvent before = new CtlGridPageFetchedEvent(this, begin, page, true);
        for (CtlGridPageFetchedListener l : gridListeners.getListeners(CtlGridPageFetchedListener.class)) l.pageFetched(before);
        for (Object r : page) bindRow(r);
        rows.addAll(page);
        // A source that is not paged, or an empty page, fixes the total to the rows read, so
        // isFullyLoaded becomes true and paging ends.
        if (dataSource.getPageSize() <= 0 || page.isEmpty()) totalRowCount = rows.size();
        // One event covers the whole page; e.g. 50 rows appended to 100 fire rows 100 to 149.
        if (!page.isEmpty()) model.fireTableRowsInserted(begin, rows.size() - 1);
        CtlGridPageFetchedEvent after = new CtlGridPageFetchedEvent(this, begin, page, false);
        for (CtlGridPageFetchedListener l : gridListeners.getListeners(CtlGridPageFetchedListener.class)) l.pageFetched(after);
        CtlGridPaginationEvent pa = new CtlGridPaginationEvent(this, begin, page, false);
        for (CtlGridPaginationListener l : gridListeners.getListeners(CtlGridPaginationListener.class)) l.pagination(pa);
        return !page.isEmpty();
    }

    private void fetchAll() {
        // Reads pages until the source is exhausted; errors are shown by fetchNextPage rather than
        // thrown.
        while (!isFullyLoaded() && fetchNextPage()) {
            // pages are read until the source has no more
        }
    }

    // ------------------------------------------------------------------ export

    /** Writes the rows as the grid shows them to the file through the filter. */
    public void exportGridToFile(CtlGridExportFilter filter, File file) throws SagaException {
        List<String> headers = new ArrayList<String>();
        List<Integer> cols = new ArrayList<Integer>();
        // Columns are taken in view order with their headers, so a moved column is exported where
        // it is shown.
        for (int v = 0; v < getColumnCount(); v++) {
            int m = convertColumnIndexToModel(v);
            Object h = getColumnModel().getColumn(v).getHeaderValue();
            headers.add(h == null ? "" : h.toString());
            cols.add(m);
        }
        List<Object[]> data = new ArrayList<Object[]>();
        // getRows reads every remaining page first, so the export covers the whole source, not
        // only what was scrolled to.
        for (Object row : getRows()) {
            Object[] line = new Object[cols.size()];
            for (int i = 0; i < cols.size(); i++) {
                Object v = displayValue(row, cols.get(i));
                // Icons and components, such as button cells, are written as null, so only plain
                // values and combo descriptions reach the filter.
                line[i] = v instanceof javax.swing.Icon || v instanceof Component ? null : v;
            }
            data.add(line);
        }
        filter.export(headers.toArray(new String[headers.size()]), data, file);
    }

    // ------------------------------------------------------------------ values and cells

    /** The value the cell shows: the field, or for a combo column the description of the item. */
    Object displayValue(Object row, int modelColumn) {
        // Items are matched by combo value with equals; e.g. value 2 with items (1,"A") and
        // (2,"B") shows "B". A value not found shows the missing item's description when one is
        // set, else the value itself; null never takes the missing item.
        CtlGridColumnDescriptor d = columns[modelColumn];
        Object v = rawValue(row, modelColumn);
        CtlComboBoxElement[] items = comboValues(row, modelColumn);
        if (items != null) {
            for (CtlComboBoxElement el : items) {
                if (el != null && (v == null ? el.getComboValue() == null : v.equals(el.getComboValue()))) return el.getComboDescription();
            }
            if (d.getMissingComboItem() != null && v != null) return d.getMissingComboItem().getComboDescription();
        }
        return v;
    }

    /** The value of the field of the column on the row at the index (not the combo description). */
    public Object getFieldValue(int row, int modelColumn) {
        Object r = getLoadedRow(row);
        return r == null || modelColumn < 0 || modelColumn >= columns.length ? null : rawValue(r, modelColumn);
    }

    private Object rawValue(Object row, int modelColumn) {
        CtlGridColumnDescriptor d = columns[modelColumn];
        // A dynamic row answers by column index unless the field contains '@'. Such fields, and
        // ordinary objects, go through CtlGridUtils.getFieldValue. An Object[] row with no field
        // gives element modelColumn, or null past its end.
        if (row instanceof CtlDACGridDynamicRow && (d.getField() == null || d.getField().indexOf('@') < 0)) {
            return ((CtlDACGridDynamicRow) row).getValue(modelColumn);
        }
        if ((d.getField() == null || d.getField().length() == 0)) {
            if (row instanceof CtlDACGridDynamicRow) return ((CtlDACGridDynamicRow) row).getValue(modelColumn);
            if (row instanceof Object[]) return modelColumn < ((Object[]) row).length ? ((Object[]) row)[modelColumn] : null;
        }
        return CtlGridUtils.getFieldValue(row, d);
    }

    /** Combo items of the cell: from the row (get[Field]ComboValues) or from the column. */
    public CtlComboBoxElement[] comboValues(Object row, int modelColumn) {
        CtlGridColumnDescriptor d = columns[modelColumn];
        String part = CtlGridUtils.methodPart(d.getField());
        // An answer from get[Part]ComboValues counts only if it is a CtlComboBoxElement array;
        // otherwise the column's items are used, and null means the column is not a combo column.
        if (part.length() > 0) {
            Object v = callProvider(row, "get" + part + "ComboValues", d);
            if (v instanceof CtlComboBoxElement[]) return (CtlComboBoxElement[]) v;
        }
        return d.getComboValues();
    }

    public boolean isCellEditable(int viewRow, int viewColumn) {
        // Takes a view row and column; the view row is used as the model row because the table
        // does not sort its view. Checks go from the grid's flags to per-row calls, and the first
        // answer that decides wins.
        int r = viewRow;
        int c = convertColumnIndexToModel(viewColumn);
        if (r < 0 || r >= rows.size() || c < 0 || c >= columns.length) return false;
        Object row = rows.get(r);
        Object value = rawValue(row, c);
        // Button cells skip every other check, so they can be pressed on deleted or locked rows
        // when the grid allows buttons.
        if (value instanceof JButton) return forceEditableForJButton || (editable && !readOnly);
        // With row updates off, only new rows stay editable.
        if (!editable || readOnly || !rowUpdateEnabled && !newRows.contains(row)) return false;
        if (deletedRows.contains(row)) return false;
        if (Boolean.FALSE.equals(colEditable.get(c))) return false;
        CtlGridColumnDescriptor d = columns[c];
        if (!d.isEditable()) return false;
        if (row instanceof CtlGridRowEditableValueProvider
                && Boolean.FALSE.equals(((CtlGridRowEditableValueProvider) row).getRowEditableValue(this))) {
            return false;
        }
        // An override from setRowEditable still needs the column editable and the field writable,
        // and skips the provider calls below.
        if (rowEditable.containsKey(r)) return rowEditable.get(r).booleanValue() && d.isEditable() && CtlGridUtils.isFieldWriteable(row, d);
        Object rowEd = callProvider(row, "getEditableValue", d);
        if (Boolean.FALSE.equals(rowEd)) return false;
        String part = CtlGridUtils.methodPart(d.getField());
        if (part.length() > 0) {
            Object cellEd = callProvider(row, "get" + part + "EditableValue", d);
            // A Boolean from get[Part]EditableValue decides on its own, without the writable-field
            // check.
            if (cellEd instanceof Boolean) return ((Boolean) cellEd).booleanValue();
        }
        Object b = behaviourOf(d);
        // A behaviour that is an editor makes the cell editable even without a writable field.
        if (b instanceof TableCellEditor) return true;
        return CtlGridUtils.isFieldWriteable(row, d);
    }

    public Color getCellForeColor(int row, int modelColumn) {
        Object r = getLoadedRow(row);
        if (r instanceof CtlGridCellColorValuesProvider) {
            // Index 1 of the cell colours is the foreground; a null entry or a short array falls
            // through to the next source.
            Color[] c = ((CtlGridCellColorValuesProvider) r).getCellColorValues(this, columns[modelColumn]);
            if (c != null && c.length > 1 && c[1] != null) return c[1];
        }
        // After the row's cell colours come grey for deleted rows, setRowForeColor, the row
        // colours and the column's colour, and last the odd or even colour. That last one may be
        // null, and prepareRenderer then uses the table's own.
        if (deletedRows.contains(r)) return Color.GRAY;
        if (rowForeColors.containsKey(row)) return rowForeColors.get(row);
        Color[] rc = rowColors(r);
        if (rc != null && rc.length > 1 && rc[1] != null) return rc[1];
        if (columns[modelColumn].getForeColor() != null) return columns[modelColumn].getForeColor();
        return row % 2 == 0 ? evenRowForeColor : oddRowForeColor;
    }

    public Color getCellBackColor(int row, int modelColumn) {
        Object r = getLoadedRow(row);
        if (r instanceof CtlGridCellColorValuesProvider) {
            // Same order as the foreground without the grey and odd/even steps; index 0 of the
            // colour arrays is the background.
            Color[] c = ((CtlGridCellColorValuesProvider) r).getCellColorValues(this, columns[modelColumn]);
            if (c != null && c.length > 0 && c[0] != null) return c[0];
        }
        if (rowBackColors.containsKey(row)) return rowBackColors.get(row);
        Color[] rc = rowColors(r);
        if (rc != null && rc.length > 0 && rc[0] != null) return rc[0];
        return columns[modelColumn].getBackColor();
    }

    private Color[] rowColors(Object r) {
        // The provider interface comes before the getColorValues call, and any answer that is not
        // a Color array counts as none.
        if (r instanceof CtlGridRowColorValuesProvider) return ((CtlGridRowColorValuesProvider) r).getRowColorValues(this);
        Object v = callProvider(r, "getColorValues", null);
        return v instanceof Color[] ? (Color[]) v : null;
    }

    public Font getCellFont(int row, int modelColumn) {
        Object r = getLoadedRow(row);
        if (r instanceof CtlGridCellFontValueProvider) {
            Font f = ((CtlGridCellFontValueProvider) r).getCellFontValue(this, columns[modelColumn]);
            if (f != null) return f;
        }
        return columns[modelColumn].getFont();
    }

    public String getCellTooltip(int row, int modelColumn) {
        // A tooltip set by setCellTooltip wins, then the row's provider, then
        // get[Part]TooltipValue on the field's root object, then the shown value when the column
        // auto-tooltips.
        if (cellTooltips.containsKey(row + ":" + modelColumn)) return cellTooltips.get(row + ":" + modelColumn);
        Object r = getLoadedRow(row);
        CtlGridColumnDescriptor d = columns[modelColumn];
        if (r instanceof CtlGridCellTooltipValueProvider) {
            String t = ((CtlGridCellTooltipValueProvider) r).getCellTooltipValue(this, d);
            if (t != null) return t;
        }
        String part = CtlGridUtils.methodPart(d.getField());
        if (part.length() > 0) {
            Object t = callProvider(CtlGridUtils.rootObject(r, d), "get" + part + "TooltipValue", d);
            if (t != null) return t.toString();
        }
        if (d.isAutoTooltip()) {
            Object v = displayValue(r, modelColumn);
            return v == null ? null : v.toString();
        }
        return null;
    }

    public String getToolTipText(MouseEvent e) {
        int r = rowAtPoint(e.getPoint());
        int c = columnAtPoint(e.getPoint());
        if (r >= 0 && c >= 0) {
            String t = getCellTooltip(r, convertColumnIndexToModel(c));
            if (t != null) return t;
            // The column's own tooltip covers the cells that give none.
            String ct = columns[convertColumnIndexToModel(c)].getTooltip();
            if (ct != null) return ct;
        }
        return super.getToolTipText(e);
    }

    /**
     * One behaviour object per class, made on first use and shared by every cell and row that
     * names that class.
     */
    private final Map<Class, Object> rowBehaviours = new HashMap<Class, Object>();

    /** Behaviour the row asks for the cell (get[Field]BehaviourClassValue), or null. */
    private Object rowBehaviour(int row, int modelColumn) {
        Object r = getLoadedRow(row);
        String part = CtlGridUtils.methodPart(columns[modelColumn].getField());
        if (r == null || part.length() == 0) return null;
        Object c = callProvider(r, "get" + part + "BehaviourClassValue", columns[modelColumn]);
        if (!(c instanceof Class)) return null;
        Object b = rowBehaviours.get(c);
        if (b == null) {
            b = newInstance((Class) c, this);
            rowBehaviours.put((Class) c, b);
        }
        return b;
    }

    /** What the row gives for the cell (get[Field] + kind, e.g. RendererValue), or null. */
    private Object rowCellValue(int row, int modelColumn, String kind) {
        Object r = getLoadedRow(row);
        String part = CtlGridUtils.methodPart(columns[modelColumn].getField());
        return r == null || part.length() == 0 ? null : callProvider(r, "get" + part + kind, columns[modelColumn]);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        // Order: the behaviour class the row names, then a renderer the row gives, then the
        // column's renderer, then one chosen by the value's type. Buttons and dates use the shared
        // renderers below.
        Object rb = rowBehaviour(row, convertColumnIndexToModel(column));
        if (rb instanceof TableCellRenderer) return (TableCellRenderer) rb;
        rb = rowCellValue(row, convertColumnIndexToModel(column), "RendererValue");
        if (rb instanceof TableCellRenderer) return (TableCellRenderer) rb;
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellRenderer() != null) return tc.getCellRenderer();
        Object v = getValueAt(row, column);
        if (v instanceof JButton) return BUTTON_RENDERER;
        if (v instanceof java.util.Date) return DATE_RENDERER;
        if (v instanceof Boolean) return getDefaultRenderer(Boolean.class);
        if (v instanceof javax.swing.Icon) return getDefaultRenderer(javax.swing.Icon.class);
        if (v instanceof Number) return getDefaultRenderer(Number.class);
        return getDefaultRenderer(Object.class);
    }

    /**
     * Returns the button itself as the cell, so it paints as a real button; prepareRenderer leaves
     * it unchanged.
     */
    private static final TableCellRenderer BUTTON_RENDERER = (t, v, s, f, r, c) -> (Component) v;

    /** Dates as dd/MM/yyyy, with the time when it is not midnight. */
    private static final TableCellRenderer DATE_RENDERER = new javax.swing.table.DefaultTableCellRenderer() {
        protected void setValue(Object value) {
            if (value instanceof java.util.Date) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime((java.util.Date) value);
                // Only 00:00:00 shows the date alone. Any other time adds hours and minutes with
                // seconds dropped, so 00:00:30 shows as 00:00.
                boolean midnight = c.get(java.util.Calendar.HOUR_OF_DAY) == 0 && c.get(java.util.Calendar.MINUTE) == 0
                        && c.get(java.util.Calendar.SECOND) == 0;
                setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                setText(new java.text.SimpleDateFormat(midnight ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm").format((java.util.Date) value));
            } else {
                super.setValue(value);
            }
        }
    };

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component comp = super.prepareRenderer(renderer, row, column);
        // Button cells skip the colour, font and tooltip handling below.
        if (renderer == BUTTON_RENDERER) return comp;
        int mc = convertColumnIndexToModel(column);
        boolean sel = isRowSelected(row);
        // Selected rows keep the selection colours the renderer set; only unselected rows take the
        // cell colours.
        if (!sel) {
            Color fg = getCellForeColor(row, mc);
            Color bg = getCellBackColor(row, mc);
            comp.setForeground(fg != null ? fg : getForeground());
            comp.setBackground(bg != null ? bg : getBackground());
        }
        Font f = getCellFont(row, mc);
        comp.setFont(f != null ? f : getFont());
        // Tooltips of other renderers are cleared, so cell tooltips come from getToolTipText.
        if (comp instanceof JComponent && !(renderer instanceof CtlTableCellRenderer)) {
            ((JComponent) comp).setToolTipText(null);
        }
        return comp;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        // Same order as getCellRenderer. Then button cells get a ButtonEditor, combo cells a
        // combo, DAC-typed fields the DAC editor, booleans a checkbox, dates the timestamp
        // behaviour, and anything else a text field. A new editor is made on each call.
        Object rb = rowBehaviour(row, convertColumnIndexToModel(column));
        if (rb instanceof TableCellEditor) return (TableCellEditor) rb;
        rb = rowCellValue(row, convertColumnIndexToModel(column), "EditorValue");
        if (rb instanceof TableCellEditor) return (TableCellEditor) rb;
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellEditor() != null) return tc.getCellEditor();
        int mc = convertColumnIndexToModel(column);
        Object r = getLoadedRow(row);
        Object v = getValueAt(row, column);
        if (v instanceof JButton) return new ButtonEditor((JButton) v);
        CtlComboBoxElement[] items = comboValues(r, mc);
        if (items != null) {
            JComboBox<Object> cb = new JComboBox<Object>();
            // The null first item lets the user clear the value.
            cb.addItem(null);
            for (CtlComboBoxElement el : items) cb.addItem(el);
            cb.setRenderer(new it.saga.library.controls.CtlListCellRenderer());
            return new DefaultCellEditor(cb) {
                public Component getTableCellEditorComponent(JTable t, Object value, boolean s, int rr, int cc) {
                    // Selects by the raw field value rather than by the description the table
                    // passes as value.
                    Object raw = rawValue(getLoadedRow(rr), mc);
                    cb.setSelectedItem(null);
                    for (CtlComboBoxElement el : items) {
                        if (el != null && (raw == null ? el.getComboValue() == null : raw.equals(el.getComboValue()))) cb.setSelectedItem(el);
                    }
                    return cb;
                }

                public Object getCellEditorValue() {
                    Object sel = cb.getSelectedItem();
                    // Returns the item's combo value, so setCellValue stores the value and not the
                    // element.
                    return sel instanceof CtlComboBoxElement ? ((CtlComboBoxElement) sel).getComboValue() : sel;
                }
            };
        }
        Object raw = rawValue(r, mc);
        Class dacType = propertyType(r, mc);
        // The declared property type is checked before the value, so an empty DAC field still gets
        // the DAC editor.
        if (dacType != null && CdtDACPkBaseClass.class.isAssignableFrom(dacType)) return new CtlTableCellEditor_DAC(this, dacType, null);
        Class type = raw != null ? raw.getClass() : dacType;
        if (type == Boolean.class || type == boolean.class) return new DefaultCellEditor(new JCheckBox());
        if (type != null && java.util.Date.class.isAssignableFrom(type)) {
            return new it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp(this);
        }
        return new DefaultCellEditor(new JTextField());
    }

    private Class propertyType(Object row, int mc) {
        try {
            Object root = CtlGridUtils.rootObject(row, columns[mc]);
            // Any failure to resolve the property type gives null, and the caller then goes by the
            // value.
            return root == null ? null : PropertyUtils.getPropertyType(root, columns[mc].getField());
        } catch (Exception e) {
            return null;
        }
    }

    /** Clicking a button cell presses the button. */
    private class ButtonEditor extends javax.swing.AbstractCellEditor implements TableCellEditor {
        private final JButton button;

        ButtonEditor(JButton button) {
            this.button = button;
        }

        public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int r, int c) {
            // The click runs later on the event thread, after the table has set up the editor;
            // editing then ends and the cell shows the renderer again.
            javax.swing.SwingUtilities.invokeLater(() -> {
                button.doClick();
                fireEditingStopped();
            });
            // the table hands the click that started the editing on to the editor's component: a copy
            // that shows the button, so that the button is pressed once, by doClick
            return new JButton(button.getText(), button.getIcon());
        }

        public Object getCellEditorValue() {
            // The button itself is the value, and setCellValue ignores buttons.
            return button;
        }
    }

    /** Sets the value typed in a cell, through the cell and field events. */
    void setCellValue(Object value, int row, int modelColumn) {
        // row and modelColumn are model indexes. Nothing happens when the value is a button,
        // equals the old one, or is an empty string over null; e.g. leaving an empty text cell
        // empty fires nothing.
        Object rowObj = rows.get(row);
        CtlGridColumnDescriptor d = columns[modelColumn];
        Object old = rawValue(rowObj, modelColumn);
        if (value instanceof JButton || (old == null ? value == null : old.equals(value))) return;
        if (value instanceof String && ((String) value).length() == 0 && old == null) return;
        // Cell listeners run first, then field listeners. Each can veto or replace the value, and
        // what they leave is what gets written.
        CtlGridCellValueVetoableEvent cve = new CtlGridCellValueVetoableEvent(this, row, modelColumn, rowObj, d, old, value);
        for (CtlGridCellValueListener l : gridListeners.getListeners(CtlGridCellValueListener.class)) {
            l.cellValueChanging(cve);
            if (cve.isVeto()) return;
        }
        value = cve.getNewValue();
        CtlGridFieldValueVetoableEvent fve = new CtlGridFieldValueVetoableEvent(this, row, modelColumn, rowObj, d, old, value);
        for (CtlGridFieldValueListener l : gridListeners.getListeners(CtlGridFieldValueListener.class)) {
            l.fieldValueChanging(fve);
            if (fve.isVeto()) return;
        }
        value = fve.getNewValue();
        // The snapshot is taken before rowChanging and the write, and only for rows not yet
        // tracked, so it keeps the values from before the first edit.
        Object snap = updatedRows.containsKey(rowObj) || newRows.contains(rowObj) ? null : snapshot(rowObj);
        CtlGridRowValueVetoableEvent rve = new CtlGridRowValueVetoableEvent(this, row, rowObj);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) {
            l.rowChanging(rve);
            if (rve.isVeto()) return;
        }
        try {
            CtlGridUtils.setFieldValue(rowObj, d, value);
        } catch (IllegalArgumentException e) {
            CtlDialog.error(this, "Valore non valido: " + value);
            return;
        }
        lastEditedRow = row;
        lastEditedCol = modelColumn;
        lastEditedOldValue = old;
        markUpdated(rowObj, snap);
        model.fireTableRowsUpdated(row, row);
        // The after-events carry the value read back from the row, which can differ from the one
        // written when the setter converts it.
        Object nv = rawValue(rowObj, modelColumn);
        CtlGridFieldValueEvent fe = new CtlGridFieldValueEvent(this, row, modelColumn, rowObj, d, old, nv);
        for (CtlGridFieldValueListener l : gridListeners.getListeners(CtlGridFieldValueListener.class)) l.fieldValueChanged(fe);
        CtlGridCellValueEvent ce = new CtlGridCellValueEvent(this, row, modelColumn, rowObj, d, old, nv);
        for (CtlGridCellValueListener l : gridListeners.getListeners(CtlGridCellValueListener.class)) l.cellValueChanged(ce);
        // rowChanged gets the snapshot as the old object; it is null for new rows or rows already
        // changed.
        CtlGridRowValueEvent re = new CtlGridRowValueEvent(this, row, rowObj, snap);
        for (CtlGridRowValueListener l : gridListeners.getListeners(CtlGridRowValueListener.class)) l.rowChanged(re);
        fireGlobal(ce);
    }

    private void fireGlobal(CtlGridEvent cause) {
        CtlGridGlobalValueEvent g = new CtlGridGlobalValueEvent(this, cause);
        for (CtlGridGlobalValueListener l : gridListeners.getListeners(CtlGridGlobalValueListener.class)) l.globalValueChanged(g);
    }

    /** Moving down from the last row makes a new row when auto insert is on. */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // A rowIndex at or past the row count creates a row instead of moving, but only when rows
        // exist and inserting is allowed; insertRow selects the new row.
        if (rowIndex >= getRowCount() && !rows.isEmpty() && autoRowInsertEnabled && editable && !readOnly && newRowInsertEnabled) {
            createNewRow();
            return;
        }
        // Moving to the last loaded row reads the next page first, so moving down by keys keeps
        // loading.
        if (rowIndex >= rows.size() - 1 && !isFullyLoaded()) fetchNextPage();
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }

    // ------------------------------------------------------------------ listeners

    public void addGridRowValueListener(CtlGridRowValueListener l) {
        gridListeners.add(CtlGridRowValueListener.class, l);
    }

    public void removeGridRowValueListener(CtlGridRowValueListener l) {
        gridListeners.remove(CtlGridRowValueListener.class, l);
    }

    public void addGridCellValueListener(CtlGridCellValueListener l) {
        gridListeners.add(CtlGridCellValueListener.class, l);
    }

    public void removeGridCellValueListener(CtlGridCellValueListener l) {
        gridListeners.remove(CtlGridCellValueListener.class, l);
    }

    public void addGridFieldValueListener(CtlGridFieldValueListener l) {
        gridListeners.add(CtlGridFieldValueListener.class, l);
    }

    public void removeGridFieldValueListener(CtlGridFieldValueListener l) {
        gridListeners.remove(CtlGridFieldValueListener.class, l);
    }

    public void addGridGlobalValueListener(CtlGridGlobalValueListener l) {
        gridListeners.add(CtlGridGlobalValueListener.class, l);
    }

    public void addGridGlobalSelectionListener(CtlGridGlobalSelectionListener l) {
        gridListeners.add(CtlGridGlobalSelectionListener.class, l);
    }

    public void removeGridGlobalSelectionListener(CtlGridGlobalSelectionListener l) {
        gridListeners.remove(CtlGridGlobalSelectionListener.class, l);
    }

    public void addGridSelectionListener(CtlGridGlobalSelectionListener l) {
        addGridGlobalSelectionListener(l);
    }

    public void addGridPageFetchedListener(CtlGridPageFetchedListener l) {
        gridListeners.add(CtlGridPageFetchedListener.class, l);
    }

    public void addGridPaginationListener(CtlGridPaginationListener l) {
        gridListeners.add(CtlGridPaginationListener.class, l);
    }

    public void addGridRowCreationListener(CtlGridRowCreationListener l) {
        gridListeners.add(CtlGridRowCreationListener.class, l);
    }

    public void addGridRowSwapListener(CtlGridRowSwapListener l) {
        gridListeners.add(CtlGridRowSwapListener.class, l);
    }

    // ------------------------------------------------------------------ model

    private class GridModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int c) {
            return columns[c].getDescription();
        }

        public Class getColumnClass(int c) {
            return columns[c].getColumnClass() != null ? columns[c].getColumnClass() : Object.class;
        }

        public Object getValueAt(int r, int c) {
            // Gives the display value (the combo description); getFieldValue gives the raw one.
            return r < rows.size() ? displayValue(rows.get(r), c) : null;
        }

        public boolean isCellEditable(int r, int c) {
            // The grid's isCellEditable takes a view column, so the model column is converted to
            // the view first.
            return CtlWCNGrid.this.isCellEditable(r, convertColumnIndexToView(c));
        }

        public void setValueAt(Object value, int r, int c) {
            // Writes go through setCellValue, so every edit fires the grid's events and is
            // tracked.
            if (r < rows.size()) setCellValue(value, r, c);
        }
    }
}

/*
 * Carries the assignment of a cell value into a field of the row object: indexes, row object,
 * column descriptor, and the old and new values. Only the new value can change after construction,
 * through the protected changeNewValue.
 */
package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;

/** A field of a row object was set from a cell. */
public class CtlGridFieldValueEvent extends CtlGridEvent {
    private final int rowIndex;
    private final int columnIndex;
    private final Object rowObject;
    private final CtlGridColumnDescriptor columnDescriptor;
    private final Object oldValue;
    /**
     * Not final so changeNewValue can replace it; the vetoable subclass makes that public as
     * setNewValue.
     */
    private Object newValue;

    public CtlGridFieldValueEvent(CtlGrid grid, int rowIndex, int columnIndex, Object rowObject,
            CtlGridColumnDescriptor columnDescriptor, Object oldValue, Object newValue) {
        super(grid);
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.rowObject = rowObject;
        this.columnDescriptor = columnDescriptor;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public Object getRowObject() {
        return rowObject;
    }

    public CtlGridColumnDescriptor getColumnDescriptor() {
        return columnDescriptor;
    }

    /** The field (property path) of the column. */
    public String getField() {
        // Gives null when there is no column descriptor, instead of failing.
        return columnDescriptor == null ? null : columnDescriptor.getField();
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    protected void changeNewValue(Object newValue) {
        this.newValue = newValue;
    }
}

package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** A row was added, changed, deleted or removed. */
public class CtlGridRowValueEvent extends CtlGridEvent {
    private final int rowIndex;
    private final Object rowObject;
    private final Object oldRowObject;
    /**
     * Only meaningful for a row going away. The shorter constructors pass true.
     */
    private final boolean deletedRow;
    private Object newRowObject;

    public CtlGridRowValueEvent(CtlGrid grid, int rowIndex, Object rowObject) {
        // No old row, and counted as a deletion if the row is going away.
        this(grid, rowIndex, rowObject, null, true);
    }

    public CtlGridRowValueEvent(CtlGrid grid, int rowIndex, Object rowObject, Object oldRowObject) {
        this(grid, rowIndex, rowObject, oldRowObject, true);
    }

    /** deletedRow: for a row going away, true when deleted by the user, false when only removed. */
    public CtlGridRowValueEvent(CtlGrid grid, int rowIndex, Object rowObject, Object oldRowObject, boolean deletedRow) {
        super(grid);
        this.rowIndex = rowIndex;
        this.rowObject = rowObject;
        this.oldRowObject = oldRowObject;
        this.deletedRow = deletedRow;
        // Starts equal to rowObject. Only changeNewRowObject can make the two differ.
        this.newRowObject = rowObject;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getRowObject() {
        return rowObject;
    }

    /** For a change: the row before it (a copy, when the row could be cloned); for a deletion: the row. */
    public Object getOldRowObject() {
        return oldRowObject;
    }

    /** The row as it is (after the change, or the one to add). */
    public Object getNewRowObject() {
        return newRowObject;
    }

    protected void changeNewRowObject(Object newRowObject) {
        this.newRowObject = newRowObject;
    }

    /** For a row going away: deleted by the user (tracked among the deleted rows) rather than removed. */
    public boolean isDeletedRow() {
        return deletedRow;
    }
}

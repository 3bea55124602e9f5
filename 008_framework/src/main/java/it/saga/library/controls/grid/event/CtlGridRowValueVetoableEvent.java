package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/**
 * A row is about to be added, changed or deleted: a listener can veto it, or (adding) hand the row
 * object, or several, to add instead. A testing event only asks whether the operation would be
 * allowed (e.g. to enable a button): nothing happens after it.
 */
public class CtlGridRowValueVetoableEvent extends CtlGridRowValueEvent {
    private final boolean testing;
    private Object[] newRowsObjects;
    private boolean veto;

    public CtlGridRowValueVetoableEvent(CtlGrid grid, int rowIndex, Object rowObject) {
        // A real operation, not a test, and counted as a deletion for a removal.
        this(grid, rowIndex, rowObject, true, false);
    }

    public CtlGridRowValueVetoableEvent(CtlGrid grid, int rowIndex, Object rowObject, boolean deletedRow, boolean testing) {
        // The old row is the same object as the row, not a copy.
        super(grid, rowIndex, rowObject, rowObject, deletedRow);
        this.testing = testing;
    }

    public boolean isTesting() {
        return testing;
    }

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    public void setVeto() {
        setVeto(true);
    }

    public void setNewRowObject(Object newRowObject) {
        changeNewRowObject(newRowObject);
        // Clears any earlier list, so after a single row is set no list is returned.
        this.newRowsObjects = null;
    }

    /** Adds these rows in place of the one proposed. */
    public void setNewRowsObjects(Object[] rows) {
        // Leaves getNewRowObject unchanged. A later setNewRowObject discards this list.
        this.newRowsObjects = rows;
    }

    public Object[] getNewRowsObjects() {
        return newRowsObjects;
    }
}

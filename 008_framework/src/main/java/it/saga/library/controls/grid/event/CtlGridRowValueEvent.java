package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** A row was added, changed or deleted. */
public class CtlGridRowValueEvent extends CtlGridEvent {
    private final int rowIndex;
    private final Object rowObject;
    private final Object oldRowObject;

    public CtlGridRowValueEvent(CtlGrid grid, int rowIndex, Object rowObject) {
        this(grid, rowIndex, rowObject, null);
    }

    public CtlGridRowValueEvent(CtlGrid grid, int rowIndex, Object rowObject, Object oldRowObject) {
        super(grid);
        this.rowIndex = rowIndex;
        this.rowObject = rowObject;
        this.oldRowObject = oldRowObject;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getRowObject() {
        return rowObject;
    }

    /** For a change: the row before it (a copy, when the row could be cloned). */
    public Object getOldRowObject() {
        return oldRowObject;
    }
}

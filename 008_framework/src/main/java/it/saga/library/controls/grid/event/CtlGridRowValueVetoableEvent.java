package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/**
 * A row is about to be added, changed or deleted: a listener can veto it, or (adding) hand the row
 * object to add instead.
 */
public class CtlGridRowValueVetoableEvent extends CtlGridRowValueEvent {
    private Object newRowObject;

    private boolean veto;

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    public void setVeto() {
        setVeto(true);
    }

    public CtlGridRowValueVetoableEvent(CtlGrid grid, int rowIndex, Object rowObject) {
        super(grid, rowIndex, rowObject);
        this.newRowObject = rowObject;
    }

    public Object getNewRowObject() {
        return newRowObject;
    }

    public void setNewRowObject(Object newRowObject) {
        this.newRowObject = newRowObject;
    }
}

/*
 * Lets listeners of a new-row request block it or replace the proposed row object. The row index
 * is fixed at construction, while the row object and the veto flag stay settable.
 */
package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** The user asked a new row: a listener can give the row object to insert, or veto. */
public class CtlGridRowCreationVetoableEvent extends CtlGridEvent {
    private final int rowIndex;
    /**
     * Holds what the constructor or the last setNewRowObject call gave, null included.
     */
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

    public CtlGridRowCreationVetoableEvent(CtlGrid grid, int rowIndex, Object newRowObject) {
        super(grid);
        this.rowIndex = rowIndex;
        this.newRowObject = newRowObject;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getNewRowObject() {
        return newRowObject;
    }

    public void setNewRowObject(Object newRowObject) {
        this.newRowObject = newRowObject;
    }
}

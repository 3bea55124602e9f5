package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;

/** The user is about to change a cell: a listener can veto it or change the value. */
public class CtlGridCellValueVetoableEvent extends CtlGridCellValueEvent {

    /**
     * False until a listener sets it, so the change goes ahead by default.
     */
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

    public CtlGridCellValueVetoableEvent(CtlGrid grid, int rowIndex, int columnIndex, Object rowObject,
            CtlGridColumnDescriptor columnDescriptor, Object oldValue, Object newValue) {
        super(grid, rowIndex, columnIndex, rowObject, columnDescriptor, oldValue, newValue);
    }

    /**
     * Replaces the value that getNewValue returns. The old value stays as it was.
     */
    public void setNewValue(Object newValue) {
        changeNewValue(newValue);
    }
}

/*
 * Adds a veto flag and a public setColumns to the column configuration event, so a listener can
 * block the configuration or supply a different column array.
 */
package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;

/** The columns are about to be configured: a listener can change them or veto. */
public class CtlGridColumnConfiguratorVetoableEvent extends CtlGridColumnConfiguratorEvent {

    /**
     * Starts false; setVeto() sets it and setVeto(false) clears it again.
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

    public CtlGridColumnConfiguratorVetoableEvent(CtlGrid grid, CtlGridColumnDescriptor[] columns) {
        super(grid, columns);
    }

    public void setColumns(CtlGridColumnDescriptor[] columns) {
        changeColumns(columns);
    }
}

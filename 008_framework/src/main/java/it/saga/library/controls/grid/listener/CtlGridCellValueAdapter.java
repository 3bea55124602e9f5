/*
 * Does nothing in both cell-value callbacks, so a subclass overrides only the one it needs.
 * Nothing is vetoed or changed unless the subclass does it.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridCellValueEvent;
import it.saga.library.controls.grid.event.CtlGridCellValueVetoableEvent;

/** Empty implementation of CtlGridCellValueListener: override what is needed. */
public class CtlGridCellValueAdapter implements CtlGridCellValueListener {
    public void cellValueChanging(CtlGridCellValueVetoableEvent e) {
    }

    public void cellValueChanged(CtlGridCellValueEvent e) {
    }
}

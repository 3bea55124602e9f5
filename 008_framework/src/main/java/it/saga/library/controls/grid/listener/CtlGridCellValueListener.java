/*
 * Pairs a before-change callback, whose vetoable event can block or alter a cell edit, with an
 * after-change callback.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridCellValueEvent;
import it.saga.library.controls.grid.event.CtlGridCellValueVetoableEvent;

import java.util.EventListener;

public interface CtlGridCellValueListener extends EventListener {
    public void cellValueChanging(CtlGridCellValueVetoableEvent e);

    public void cellValueChanged(CtlGridCellValueEvent e);
}

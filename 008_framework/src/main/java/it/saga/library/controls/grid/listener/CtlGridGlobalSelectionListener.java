/*
 * A single callback, told when the row or column selection of the grid changes.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridSelectionEvent;

import java.util.EventListener;

public interface CtlGridGlobalSelectionListener extends EventListener {
    public void selectionChanged(CtlGridSelectionEvent e);
}

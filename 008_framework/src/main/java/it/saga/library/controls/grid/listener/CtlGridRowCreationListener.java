/*
 * A single callback for new-row requests; its event lets the listener veto or supply the row.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridRowCreationVetoableEvent;

import java.util.EventListener;

public interface CtlGridRowCreationListener extends EventListener {
    public void rowCreating(CtlGridRowCreationVetoableEvent e);
}

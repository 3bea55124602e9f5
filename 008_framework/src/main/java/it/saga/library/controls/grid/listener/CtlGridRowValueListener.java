/*
 * Declares six calls in three pairs, for adding, changing and deleting a grid row. In each pair
 * the -ing call takes a vetoable event and the -ed call takes a plain row value event.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;

import java.util.EventListener;

public interface CtlGridRowValueListener extends EventListener {
    public void rowAdding(CtlGridRowValueVetoableEvent e);

    public void rowAdded(CtlGridRowValueEvent e);

    public void rowChanging(CtlGridRowValueVetoableEvent e);

    public void rowChanged(CtlGridRowValueEvent e);

    public void rowDeleting(CtlGridRowValueVetoableEvent e);

    public void rowDeleted(CtlGridRowValueEvent e);
}

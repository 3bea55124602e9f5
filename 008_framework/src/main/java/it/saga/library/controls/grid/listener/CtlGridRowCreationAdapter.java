package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridRowCreationVetoableEvent;

/** Empty implementation of CtlGridRowCreationListener: override what is needed. */
public class CtlGridRowCreationAdapter implements CtlGridRowCreationListener {
    /**
     * Empty, so it never vetoes; a subclass overrides it to refuse a new row.
     */
    public void rowCreating(CtlGridRowCreationVetoableEvent e) {
    }
}

package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridPaginationEvent;

/** Empty implementation of CtlGridPaginationListener: override what is needed. */
public class CtlGridPaginationAdapter implements CtlGridPaginationListener {
    /**
     * Does nothing; a subclass overrides it to react to the grid's pagination.
     */
    public void pagination(CtlGridPaginationEvent e) {
    }
}

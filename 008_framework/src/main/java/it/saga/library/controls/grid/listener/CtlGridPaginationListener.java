/*
 * A single callback for page loads, with the begin and end row indexes in the event.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridPaginationEvent;

import java.util.EventListener;

public interface CtlGridPaginationListener extends EventListener {
    public void pagination(CtlGridPaginationEvent e);
}

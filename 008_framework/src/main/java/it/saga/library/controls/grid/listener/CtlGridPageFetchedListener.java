/*
 * A single callback that receives each page of rows read, both before and after it is shown.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridPageFetchedEvent;

import java.util.EventListener;

public interface CtlGridPageFetchedListener extends EventListener {
    public void pageFetched(CtlGridPageFetchedEvent e);
}

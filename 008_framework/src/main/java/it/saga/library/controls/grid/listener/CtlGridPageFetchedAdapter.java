package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridPageFetchedEvent;

/** Empty implementation of CtlGridPageFetchedListener: override what is needed. */
public class CtlGridPageFetchedAdapter implements CtlGridPageFetchedListener {
    /**
     * Does nothing; a subclass overrides it to act on a fetched page.
     */
    public void pageFetched(CtlGridPageFetchedEvent e) {
    }
}

package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridSelectionEvent;

/** Empty implementation of CtlGridGlobalSelectionListener: override what is needed. */
public class CtlGridGlobalSelectionAdapter implements CtlGridGlobalSelectionListener {
    /**
     * Does nothing; a subclass overrides it to react to selection changes.
     */
    public void selectionChanged(CtlGridSelectionEvent e) {
    }
}

package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridGlobalValueEvent;

/** Empty implementation of CtlGridGlobalValueListener: override what is needed. */
public class CtlGridGlobalValueAdapter implements CtlGridGlobalValueListener {
    /**
     * Does nothing; a subclass overrides it to react to global value changes.
     */
    public void globalValueChanged(CtlGridGlobalValueEvent e) {
    }
}

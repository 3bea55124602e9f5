/*
 * A single callback for any row or cell change, carrying the originating event as its cause.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridGlobalValueEvent;

import java.util.EventListener;

public interface CtlGridGlobalValueListener extends EventListener {
    public void globalValueChanged(CtlGridGlobalValueEvent e);
}

/*
 * Callbacks around setting a row object's field from a cell: one before, with a vetoable event,
 * and one after.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridFieldValueVetoableEvent;

import java.util.EventListener;

public interface CtlGridFieldValueListener extends EventListener {
    public void fieldValueChanging(CtlGridFieldValueVetoableEvent e);

    public void fieldValueChanged(CtlGridFieldValueEvent e);
}

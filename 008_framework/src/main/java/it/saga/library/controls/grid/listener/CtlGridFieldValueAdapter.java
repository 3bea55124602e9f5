/*
 * Does nothing in both field-value callbacks; subclass it and override only fieldValueChanging or
 * fieldValueChanged as needed.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridFieldValueVetoableEvent;

/** Empty implementation of CtlGridFieldValueListener: override what is needed. */
public class CtlGridFieldValueAdapter implements CtlGridFieldValueListener {
    public void fieldValueChanging(CtlGridFieldValueVetoableEvent e) {
    }

    public void fieldValueChanged(CtlGridFieldValueEvent e) {
    }
}

/*
 * Gives row swap listeners a base whose two calls, rowSwapping with its vetoable event and
 * rowSwapped with a plain one, do nothing unless a subclass overrides them.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapVetoableEvent;

/** Empty implementation of CtlGridRowSwapListener: override what is needed. */
public class CtlGridRowSwapAdapter implements CtlGridRowSwapListener {
    public void rowSwapping(CtlGridRowSwapVetoableEvent e) {
    }

    public void rowSwapped(CtlGridRowSwapEvent e) {
    }
}

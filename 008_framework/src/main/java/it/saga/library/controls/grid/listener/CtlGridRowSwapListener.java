/*
 * Declares the two calls of a row swap listener: rowSwapping gets a vetoable event and rowSwapped
 * gets a plain one.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapVetoableEvent;

import java.util.EventListener;

public interface CtlGridRowSwapListener extends EventListener {
    public void rowSwapping(CtlGridRowSwapVetoableEvent e);

    public void rowSwapped(CtlGridRowSwapEvent e);
}

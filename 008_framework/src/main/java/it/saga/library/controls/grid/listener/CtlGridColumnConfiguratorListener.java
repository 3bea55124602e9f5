/*
 * Holds two callbacks for column setup: columnsConfiguring gets an event that can replace the
 * columns or veto them, and columnsConfigured only reports them.
 */
package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorEvent;
import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorVetoableEvent;

import java.util.EventListener;

public interface CtlGridColumnConfiguratorListener extends EventListener {
    public void columnsConfiguring(CtlGridColumnConfiguratorVetoableEvent e);

    public void columnsConfigured(CtlGridColumnConfiguratorEvent e);
}

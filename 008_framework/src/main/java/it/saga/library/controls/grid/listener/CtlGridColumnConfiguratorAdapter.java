package it.saga.library.controls.grid.listener;

import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorEvent;
import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorVetoableEvent;

/** Empty implementation of CtlGridColumnConfiguratorListener: override what is needed. */
public class CtlGridColumnConfiguratorAdapter implements CtlGridColumnConfiguratorListener {
    public void columnsConfiguring(CtlGridColumnConfiguratorVetoableEvent e) {
    }

    public void columnsConfigured(CtlGridColumnConfiguratorEvent e) {
    }
}

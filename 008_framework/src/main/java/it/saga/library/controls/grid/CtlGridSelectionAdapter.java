package it.saga.library.controls.grid;

import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionListener;

/** Selection listener of a grid: override selectionChanged. */
public class CtlGridSelectionAdapter implements CtlGridGlobalSelectionListener {
    public void selectionChanged(CtlGridSelectionEvent e) {
    }
}

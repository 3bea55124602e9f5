package it.saga.library.controls.grid;

import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionListener;

/** Selection listener of a grid: override selectionChanged, or rowSelectionChanged for a change of the selected rows. */
public class CtlGridSelectionAdapter implements CtlGridGlobalSelectionListener {
    public void selectionChanged(CtlGridSelectionEvent e) {
        // A change of the column selection alone arrives with isRowSelectionChanged false and
        // never reaches rowSelectionChanged.
        if (e.isRowSelectionChanged()) rowSelectionChanged();
    }

    public void rowSelectionChanged() {
    }
}

package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

import java.util.EventObject;

/** Base of the grid events: the source is the grid. */
public class CtlGridEvent extends EventObject {
    public CtlGridEvent(CtlGrid grid) {
        // EventObject rejects a null grid with IllegalArgumentException.
        super(grid);
    }

    public CtlGrid getGrid() {
        // The only constructor takes a CtlGrid, so this cast holds.
        return (CtlGrid) getSource();
    }
}

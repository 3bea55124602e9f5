package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** Something in the rows of the grid changed (added, changed, deleted row or cell). */
public class CtlGridGlobalValueEvent extends CtlGridEvent {
    private final CtlGridEvent cause;

    public CtlGridGlobalValueEvent(CtlGrid grid, CtlGridEvent cause) {
        super(grid);
        // Keeps the event that caused this one, so listeners can check its type for details.
        // Nothing rejects a null cause.
        this.cause = cause;
    }

    /** The event of the change. */
    public CtlGridEvent getCause() {
        return cause;
    }
}

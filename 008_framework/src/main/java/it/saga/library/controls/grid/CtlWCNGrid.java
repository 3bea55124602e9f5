package it.saga.library.controls.grid;

/** The grid of a CtlWCNGridScroller (rows, columns, events: see CtlGrid). */
public class CtlWCNGrid extends CtlGrid {
    public CtlWCNGrid() {
        super();
    }
}

package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

import java.util.List;

/** A page of rows was read from the data source of the grid (told before and after it is shown). */
public class CtlGridPageFetchedEvent extends CtlGridEvent {
    private final int beginRowIndex;
    private final List page;
    /**
     * True when sent before the page is shown. isAfter is its negation, so each event is exactly
     * one of the two.
     */
    private final boolean before;

    public CtlGridPageFetchedEvent(CtlGrid grid, int beginRowIndex, List page, boolean before) {
        super(grid);
        this.beginRowIndex = beginRowIndex;
        // The list is held as given, not copied.
        this.page = page;
        this.before = before;
    }

    public int getBeginRowIndex() {
        return beginRowIndex;
    }

    public List getPage() {
        return page;
    }

    public boolean isBefore() {
        return before;
    }

    public boolean isAfter() {
        return !before;
    }
}

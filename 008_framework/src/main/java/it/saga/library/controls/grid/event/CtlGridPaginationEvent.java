package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

import java.util.List;

/** The grid is loading a page of rows from its data source (told before and after). */
public class CtlGridPaginationEvent extends CtlGridPageFetchedEvent {
    public CtlGridPaginationEvent(CtlGrid grid, int beginRowIndex, List page, boolean before) {
        super(grid, beginRowIndex, page, before);
    }

    /** Index after the last row of the page (the begin index while the page is not read yet). */
    public int getEndRowIndex() {
        // Begin 40 with 20 rows gives 60. With a null page it gives 40.
        return getBeginRowIndex() + (getPage() == null ? 0 : getPage().size());
    }
}

package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** Two rows exchanged their places. */
public class CtlGridRowSwapEvent extends CtlGridEvent {
    private final int row1Index;
    private final int row2Index;

    public CtlGridRowSwapEvent(CtlGrid grid, int row1Index, int row2Index) {
        super(grid);
        this.row1Index = row1Index;
        this.row2Index = row2Index;
    }

    /** The object of the first row (before the swap). */
    public Object getRow1Object() {
        return getGrid().getLoadedRow(getRow1Index());
    }

    public Object getRow2Object() {
        return getGrid().getLoadedRow(getRow2Index());
    }

    public int getRow1Index() {
        return row1Index;
    }

    public int getRow2Index() {
        return row2Index;
    }
}

package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** Two rows exchanged their places. */
public class CtlGridRowSwapEvent extends CtlGridEvent {
    private final int row1Index;
    private final int row2Index;
    /**
     * Captured before the swap, so afterwards row1Object is found at row2Index. With indexes 2 and
     * 5, row1Object moves to 5.
     */
    private final Object row1Object;
    private final Object row2Object;

    /** The objects are those at the two indexes before the swap. */
    public CtlGridRowSwapEvent(CtlGrid grid, int row1Index, int row2Index, Object row1Object, Object row2Object) {
        super(grid);
        this.row1Index = row1Index;
        this.row2Index = row2Index;
        this.row1Object = row1Object;
        this.row2Object = row2Object;
    }

    /** The object that was at the first index before the swap. */
    public Object getRow1Object() {
        return row1Object;
    }

    /** The object that was at the second index before the swap. */
    public Object getRow2Object() {
        return row2Object;
    }

    public int getRow1Index() {
        return row1Index;
    }

    public int getRow2Index() {
        return row2Index;
    }
}

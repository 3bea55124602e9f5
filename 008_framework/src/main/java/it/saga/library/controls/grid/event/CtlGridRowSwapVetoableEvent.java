/*
 * Adds a settable veto flag to the row-swap event; the indexes and row objects stay as given to
 * the constructor.
 */
package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** Two rows are about to exchange places: a listener can veto. */
public class CtlGridRowSwapVetoableEvent extends CtlGridRowSwapEvent {

    /**
     * Starts false; setVeto() sets it and setVeto(false) clears it.
     */
    private boolean veto;

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    public void setVeto() {
        setVeto(true);
    }

    public CtlGridRowSwapVetoableEvent(CtlGrid grid, int row1Index, int row2Index, Object row1Object, Object row2Object) {
        super(grid, row1Index, row2Index, row1Object, row2Object);
    }
}

package it.saga.library.controls.grid.provider;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;

import java.awt.Color;

/** A row that gives the colours of each of its cells: {background, foreground}. */
public interface CtlGridCellColorValuesProvider {
    /**
     * Called with the column, so one row can colour each of its cells differently.
     */
    public Color[] getCellColorValues(CtlWCNGrid grid, CtlGridColumnDescriptor column);
}

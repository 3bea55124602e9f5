package it.saga.library.controls.grid.provider;

import it.saga.library.controls.grid.CtlWCNGrid;

import java.awt.Color;

/** A row that gives its colours: {background, foreground}, either may be null. */
public interface CtlGridRowColorValuesProvider {
    /**
     * Covers the whole row: no column is passed, unlike in the cell version.
     */
    public Color[] getRowColorValues(CtlWCNGrid grid);
}

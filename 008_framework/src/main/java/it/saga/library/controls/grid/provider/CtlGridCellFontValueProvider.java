package it.saga.library.controls.grid.provider;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;

import java.awt.Font;

/** A row that gives the font of each of its cells. */
public interface CtlGridCellFontValueProvider {
    /**
     * Takes the column, so each cell of a row can have its own font.
     */
    public Font getCellFontValue(CtlWCNGrid grid, CtlGridColumnDescriptor column);
}

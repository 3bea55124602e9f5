package it.saga.library.controls.grid.provider;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;

/** A row that gives the tooltip of each of its cells. */
public interface CtlGridCellTooltipValueProvider {
    /**
     * Takes the column, so each cell of a row can have its own text.
     */
    public String getCellTooltipValue(CtlWCNGrid grid, CtlGridColumnDescriptor column);
}

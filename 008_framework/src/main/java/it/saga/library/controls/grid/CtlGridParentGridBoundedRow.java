package it.saga.library.controls.grid;

/** A row told the grid it is added to. */
public interface CtlGridParentGridBoundedRow extends CtlGridBoundedRow {
    /**
     * The grid passes itself whenever the row is set, inserted, replaced or read in a page.
     */
    public void setParentGridBoundValue(CtlWCNGrid parentGrid);
}

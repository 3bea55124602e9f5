package it.saga.library.controls.grid;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

/** A row told the frame of the grid it is added to. */
public interface CtlGridParentFrameBoundedRow extends CtlGridBoundedRow {
    /**
     * The grid calls this whenever the row is set, inserted, replaced or read in a page.
     */
    public void setParentFrameBoundValue(BsfFRMBaseInternalFrame parentFrame);
}

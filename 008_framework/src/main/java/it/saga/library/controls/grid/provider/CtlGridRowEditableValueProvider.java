package it.saga.library.controls.grid.provider;

import it.saga.library.controls.grid.CtlWCNGrid;

/** A row that says whether it may be edited (null: no preference). */
public interface CtlGridRowEditableValueProvider {
    /**
     * Returns a boxed Boolean so it can return null, which means no preference.
     */
    public Boolean getRowEditableValue(CtlWCNGrid grid);
}

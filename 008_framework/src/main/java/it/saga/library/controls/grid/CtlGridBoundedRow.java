package it.saga.library.controls.grid;

/** A row object bound to the grid it is shown in: the grid hands itself to the row when the row is added. */
public interface CtlGridBoundedRow {
}

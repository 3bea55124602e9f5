package it.saga.library.controls.grid.methodprovider;

/**
 * A row whose combo columns may hold a value that is not among the items of the column: the grid
 * then shows the column's "missing combo item" instead of an empty cell.
 */
public interface CtlGridFieldMissingComboItemMethodsProvider extends CtlGridMethodsProvider {
}

/*
 * Reports the selected row indexes and whether the row selection changed, as opposed to only the
 * selected column.
 */
package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;

/** The selection of the grid changed. */
public class CtlGridSelectionEvent extends CtlGridEvent {
    private final int[] selectedRows;
    private final boolean rowSelectionChanged;

    public CtlGridSelectionEvent(CtlGrid grid, int[] selectedRows, boolean rowSelectionChanged) {
        super(grid);
        // A null array is stored as an empty one, so getSelectedRows never returns null. A
        // non-null array is kept as given, not copied.
        this.selectedRows = selectedRows == null ? new int[0] : selectedRows;
        this.rowSelectionChanged = rowSelectionChanged;
    }

    public int[] getSelectedRows() {
        return selectedRows;
    }

    /** False when only the selected column changed. */
    public boolean isRowSelectionChanged() {
        return rowSelectionChanged;
    }
}

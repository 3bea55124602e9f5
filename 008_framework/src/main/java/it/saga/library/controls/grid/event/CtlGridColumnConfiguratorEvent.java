/*
 * Carries the column descriptor array the grid configured. The array reference can be swapped only
 * through the protected changeColumns.
 */
package it.saga.library.controls.grid.event;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;

/** The columns shown by the grid were configured. */
public class CtlGridColumnConfiguratorEvent extends CtlGridEvent {
    private CtlGridColumnDescriptor[] columns;

    public CtlGridColumnConfiguratorEvent(CtlGrid grid, CtlGridColumnDescriptor[] columns) {
        super(grid);
        this.columns = columns;
    }

    public CtlGridColumnDescriptor[] getColumns() {
        return columns;
    }

    /**
     * Replaces the whole array reference; the vetoable subclass makes this public as setColumns.
     */
    protected void changeColumns(CtlGridColumnDescriptor[] columns) {
        this.columns = columns;
    }
}

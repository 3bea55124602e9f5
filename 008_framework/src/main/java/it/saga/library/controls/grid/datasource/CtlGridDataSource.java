package it.saga.library.controls.grid.datasource;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.messages.SagaException;

import java.util.List;

/** Where a grid reads its rows from, a page at a time. */
public abstract class CtlGridDataSource {
    /**
     * Null until setColumnDescriptors is called; the given array is kept as is.
     */
    private CtlGridColumnDescriptor[] columnDescriptors;

    /** Columns the source proposes for the grid, or null. */
    public CtlGridColumnDescriptor[] getColumnDescriptors() {
        return columnDescriptors;
    }

    public void setColumnDescriptors(CtlGridColumnDescriptor[] columnDescriptors) {
        this.columnDescriptors = columnDescriptors;
    }

    /** Number of rows of the source. */
    public abstract int getRowCount() throws SagaException;

    /** Rows of a page (0-based); with page size 0 the first page holds every row. */
    public abstract List getPage(int pageIndex) throws SagaException;

    /** Rows per page, 0 when all rows come in one page. */
    public abstract int getPageSize();
}

/*
 * Keeps its own copy of the rows taken when built, so later changes to the caller's collection do
 * not show here; every read also returns a fresh list, and the whole set counts as page 0.
 */
package it.saga.library.controls;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.datasource.CtlGridDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Rows given in memory, with the columns to show them: all in one page, as large as the rows. */
public class CtlGridGenericDataSource extends CtlGridDataSource {
    private final List rows;

    public CtlGridGenericDataSource(Collection rows, CtlGridColumnDescriptor[] columns) {
        // A null collection or array gives an empty source instead of failing later.
        this.rows = rows == null ? new ArrayList() : new ArrayList(rows);
        setColumnDescriptors(columns);
    }

    public CtlGridGenericDataSource(Object[] rows, CtlGridColumnDescriptor[] columns) {
        this(rows == null ? null : Arrays.asList(rows), columns);
    }

    public List getRows() {
        return new ArrayList(rows);
    }

    public int getRowCount() {
        return rows.size();
    }

    public List getPage(int pageIndex) {
        // Any index other than 0 gives an empty list: with 5 rows, page 1 is empty.
        return pageIndex == 0 ? new ArrayList(rows) : new ArrayList();
    }

    public int getPageSize() {
        return rows.size();
    }
}

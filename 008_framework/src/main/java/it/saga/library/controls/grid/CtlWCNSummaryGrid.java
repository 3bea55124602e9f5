package it.saga.library.controls.grid;

import java.awt.Font;
import java.util.List;

/**
 * Grid with a last summary row: for the columns set with setAggregationSum the row shows the sum of
 * the other rows; it is rebuilt whenever rows are set.
 */
public class CtlWCNSummaryGrid extends CtlWCNGrid {
    private CtlDACGridDynamicRow summaryRow;

    public CtlWCNSummaryGrid() {
        super();
    }

    public void setRows(java.util.Collection rows) {
        super.setRows(rows);
        // The summary row is added after super.setRows, so it is always the last row, and it is
        // rebuilt from the new rows each time rows are set.
        addSummaryRow();
    }

    private void addSummaryRow() {
        CtlGridColumnDescriptor[] cols = getColumnDescriptors();
        boolean any = false;
        Object[] values = new Object[cols.length];
        List rows = getLoadedRows();
        for (int c = 0; c < cols.length; c++) {
            // Columns without "sum" aggregation keep a null value in the summary row.
            if (!"sum".equals(cols[c].getAggregation())) continue;
            any = true;
            double sum = 0;
            for (Object r : rows) {
                Object v = CtlGridUtils.getFieldValue(r, cols[c]);
                // Values that are not Numbers, including nulls, are skipped; with no rows the sum
                // is 0.
                if (v instanceof Number) sum += ((Number) v).doubleValue();
            }
            // A whole sum becomes a Long and any other sum a Double: 2.5 + 1.5 gives Long 4, while
            // 2.5 + 1 gives Double 3.5.
            values[c] = sum == Math.rint(sum) ? (Object) Long.valueOf((long) sum) : (Object) Double.valueOf(sum);
        }
        if (!any) {
            summaryRow = null;
            return;
        }
        summaryRow = new CtlDACGridDynamicRow(values);
        addRow(summaryRow, false);
        resetDirty();
    }

    /** The summary row, null when no column is summed. */
    public CtlDACGridDynamicRow getSummaryRow() {
        return summaryRow;
    }

    public Object getFieldValue(int row, int modelColumn) {
        // The summary row is matched by identity, and its values come from its own array rather
        // than from the fields of the row class.
        if (summaryRow != null && getLoadedRow(row) == summaryRow) return summaryRow.getValue(modelColumn);
        return super.getFieldValue(row, modelColumn);
    }

    public Font getCellFont(int row, int modelColumn) {
        if (summaryRow != null && getLoadedRow(row) == summaryRow) return getFont().deriveFont(Font.BOLD);
        return super.getCellFont(row, modelColumn);
    }
}

/*
 * Edits a date column with a date box and draws it with a centered label. Both are driven by the
 * one date pattern picked in the constructor from the format code. format turns a Date into text
 * with that pattern, shows any other non-null value by its toString, and shows null as an empty
 * string. The renderer uses format for every cell and reuses a single label.
 */
package it.saga.library.controls.grid.tablecell.behaviour;

import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * How a date cell is shown and edited. Format: FORMAT_DATE (dd/MM/yyyy), FORMAT_DATE_TIME
 * (dd/MM/yyyy HH:mm, the default) or FORMAT_DATE_TIME_SECONDS (dd/MM/yyyy HH:mm:ss).
 */
public class CtlTableCellBehaviour_Timestamp extends CtlTableCellEditor implements TableCellRenderer {
    public static final long FORMAT_DATE = 0L;
    public static final long FORMAT_DATE_TIME = 1L;
    public static final long FORMAT_DATE_TIME_SECONDS = 2L;

    private final String pattern;
    private final JLabel label = new JLabel();

    public CtlTableCellBehaviour_Timestamp(CtlWCNGrid grid) {
        this(grid, FORMAT_DATE_TIME);
    }

    public CtlTableCellBehaviour_Timestamp(CtlWCNGrid grid, long format) {
        super(grid);
        // Any code other than FORMAT_DATE and FORMAT_DATE_TIME_SECONDS, including an unknown one
        // such as 7, falls back to the date-and-minutes pattern.
        this.pattern = format == FORMAT_DATE ? "dd/MM/yyyy" : format == FORMAT_DATE_TIME_SECONDS ? "dd/MM/yyyy HH:mm:ss"
                : "dd/MM/yyyy HH:mm";
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    public String format(Object value) {
        // A new SimpleDateFormat is made on each call instead of being kept in a field, since a
        // SimpleDateFormat holds mutable state while it formats.
        return value instanceof Date ? new SimpleDateFormat(pattern).format((Date) value) : value == null ? "" : value.toString();
    }

    public JComponent instantiateEditor() {
        // The date box gets no label and the pattern chosen in the constructor, so editing uses
        // the same layout as the text drawn in the cell.
        CtlWCNDateBox box = new CtlWCNDateBox((CtlWCNLabel) null, pattern) {
        };
        box.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        return box;
    }

    public Object getEditorValue(JComponent editor) {
        return ((CtlWCNDateBox) editor).getDate();
    }

    public void setEditorValue(JComponent editor, Object value) {
        ((CtlWCNDateBox) editor).setValue(value);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        label.setText(format(value));
        label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        label.setFont(table.getFont());
        return label;
    }
}

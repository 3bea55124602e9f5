/*
 * Extends the text cell editor with a label renderer, so one object both edits and draws a text
 * column with the same alignment and upper-case setting. Drawing copies the table's colours and
 * font onto a single reused label. When forceUppercase is set it upper-cases only the shown text
 * and leaves the stored value as it is.
 */
package it.saga.library.controls.grid.tablecell.behaviour;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.editor.CtlTableCellEditor_String;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** How a text cell is shown and edited: alignment (0 left, 1 center, 2 right), maximum length, upper case. */
public class CtlTableCellBehaviour_String extends CtlTableCellEditor_String implements TableCellRenderer {
    private final JLabel label = new JLabel();

    public CtlTableCellBehaviour_String(CtlWCNGrid grid, int alignment) {
        // An alignment alone gives no length limit, since the editor applies a maximum only when
        // it is above zero, and no case change.
        this(grid, alignment, 0, false);
    }

    public CtlTableCellBehaviour_String(CtlWCNGrid grid, boolean forceUppercase) {
        // The upper-case flag alone gives left alignment (code 0) and no length limit.
        this(grid, 0, 0, forceUppercase);
    }

    public CtlTableCellBehaviour_String(CtlWCNGrid grid, int alignment, int maxLength, boolean forceUppercase) {
        super(grid, alignment, maxLength, forceUppercase);
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        label.setHorizontalAlignment(getHorizontalAlignment());
        label.setText(value == null ? "" : forceUppercase ? value.toString().toUpperCase() : value.toString());
        label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        label.setFont(table.getFont());
        return label;
    }
}

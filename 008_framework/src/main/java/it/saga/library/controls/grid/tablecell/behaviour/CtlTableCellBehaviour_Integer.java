/*
 * Pairs a numeric box editor, typed to Integer, with a label renderer for the same column. The
 * alignment code is turned into a Swing constant once in the constructor. Both the box and the
 * label read it through getHorizontalAlignment, so editing and display line up. The one label
 * object is reused for each cell drawn.
 */
package it.saga.library.controls.grid.tablecell.behaviour;

import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** How an Integer cell is shown and edited (a numeric box); alignment 0 left, 1 center, 2 right. */
public class CtlTableCellBehaviour_Integer extends CtlTableCellEditor implements TableCellRenderer {
    private final JLabel label = new JLabel();

    public CtlTableCellBehaviour_Integer(CtlWCNGrid grid) {
        // Without an alignment the code 2 is passed, which maps to right alignment.
        this(grid, 2);
    }

    public CtlTableCellBehaviour_Integer(CtlWCNGrid grid, int alignment) {
        super(grid);
        setAlignment(alignment);
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    public JComponent instantiateEditor() {
        CtlWCNNumericBox box = new CtlWCNNumericBox();
        box.setType(Integer.class);
        box.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        // The box takes the same alignment as the rendered label, so the number does not jump
        // sideways when editing starts.
        box.setHorizontalAlignment(getHorizontalAlignment());
        return box;
    }

    public Object getEditorValue(JComponent editor) {
        return ((CtlWCNNumericBox) editor).getValue();
    }

    public void setEditorValue(JComponent editor, Object value) {
        ((CtlWCNNumericBox) editor).setValue(value);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        label.setHorizontalAlignment(getHorizontalAlignment() == SwingConstants.LEFT ? SwingConstants.LEFT
                : getHorizontalAlignment());
        // A null value shows as an empty cell instead of the text "null".
        label.setText(value == null ? "" : value.toString());
        label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        label.setFont(table.getFont());
        return label;
    }
}

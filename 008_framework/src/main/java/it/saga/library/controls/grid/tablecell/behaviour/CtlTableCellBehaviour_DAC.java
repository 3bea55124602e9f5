/*
 * Lets one object serve a DAC column both as its cell editor and as its cell renderer. The editor
 * side is inherited from the DAC editor, with its optional search control settings. Drawing reuses
 * a single label for every cell, setting its text from the value's toString and its colours from
 * the table's selection or normal colours. The label therefore holds only the last cell drawn.
 */
package it.saga.library.controls.grid.tablecell.behaviour;

import it.saga.library.controls.CtlSearchControlConfig;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.editor.CtlTableCellEditor_DAC;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** How a DAC cell is shown (its description) and edited (a search control with the settings given). */
public class CtlTableCellBehaviour_DAC extends CtlTableCellEditor_DAC implements TableCellRenderer {
    private final JLabel label = new JLabel();

    public CtlTableCellBehaviour_DAC(CtlWCNGrid grid) {
        this(grid, null);
    }

    public CtlTableCellBehaviour_DAC(CtlWCNGrid grid, CtlSearchControlConfig config) {
        super(grid, config);
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // A null value draws as an empty label rather than the text "null".
        label.setText(value == null ? "" : value.toString());
        label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        label.setFont(table.getFont());
        return label;
    }
}

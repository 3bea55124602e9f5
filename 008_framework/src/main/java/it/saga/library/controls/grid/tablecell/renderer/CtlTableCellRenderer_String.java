/*
 * Draws text cells with one label, made on first use by the base class and refilled for every
 * cell. The alignment code is turned into a Swing constant once through the editor's shared
 * mapping, so renderer and editors read the same codes the same way.
 */
package it.saga.library.controls.grid.tablecell.renderer;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;
import it.saga.library.controls.grid.tablecell.CtlTableCellRenderer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Renderer of a text cell with an alignment (0 left, 1 center, 2 right). */
public class CtlTableCellRenderer_String extends CtlTableCellRenderer {
    private final int alignment;

    public CtlTableCellRenderer_String(CtlWCNGrid grid) {
        this(grid, 0);
    }

    public CtlTableCellRenderer_String(CtlWCNGrid grid, int alignment) {
        super(grid);
        this.alignment = CtlTableCellEditor.toSwingAlignment(alignment);
    }

    public JComponent instantiateRenderer() {
        JLabel l = new JLabel();
        l.setHorizontalAlignment(alignment);
        l.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        return l;
    }

    public void setRendererValue(JComponent renderer, Object value) {
        JLabel l = (JLabel) renderer;
        l.setText(value == null ? "" : value.toString());
        // The cell font is looked up only when a grid is known and a model column has been set.
        // col stays -1 until the base class draws a cell.
        if (parentGrid != null && col >= 0) {
            java.awt.Font f = parentGrid.getCellFont(row, col);
            l.setFont(f != null ? f : parentGrid.getFont());
        }
    }
}

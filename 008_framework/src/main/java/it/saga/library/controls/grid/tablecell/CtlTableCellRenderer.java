package it.saga.library.controls.grid.tablecell;

import it.saga.library.controls.grid.CtlWCNGrid;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Base of the grid cell renderers: a subclass makes the component (instantiateRenderer, once) and
 * puts each value in it (setRendererValue). The grid, row and column drawn are in parentGrid, row, col.
 */
public abstract class CtlTableCellRenderer implements TableCellRenderer {
    protected CtlWCNGrid parentGrid;
    protected int row = -1;
    protected int col = -1;
    /**
     * Made once and reused for every cell, so setRendererValue must set everything that differs
     * between cells.
     */
    private JComponent renderer;

    public CtlTableCellRenderer(CtlWCNGrid parentGrid) {
        this.parentGrid = parentGrid;
    }

    public CtlWCNGrid getParentGrid() {
        return parentGrid;
    }

    public abstract JComponent instantiateRenderer();

    public abstract void setRendererValue(JComponent renderer, Object value);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        if (table instanceof CtlWCNGrid) parentGrid = (CtlWCNGrid) table;
        this.row = row;
        // A model index, so it stays right after the user moves columns.
        this.col = table.convertColumnIndexToModel(column);
        // Made lazily on the first call; colours and font are then reset on every call.
        if (renderer == null) renderer = instantiateRenderer();
        // Opaque so that the background set below is painted; a component that is not opaque skips
        // painting it.
        renderer.setOpaque(true);
        renderer.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        renderer.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        renderer.setFont(table.getFont());
        setRendererValue(renderer, value);
        return renderer;
    }
}

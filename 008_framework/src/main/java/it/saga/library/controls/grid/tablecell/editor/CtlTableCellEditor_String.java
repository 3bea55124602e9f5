/*
 * Edits a text cell with a text box built fresh for each edit. The box is set up from the
 * alignment, maximum length and upper-case flag kept in the fields. The subclass that also draws
 * the column reads the same fields, so editing and display agree on case.
 */
package it.saga.library.controls.grid.tablecell.editor;

import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/** Editor of a text cell: a text box with the cell's alignment, maximum length and case. */
public class CtlTableCellEditor_String extends CtlTableCellEditor {
    /**
     * Zero or less means no limit, because the box gets a maximum only when this value is
     * positive.
     */
    protected int maxLength;
    protected boolean forceUppercase;

    public CtlTableCellEditor_String(CtlWCNGrid grid) {
        this(grid, 0, 0, false);
    }

    public CtlTableCellEditor_String(CtlWCNGrid grid, int alignment, boolean forceUppercase) {
        this(grid, alignment, 0, forceUppercase);
    }

    public CtlTableCellEditor_String(CtlWCNGrid grid, int alignment, int maxLength, boolean forceUppercase) {
        super(grid);
        setAlignment(alignment);
        this.maxLength = maxLength;
        this.forceUppercase = forceUppercase;
    }

    public JComponent instantiateEditor() {
        CtlWCNTextBox box = new CtlWCNTextBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        box.setHorizontalAlignment(getHorizontalAlignment());
        if (forceUppercase) box.setUpper(true);
        if (maxLength > 0) box.setMaxLength(maxLength);
        // The font comes from the grid for the row and column being edited.
        // getTableCellEditorComponent sets both before it calls instantiateEditor. When the grid
        // gives no cell font, the grid's own font is used.
        if (parentGrid != null) box.setFont(parentGrid.getCellFont(row, col) != null ? parentGrid.getCellFont(row, col)
                : parentGrid.getFont());
        return box;
    }

    public Object getEditorValue(JComponent editor) {
        return ((CtlWCNTextBox) editor).getValue();
    }

    public void setEditorValue(JComponent editor, Object value) {
        ((CtlWCNTextBox) editor).setValue(value);
    }
}

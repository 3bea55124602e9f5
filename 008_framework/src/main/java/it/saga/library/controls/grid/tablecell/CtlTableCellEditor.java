package it.saga.library.controls.grid.tablecell;

import it.saga.library.controls.CtlFocusChild;
import it.saga.library.controls.CtlFocusParent;
import it.saga.library.controls.grid.CtlWCNGrid;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Base of the grid cell editors: a subclass makes the editor component (instantiateEditor) and
 * moves the value in and out of it (setEditorValue, getEditorValue). Enter confirms, Escape
 * cancels. The grid, row and column being edited are in parentGrid, row, col.
 */
public abstract class CtlTableCellEditor extends AbstractCellEditor implements TableCellEditor, CtlFocusParent {
    protected CtlWCNGrid parentGrid;
    /**
     * Both row and col stay -1 until getTableCellEditorComponent sets the row and the model column
     * being edited.
     */
    protected int row = -1;
    protected int col = -1;
    protected int horizontalAlignment = SwingConstants.LEFT;
    private JComponent editor;

    public CtlTableCellEditor(CtlWCNGrid parentGrid) {
        this.parentGrid = parentGrid;
    }

    public CtlWCNGrid getParentGrid() {
        return parentGrid;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /** 0 left, 1 center, 2 right. */
    protected void setAlignment(int alignment) {
        horizontalAlignment = toSwingAlignment(alignment);
    }

    /** The SwingConstants alignment of the grid's code: 0 left, 1 center, 2 right. */
    public static int toSwingAlignment(int alignment) {
        return alignment == 1 ? SwingConstants.CENTER : alignment == 2 ? SwingConstants.RIGHT : SwingConstants.LEFT;
    }

    /** Makes the editor component. */
    public abstract JComponent instantiateEditor();

    /** The component the key listeners go on. */
    public JComponent getComponentForListeners(JComponent editor) {
        return editor;
    }

    /** The component whose value is checked when the editing stops. */
    public JComponent getComponentForValidator(JComponent editor) {
        return editor;
    }

    public abstract Object getEditorValue(JComponent editor);

    public abstract void setEditorValue(JComponent editor, Object value);

    public void setEditorColors(JComponent editor, Color backColor, Color foreColor) {
        editor.setBackground(backColor);
        editor.setForeground(foreColor);
    }

    /** Gives the focus to the editor component. */
    public void requestFocus() {
        if (editor != null) getComponentForListeners(editor).requestFocusInWindow();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // When the table is a grid, it replaces the grid given to the constructor, so the editor
        // follows the grid it edits.
        if (table instanceof CtlWCNGrid) parentGrid = (CtlWCNGrid) table;
        this.row = row;
        // Stored as a model index: the view index changes when the user moves columns, the model
        // index does not.
        this.col = table.convertColumnIndexToModel(column);
        // A new component is made on every edit, so no state carries over from the previous cell.
        editor = instantiateEditor();
        if (editor instanceof CtlFocusChild) ((CtlFocusChild) editor).setFocusParent(this);
        getComponentForListeners(editor).addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) stopCellEditing();
                else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancelCellEditing();
            }
        });
        // The raw value comes from the grid model rather than from the value JTable passes in,
        // which is used only without a grid.
        Object raw = parentGrid == null ? value : parentGrid.getFieldValue(row, this.col);
        setEditorValue(editor, raw);
        setEditorColors(editor, table.getBackground(), table.getForeground());
        // Deferred so the focus request runs after JTable has added the returned component to the
        // table.
        java.awt.EventQueue.invokeLater(this::requestFocus);
        return editor;
    }

    public Object getCellEditorValue() {
        return editor == null ? null : getEditorValue(editor);
    }

    public boolean isCellEditable(EventObject e) {
        // Any mouse click, even a single one, starts the editing.
        if (e instanceof java.awt.event.MouseEvent) return ((java.awt.event.MouseEvent) e).getClickCount() >= 1;
        return true;
    }

    public boolean stopCellEditing() {
        if (editor != null) {
            JComponent v = getComponentForValidator(editor);
            // A failing input verifier returns false, so the editing stays on and JTable does not
            // take the value.
            if (v != null && v.getInputVerifier() != null && !v.getInputVerifier().verify(v)) return false;
        }
        // The component is asked after the verifier and before super, and it can keep the editing
        // on. editingStopped is sent only if the stop succeeded.
        if (editor instanceof CtlTableCellEditorAware && !((CtlTableCellEditorAware) editor).stopCellEditing()) return false;
        boolean r = super.stopCellEditing();
        if (r && editor instanceof CtlTableCellEditorAware) ((CtlTableCellEditorAware) editor).editingStopped();
        return r;
    }

    public void cancelCellEditing() {
        // The component is told before the editor's listeners hear of the cancel, and
        // editingCanceled comes after them.
        if (editor instanceof CtlTableCellEditorAware) ((CtlTableCellEditorAware) editor).cancelCellEditing();
        super.cancelCellEditing();
        if (editor instanceof CtlTableCellEditorAware) ((CtlTableCellEditorAware) editor).editingCanceled();
    }

    /** The editor opens a dialog: the grid must not stop the editing when the focus leaves. */
    public void aboutToGetFocus(Component child) {
        if (parentGrid != null) parentGrid.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
    }

    /**
     * Restores the property, so losing the focus ends the editing again.
     */
    public void aboutToReleaseFocus(Component child) {
        if (parentGrid != null) parentGrid.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}

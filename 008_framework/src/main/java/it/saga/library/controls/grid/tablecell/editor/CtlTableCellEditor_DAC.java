package it.saga.library.controls.grid.tablecell.editor;

import it.saga.library.controls.CtlSearchControlConfig;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/** Editor of a cell holding a DAC: a search control of the DAC class of the cell's value. */
public class CtlTableCellEditor_DAC extends CtlTableCellEditor {
    private Class dacClass;
    private CtlSearchControlConfig config;
    private CtlWCNSearchControl searchControl;

    public CtlTableCellEditor_DAC(CtlWCNGrid grid) {
        super(grid);
    }

    public CtlTableCellEditor_DAC(CtlWCNGrid grid, CtlSearchControlConfig config) {
        super(grid);
        this.config = config;
    }

    public CtlTableCellEditor_DAC(CtlWCNGrid grid, Class dacClass, CtlSearchControlConfig config) {
        super(grid);
        this.dacClass = dacClass;
        this.config = config;
    }

    /** Makes the search control; subclasses return one set up for their DAC class. */
    public CtlWCNSearchControl instantiateSearchControl() {
        // Without a grid there is no parent frame, so null is passed.
        return new CtlWCNSearchControl(false, parentGrid == null ? null : parentGrid.getParentFrame());
    }

    public JComponent instantiateEditor() {
        CtlWCNSearchControl sc = instantiateSearchControl();
        // Kept so that stopCellEditing can search the text typed in the cell.
        searchControl = sc;
        sc.setBorder(BorderFactory.createEmptyBorder());
        sc.getTextField().setBorder(BorderFactory.createEmptyBorder());
        if (config != null) config.applyTo(sc);
        return sc;
    }

    /** The text typed in the cell is searched (or, emptied, clears the value) before the cell takes the value. */
    public boolean stopCellEditing() {
        // Only changed text triggers a search; an untouched cell keeps its DAC with no new search.
        if (searchControl != null && searchControl.isTextChanged()) {
            String text = searchControl.getTextField().getString();
            // Blank or whitespace-only text clears the value instead of being searched.
            if (text.trim().length() == 0) searchControl.setValue(null);
            else searchControl.searchAction(text);
        }
        return super.stopCellEditing();
    }

    public JComponent getComponentForListeners(JComponent editor) {
        // The key listeners go on the text field, where Enter and Escape are typed.
        return ((CtlWCNSearchControl) editor).getTextField();
    }

    public Object getEditorValue(JComponent editor) {
        return ((CtlWCNSearchControl) editor).getDAC();
    }

    public void setEditorValue(JComponent editor, Object value) {
        CtlWCNSearchControl sc = (CtlWCNSearchControl) editor;
        // Class order: the one given to the constructor, else the value's class, else the one the
        // control already has.
        Class c = dacClass != null ? dacClass : value != null ? value.getClass() : sc.getDacClass();
        // init runs only when the control has no DAC class yet and one is known. With a null value
        // and no dacClass, the control stays uninitialised.
        if (sc.getDacClass() == null && c != null) sc.init(c);
        sc.setValue(value);
    }
}

/*
 * Edits an output mapping as the name of an instance attribute, typed into a text box. load and
 * store are overridden to read and write the mapping's attribute name instead of a constant value.
 * Edits reach the mapping through the base class's change listener.
 */
package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.workflow.WkfDACDesignerStateMapping;

/**
 * Mappatura di un parametro di output sull'attributo dell'istanza che ne riceve il valore.
 */
public class WkfWCNOutputMapping extends WkfWCNMapping {
    private final CtlWCNTextBox editor;

    public WkfWCNOutputMapping() {
        this(new CtlWCNTextBox());
    }

    private WkfWCNOutputMapping(CtlWCNTextBox editor) {
        super(editor);
        this.editor = editor;
        editor.setToolTipText("Attributo dell'istanza che riceve il valore");
    }

    public CtlWCNTextBox getEditor() {
        return editor;
    }

    protected Object readEditor() {
        return editor.getValue();
    }

    protected void writeEditor(Object value) {
        // A null attribute name is shown as null text.
        editor.setValue(value != null ? value.toString() : null);
    }

    protected Object load(WkfDACDesignerStateMapping mapping) {
        return mapping.getAttributeName();
    }

    protected void store(Object value) {
        // Blank or whitespace-only input clears the attribute name to null. Any other input is
        // stored trimmed, so " esito " becomes "esito". getMapping() is not null here, because the
        // base class calls store only when a mapping is set.
        String s = value != null && value.toString().trim().length() > 0 ? value.toString().trim() : null;
        getMapping().setAttributeName(s);
    }
}

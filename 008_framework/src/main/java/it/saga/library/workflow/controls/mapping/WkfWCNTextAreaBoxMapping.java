/*
 * Binds a multi-line text area to a parameter mapping. Load and store are the base class ones, so
 * the text is kept as a String constant, with empty text stored as null.
 */
package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlWCNTextAreaBox;

/**
 * Mappatura di un parametro su un testo su piu' righe.
 */
public class WkfWCNTextAreaBoxMapping extends WkfWCNMapping {
    private final CtlWCNTextAreaBox editor;

    public WkfWCNTextAreaBoxMapping() {
        this(new CtlWCNTextAreaBox());
    }

    private WkfWCNTextAreaBoxMapping(CtlWCNTextAreaBox editor) {
        super(editor);
        this.editor = editor;
    }

    public CtlWCNTextAreaBox getEditor() {
        return editor;
    }

    protected Object readEditor() {
        return editor.getValue();
    }

    protected void writeEditor(Object value) {
        // Non-String values are shown through their toString.
        editor.setValue(value != null ? value.toString() : null);
    }
}

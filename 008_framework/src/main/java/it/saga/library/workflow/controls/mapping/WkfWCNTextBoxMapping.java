package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlWCNTextBox;

/**
 * Mappatura di un parametro su un valore costante scritto in una casella di testo.
 */
public class WkfWCNTextBoxMapping extends WkfWCNMapping {
    private final CtlWCNTextBox editor;

    public WkfWCNTextBoxMapping() {
        this(new CtlWCNTextBox());
    }

    private WkfWCNTextBoxMapping(CtlWCNTextBox editor) {
        super(editor);
        this.editor = editor;
    }

    public CtlWCNTextBox getEditor() {
        return editor;
    }

    protected Object readEditor() {
        return editor.getValue();
    }

    protected void writeEditor(Object value) {
        // Non-String values are shown via toString. The base store converts the text back to the
        // mapping type.
        editor.setValue(value != null ? value.toString() : null);
    }
}

/*
 * Binds a numeric box to a parameter mapping. The base class shows the mapping's value in the box
 * and writes edits back. The value type starts as Long, so the base load and store use the
 * mapping's long value.
 */
package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlWCNNumericBox;

/**
 * Mappatura di un parametro su un valore numerico costante.
 */
public class WkfWCNNumericBoxMapping extends WkfWCNMapping {
    private final CtlWCNNumericBox editor;

    public WkfWCNNumericBoxMapping() {
        this(new CtlWCNNumericBox());
    }

    private WkfWCNNumericBoxMapping(CtlWCNNumericBox editor) {
        super(editor);
        this.editor = editor;
        // Sets only the mapping's type here. The box keeps whatever type it was built with until
        // setType is called from outside.
        super.setType(Long.class);
    }

    public CtlWCNNumericBox getEditor() {
        return editor;
    }

    /**
     * Keeps the mapping's type and the box's type in step. Load, store and the box then agree on
     * String or Long.
     */
    public void setType(Class type) {
        super.setType(type);
        editor.setType(type);
    }

    protected Object readEditor() {
        return editor.getValue();
    }

    protected void writeEditor(Object value) {
        editor.setValue(value);
    }
}

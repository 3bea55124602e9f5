/*
 * Mapping control for an array parameter: the designer types, in a text box, the name of the
 * instance attribute that holds the array. load reads that attribute name from the mapping and
 * store writes the trimmed name back, while readEditor and writeEditor move the value between the
 * text box and the base class. The element type only shapes the tooltip and is exposed through its
 * getter.
 */
package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.workflow.WkfDACDesignerStateMapping;

/**
 * Mappatura di un parametro array (di elementi del tipo dato) sull'attributo dell'istanza che
 * contiene i valori.
 */
public class WkfWCNArrayMapping extends WkfWCNMapping {
    private final CtlWCNTextBox editor;
    private final Class elementType;

    public WkfWCNArrayMapping(Class elementType) {
        this(new CtlWCNTextBox(), elementType);
    }

    /**
     * The private constructor lets one text box be passed to the base class and also kept in the
     * field.
     */
    private WkfWCNArrayMapping(CtlWCNTextBox editor, Class elementType) {
        super(editor);
        this.editor = editor;
        this.elementType = elementType;
        editor.setToolTipText("Attributo dell'istanza con i valori (" + elementType.getSimpleName() + "[])");
    }

    public Class getElementType() {
        return elementType;
    }

    public CtlWCNTextBox getEditor() {
        return editor;
    }

    protected Object readEditor() {
        return editor.getValue();
    }

    protected void writeEditor(Object value) {
        editor.setValue(value != null ? value.toString() : null);
    }

    protected Object load(WkfDACDesignerStateMapping mapping) {
        return mapping.getAttributeName();
    }

    protected void store(Object value) {
        // A blank or whitespace-only name is stored as null; "  items " is stored as "items".
        String s = value != null && value.toString().trim().length() > 0 ? value.toString().trim() : null;
        getMapping().setAttributeName(s);
    }
}

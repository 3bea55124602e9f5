package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.ValueChangedListener;

/**
 * Mappatura di un parametro su uno dei valori di una lista.
 */
public class WkfWCNComboBoxMapping extends WkfWCNMapping {
    private final CtlWCNComboBox editor;

    public WkfWCNComboBoxMapping() {
        this(new CtlWCNComboBox());
    }

    /**
     * The same editor instance goes to the superclass and to the field.
     */
    private WkfWCNComboBoxMapping(CtlWCNComboBox editor) {
        super(editor);
        this.editor = editor;
    }

    public CtlWCNComboBox getEditor() {
        return editor;
    }

    /** Voci della lista (da impostare prima di initialize, perche' il valore mappato vi sia trovato). */
    public void setItems(Object[] items, boolean addNullItem) {
        editor.setItems(items, addNullItem);
    }

    /**
     * Listeners added here get the editor's events directly. The base class loading flag does not
     * filter them.
     */
    public void addValueChangedListener(ValueChangedListener l) {
        editor.addValueChangedListener(l);
    }

    protected Object readEditor() {
        // Returns the value of the selected item, which writeEditor matches with
        // setSelectedItemByValue.
        return editor.getSelectedItemValue();
    }

    protected void writeEditor(Object value) {
        editor.setSelectedItemByValue(value);
    }
}

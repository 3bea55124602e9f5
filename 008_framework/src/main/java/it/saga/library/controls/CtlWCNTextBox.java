package it.saga.library.controls;

/** Text box bound to a String field: the value is the text, null when empty. */
public class CtlWCNTextBox extends CtlWCNAbstractTextBox {
    public CtlWCNTextBox() {
        // The cast makes this call the label constructor, with no label.
        this((CtlWCNLabel) null);
    }

    public CtlWCNTextBox(CtlWCNLabel label) {
        super(label);
    }

    /**
     * The text is returned as getTextValue gives it, with no conversion.
     */
    public String getValue() {
        return getTextValue();
    }
}

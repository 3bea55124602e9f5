package it.saga.library.controls;

import javax.swing.JRadioButton;

/** Radio button of a CtlWCNRadioGroup: it stands for the value set with setValue. */
public class CtlWCNRadioButton extends JRadioButton {
    /**
     * Compared with equals by the group's setValue; a button whose value stays null is never
     * selected by it.
     */
    private Object value;

    public CtlWCNRadioButton() {
        super();
    }

    public CtlWCNRadioButton(String text) {
        super(text);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

package it.saga.library.controls;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/** Toggle button of a CtlWCNRadioGroup: it stands for the value set with setValue. */
public class CtlWCNToggleButton extends JToggleButton {
    private Object value;

    public CtlWCNToggleButton() {
        super();
    }

    public Object getValue() {
        return value;
    }

    /**
     * Never shown on the button; it only records which value the button stands for.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /** A button whose icon file is missing shows the same empty icon when disabled. */
    public Icon getDisabledIcon() {
        // When imagelessIcon gives null, Swing's usual greyed-out disabled icon is used instead.
        Icon blank = CtlEventSupport.imagelessIcon(getIcon());
        return blank != null ? blank : super.getDisabledIcon();
    }
}

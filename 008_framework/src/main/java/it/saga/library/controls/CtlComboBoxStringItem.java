package it.saga.library.controls;

import javax.swing.Icon;

/** Combo item whose value is a String. */
public class CtlComboBoxStringItem extends CtlComboBoxObject {
    public CtlComboBoxStringItem(String value, String description) {
        super(value, description);
    }

    public CtlComboBoxStringItem(String value, String description, Icon icon) {
        super(value, description, icon);
    }

    public CtlComboBoxStringItem tooltip(String tooltip) {
        setTooltipValue(tooltip);
        return this;
    }
}

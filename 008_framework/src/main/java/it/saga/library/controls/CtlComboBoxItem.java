package it.saga.library.controls;

import javax.swing.Icon;

/** Combo item whose value is a Long code. */
public class CtlComboBoxItem extends CtlComboBoxObject {
    /**
     * Only the constructors narrow the value to Long; getValue still returns Object.
     */
    public CtlComboBoxItem(Long value, String description) {
        super(value, description);
    }

    public CtlComboBoxItem(Long value, String description, Icon icon) {
        super(value, description, icon);
    }
}

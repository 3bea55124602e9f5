package it.saga.library.controls;

import javax.swing.Icon;

/** An item of a CtlWCNComboBox: the value it stands for and what the list shows. */
public interface CtlComboBoxElement {
    public Object getComboValue();

    public String getComboDescription();

    /**
     * Null for an item without an icon, which CtlComboBoxObject allows.
     */
    public Icon getIcon();
}

package it.saga.library.controls;

import javax.swing.Icon;

/** Combo item with a value (usually a String code) and its description. */
public class CtlComboBoxStringItem extends CtlComboBoxObject {
    public CtlComboBoxStringItem(Object value, String description) {
        super(value, description);
    }

    /** The third argument is the item's icon when it is an Icon, else an object the item carries. */
    public CtlComboBoxStringItem(Object value, String description, Object iconOrUserObject) {
        super(value, description, iconOrUserObject instanceof Icon ? (Icon) iconOrUserObject : null);
        // A third argument that is not an Icon, null included, becomes the user object.
        if (!(iconOrUserObject instanceof Icon)) setUserObject(iconOrUserObject);
    }

    /**
     * Overridden only so that chained calls keep the CtlComboBoxStringItem type.
     */
    public CtlComboBoxStringItem tooltip(String tooltip) {
        setTooltipValue(tooltip);
        return this;
    }
}

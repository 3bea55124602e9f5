/*
 * General combo-box item pairing a value with its display text, plus an optional icon, tooltip and
 * carried object. It implements CtlComboBoxElement so lists can read its value, text and icon. Its
 * identity rests on the value alone: equals and hashCode look only at the value, and toString
 * gives the description, or an empty string when there is none.
 */
package it.saga.library.controls;

import java.io.Serializable;

import javax.swing.Icon;

/** Generic combo item: a value, its description, an optional icon and tooltip. */
public class CtlComboBoxObject implements CtlComboBoxElement, Serializable {
    private Object value;
    private String description;
    /**
     * The icon is transient, so an item that is serialized and read back keeps its value and text
     * but has a null icon.
     */
    private transient Icon icon;
    private String tooltipValue;
    private Object userObject;

    public CtlComboBoxObject(Object value, String description) {
        this(value, description, null);
    }

    public CtlComboBoxObject(Object value, String description, Icon icon) {
        this.value = value;
        this.description = description;
        this.icon = icon;
    }

    public CtlComboBoxObject(Object value, String description, Icon icon, Object userObject) {
        this(value, description, icon);
        this.userObject = userObject;
    }

    public Object getComboValue() {
        return value;
    }

    public String getComboDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }

    public Object getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public Object getUserObject() {
        return userObject;
    }

    public CtlComboBoxObject setUserObject(Object userObject) {
        this.userObject = userObject;
        return this;
    }

    public String getTooltipValue() {
        return tooltipValue;
    }

    public CtlComboBoxObject setTooltipValue(String tooltipValue) {
        this.tooltipValue = tooltipValue;
        return this;
    }

    public CtlComboBoxObject tooltip(String tooltip) {
        return setTooltipValue(tooltip);
    }

    public boolean equals(Object o) {
        // Any CtlComboBoxElement with an equal value matches, even one of another class or with
        // another description. For example, items (1L, "A") and (1L, "B") are equal, which lets a
        // selection be found by value alone.
        if (!(o instanceof CtlComboBoxElement)) return false;
        Object v = ((CtlComboBoxElement) o).getComboValue();
        return value == null ? v == null : value.equals(v);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    public String toString() {
        return description == null ? "" : description;
    }
}

package it.saga.library.controls;

import it.saga.library.localization.LocLocalizator;

/**
 * Check box bound to a field. The value is the "check value" when ticked and the "uncheck value"
 * otherwise: Boolean TRUE/FALSE by default, 1/0 for an Integer or Long type.
 */
public class CtlWCNCheckBox extends javax.swing.JCheckBox implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    private CtlWCNLabel label;
    private String dataField;
    private boolean readOnly;
    private Class type = Boolean.class;
    private Object checkValue = Boolean.TRUE;
    private Object unCheckValue = Boolean.FALSE;
    /**
     * Protected so the nullable subclass can change the selection without firing events.
     */
    protected boolean settingValue;

    public CtlWCNCheckBox() {
        this((CtlWCNLabel) null);
    }

    public CtlWCNCheckBox(String text) {
        this((CtlWCNLabel) null);
        setText(text);
    }

    public CtlWCNCheckBox(LocLocalizator loc, String key) {
        this(loc.get(key));
    }

    /** The label's text is the text of the box. */
    public CtlWCNCheckBox(CtlWCNLabel label) {
        super(label == null ? null : label.getText());
        this.label = label;
        CtlEventSupport.link(label, this);
        // on the action, once the press is over: a dialog opened by a listener takes the focus
        // without the release of the press toggling the box back
        addActionListener(e -> {
            // A selection change made while settingValue is set is not reported as the user's.
            if (!settingValue) userToggled();
        });
    }

    /** The user has ticked or unticked the box. */
    protected void userToggled() {
        boolean sel = isSelected();
        // A click only toggles the box, so the old value is the opposite of the new one.
        CtlEventSupport.fireValueChanged(listenerList, this, sel ? unCheckValue : checkValue,
                sel ? checkValue : unCheckValue, true);
    }

    public Class getType() {
        return type;
    }

    /**
     * Resets the check and uncheck values, so call setCheckValue and setUnCheckValue after this
     * method, not before.
     */
    public void setType(Class type) {
        this.type = type;
        if (type == Integer.class) {
            checkValue = Integer.valueOf(1);
            unCheckValue = Integer.valueOf(0);
        } else if (type == Long.class) {
            checkValue = Long.valueOf(1);
            unCheckValue = Long.valueOf(0);
        } else {
            checkValue = Boolean.TRUE;
            unCheckValue = Boolean.FALSE;
        }
    }

    public void setCheckValue(Object checkValue) {
        this.checkValue = checkValue;
    }

    public void setUnCheckValue(Object unCheckValue) {
        this.unCheckValue = unCheckValue;
    }

    public Object getCheckValue() {
        return checkValue;
    }

    public Object getUnCheckValue() {
        return unCheckValue;
    }

    public Object getValue() {
        return isSelected() ? checkValue : unCheckValue;
    }

    public void setValue(Object value) {
        // Boolean TRUE ticks the box whatever the check value is; any other non-matching value,
        // null included, unticks it. On an Integer box, 1 and Boolean.TRUE tick it, while 1L does
        // not, because Long 1 is not equal to Integer 1.
        boolean sel = value != null && (value.equals(checkValue) || Boolean.TRUE.equals(value));
        Object old = getValue();
        // Keeps setSelected silent, so this method fires exactly one event.
        settingValue = true;
        try {
            setSelected(sel);
        } finally {
            settingValue = false;
        }
        if (!CtlEventSupport.areEqual(old, getValue())) {
            CtlEventSupport.fireValueChanged(listenerList, this, old, getValue(), false);
        }
    }

    /** A change made by the code is told to the listeners too (setValue tells its own). */
    public void setSelected(boolean b) {
        Object old = getValue();
        super.setSelected(b);
        // Skipped under settingValue, so a change made by setValue is reported once.
        if (!settingValue && !CtlEventSupport.areEqual(old, getValue())) {
            CtlEventSupport.fireValueChanged(listenerList, this, old, getValue(), false);
        }
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** A read-only box shows its state but ignores clicks. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Disarms the model so that a press under way when the box turns read-only cannot complete
        // a toggle.
        getModel().setArmed(false);
        setFocusable(!readOnly);
    }

    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        // Mouse and key input are swallowed, but setSelected and setValue from code still work.
        if (readOnly) return;
        super.processMouseEvent(e);
    }

    protected void processKeyEvent(java.awt.event.KeyEvent e) {
        if (readOnly) return;
        super.processKeyEvent(e);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }
}

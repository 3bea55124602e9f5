/*
 * Panel that adds every AbstractButton placed in it to one ButtonGroup, so at most one is
 * selected. Each button stands for a value: the value of a CtlWCNRadioButton or
 * CtlWCNToggleButton, otherwise its action command. A selection made by the user fires a user
 * change. setValue selects the matching button and fires a program change. settingValue keeps
 * setValue from firing user events, and lastValue holds the value last reported.
 */
package it.saga.library.controls;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Panel grouping radio (or toggle) buttons: one is selected at a time and the group's value is
 * the value of the selected button.
 */
public class CtlWCNRadioGroup extends JPanel implements CtlDataBoundControl, CtlValueChangedInterface {
    private final ButtonGroup group = new ButtonGroup();
    private String dataField;
    private boolean settingValue;
    /** The value last reported to the listeners. */
    private Object lastValue;

    public CtlWCNRadioGroup() {
        super();
    }

    /**
     * Every add overload of Container goes through addImpl, so any button added, however it is
     * added, joins the group and gets the listener.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (comp instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) comp;
            group.add(b);
            b.addItemListener(e -> {
                // Only the newly selected button reports, not the one being deselected, so one
                // switch fires one event.
                if (!settingValue && b.isSelected()) {
                    Object old = lastValue;
                    lastValue = valueOf(b);
                    CtlEventSupport.fireValueChanged(listenerList, this, old, lastValue, true);
                }
            });
        }
    }

    private static Object valueOf(AbstractButton b) {
        if (b instanceof CtlWCNRadioButton) return ((CtlWCNRadioButton) b).getValue();
        if (b instanceof CtlWCNToggleButton) return ((CtlWCNToggleButton) b).getValue();
        return b.getActionCommand();
    }

    /** The value of the selected button, null when none is selected. */
    public Object getValue() {
        // Looks only at direct children and returns the first selected one in component order.
        for (Component c : getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).isSelected()) return valueOf((AbstractButton) c);
        }
        return null;
    }

    public void setValue(Object value) {
        Object old = getValue();
        // While buttons are cleared and selected here the item listeners stay quiet, so no user
        // change is reported for a change made in code.
        settingValue = true;
        try {
            // Clearing first means null, or a value no button has, leaves no button selected.
            group.clearSelection();
            for (Component c : getComponents()) {
                // equals is called on the wanted value, so null never matches; if several buttons
                // match, the ButtonGroup keeps the last one selected.
                if (c instanceof AbstractButton && value != null && value.equals(valueOf((AbstractButton) c))) {
                    ((AbstractButton) c).setSelected(true);
                }
            }
        } finally {
            settingValue = false;
        }
        // Re-read from the buttons, so it holds what is really selected: a value matching no
        // button gives null.
        lastValue = getValue();
        // Fired only on a real difference, marked as not made by the user.
        if (!CtlEventSupport.areEqual(old, lastValue)) {
            CtlEventSupport.fireValueChanged(listenerList, this, old, lastValue, false);
        }
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Applies to every direct child, buttons or not.
        for (Component c : getComponents()) c.setEnabled(enabled);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }
}

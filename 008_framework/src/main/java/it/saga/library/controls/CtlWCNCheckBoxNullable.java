/*
 * Three-state check box: a value of Boolean TRUE, FALSE or null is kept in state, and the
 * inherited selection only follows it, ticked just for SELECTED. Every change goes through
 * userToggled (clicks) or setState (code), and both fire ValueChanged. Swing's own selection is
 * set with selectQuietly, so the parent fires nothing of its own. paintComponent draws the
 * don't-care mark over the normal box.
 */
package it.saga.library.controls;

import it.saga.library.localization.LocLocalizator;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Check box with a third "don't care" state: its value is Boolean TRUE, FALSE or null. Clicks cycle
 * null, TRUE, FALSE; in "cool mode" the don't-care state is drawn greyed instead of with a dash.
 */
public class CtlWCNCheckBoxNullable extends CtlWCNCheckBox {
    public static final int DONT_CARE = 0;
    public static final int SELECTED = 1;
    public static final int NOT_SELECTED = 2;

    /**
     * The real value; a new box starts as don't care, shown unticked with the mark.
     */
    private int state = DONT_CARE;
    private boolean coolMode;

    public CtlWCNCheckBoxNullable() {
        super();
        setType(Boolean.class);
    }

    public CtlWCNCheckBoxNullable(String text) {
        this();
        setText(text);
    }

    public CtlWCNCheckBoxNullable(LocLocalizator loc, String key) {
        this(loc.get(key));
    }

    /**
     * Swing has already flipped the box when this runs, so the selection is set again from the new
     * state. Three clicks from null give TRUE, FALSE, null, and each one fires with the user flag
     * set.
     */
    protected void userToggled() {
        Object old = getValue();
        state = state == DONT_CARE ? SELECTED : state == SELECTED ? NOT_SELECTED : DONT_CARE;
        selectQuietly(state == SELECTED);
        repaint();
        CtlEventSupport.fireValueChanged(listenerList, this, old, getValue(), true);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        Object old = getValue();
        this.state = state;
        selectQuietly(state == SELECTED);
        repaint();
        if (!CtlEventSupport.areEqual(old, getValue())) {
            CtlEventSupport.fireValueChanged(listenerList, this, old, getValue(), false);
        }
    }

    /**
     * Sets settingValue around the parent's setSelected, so neither its listener nor its own event
     * fires.
     */
    private void selectQuietly(boolean b) {
        settingValue = true;
        try {
            super.setSelected(b);
        } finally {
            settingValue = false;
        }
    }

    /**
     * Code that ticks or unticks the box moves the three-state value too; the don't-care state can
     * only come from setState or setValue.
     */
    public void setSelected(boolean b) {
        if (getModel() == null) {
            super.setSelected(b);
            return;
        }
        setState(b ? SELECTED : NOT_SELECTED);
    }

    public Object getValue() {
        return state == DONT_CARE ? null : state == SELECTED ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setValue(Object value) {
        // Only Boolean TRUE selects: any other non-null value, such as Integer 1, gives FALSE.
        setState(value == null ? DONT_CARE : Boolean.TRUE.equals(value) ? SELECTED : NOT_SELECTED);
    }

    public void setCoolMode() {
        coolMode = true;
        repaint();
    }

    public boolean isCoolMode() {
        return coolMode;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (state != DONT_CARE) return;
        if (coolMode) {
            g.setColor(new Color(200, 200, 200, 120));
            // Greys a square as wide as the height, where the box is drawn.
            g.fillRect(0, 0, getHeight(), getHeight());
        } else {
            int h = getHeight();
            g.setColor(getForeground());
            // A dash across the middle: for a height of 20 it runs from x 6, y 9, 8 wide and 2
            // high.
            g.fillRect(h / 4 + 1, h / 2 - 1, h / 2 - 2, 2);
        }
    }
}

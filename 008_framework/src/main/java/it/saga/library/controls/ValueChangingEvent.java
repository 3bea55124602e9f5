/*
 * Carries the old value, the new value and whether the user caused the change. All three are
 * final, so a listener can answer only through the veto flag.
 */
package it.saga.library.controls;

import java.util.EventObject;

/** Fired before the value of a control changes: a listener can veto the change. */
public class ValueChangingEvent extends EventObject {
    private final Object oldValue;
    private final Object newValue;
    private final boolean userChange;
    private boolean veto;

    public ValueChangingEvent(Object source, Object oldValue, Object newValue, boolean userChange) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.userChange = userChange;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public boolean isUserChange() {
        return userChange;
    }

    public void setVeto() {
        setVeto(true);
    }

    /**
     * Passing false clears a veto already set on this event; the flag starts false.
     */
    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    public boolean isVeto() {
        return veto;
    }
}

package it.saga.library.controls;

import java.util.EventObject;

/** Fired after the value of a control has changed. */
public class ValueChangedEvent extends EventObject {
    private final boolean userChange;
    private Object oldValue;
    private Object newValue;

    /**
     * Built this way, userChange is false and both values are null.
     */
    public ValueChangedEvent(Object source) {
        this(source, false);
    }

    public ValueChangedEvent(Object source, boolean userChange) {
        super(source);
        this.userChange = userChange;
    }

    /**
     * The old and new values may be null; they are stored as given.
     */
    public ValueChangedEvent(Object source, Object oldValue, Object newValue, boolean userChange) {
        this(source, userChange);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /** True when the change comes from the user typing or clicking, false when set by code. */
    public boolean isUserChange() {
        return userChange;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}

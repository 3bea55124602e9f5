package it.saga.library.controls;

/** A control that notifies ValueChangedListeners. */
public interface CtlValueChangedInterface {
    /**
     * The listener is told of each change of the control's value.
     */
    public void addValueChangedListener(ValueChangedListener l);

    public void removeValueChangedListener(ValueChangedListener l);
}

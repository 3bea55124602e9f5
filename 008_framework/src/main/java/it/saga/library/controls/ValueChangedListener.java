/*
 * Callback that takes the ValueChangedEvent of a control whose value changed.
 */
package it.saga.library.controls;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {
    public void valueChanged(ValueChangedEvent e);
}

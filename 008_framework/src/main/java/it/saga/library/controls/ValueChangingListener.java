/*
 * Callback that takes a ValueChangingEvent, on which it may set the veto.
 */
package it.saga.library.controls;

import java.util.EventListener;

public interface ValueChangingListener extends EventListener {
    public void valueChanging(ValueChangingEvent e);
}

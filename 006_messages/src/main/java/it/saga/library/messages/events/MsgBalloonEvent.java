/*
 * AWT event that carries only its source, with an id just past RESERVED_ID_MAX.
 */
package it.saga.library.messages.events;

import java.awt.AWTEvent;

public class MsgBalloonEvent extends AWTEvent{

    public MsgBalloonEvent(Object source)
    {
        super(source, AWTEvent.RESERVED_ID_MAX + 1);
    }


}

/*
 * Listener contract for objects notified through balloonClosed with an MsgBalloonEvent.
 */
package it.saga.library.messages.listeners;

import it.saga.library.messages.events.MsgBalloonEvent;

import java.util.EventListener;

public interface MsgBalloonCloseListener extends EventListener {

	public abstract void balloonClosed(MsgBalloonEvent e);

}

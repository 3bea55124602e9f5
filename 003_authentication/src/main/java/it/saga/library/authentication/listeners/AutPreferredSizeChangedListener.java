/*
 * Callback interface that receives the preferred-size-changed AWT event defined in the events
 * package.
 */
package it.saga.library.authentication.listeners;

import it.saga.library.authentication.events.AutPreferredSizeChangedEvent;

public interface AutPreferredSizeChangedListener
{
	public void preferredSizeChanged(AutPreferredSizeChangedEvent event);
}

/*
 * AWT event with fixed ID 2000, signalling that a source's preferred size has changed.
 */
package it.saga.library.authentication.events;

import java.awt.AWTEvent;

public class AutPreferredSizeChangedEvent extends AWTEvent
{
	public AutPreferredSizeChangedEvent(Object source)
	{
		// ID evento proprietario (2000)
		super(source, 2000);
	}
}

package it.saga.library.common.eventLogger.controls.events;

import java.awt.AWTEvent;

/**
 * Evento scatenato quando cambia il filtro del log.
 *
 */
public class CmnEventLoggerFilterChangedEvent extends AWTEvent
{
	private boolean userChange;

	/**
	 * @param eventLogger
	 * @param userChange
	 */
	public CmnEventLoggerFilterChangedEvent(Object eventLogger, boolean userChange)
	{
		// The id is one past AWTEvent.RESERVED_ID_MAX, the first value outside the range AWT
		// reserves for its own event types.
		super(eventLogger, AWTEvent.RESERVED_ID_MAX + 1);
		this.userChange = userChange;
	}

	/**
	 * Restitusce l'informazione che indica se il valore del filtro è stato impostato dall'utente o via codice
	 * 
	 * @return
	 */
	public boolean isUserChange() {
		return userChange;
	}

}

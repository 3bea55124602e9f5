package it.saga.library.common.eventLogger.controls.listeners;

import it.saga.library.common.eventLogger.controls.events.CmnEventLoggerFilterChangedEvent;

import java.util.EventListener;

/**
 * Definisce i metodi che deve implementare il listener che si occupa di gestire gli
 * eventi che notificano che il filtro è cambiato
 *
 */
public interface CmnEventLoggerFilterChangedListener extends EventListener
{
	/**
	 * Notifica che il filtro è cambiato
	 * @param e
	 */
	void filterChanged(CmnEventLoggerFilterChangedEvent e);
}

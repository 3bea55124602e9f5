/*
 * Listener callback through which code receives command execution events and the results they
 * carry.
 */
package it.saga.library.gestioneDocumentale.commands;

import java.util.EventListener;

public interface DocCommandExecutionListener extends EventListener {

	public void commandExecuted(DocCommandExecutionEvent evt);
	
}

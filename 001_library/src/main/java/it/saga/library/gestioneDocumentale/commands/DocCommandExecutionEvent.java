/*
 * An AWT event that carries the result of an executed document command to listeners. It always
 * uses the fixed event id COMMAND_EXECUTION_EVENT.
 */
package it.saga.library.gestioneDocumentale.commands;

import java.awt.AWTEvent;

public class DocCommandExecutionEvent extends AWTEvent {
	public static final int COMMAND_EXECUTION_EVENT = 5999;
	private DocCommandResult commandResult;
	
	public DocCommandExecutionEvent(Object source) {
		super(source, COMMAND_EXECUTION_EVENT);
	}
	
	public DocCommandExecutionEvent(Object source, DocCommandResult commandResult) {
		this(source);
		this.commandResult = commandResult;
	}

	/**
	 * Returns this so the result can be set while building the event in one expression.
	 */
	public DocCommandExecutionEvent setCommandResult(DocCommandResult commandResult) {
		this.commandResult = commandResult;
		return this;
	}

	public DocCommandResult getCommandResult() {
		return commandResult;
	}
	
}

/*
 * An empty action array, so setDefaultValue and setCancelValue change nothing.
 */
package it.saga.library.messages;

/**
 * Gestione nessuna azione...
 */

public class MsgACTNone extends MsgACTActionSet {

	public MsgACTNone() {
		actions = new MsgACTAction[] {};
	}

}

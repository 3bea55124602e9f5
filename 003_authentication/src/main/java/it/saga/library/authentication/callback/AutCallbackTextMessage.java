/*
 * Text callback message that adds no behaviour of its own; each constructor passes its title,
 * sender name and text straight to the matching MsgCallbackTextMessage constructor.
 */
package it.saga.library.authentication.callback;

import it.saga.library.messages.callback.MsgCallbackTextMessage;

/**
 * Messaggio di testo per callback.
 */
public class AutCallbackTextMessage extends MsgCallbackTextMessage {

	/**
	 * Cost.
	 */
	public AutCallbackTextMessage() {
	}
	
	/**
	 * Cost.
	 */
	public AutCallbackTextMessage(String text) {
		super(text);
	}

	/**
	 * Cost.
	 */
	public AutCallbackTextMessage(String senderName, String text) {
		super(senderName, text);
	}

	/**
	 * Cost.
	 */
	public AutCallbackTextMessage(String title, String senderName, String text) {
		super(title, senderName, text);
	}

}

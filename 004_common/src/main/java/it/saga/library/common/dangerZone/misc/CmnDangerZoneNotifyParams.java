/*
 * Serializable parameter object carrying an array of callback messages, given through the
 * constructor or replaced through a chainable setter.
 */
package it.saga.library.common.dangerZone.misc;

import it.saga.library.callback.CbkCallbackMessageAdapter;

import java.io.Serializable;

public class CmnDangerZoneNotifyParams
implements Serializable{
	private CbkCallbackMessageAdapter[] messages;

	public CmnDangerZoneNotifyParams(CbkCallbackMessageAdapter[] messages) {
		super();
		// The array reference is kept as passed, so later changes the caller makes to its elements
		// show through here.
		this.messages = messages;
	}

	public CbkCallbackMessageAdapter[] getMessages() {
		return messages;
	}

	public CmnDangerZoneNotifyParams setMessages(CbkCallbackMessageAdapter[] messages) {
		this.messages = messages;
		return this;
	}
}

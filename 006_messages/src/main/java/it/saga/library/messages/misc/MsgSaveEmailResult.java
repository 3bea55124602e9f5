/*
 * Serializable result pairing an email id with an MsgDACEmailMessages, both set once by the
 * constructor and read through getters.
 */
package it.saga.library.messages.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgSaveEmailResult implements Serializable {

	private Long idEmailSend;
	private MsgDACEmailMessages emailMessage;

	public MsgSaveEmailResult(Long idEmailSend, MsgDACEmailMessages emailMessage) {
		this.idEmailSend = idEmailSend;
		this.emailMessage = emailMessage;
	}

	/**
	 * Alias of getIdEmailSend, returning the same stored id.
	 */
	public Long getIdEmail() {
		return getIdEmailSend();
	}

	public Long getIdEmailSend() {
		return idEmailSend;
	}

	public MsgDACEmailMessages getEmailMessage() {
		return emailMessage;
	}

	
	
}

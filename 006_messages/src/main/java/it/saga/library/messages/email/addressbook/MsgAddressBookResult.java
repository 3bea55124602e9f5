package it.saga.library.messages.email.addressbook;

import java.util.List;

/**
 * Carries three recipient lists, one each for main, CC and BCC, as raw Lists whose element type is
 * not fixed here. Each list stays null until its setter is called, and the list passed in is
 * stored as given.
 */
public class MsgAddressBookResult {

	private List recipients;
	private List ccRecipients;
	private List bccRecipients;
	
	public void setRecipients(List recipients) {
		this.recipients = recipients;
	}
	public List getRecipients() {
		return recipients;
	}
	
	public void setCcRecipients(List ccRecipients) {
		this.ccRecipients = ccRecipients;
	}
	public List getCcRecipients() {
		return ccRecipients;
	}
	
	public void setBccRecipients(List bccRecipients) {
		this.bccRecipients = bccRecipients;
	}
	public List getBccRecipients() {
		return bccRecipients;
	}
	
}

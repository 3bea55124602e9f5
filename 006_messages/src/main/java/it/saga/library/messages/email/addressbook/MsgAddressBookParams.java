package it.saga.library.messages.email.addressbook;

/**
 * Holds three switches, each true by default, that mark the main, CC and BCC recipient lists as
 * available. The setters return the same instance so they chain; for example, new
 * MsgAddressBookParams().setRecipientBCCAvailable(false) leaves only the main and CC lists on.
 */
public class MsgAddressBookParams {
	
	private boolean recipientAvailable=true;
	private boolean recipientCCAvailable=true;
	private boolean recipientBCCAvailable=true;

	public MsgAddressBookParams setRecipientAvailable(boolean recipientAvailable) {
		this.recipientAvailable = recipientAvailable;
		return this;
	}
	
	public boolean isRecipientAvailable() {
		return recipientAvailable;
	}
	
	public MsgAddressBookParams setRecipientCCAvailable(boolean recipientCCAvailable) {
		this.recipientCCAvailable = recipientCCAvailable;
		return this;
	}
	
	public boolean isRecipientCCAvailable() {
		return recipientCCAvailable;
	}

	public MsgAddressBookParams setRecipientBCCAvailable(boolean recipientBCCAvailable) {
		this.recipientBCCAvailable = recipientBCCAvailable;
		return this;
	}
	
	public boolean isRecipientBCCAvailable() {
		return recipientBCCAvailable;
	}

}

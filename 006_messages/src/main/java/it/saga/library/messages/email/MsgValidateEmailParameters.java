/*
 * Holds one email together with flags that choose which parts of it a validation step should
 * check; the shown code only stores and returns these values. Each setter returns the same
 * instance, so the options can be chained after construction and then passed on as one object.
 */
package it.saga.library.messages.email;

import java.io.Serializable;

public class MsgValidateEmailParameters implements Serializable  {

	/**
	 * The message to validate; nothing here checks it for null, and setEmail can replace it later.
	 */
	private MsgDACEmail email;
	private boolean validateSender;
	private boolean validateReplyTo;
	private boolean validateRecipient;
	private boolean validateRecipientCC;
	private boolean validateRecipientBCC;
	private boolean validateReadReceiptTo;
	private boolean validateSubject;

	/**
	 * Every flag starts true except validateReadReceiptTo, which is not assigned here and so keeps
	 * the boolean default false. Call setValidateReadReceiptTo(true) to include it, e.g. new
	 * MsgValidateEmailParameters(mail).setValidateSubject(false).setValidateReadReceiptTo(true).
	 */
	public MsgValidateEmailParameters(MsgDACEmail email) {
		this.email=email;
		this.validateSender=true;
		this.validateReplyTo=true;
		this.validateRecipient=true;
		this.validateRecipientCC=true;
		this.validateRecipientBCC=true;
		this.validateSubject=true;
	}

	public MsgDACEmail getEmail() {
		return email;
	}

	/**
	 * Swaps only the message and leaves every flag as it was, so one parameter object can be
	 * reused for several emails.
	 */
	public MsgValidateEmailParameters setEmail(MsgDACEmail email) {
		this.email = email;
		return this;
	}

	public boolean isValidateSender() {
		return validateSender;
	}

	public MsgValidateEmailParameters setValidateSender(boolean validateSender) {
		this.validateSender = validateSender;
		return this;
	}

	public boolean isValidateReplyTo() {
		return validateReplyTo;
	}

	public MsgValidateEmailParameters setValidateReplyTo(boolean validateReplyTo) {
		this.validateReplyTo = validateReplyTo;
		return this;
	}

	public boolean isValidateRecipient() {
		return validateRecipient;
	}

	public MsgValidateEmailParameters setValidateRecipient(boolean validateRecipient) {
		this.validateRecipient = validateRecipient;
		return this;
	}

	public boolean isValidateRecipientCC() {
		return validateRecipientCC;
	}

	public MsgValidateEmailParameters setValidateRecipientCC(boolean validateRecipientCC) {
		this.validateRecipientCC = validateRecipientCC;
		return this;
	}

	public boolean isValidateRecipientBCC() {
		return validateRecipientBCC;
	}

	public MsgValidateEmailParameters setValidateRecipientBCC(boolean validateRecipientBCC) {
		this.validateRecipientBCC = validateRecipientBCC;
		return this;
	}

	public boolean isValidateReadReceiptTo() {
		return validateReadReceiptTo;
	}

	/**
	 * The only way to turn read-receipt checking on, since the constructor leaves it off.
	 */
	public MsgValidateEmailParameters setValidateReadReceiptTo(boolean validateReadReceiptTo) {
		this.validateReadReceiptTo = validateReadReceiptTo;
		return this;
	}

	public boolean isValidateSubject() {
		return validateSubject;
	}

	public MsgValidateEmailParameters setValidateSubject(boolean validateSubject) {
		this.validateSubject = validateSubject;
		return this;
	}

}

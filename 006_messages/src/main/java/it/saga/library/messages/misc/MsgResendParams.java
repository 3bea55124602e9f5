package it.saga.library.messages.misc;

import java.io.Serializable;

/**
 * Resend options: by default warn on error only, keep proxyID on and allow opening the console.
 */
public class MsgResendParams implements Serializable {

	// idEmails
	private Long[] idEmails;

	// proxyID
	private boolean proxyID = true;

	// warnIfError
	private boolean warnIfError = true;

	// warnIfOk
	private boolean warnIfOk = false;

	// consoleOpenEnabled
	private boolean consoleOpenEnabled = true;


	public MsgResendParams() {
		
	}

	/**
	 * The array is kept by reference, not copied.
	 */
	public MsgResendParams(Long[] idEmails) {
		this.idEmails = idEmails;
	}

	/**
	 * Se l'array degli idEmail specificati ne contiene 1 o più,
	 * questo valore è il primo.
	 * 
	 * Se l'array degli idEmail è vuoto o non impostato, questo valore è 'null'.
	 * 
	 * @return getIdEmails()[0]
	 */
	public Long getIdEmail() {
		return idEmails != null && idEmails.length > 0 ? idEmails[0] : null;
	}

	/**
	 * Abbrevia:<br>
	 * 		setIdEmails(value != null ? new Long[] { value } : null);
	 */
	public MsgResendParams setIdEmail(Long value) {
		// A null value clears the list instead of storing a one-element array holding null.
		setIdEmails(value != null ? new Long[] { value } : null);
		return this;
	}

	public Long[] getIdEmails() {
		return idEmails;
	}

	public MsgResendParams setIdEmails(Long[] value) {
		this.idEmails = value;
		return this;
	}

	public boolean isProxyID() {
		return proxyID;
	}

	public MsgResendParams setProxyID(boolean value) {
		this.proxyID = value;
		return this;
	}

	public boolean isWarnIfError() {
		return warnIfError;
	}

	public MsgResendParams setWarnIfError(boolean value) {
		this.warnIfError = value;
		return this;
	}

	public boolean isWarnIfOk() {
		return warnIfOk;
	}

	public MsgResendParams setWarnIfOk(boolean value) {
		this.warnIfOk = value;
		return this;
	}

	public boolean isConsoleOpenEnabled() {
		return consoleOpenEnabled;
	}

	public MsgResendParams setConsoleOpenEnabled(boolean consoleOpenEnabled) {
		this.consoleOpenEnabled = consoleOpenEnabled;
		return this;
	}

}

/*
 * Holds three per-update switches (disabled, before logon, mandatory), all false until set through
 * chainable setters.
 */
package it.saga.library.common.clientupdate.misc;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnClientUpdateFlags implements Serializable {

	private boolean disabled = false;
	private boolean beforeLogon = false;
	private boolean mandatory = false;

	public boolean isDisabled() {
		return disabled;
	}

	public CmnClientUpdateFlags setDisabled(boolean value) {
		disabled = value;
		return this;
	}

	public boolean isBeforeLogon() {
		return beforeLogon;
	}

	public CmnClientUpdateFlags setBeforeLogon(boolean value) {
		beforeLogon = value;
		return this;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public CmnClientUpdateFlags setMandatory(boolean value) {
		mandatory = value;
		return this;
	}

}

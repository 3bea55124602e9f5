/*
 * Holds the filters for selecting client updates: OS, application prefix, mandatory and before
 * logon. It also carries fallback credentials and can be built from either the check parameters or
 * the client parameters. getClientKey builds a string from the filters, and isAccepted applies the
 * same filters to one update. The setters return this for chaining.
 */
package it.saga.library.common.clientupdate.misc;

import it.saga.library.common.clientupdate.CmnDACClientUpdate;
import it.saga.library.common.misc.CmnOSSpecifier;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnGetClientUpdatesParams	implements Serializable {

	private CmnOSSpecifier os;
	private String appPrefix;
	private boolean mandatory;
	private boolean beforeLogon;
	private String fallbackJ2EEUserName;
	private String fallbackJ2EEPassword;
	private String fallbackUserName;
	private String fallbackPassword;

	public CmnGetClientUpdatesParams() {
	}

	/**
	 * Copies every field from the client parameters except the lookup context, which this class
	 * has no field for.
	 */
	public CmnGetClientUpdatesParams(CmnGetClientUpdatesClientParams params) {
		os = params.getOS();
		appPrefix = params.getAppPrefix();
		mandatory = params.isMandatory();
		beforeLogon = params.isBeforeLogon();
		fallbackJ2EEUserName = params.getFallbackJ2EEUserName();
		fallbackJ2EEPassword = params.getFallbackJ2EEPassword();
		fallbackUserName = params.getFallbackUserName();
		fallbackPassword = params.getFallbackPassword();
	}

	public CmnGetClientUpdatesParams(CmnCheckClientUpdatesParams params) {
		os = params.getOS();
		appPrefix = params.getAppPrefix();
		mandatory = params.isMandatory();
		beforeLogon = params.isBeforeLogon();
		fallbackJ2EEUserName = params.getFallbackJ2EEUserName();
		fallbackJ2EEPassword = params.getFallbackJ2EEPassword();
		fallbackUserName = params.getFallbackUserName();
		fallbackPassword = params.getFallbackPassword();
	}

	/**
	 * Joins only the filters that are set, in a fixed order: OS, prefix, mandatory, before logon.
	 * With appPrefix "AB", mandatory set and the rest unset, the result is
	 * "[APP_PREFIX:AB][MANDATORY]", and with nothing set it is an empty string. The credential
	 * fields are not part of the key.
	 */
	public String getClientKey() {
		return
				(os != null ? "[OS:" + os.getOS() + "]" : "") +
				(appPrefix != null ? "[APP_PREFIX:" + appPrefix + "]" : "") +
				(mandatory ? "[MANDATORY]" : "") +
				(beforeLogon ? "[BEFORE_LOGON]" : "");
	}

	public CmnOSSpecifier getOS() {
		return os;
	}

	public CmnGetClientUpdatesParams setOS(CmnOSSpecifier value) {
		os = value;
		return this;
	}

	public String getAppPrefix() {
		return appPrefix;
	}

	public CmnGetClientUpdatesParams setAppPrefix(String value) {
		appPrefix = value;
		return this;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public CmnGetClientUpdatesParams setMandatory(boolean value) {
		mandatory = value;
		return this;
	}

	public boolean isBeforeLogon() {
		return beforeLogon;
	}

	public CmnGetClientUpdatesParams setBeforeLogon(boolean value) {
		beforeLogon = value;
		return this;
	}

	public String getFallbackJ2EEUserName() {
		return fallbackJ2EEUserName;
	}

	public CmnGetClientUpdatesParams setFallbackJ2EEUserName(String value) {
		fallbackJ2EEUserName = value;
		return this;
	}

	public String getFallbackJ2EEPassword() {
		return fallbackJ2EEPassword;
	}

	public CmnGetClientUpdatesParams setFallbackJ2EEPassword(String value) {
		fallbackJ2EEPassword = value;
		return this;
	}

	public String getFallbackUserName() {
		return fallbackUserName;
	}

	public CmnGetClientUpdatesParams setFallbackUserName(String value) {
		fallbackUserName = value;
		return this;
	}

	public String getFallbackPassword() {
		return fallbackPassword;
	}

	public CmnGetClientUpdatesParams setFallbackPassword(String value) {
		fallbackPassword = value;
		return this;
	}

	/**
	 * Runs the checks in order and rejects on the first failure. A null update and one disabled
	 * for this OS are always rejected. The prefix, mandatory and before-logon checks apply only
	 * when that filter is set, so a null appPrefix accepts any prefix and an unset mandatory flag
	 * accepts optional updates too.
	 */
	public boolean isAccepted(CmnDACClientUpdate update) throws SagaException {
		if (update == null)
			return false;
		if (update.isDisabled(os))
			return false;
		// The prefix must match exactly and is case-sensitive.
		if (appPrefix != null && !appPrefix.equals(update.getAppPrefix()))
			return false;
		if (mandatory && !update.isMandatory(os))
			return false;
		if (beforeLogon && !update.isBeforeLogon(os))
			return false;
		return true;
	}

}

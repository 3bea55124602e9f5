/*
 * Collects the criteria for checking client updates: OS, application prefix, mandatory and
 * before-logon filters, a JNDI lookup context and fallback credentials. Every setter returns this,
 * so calls can be chained, as in new CmnCheckClientUpdatesParams().setOS(os).setMandatory(true).
 * CmnGetClientUpdatesParams copies every field except the lookup context, which
 * CmnGetClientUpdatesClientParams carries separately.
 */
package it.saga.library.common.clientupdate.misc;

import it.saga.library.common.misc.CmnOSSpecifier;

import java.io.Serializable;

import javax.naming.Context;

@SuppressWarnings("serial")
public class CmnCheckClientUpdatesParams	implements Serializable {

	private CmnOSSpecifier os;
	private String appPrefix;
	private boolean mandatory;
	private boolean beforeLogon;
	/**
	 * The only field that the CmnGetClientUpdatesParams copy constructor does not take over.
	 */
	private Context fallbackLookupContext;
	/**
	 * The four fallback credential fields are copied one by one into CmnGetClientUpdatesParams.
	 */
	private String fallbackJ2EEUserName;
	private String fallbackJ2EEPassword;
	private String fallbackUserName;
	private String fallbackPassword;

	public CmnOSSpecifier getOS() {
		return os;
	}

	public CmnCheckClientUpdatesParams setOS(CmnOSSpecifier value) {
		os = value;
		return this;
	}

	public String getAppPrefix() {
		return appPrefix;
	}

	public CmnCheckClientUpdatesParams setAppPrefix(String value) {
		appPrefix = value;
		return this;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public CmnCheckClientUpdatesParams setMandatory(boolean value) {
		mandatory = value;
		return this;
	}

	public boolean isBeforeLogon() {
		return beforeLogon;
	}

	public CmnCheckClientUpdatesParams setBeforeLogon(boolean value) {
		beforeLogon = value;
		return this;
	}

	public Context getFallbackLookupContext() {
		return fallbackLookupContext;
	}

	public CmnCheckClientUpdatesParams setFallbackLookupContext(Context value) {
		fallbackLookupContext = value;
		return this;
	}

	public String getFallbackJ2EEUserName() {
		return fallbackJ2EEUserName;
	}

	public CmnCheckClientUpdatesParams setFallbackJ2EEUserName(String value) {
		fallbackJ2EEUserName = value;
		return this;
	}

	public String getFallbackJ2EEPassword() {
		return fallbackJ2EEPassword;
	}

	public CmnCheckClientUpdatesParams setFallbackJ2EEPassword(String value) {
		fallbackJ2EEPassword = value;
		return this;
	}

	public String getFallbackUserName() {
		return fallbackUserName;
	}

	public CmnCheckClientUpdatesParams setFallbackUserName(String value) {
		fallbackUserName = value;
		return this;
	}

	public String getFallbackPassword() {
		return fallbackPassword;
	}

	public CmnCheckClientUpdatesParams setFallbackPassword(String value) {
		fallbackPassword = value;
		return this;
	}

}

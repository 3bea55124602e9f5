/*
 * Reports the outcome of a logon: either a success carrying the server user session, logon date,
 * server time zone and password-expired flag, or a failure carrying only an error code. Error
 * codes are bit flags, each twice the previous, so one code can combine several, and each
 * isError... test masks its own bit. Successes come from the public constructor. Failures come
 * from the static factories, which use the private constructor and leave session, date and time
 * zone null. isError is true for any non-zero code.
 */
package it.saga.library.authentication;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

public class AutDACLogonResult implements Serializable {

	public static final int ERROR_NONE = 0;
	public static final int ERROR_CREDENTIALS_NEEDED = 1;
	/**
	 * Each constant doubles the one before, giving 1, 2, 4 and so on up to 2048 for
	 * ERROR_USE_OS_USER_NAME_FOR_LOCAL_LOGON, so every flag owns a separate bit.
	 */
	public static final int ERROR_SINGLE_SIGNON_MODE_NEEDED = ERROR_CREDENTIALS_NEEDED * 2;
	public static final int ERROR_INACTIVITY = ERROR_SINGLE_SIGNON_MODE_NEEDED * 2;
	public static final int ERROR_LDAP_VALIDATION_FAILURE = ERROR_INACTIVITY * 2;
	public static final int ERROR_NO_VALID_USER_DATA_FOUND = ERROR_LDAP_VALIDATION_FAILURE * 2;
	public static final int ERROR_LOGON_LEVEL_DISABLED = ERROR_NO_VALID_USER_DATA_FOUND * 2;
	public static final int ERROR_INTERACTIVE_INTERNAL_USER_DISABLED = ERROR_LOGON_LEVEL_DISABLED * 2;
	public static final int ERROR_MULTIPLE_SESSIONS = ERROR_INTERACTIVE_INTERNAL_USER_DISABLED * 2;
	public static final int ERROR_MAX_INTERACTIVE_SESSIONS_REACHED = ERROR_MULTIPLE_SESSIONS * 2;
	public static final int ERROR_SETUP_ISSUES = ERROR_MAX_INTERACTIVE_SESSIONS_REACHED * 2;
	public static final int ERROR_ACCOUNT_DISABLED = ERROR_SETUP_ISSUES * 2;
	public static final int ERROR_USE_OS_USER_NAME_FOR_LOCAL_LOGON = ERROR_ACCOUNT_DISABLED * 2;

	private AutCFGUserSession userSession;
	private boolean passwordExpired = false;
	private Date logonDate;
	private TimeZone timeZone;
	/**
	 * Starts at ERROR_NONE, so anything built with the public constructor counts as a success.
	 */
	private int errorCode = ERROR_NONE;

	public AutDACLogonResult(AutCFGUserSession userSession, Date logonDate, TimeZone timeZone) {
		this.userSession = userSession;
		this.logonDate = logonDate;
		this.timeZone = timeZone;
	}

	private AutDACLogonResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public AutCFGUserSession getServerUserSession() {
		return this.userSession;
	}

	public boolean isPasswordExpired() {
		return this.passwordExpired;
	}

	/**
	 * Returns this so the flag can be set right after construction in one expression.
	 */
	public AutDACLogonResult setPasswordExpired(boolean value) {
		this.passwordExpired = value;
		return this;
	}

	public Date getLogonDate() {
		return this.logonDate;
	}

	public TimeZone getServerTimeZone() {
		return this.timeZone;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public boolean isError() {
		// Compares the whole code, so any combination of flags counts as an error.
		return this.errorCode != ERROR_NONE;
	}

	public boolean isErrorCredentialsNeeded() {
		// Masks one bit. For code 1040 (16 | 1024, from getErrorNoValidUserDataFound(true)), both
		// this test and isErrorAccountDisabled are false for this bit, while
		// isErrorNoValidUserDataFound and isErrorAccountDisabled are true.
		return (this.errorCode & ERROR_CREDENTIALS_NEEDED) == ERROR_CREDENTIALS_NEEDED;
	}

	public boolean isErrorSingleSignonModeNeeded() {
		return (this.errorCode & ERROR_SINGLE_SIGNON_MODE_NEEDED) == ERROR_SINGLE_SIGNON_MODE_NEEDED;
	}

	public boolean isErrorUseOSUserNameForLocalLogon() {
		return (this.errorCode & ERROR_USE_OS_USER_NAME_FOR_LOCAL_LOGON) == ERROR_USE_OS_USER_NAME_FOR_LOCAL_LOGON;
	}

	public boolean isErrorNoValidUserDataFound() {
		return (this.errorCode & ERROR_NO_VALID_USER_DATA_FOUND) == ERROR_NO_VALID_USER_DATA_FOUND;
	}

	public boolean isErrorAccountDisabled() {
		return (this.errorCode & ERROR_ACCOUNT_DISABLED) == ERROR_ACCOUNT_DISABLED;
	}

	public boolean isErrorInactivity() {
		return (this.errorCode & ERROR_INACTIVITY) == ERROR_INACTIVITY;
	}

	public boolean isErrorLDAPValidationFailure(boolean expireUserOnError) {
		return (this.errorCode & ERROR_LDAP_VALIDATION_FAILURE) == ERROR_LDAP_VALIDATION_FAILURE;
	}

	public boolean isErrorLogonLevelDisabled() {
		return (this.errorCode & ERROR_LOGON_LEVEL_DISABLED) == ERROR_LOGON_LEVEL_DISABLED;
	}

	public boolean isErrorInteractiveInternalUserDisabled() {
		return (this.errorCode & ERROR_INTERACTIVE_INTERNAL_USER_DISABLED) == ERROR_INTERACTIVE_INTERNAL_USER_DISABLED;
	}

	public boolean isErrorMultipleSessions() {
		return (this.errorCode & ERROR_MULTIPLE_SESSIONS) == ERROR_MULTIPLE_SESSIONS;
	}

	public boolean isErrorMaxInteractiveSessionsReached() {
		return (this.errorCode & ERROR_MAX_INTERACTIVE_SESSIONS_REACHED) == ERROR_MAX_INTERACTIVE_SESSIONS_REACHED;
	}

	public boolean isErrorSetupIssues() {
		return (this.errorCode & ERROR_SETUP_ISSUES) == ERROR_SETUP_ISSUES;
	}

	//metodi getter

	public static AutDACLogonResult getErrorCredentialsNeeded() {
		return new AutDACLogonResult(ERROR_CREDENTIALS_NEEDED);
	}

	public static AutDACLogonResult getErrorSingleSignonModeNeeded() {
		return new AutDACLogonResult(ERROR_SINGLE_SIGNON_MODE_NEEDED);
	}

	public static AutDACLogonResult getErrorUseOSUserNameForLocalLogon() {
		return new AutDACLogonResult(ERROR_USE_OS_USER_NAME_FOR_LOCAL_LOGON);
	}

	public static AutDACLogonResult getErrorNoValidUserDataFound(boolean setAccountDisabled) {
		// Optionally adds the account-disabled bit: true gives 16 | 1024 = 1040, false gives 16 |
		// 0 = 16.
		return new AutDACLogonResult(ERROR_NO_VALID_USER_DATA_FOUND|(setAccountDisabled ? ERROR_ACCOUNT_DISABLED : ERROR_NONE));
	}

	public static AutDACLogonResult getErrorAccountDisabled() {
		return new AutDACLogonResult(ERROR_ACCOUNT_DISABLED);
	}

	public static AutDACLogonResult getErrorInactivity() {
		// Inactivity always carries the account-disabled bit too: 4 | 1024 = 1028, so
		// isErrorAccountDisabled is also true.
		return new AutDACLogonResult(ERROR_ACCOUNT_DISABLED|ERROR_INACTIVITY);
	}

	public static AutDACLogonResult getErrorLDAPValidationFailure(boolean setAccountDisabled) {
		// Same pattern as getErrorNoValidUserDataFound: true gives 8 | 1024 = 1032, false gives
		// just 8.
		return new AutDACLogonResult(ERROR_LDAP_VALIDATION_FAILURE|(setAccountDisabled ? ERROR_ACCOUNT_DISABLED : ERROR_NONE));
	}

	public static AutDACLogonResult getErrorLogonLevelDisabled() {
		return new AutDACLogonResult(ERROR_LOGON_LEVEL_DISABLED);
	}

	public static AutDACLogonResult getErrorInteractiveInternalUserDisabled() {
		return new AutDACLogonResult(ERROR_INTERACTIVE_INTERNAL_USER_DISABLED);
	}

	public static AutDACLogonResult getErrorMultipleSessions() {
		return new AutDACLogonResult(ERROR_MULTIPLE_SESSIONS);
	}

	public static AutDACLogonResult getErrorMaxInteractiveSessionsReached() {
		return new AutDACLogonResult(ERROR_MAX_INTERACTIVE_SESSIONS_REACHED);
	}

	public static AutDACLogonResult getErrorSetupIssues() {
		return new AutDACLogonResult(ERROR_SETUP_ISSUES);
	}

	

}

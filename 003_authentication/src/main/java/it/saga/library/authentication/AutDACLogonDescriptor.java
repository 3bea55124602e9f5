/*
 * Carries what a logon request needs from the caller to the authentication side: container and
 * logon credentials, the OS domain and user, the calling address, the JRE version, the session
 * type and flags that change how the logon is handled. Instances come from the static factories.
 * The server factory fills only the four credentials and fixes the type to SESSIONTYPE_SERVER; the
 * client factory takes every field. Most setters return this, so adjustments can be chained after
 * creation. The session type is a single int that the is... methods read and the setSessionType...
 * methods overwrite, so only one type holds at a time, except that console setup counts as both
 * console and setup.
 */
package it.saga.library.authentication;

import it.saga.library.common.misc.CmnJavaVersion;

import java.io.Serializable;

public class AutDACLogonDescriptor implements Serializable {

	public static final int SESSIONTYPE_GUI = 0;
	public static final int SESSIONTYPE_GUI_SETUP = 1;
	public static final int SESSIONTYPE_CONSOLE = 2;
	public static final int SESSIONTYPE_SERVER = 3;
	public static final int SESSIONTYPE_SERVLET = 4;

	/**
	 * Stands apart from the 0 to 4 sequence. isSetup and isConsole both accept it, so a
	 * console-setup session answers true to both.
	 */
	public static final int SESSIONTYPE_CONSOLE_SETUP = 1024;

	/**
	 * Only the private arguments constructor and setArguments fill this; the other constructors
	 * leave it null.
	 */
	private String[] arguments;
	private String j2eeUserName;
	private String j2eePassword;
	private String logonUserName;
	private String logonPassword;
	private String osDomainName;
	private String osUserName;
	private byte[] callingIP;
	private CmnJavaVersion jreVersion;
	private boolean singleSignOnTry;
	private int sessionType;
	private boolean killPreviousSessions;
	/**
	 * These three flags default to false, true and false, and no constructor touches them, so only
	 * their setters change them.
	 */
	private boolean ignoreServerSideValidation = false;
	private boolean exceptionIfError = true;
	private boolean skipWarningVersioniProvvisorie = false;

	//Versione SERVER
	public AutDACLogonDescriptor(String j2eeUserName, String j2eePassword, String logonUserName, String logonPassword) {
		// Server logon: no OS names, calling address or JRE version, no single sign-on try, type
		// SESSIONTYPE_SERVER, and previous sessions are kept.
		this(j2eeUserName, j2eePassword, logonUserName, logonPassword, null, null, null, null, false, SESSIONTYPE_SERVER, false);
	}

	//Costruttore completo, con jreVersion
	private AutDACLogonDescriptor(String j2eeUserName, String j2eePassword, String logonUserName, String logonPassword, String osDomainName, String osUserName, byte[] callingIP, CmnJavaVersion jreVersion, boolean singleSignOnTry, int sessionType, boolean killPreviousSessions) {
		this.j2eeUserName = j2eeUserName;
		this.j2eePassword = j2eePassword;
		this.logonUserName = logonUserName;
		this.logonPassword = logonPassword;
		this.osDomainName = osDomainName;
		this.osUserName = osUserName;
		// The caller's array itself is stored, so later changes to that array show through
		// getCallingIP.
		this.callingIP = callingIP;
		this.jreVersion = jreVersion;
		this.singleSignOnTry = singleSignOnTry;
		this.sessionType = sessionType;
		this.killPreviousSessions = killPreviousSessions;
	}


	/**
	 * Every other field keeps its default. sessionType is 0, which equals SESSIONTYPE_GUI, so
	 * isClient is true; exceptionIfError is still true from its initializer.
	 */
	private AutDACLogonDescriptor (String[] arguments){
		this.arguments = arguments;
	};

	public static AutDACLogonDescriptor getClientSideLogonDescriptor(String j2eeUserName, String j2eePassword, String logonUserName, String logonPassword, String osDomainName, String osUserName, byte[] callingIP, boolean singleSignOnTry, int sessionType, boolean killPreviousSessions){
		// Same as the full overload with jreVersion passed as null.
		return getClientSideLogonDescriptor(j2eeUserName,  j2eePassword,  logonUserName,  logonPassword,  osDomainName,  osUserName,  callingIP, null, singleSignOnTry,  sessionType,  killPreviousSessions);
	}

	public static AutDACLogonDescriptor getClientSideLogonDescriptor(String j2eeUserName, String j2eePassword, String logonUserName, String logonPassword, String osDomainName, String osUserName, byte[] callingIP, CmnJavaVersion jreVersion, boolean singleSignOnTry, int sessionType, boolean killPreviousSessions){
		return new AutDACLogonDescriptor( j2eeUserName,  j2eePassword,  logonUserName,  logonPassword,  osDomainName,  osUserName, callingIP,  jreVersion, singleSignOnTry,  sessionType,  killPreviousSessions);
	}

	/**
	 * Same result as the public four-argument constructor: a SESSIONTYPE_SERVER descriptor.
	 */
	public static AutDACLogonDescriptor getServerSideLogonDescriptor(String j2eeUserName, String j2eePassword, String logonUserName, String logonPassword){
		return new AutDACLogonDescriptor(j2eeUserName, j2eePassword, logonUserName, logonPassword);
	};

	public String[] getArguments() {
		return arguments;
	}

	//restituisce this per concatenare le set
	public AutDACLogonDescriptor setArguments(String[] arguments) {
		this.arguments = arguments;
		return this;
	}

	public String getJ2eeUserName() {
		return j2eeUserName;
	}

	public AutDACLogonDescriptor setJ2eeUserName(String value) {
		this.j2eeUserName = value;
		return this;
	}

	public String getJ2eePassword() {
		return j2eePassword;
	}

	public AutDACLogonDescriptor setJ2eePassword(String value) {
		this.j2eePassword = value;
		return this;
	}

	public String getLogonUserName() {
		return logonUserName;
	}

	public AutDACLogonDescriptor setLogonUserName(String value) {
		this.logonUserName = value;
		return this;
	}

	public String getLogonPassword() {
		return logonPassword;
	}

	public AutDACLogonDescriptor setLogonPassword(String value) {
		this.logonPassword = value;
		return this;
	}

	public String getOsDomainName() {
		return osDomainName;
	}

	public AutDACLogonDescriptor setOsDomainName(String value) {
		this.osDomainName = value;
		return this;
	}

	public String getOsUserName() {
		return osUserName;
	}

	public AutDACLogonDescriptor setOsUserName(String value) {
		this.osUserName = value;
		return this;
	}

	public byte[] getCallingIP() {
		return callingIP;
	}

	public AutDACLogonDescriptor setCallingIp(byte[] value) {
		this.callingIP = value;
		return this;
	}

	public CmnJavaVersion getJREVersion() {
		return jreVersion;
	}

	public AutDACLogonDescriptor setJREVersion(CmnJavaVersion value) {
		jreVersion = value;
		return this;
	}

	public boolean isSingleSignOnTry() {
		return singleSignOnTry;
	}

	public AutDACLogonDescriptor setSingleSignOnTry(boolean value) {
		this.singleSignOnTry = value;
		return this;
	}

	public boolean isClient() {
		// True for plain GUI only; a GUI setup session (type 1) is not counted as client.
		return this.sessionType == SESSIONTYPE_GUI;
	}

	public AutDACLogonDescriptor  setSessionTypeClient() {
		this.sessionType = SESSIONTYPE_GUI;
		return this;
	}

	public boolean isSetup() {
		// Matches both setup types, 1 for GUI and 1024 for console.
		return this.sessionType == SESSIONTYPE_GUI_SETUP || this.sessionType == SESSIONTYPE_CONSOLE_SETUP;
	}

	public AutDACLogonDescriptor setSessionTypeSetup() {
		// Always picks GUI setup; a console setup needs setSessionTypeConsoleSetup.
		return setSessionTypeGuiSetup();
	}

	public AutDACLogonDescriptor  setSessionTypeGuiSetup() {
		this.sessionType = SESSIONTYPE_GUI_SETUP;
		return this;
	}

	public boolean isConsole() {
		// Matches console and console setup, so 2 and 1024 both count.
		return this.sessionType == SESSIONTYPE_CONSOLE || this.sessionType == SESSIONTYPE_CONSOLE_SETUP;
	}

	public AutDACLogonDescriptor setSessionTypeConsole() {
		this.sessionType = SESSIONTYPE_CONSOLE;
		return this;
	}

	public AutDACLogonDescriptor  setSessionTypeConsoleSetup() {
		sessionType = SESSIONTYPE_CONSOLE_SETUP;
		return this;
	}

	public boolean isServer() {
		return this.sessionType == SESSIONTYPE_SERVER;
	}

	public AutDACLogonDescriptor  setSessionTypeServer() {
		this.sessionType = SESSIONTYPE_SERVER;
		return this;
	}

	public boolean isServlet() {
		return this.sessionType == SESSIONTYPE_SERVLET;
	}

	public AutDACLogonDescriptor setSessionTypeServlet() {
		this.sessionType = SESSIONTYPE_SERVLET;
		return this;
	}

	public int getSessionType() {
		return sessionType;
	}

	public AutDACLogonDescriptor setSessionType(int value) {
		// Any int is accepted unchecked; a value matching no constant, such as 5, makes every
		// is... test false.
		this.sessionType = value;
		return this;
	}

	public boolean isKillPreviousSessions() {
		return killPreviousSessions;
	}

	public AutDACLogonDescriptor setKillPreviousSessions(boolean value) {
		this.killPreviousSessions = value;
		return this;
	}

	public boolean isIgnoreServerSideValidation() {
		return this.ignoreServerSideValidation;
	}

	public AutDACLogonDescriptor setIgnoreServerSideValidation(boolean value) {
		this.ignoreServerSideValidation = value;
		return this;
	}

	public boolean isExceptionIfError() {
		return this.exceptionIfError;
	}

	public AutDACLogonDescriptor setExceptionIfError(boolean value) {
		this.exceptionIfError = value;
		return this;
	}

	/**
	 * Unlike the other setters this returns void, so it cannot be chained.
	 */
	public void setSkipWarningVersioniProvvisorie(boolean value) {
		skipWarningVersioniProvvisorie = value;
	}

	public boolean isSkipWarningVersioniProvvisorie() {
		return skipWarningVersioniProvvisorie;
	}

}

/*
 * Chainable, serializable options for a client logon: session type, naming-context settings, J2EE
 * and application credentials, switches for automatic, interactive and progress-visible logon, and
 * an optional Runnable. The session type is fixed in the constructor and is never null. Every
 * other value has a fluent setter that returns this, so a call site can build the whole request in
 * one expression.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutClientLogonParams implements Serializable
{
	/**
	 * The constructor overwrites this initializer and also maps null to DEFAULT, which is GUI.
	 */
	private AutClientSessionType sessionType = AutClientSessionType.DEFAULT;
	private String initialContextFactory;
	private String providerURL;
	private String authenticationFilesURL;
	private String pkgPrefixesURL;
	private String J2EEUsername;
	/**
	 * Passwords are kept as plain Strings and go with the object when it is serialized.
	 */
	private String J2EEPassword;
	private String username;
	private String userPassword;
	/**
	 * The boolean switches default to false, except logonProgressVisible, which starts true.
	 */
	private boolean autoLogon;
	private boolean interactiveLogon;
	private boolean throwExcOnProblemIfNoInteraction;
	private boolean logonProgressVisible = true;

	/**
	 * If this object is serialized, the Runnable must be Serializable or null; otherwise writing
	 * fails with NotSerializableException.
	 */
	private Runnable credentialsFrameIdleRunnable;

	public AutClientLogonParams(AutClientSessionType sessionType)
	{
		super();

		this.sessionType = ((sessionType != null) ? sessionType : AutClientSessionType.DEFAULT);
	}

	public AutClientSessionType getSessionType()
	{
		return this.sessionType;
	}

	public String getInitialContextFactory()
	{
		return this.initialContextFactory;
	}

	/**
	 * Example: new
	 * AutClientLogonParams(AutClientSessionType.CONSOLE).setProviderURL(url).setAutoLogon(true)
	 * builds a console request with auto logon on.
	 */
	public AutClientLogonParams setInitialContextFactory(String value)
	{
		this.initialContextFactory = value;

		return this;
	}

	public String getProviderURL()
	{
		return this.providerURL;
	}

	public AutClientLogonParams setProviderURL(String value)
	{
		this.providerURL = value;

		return this;
	}

	public String getAuthenticationFilesURL()
	{
		return this.authenticationFilesURL;
	}

	public AutClientLogonParams setAuthenticationFilesURL(String value)
	{
		this.authenticationFilesURL = value;

		return this;
	}

	public String getPkgPrefixesURL()
	{
		return this.pkgPrefixesURL;
	}

	public AutClientLogonParams setPkgPrefixesURL(String value)
	{
		this.pkgPrefixesURL = value;

		return this;
	}

	public String getJ2EEUsername()
	{
		return this.J2EEUsername;
	}

	public AutClientLogonParams setJ2EEUsername(String value)
	{
		this.J2EEUsername = value;

		return this;
	}

	public String getJ2EEPassword()
	{
		return this.J2EEPassword;
	}

	public AutClientLogonParams setJ2EEPassword(String value)
	{
		this.J2EEPassword = value;

		return this;
	}

	public String getUsername()
	{
		return this.username;
	}

	public AutClientLogonParams setUsername(String value)
	{
		this.username = value;

		return this;
	}

	public String getUserPassword()
	{
		return this.userPassword;
	}

	public AutClientLogonParams setUserPassword(String value)
	{
		this.userPassword = value;

		return this;
	}

	public boolean isAutoLogon()
	{
		return this.autoLogon;
	}

	public AutClientLogonParams setAutoLogon(boolean value)
	{
		this.autoLogon = value;

		return this;
	}

	public boolean isInteractiveLogon()
	{
		return interactiveLogon;
	}

	public AutClientLogonParams setInteractiveLogon(boolean value)
	{
		this.interactiveLogon = value;

		return this;
	}

	public boolean isThrowExcOnProblemIfNoInteraction()
	{
		return this.throwExcOnProblemIfNoInteraction;
	}

	public AutClientLogonParams setThrowExcOnProblemIfNoInteraction(boolean value)
	{
		this.throwExcOnProblemIfNoInteraction = value;

		return this;
	}

	public boolean isLogonProgressVisible()
	{
		return this.logonProgressVisible;
	}

	public AutClientLogonParams setLogonProgressVisible(boolean value)
	{
		this.logonProgressVisible = value;

		return this;
	}

	public Runnable getCredentialsFrameIdleRunnable()
	{
		return credentialsFrameIdleRunnable;
	}

	public AutClientLogonParams setCredentialsFrameIdleRunnable(Runnable value)
	{
		this.credentialsFrameIdleRunnable = value;

		return this;
	}
}

/*
 * Chainable, serializable bundle of the settings used to build a logon naming context: context
 * factory, customer name and password, provider URL, URL package prefixes and authentication-files
 * URL. All are set in the constructor and can be replaced through fluent setters that return this.
 * A nested Algorithm class holds bit flags that select which parts to build.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutBuildLogonContextParams implements Serializable
{
	public static class Algorithm implements java.io.Serializable
	{
		//#region Attributi

		private static final int I_CONTEXT = 1;
		private static final int I_CONFIGURATION = 2;
		/**
		 * FULL is the OR of both bits, 1|2 = 3, so it reports true for both isContext and
		 * isConfiguration. No public constant sets configuration alone.
		 */
		private static final int I_FULL = I_CONTEXT | I_CONFIGURATION;

		public static final Algorithm CONTEXT = new Algorithm(I_CONTEXT);
		public static final Algorithm FULL = new Algorithm(I_FULL);

		private int algorithm;

		//#endregion


		//#region Costruttore

		private Algorithm(int algorithm)
		{
			super();

			this.algorithm = algorithm;
		}

		//#endregion


		//#region Metodi

		public boolean isContext()
		{
			// Tests a bit rather than equality, so both CONTEXT (1) and FULL (3) pass, since 3 & 1
			// = 1.
			return ((algorithm & I_CONTEXT) == I_CONTEXT);
		}

		public boolean isConfiguration()
		{
			return ((algorithm & I_CONFIGURATION) == I_CONFIGURATION);
		}

		//#endregion
	}

	/**
	 * Defaults to CONTEXT; setAlgorithm keeps this field non-null by mapping null back to CONTEXT.
	 */
	private Algorithm algorithm = Algorithm.CONTEXT;

	private String initialContextFactory;
	private String customerName;
	/**
	 * Stored as a plain String, so it travels with the object whenever the object is serialized.
	 */
	private String customerPwd;
	private String providerURL;
	private String urlPkgPrefixes;
	private String authenticationFilesURL;

	//#endregion


	public AutBuildLogonContextParams(String initialContextFactory, String customerName, String customerPwd, String providerURL, String urlPkgPrefixes, String authenticationFilesURL)
	{
		super();

		this.initialContextFactory = initialContextFactory;
		this.customerName = customerName;
		this.customerPwd = customerPwd;
		this.providerURL = providerURL;
		this.urlPkgPrefixes = urlPkgPrefixes;
		this.authenticationFilesURL = authenticationFilesURL;
	}


	public Algorithm getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * For example, setAlgorithm(null) leaves CONTEXT, so isConfiguration() then returns false.
	 */
	public AutBuildLogonContextParams setAlgorithm(Algorithm algorithm)
	{
		this.algorithm = ((algorithm != null) ? algorithm : Algorithm.CONTEXT);

		return this;
	}

	public String getInitialContextFactory()
	{
		return initialContextFactory;
	}

	public AutBuildLogonContextParams setInitialContextFactory(String initialContextFactory)
	{
		this.initialContextFactory = initialContextFactory;

		return this;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public AutBuildLogonContextParams setCustomerName(String customerName)
	{
		this.customerName = customerName;

		return this;
	}

	public String getCustomerPwd()
	{
		return customerPwd;
	}

	public AutBuildLogonContextParams setCustomerPwd(String customerPwd)
	{
		this.customerPwd = customerPwd;

		return this;
	}

	public String getProviderURL()
	{
		return providerURL;
	}

	public AutBuildLogonContextParams setProviderURL(String providerURL)
	{
		this.providerURL = providerURL;

		return this;
	}

	public String getUrlPkgPrefixes()
	{
		return urlPkgPrefixes;
	}

	public AutBuildLogonContextParams setUrlPkgPrefixes(String urlPkgPrefixes)
	{
		this.urlPkgPrefixes = urlPkgPrefixes;

		return this;
	}

	public String getAuthenticationFilesURL()
	{
		return authenticationFilesURL;
	}

	public AutBuildLogonContextParams setAuthenticationFilesURL(String authenticationFilesURL)
	{
		this.authenticationFilesURL = authenticationFilesURL;

		return this;
	}
}

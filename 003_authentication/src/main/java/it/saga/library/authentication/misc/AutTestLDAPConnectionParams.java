/*
 * Holds the inputs for an LDAP test: a connection-test flag, server URL and credentials, search DN
 * and filter, a user name and a security protocol. The protocol defaults to none. Fields are set
 * once in the constructor and only read through getters.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutTestLDAPConnectionParams implements Serializable {

	/**
	 * Protocol values travel as the strings S_NONE and S_SSL: encode returns the string and decode
	 * maps it back to one of two shared instances.
	 */
	public static class SecurityProtocol implements Serializable {
		public static String S_NONE					= "[none]";
		public static String S_SSL					= "[ssl]";
		private static SecurityProtocol NONE		= new SecurityProtocol( S_NONE );
		private static SecurityProtocol SSL			= new SecurityProtocol( S_SSL );

		private String protocol;
		
		private SecurityProtocol( String protocol ) {
			this.protocol = protocol;
		}
		
		/**
		 * Compares strings, so instances created by deserialization still answer correctly.
		 */
		public boolean isNone() {
			return S_NONE.equals( this.protocol );
		}
		
		public boolean isSSL() {
			return S_SSL.equals( this.protocol );
		}
		
		public String encode() {
			return this.protocol;
		}
		
		/**
		 * Anything other than the SSL string, including null, decodes to NONE.
		 */
		public static SecurityProtocol decode( String encoding ) {
			if( S_SSL.equals( encoding ) )
				return SSL;
				
			return NONE;
		}
	}

	private boolean connectionTest;
	private String serverURL;
	private String serverUsername;
	private String serverPassword;
	private String searchDN;
	private String searchFilter;
	private String userName;
	private SecurityProtocol securityProtocol							= SecurityProtocol.NONE;

	/**
	 * Delegates with a null protocol, which the full constructor turns into NONE.
	 */
	public AutTestLDAPConnectionParams( boolean connectionTest, String serverURL, String serverUsername,
										String serverPassword, String searchDN, String searchFilter,
										String userName ) {
		this( connectionTest, serverURL, serverUsername, serverPassword, searchDN, searchFilter, userName, null );
	}
	
	public AutTestLDAPConnectionParams( boolean connectionTest, String serverURL, String serverUsername,
										String serverPassword, String searchDN, String searchFilter,
										String userName, SecurityProtocol securityProtocol ) {
		this.connectionTest = connectionTest;
		this.serverURL = serverURL;
		this.serverUsername = serverUsername;
		this.serverPassword = serverPassword;
		this.searchDN = searchDN;
		this.searchFilter = searchFilter;
		this.userName = userName;
		this.securityProtocol = securityProtocol != null ? securityProtocol : SecurityProtocol.NONE;
	}

	public boolean isConnectionTest() {
		return this.connectionTest;
	}

	public String getServerURL() {
		return this.serverURL;
	}

	public String getServerUsername() {
		return this.serverUsername;
	}

	public String getServerPassword() {
		return this.serverPassword;
	}

	public String getSearchDN() {
		return this.searchDN;
	}
	
	public String getSearchFilter() {
		return this.searchFilter;
	}

	public String getUserName() {
		return this.userName;
	}
	
	public SecurityProtocol getSecurityProtocol() {
		return this.securityProtocol;
	}
}

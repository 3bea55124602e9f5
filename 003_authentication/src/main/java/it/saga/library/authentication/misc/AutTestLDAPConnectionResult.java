/*
 * Carries the outcome of an LDAP connection test: an int result code and a message, plus the
 * search DN and cn found; the two-argument constructor leaves those two null.
 */
package it.saga.library.authentication.misc;

import it.saga.library.messages.MsgDACMessage;

import java.io.Serializable;

public class AutTestLDAPConnectionResult implements Serializable {

	private int 				result;
	private MsgDACMessage		message;
	private String				searchDN;
	private String				cn;

	public AutTestLDAPConnectionResult( int result, MsgDACMessage message ) {
		this( result, message, null, null );
	}

	public AutTestLDAPConnectionResult( int result, MsgDACMessage message, String searchDN, String cn ) {
		this.result = result;
		this.message = message;
		this.searchDN = searchDN;
		this.cn = cn;
	}

	public int getResult() {
		return this.result;
	}

	public MsgDACMessage getMessage() {
		return this.message;
	}

	public String getSearchDN() {
		return this.searchDN;
	}

	public String getCn() {
		return this.cn;
	}
}

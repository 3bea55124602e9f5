/*
 * Serializable parameter carrying the email account whose fetch session is reset. The account can
 * be replaced through a setter that returns this for chaining.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailAccounts;

import java.io.Serializable;

public class MsgFetchSessionResetParams
	implements
		Serializable
{
	
	/* --- Attributi privati --- */
	
	private MsgDACEmailAccounts account;
	
	
	/* --- Costruttori --- */
	
	public MsgFetchSessionResetParams(MsgDACEmailAccounts aAccount)
	{
		super();
		
		try
		{
			account = aAccount;
		}
		finally
		{
		}
	}
	
	
	/* --- Metodi pubblici --- */
	
	public MsgDACEmailAccounts getAccount()
	{
		return account;
	}

	public MsgFetchSessionResetParams setAccount(MsgDACEmailAccounts aAccount)
	{
		account = aAccount;
		return this;
	}
	
}

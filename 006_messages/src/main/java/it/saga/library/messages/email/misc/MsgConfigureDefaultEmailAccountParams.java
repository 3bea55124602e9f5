/*
 * Serializable holder for the single integer mode used to configure a default email account; the
 * only mode constant defined here is zero.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgConfigureDefaultEmailAccountParams
	implements
		Serializable
{
	
	/* --- Costanti --- */

	public static final int MODE_MIGRATE_EMAILSEND_PARAMS = 0;
	
	
	/* --- Attributi privati --- */

	private int mode;
	
	
	/* --- Costruttori --- */
	
	public MsgConfigureDefaultEmailAccountParams(int aMode)
	{
		super();
		
		try
		{
			mode = aMode;
		}
		finally
		{
		}
	}
	
	
	/* --- Metodi pubblici --- */
	
	public int getMode()
	{
		return mode;
	}

	/**
	 * Stores any int without checking it against the defined constant, and returns this so setter
	 * calls can be chained.
	 */
	public MsgConfigureDefaultEmailAccountParams setMode(int aMode)
	{
		mode = aMode;
		return this;
	}
	
}

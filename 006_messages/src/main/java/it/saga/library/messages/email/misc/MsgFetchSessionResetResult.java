/*
 * Serializable result type with no fields, so only its type carries information.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgFetchSessionResetResult
	implements
		Serializable
{
	
	/* --- Costruttori --- */
	
	public MsgFetchSessionResetResult()
	{
		super();
		
		try
		{
		}
		finally
		{
		}
	}
	
}

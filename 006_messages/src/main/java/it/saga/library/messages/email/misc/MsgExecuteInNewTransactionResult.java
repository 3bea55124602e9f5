/*
 * Serializable wrapper for the single value produced by MsgExecuteInNewTransactionParams.execute,
 * whose default implementation stores null.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgExecuteInNewTransactionResult
	implements
		Serializable
{
	
	/* --- Attributi privati --- */
	
	private Serializable result;
	
	
	/* --- Costruttori --- */
	
	public MsgExecuteInNewTransactionResult(Serializable aResult)
	{
		super();
		
		try
		{
			result = aResult;
		}
		finally
		{
		}
	}
	
	
	/* --- Metodi pubblici --- */
	
	public Serializable getResult()
	{
		return result;
	}

}

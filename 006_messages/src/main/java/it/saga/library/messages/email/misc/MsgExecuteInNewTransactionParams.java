/*
 * Base parameter object for work run in a new transaction. It carries one serializable payload,
 * and execute receives the user session. The default execute does nothing and returns a result
 * holding null, so subclasses override it to do real work.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class MsgExecuteInNewTransactionParams
	implements
		Serializable
{
	
	/* --- Attributi protetti --- */
	
	protected Serializable data;
	
	
	/* --- Costruttori --- */
	
	public MsgExecuteInNewTransactionParams()
	{
		// Delegates with a null payload.
		this(null);
	}
	
	
	public MsgExecuteInNewTransactionParams(Serializable aData)
	{
		super();
		
		try
		{
			data = aData;
		}
		finally
		{
		}
	}
	
	
	/* --- Metodi pubblici --- */
	
	public MsgExecuteInNewTransactionResult execute(AutCFGUserSession aSession) throws SagaException
	{
		// da sovrascrivere nella sottoclasse
		
		return new MsgExecuteInNewTransactionResult(null);
	}

}

/*
 * Serializable result type with no fields, so an instance carries nothing beyond its type.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgConfigureStorageLibraryResult
	implements
		Serializable
{
	
	/* --- Costruttori --- */
	
	public MsgConfigureStorageLibraryResult()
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

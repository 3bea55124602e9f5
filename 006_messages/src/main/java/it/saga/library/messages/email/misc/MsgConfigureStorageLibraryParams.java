/*
 * Serializable parameter type with no fields, so an instance carries nothing beyond its type.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgConfigureStorageLibraryParams
	implements
		Serializable
{
	
	/* --- Costruttori --- */
	
	public MsgConfigureStorageLibraryParams()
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

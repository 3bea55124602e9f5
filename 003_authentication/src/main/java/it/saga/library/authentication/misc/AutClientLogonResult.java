/*
 * Serializable outcome of a client logon that holds only a success flag, fixed at construction and
 * read through isSucceeded.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutClientLogonResult implements Serializable
{
	// attributi
	private boolean succeeded;


	// costruttore
	public AutClientLogonResult(boolean succeeded)
	{
		super();

		this.succeeded = succeeded;
	}


	public boolean isSucceeded()
	{
		return succeeded;
	}
}

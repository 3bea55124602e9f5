package it.saga.library.authentication.misc;

import java.io.Serializable;

import javax.naming.Context;

/**
 * Holds the context as passed; the constructor accepts null.
 */
public class AutBuildLogonContextResult implements Serializable
{
	// attributi
	private Context context;


	// costruttore
	public AutBuildLogonContextResult(Context context)
	{
		super();

		this.context = context;
	}


	public Context getContext()
	{
		return context;
	}
}

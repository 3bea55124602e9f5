/*
 * Type-safe set of two transaction modes, SUPPORTS and REQUIRED, each a shared instance wrapping
 * an int code; the is-methods, equals and hashCode all compare that code.
 */
package it.saga.library.common.misc;

import java.io.Serializable;

/** $JAVA_CLASS$
*  <strong>Description:</strong>Modalità di transazione
*  <strong>Doc:</strong>
**/
public class CmnTransactionMode implements Serializable
{
	private static final int I_SUPPORTS = 1;
	private static final int I_REQUIRED = 2;
	public static final CmnTransactionMode SUPPORTS = new CmnTransactionMode(I_SUPPORTS);
	public static final CmnTransactionMode REQUIRED = new CmnTransactionMode(I_REQUIRED);
	private int value;
	
	/**
	 * Private, so only the two constants are built here; a deserialized copy is not == to them,
	 * but equals and the is-methods still match it by value.
	 */
	private CmnTransactionMode(int value)
	{
		this.value = value;
	}

	public boolean isSupports()
	{
		return (value == SUPPORTS.value);
	}
	
	public boolean isRequired()
	{
		return (value == REQUIRED.value);
	}

	@Override
	public boolean equals(Object o)
	{
		if(o == null)
			return false;
		
		if(o == this)
			return true;
		
		if(!(o instanceof CmnTransactionMode))
			return false;

		return (((CmnTransactionMode) o).value == value);
	}
	
	@Override
	public int hashCode()
	{
		// The hash is the code itself, 1 or 2, consistent with equals.
		return value;
	}


}

/*
 * Serializable argument with one propagateDelete flag, false until set through its chained setter.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerPropagateParams implements Serializable
{
	public CmnLogDistillerPropagateParams()
	{
	}
	
	private boolean propagateDelete;
	public boolean isPropagateDelete() { return propagateDelete; }
	public CmnLogDistillerPropagateParams setPropagateDelete(boolean value) { propagateDelete = value; return this; }
}

/*
 * Serializable result wrapping the prepared distiller item as a
 * CmnStructuredLogDistillerInterface. The item is passed to the constructor and can be replaced by
 * a setter that returns this.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.interfaces.CmnStructuredLogDistillerInterface;

import java.io.Serializable;

public class CmnLogDistillerPrepareResult implements Serializable
{
	public CmnLogDistillerPrepareResult(CmnStructuredLogDistillerInterface preparedItem)
	{
		this.preparedItem = preparedItem;
	}
	
	private CmnStructuredLogDistillerInterface preparedItem;
	public CmnStructuredLogDistillerInterface getPreparedItem() { return preparedItem; }
	public CmnLogDistillerPrepareResult setPreparedItem(CmnStructuredLogDistillerInterface value) { preparedItem = value; return this; }
}

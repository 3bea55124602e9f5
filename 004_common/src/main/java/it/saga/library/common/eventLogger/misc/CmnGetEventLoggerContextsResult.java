/*
 * Serializable wrapper around a context array that is fixed at construction; the getter returns
 * that same array reference.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnGetEventLoggerContextsResult implements Serializable
{
	private CmnEventLoggerContext[] contexts;
	
	public CmnGetEventLoggerContextsResult(CmnEventLoggerContext[] contexts)
	{
		this.contexts = contexts;
	}

	public CmnEventLoggerContext[] getContexts() { return contexts; }
}

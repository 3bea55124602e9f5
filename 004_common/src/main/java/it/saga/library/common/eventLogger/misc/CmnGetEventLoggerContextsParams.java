/*
 * Serializable argument carrying one optional appPrefix string, set through a chained setter.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnGetEventLoggerContextsParams implements Serializable
{
	private String appPrefix;

	public String getAppPrefix() { return appPrefix; }
	public CmnGetEventLoggerContextsParams setAppPrefix(String value) { appPrefix = value; return this; }
}

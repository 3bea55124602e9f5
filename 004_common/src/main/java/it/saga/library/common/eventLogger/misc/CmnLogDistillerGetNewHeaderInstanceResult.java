/*
 * Serializable result carrying one splittable header. It is set in the constructor and can be
 * replaced through a setter that returns this for chaining.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerGetNewHeaderInstanceResult implements Serializable
{
	public CmnLogDistillerGetNewHeaderInstanceResult(CmnEventLoggerSplittableHeader header)
	{
		this.header = header;
	}
	
	private CmnEventLoggerSplittableHeader header;
	public CmnEventLoggerSplittableHeader getHeader() { return header; }
	public CmnLogDistillerGetNewHeaderInstanceResult setHeader(CmnEventLoggerSplittableHeader value) { header = value; return this; }
}

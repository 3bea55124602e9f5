/*
 * Serializable argument carrying the splittable header that a new detail instance is tied to; a
 * chained setter can swap the header.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerGetNewDetailInstanceParams implements Serializable
{
	public CmnLogDistillerGetNewDetailInstanceParams(CmnEventLoggerSplittableHeader header)
	{
		this.header = header;
	}
	
	private CmnEventLoggerSplittableHeader header;
	public CmnEventLoggerSplittableHeader getHeader() { return header; }
	public CmnLogDistillerGetNewDetailInstanceParams setHeader(CmnEventLoggerSplittableHeader value) { header = value; return this; }
}

/*
 * Serializable result carrying one splittable detail object. It is set by the constructor and can
 * be replaced through a setter that returns this.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerGetNewDetailInstanceResult implements Serializable
{
	public CmnLogDistillerGetNewDetailInstanceResult(CmnEventLoggerSplittableDetail detail)
	{
		this.detail = detail;
	}
	
	private CmnEventLoggerSplittableDetail detail;
	public CmnEventLoggerSplittableDetail getDetail() { return detail; }
	public CmnLogDistillerGetNewDetailInstanceResult setDetail(CmnEventLoggerSplittableDetail value) { detail = value; return this; }
}

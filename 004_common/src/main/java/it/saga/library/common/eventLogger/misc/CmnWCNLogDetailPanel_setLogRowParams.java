/*
 * Holds the three arguments of CmnWCNLogDetailPanel_setLogRow: the logger context, the header DAC
 * and the detail DAC. They are set once in the constructor and have no setters. Any of them may be
 * null, and the generic detail panel checks each one.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;

import java.io.Serializable;

public class CmnWCNLogDetailPanel_setLogRowParams implements Serializable {

	private CmnEventLoggerContext context;

	private CmnDACEventLogger headerDac;

	private CmnEventLoggerDetailInterface detailDac;

	public CmnWCNLogDetailPanel_setLogRowParams (CmnEventLoggerContext context, CmnDACEventLogger headerDac, CmnEventLoggerDetailInterface detailDac) {
		this.context = context;
		this.headerDac = headerDac;
		this.detailDac = detailDac;
	}

	public CmnEventLoggerContext getContext() {
		return context;
	}

	public CmnDACEventLogger getHeaderDac() {
		return headerDac;
	}

	public CmnEventLoggerDetailInterface getDetailDac() {
		return detailDac;
	}
}

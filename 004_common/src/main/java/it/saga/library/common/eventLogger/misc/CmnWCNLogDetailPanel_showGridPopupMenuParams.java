/*
 * Holds the arguments of the grid popup menu call: the logger context, the header DAC and the
 * detail DAC. It mirrors the setLogRow parameter type, with all three values set only in the
 * constructor. No setters exist, and null values are stored as given.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;

import java.io.Serializable;

public class CmnWCNLogDetailPanel_showGridPopupMenuParams implements Serializable {

	private CmnEventLoggerContext context;

	private CmnDACEventLogger headerDac;

	private CmnEventLoggerDetailInterface detailDac;

	public CmnWCNLogDetailPanel_showGridPopupMenuParams (CmnEventLoggerContext context, CmnDACEventLogger headerDac, CmnEventLoggerDetailInterface detailDac) {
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

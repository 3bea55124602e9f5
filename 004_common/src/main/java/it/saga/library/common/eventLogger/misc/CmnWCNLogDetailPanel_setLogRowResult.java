/*
 * Result of CmnWCNLogDetailPanel_setLogRow; it carries no data.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnWCNLogDetailPanel_setLogRowResult implements Serializable {
	public CmnWCNLogDetailPanel_setLogRowResult () {
	}
}

/*
 * Empty result of the grid popup menu call, with no fields.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnWCNLogDetailPanel_showGridPopupMenuResult implements Serializable {
}

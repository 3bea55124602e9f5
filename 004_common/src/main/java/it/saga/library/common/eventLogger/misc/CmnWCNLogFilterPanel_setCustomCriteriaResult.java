/*
 * Empty result of the set-custom-criteria call, with no fields.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnWCNLogFilterPanel_setCustomCriteriaResult implements Serializable {
}

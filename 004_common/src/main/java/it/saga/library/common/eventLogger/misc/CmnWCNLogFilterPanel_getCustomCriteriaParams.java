/*
 * Empty argument type of the get-custom-criteria call, with no fields.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnWCNLogFilterPanel_getCustomCriteriaParams implements Serializable {
	
}

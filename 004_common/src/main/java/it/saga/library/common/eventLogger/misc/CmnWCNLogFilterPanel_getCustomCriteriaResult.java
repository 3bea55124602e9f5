/*
 * Carries the criteria array returned by the get-custom-criteria call.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;

public class CmnWCNLogFilterPanel_getCustomCriteriaResult implements Serializable {
	
	private ExpCriteria[] criterions;

	/**
	 * The array is stored as given; a null here stays null, unlike in the matching set-parameters
	 * type.
	 */
	public CmnWCNLogFilterPanel_getCustomCriteriaResult (ExpCriteria[] criterions) {
		this.criterions = criterions;
	}
	
	public ExpCriteria[] getCriterions() {
		return criterions;
	}
}

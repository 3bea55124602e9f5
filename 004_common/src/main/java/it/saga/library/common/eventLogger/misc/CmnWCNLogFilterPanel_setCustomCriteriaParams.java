/*
 * Holds the arguments of the set-custom-criteria call: context, query parameter map, criteria
 * array and two flags. The flags are read through isCustomFilterLocked and isCustomFilterVisible.
 * Nothing can change these values after construction.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;
import java.util.HashMap;

public class CmnWCNLogFilterPanel_setCustomCriteriaParams implements Serializable {

	private CmnEventLoggerContext context;

	/**
	 * l'hash map con i parametri della singola query
	 */
	private HashMap parameters;
	
	private ExpCriteria[] criterions;

	private boolean customFilterLocked;

	private boolean customFilterVisible;

	public CmnWCNLogFilterPanel_setCustomCriteriaParams (CmnEventLoggerContext context, HashMap parameters, 
		ExpCriteria[] criterions,
		boolean customFilterLocked, 
		boolean customFilterVisible
	) {
		this.context = context;
		// A null map becomes a new empty HashMap and a null array becomes a zero-length array, so
		// getParameters and getCriterions never return null. The context is kept as given and may
		// be null.
		this.parameters = parameters != null?parameters: new HashMap ();
		this.criterions = criterions != null?criterions: new ExpCriteria[0];
		this.customFilterLocked = customFilterLocked;
		this.customFilterVisible = customFilterVisible;
	}

	public CmnEventLoggerContext getContext() {
		return context;
	}

	public HashMap getParameters() {
		return parameters;
	}

	public ExpCriteria[] getCriterions() {
		return criterions;
	}
	
	public boolean isCustomFilterLocked () {
		return customFilterLocked;
	}
	
	public boolean isCustomFilterVisible () {
		return customFilterVisible;
	}
}

/*
 * Serializable request parameter that wraps one danger-zone filter, set through a setter that
 * returns the same instance for chaining.
 */
package it.saga.library.common.dangerZone.misc;

import java.io.Serializable;

public class CmnGetDangerZoneStatusParams
implements Serializable{
	private CmnDangerZoneFilter filter;

	public CmnDangerZoneFilter getFilter() {
		return filter;
	}

	public CmnGetDangerZoneStatusParams setFilter(CmnDangerZoneFilter filter) {
		this.filter = filter;
		return this;
	}
}

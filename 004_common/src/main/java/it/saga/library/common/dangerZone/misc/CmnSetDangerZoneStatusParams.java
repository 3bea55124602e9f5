/*
 * Serializable request that carries the status entries to store, plus an optional filter for the
 * entries to return. The one-argument constructor delegates with a null filter, and both fields
 * have setters that return the same instance.
 */
package it.saga.library.common.dangerZone.misc;

import java.io.Serializable;

public class CmnSetDangerZoneStatusParams
implements Serializable{
	private CmnDangerZoneStatus[] status;
	private CmnDangerZoneFilter returnFilter;
	
	public CmnSetDangerZoneStatusParams(CmnDangerZoneStatus[] status) {
		// Leaves returnFilter null, so code reading getReturnFilter has to handle that case.
		this(status, null);
	}	
	
	public CmnSetDangerZoneStatusParams(CmnDangerZoneStatus[] status,
			CmnDangerZoneFilter returnFilter) {
		super();
		this.status = status;
		this.returnFilter = returnFilter;
	}
	public CmnDangerZoneStatus[] getStatus() {
		return status;
	}
	public CmnSetDangerZoneStatusParams setStatus(CmnDangerZoneStatus[] status) {
		this.status = status;
		return this;
	}
	public CmnDangerZoneFilter getReturnFilter() {
		return returnFilter;
	}
	public CmnSetDangerZoneStatusParams setReturnFilter(CmnDangerZoneFilter returnFilter) {
		this.returnFilter = returnFilter;
		return this;
	}
	
}

/*
 * Serializable result that holds an array of danger-zone status entries, assigned only in the
 * constructor and read back through the getter.
 */
package it.saga.library.common.dangerZone.misc;

import java.io.Serializable;

public class CmnGetDangerZoneStatusResult
implements Serializable{
	private CmnDangerZoneStatus[] status;

	public CmnGetDangerZoneStatusResult(CmnDangerZoneStatus[] status) {
		super();
		this.status = status;
	}

	public CmnDangerZoneStatus[] getStatus() {
		return status;
	}
}

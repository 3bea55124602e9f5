/*
 * Serializable result that holds the array of status entries, assigned only in the constructor and
 * read back through the getter.
 */
package it.saga.library.common.dangerZone.misc;

import java.io.Serializable;

public class CmnSetDangerZoneStatusResult
implements Serializable{
	private CmnDangerZoneStatus[] status;

	public CmnSetDangerZoneStatusResult(CmnDangerZoneStatus[] status) {
		super();
		this.status = status;
	}

	public CmnDangerZoneStatus[] getStatus() {
		return status;
	}
}

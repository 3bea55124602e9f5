/*
 * Serializable filter that holds an application prefix; its setter returns the same instance so
 * calls can be chained.
 */
package it.saga.library.common.dangerZone.misc;

import java.io.Serializable;

public class CmnDangerZoneFilter
implements Serializable{
	private String appPrefix;

	public String getAppPrefix() {
		return appPrefix;
	}

	public CmnDangerZoneFilter setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
		return this;
	}
}

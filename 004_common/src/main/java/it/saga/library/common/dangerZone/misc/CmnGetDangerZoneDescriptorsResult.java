/*
 * Serializable result that carries an array of danger-zone descriptors.
 */
package it.saga.library.common.dangerZone.misc;

import it.saga.library.common.dangerZone.CmnDangerZoneDescriptor;

import java.io.Serializable;

public class CmnGetDangerZoneDescriptorsResult
implements Serializable{
	/**
	 * Assigned only in the constructor, since there is no setter, and returned by reference from
	 * the getter.
	 */
	private CmnDangerZoneDescriptor[] descriptors;

	public CmnGetDangerZoneDescriptorsResult(
			CmnDangerZoneDescriptor[] descriptors) {
		super();
		this.descriptors = descriptors;
	}

	public CmnDangerZoneDescriptor[] getDescriptors() {
		return descriptors;
	}
}

/*
 * Carries the update array returned by a query; the constructor stores the array reference as
 * given.
 */
package it.saga.library.common.clientupdate.misc;

import it.saga.library.common.clientupdate.CmnDACClientUpdate;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnGetClientUpdatesResult	implements Serializable {

	private CmnDACClientUpdate[] updates;

	public CmnGetClientUpdatesResult(CmnDACClientUpdate[] updates) {
		this.updates = updates;
	}

	public CmnDACClientUpdate[] getUpdates() {
		return updates;
	}

}

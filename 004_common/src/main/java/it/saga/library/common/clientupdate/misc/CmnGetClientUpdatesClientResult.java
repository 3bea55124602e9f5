/*
 * Wraps an update array in the client-side result subtype without adding any state.
 */
package it.saga.library.common.clientupdate.misc;

import it.saga.library.common.clientupdate.CmnDACClientUpdate;

@SuppressWarnings("serial")
public class CmnGetClientUpdatesClientResult extends CmnGetClientUpdatesResult {

	public CmnGetClientUpdatesClientResult(CmnDACClientUpdate[] updates) {
		super(updates);
	}

}

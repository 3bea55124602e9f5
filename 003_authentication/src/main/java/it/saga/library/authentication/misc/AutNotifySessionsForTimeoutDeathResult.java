/*
 * Empty serializable result with no state to carry back.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutNotifySessionsForTimeoutDeathResult implements Serializable {

	public AutNotifySessionsForTimeoutDeathResult() {
		// NOP
	}

}

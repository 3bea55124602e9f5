/*
 * Holds the outcome of a client update check: whether the user canceled and whether a restart is
 * needed.
 */
package it.saga.library.common.clientupdate.misc;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnCheckClientUpdatesResult	implements Serializable {

	private boolean restartNeeded;
	private boolean userCanceled;

	public CmnCheckClientUpdatesResult(boolean userCanceled, boolean restartNeeded) {
		this.userCanceled = userCanceled;
		this.restartNeeded = restartNeeded;
	}

	public boolean isUserCanceled() {
		return userCanceled;
	}

	public boolean isRestartNeeded() {
		return restartNeeded;
	}

	/**
	 * True when either flag is set; for example, canceled=false and restart=true still asks for
	 * termination.
	 */
	public boolean isSessionTerminationNeeded() {
		return userCanceled || restartNeeded;
	}

}

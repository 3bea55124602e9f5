/*
 * Serializable holder of an array of session names; the constructor and setter keep the array
 * reference as given, and the getter returns it.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutNotifySessionsForTimeoutDeathParams implements Serializable {

	private String[] sessionNames;

	public AutNotifySessionsForTimeoutDeathParams(String[] sessionNames) {
		this.sessionNames = sessionNames;
	}

	public String[] getSessionNames() {
		return sessionNames;
	}

	public void setSessionNames(String[] sessionNames) {
		this.sessionNames = sessionNames;
	}

}

/*
 * Parameters passed to a mark info provider: the user session and a flag telling whether the call
 * only tests availability. The flag defaults to false. testingForAvailability() sets it and
 * returns this, so it can be chained after the constructor.
 */
package it.saga.library.gestioneDocumentale.contrassegno;

import it.saga.library.authentication.AutCFGUserSession;

public class DocContrassegnoInfoParams {
	private AutCFGUserSession session;
	private boolean testingForAvailability = false;
	
	public DocContrassegnoInfoParams(AutCFGUserSession session) {
		this.session = session;
	}


	public void setSession(AutCFGUserSession session) {
		this.session = session;
	}

	public AutCFGUserSession getSession() {
		return session;
	}

	public void setTestingForAvailability(boolean testingAvailability) {
		this.testingForAvailability = testingAvailability;
	}

	public boolean isTestingForAvailability() {
		return testingForAvailability;
	}
	
	public DocContrassegnoInfoParams testingForAvailability() {
		this.setTestingForAvailability(true);
		return this;
	}
	
}

/*
 * Hook class whose beforeSave and postSave do nothing unless a subclass overrides them. Both take
 * a session and a Params wrapper around a raw list of details. setDetails returns the same Params,
 * so calls can be chained.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.util.List;

public class DocCollegatiServerSidePlugin {

	// Params classes

	public static class Params{
		private List details;

		public Params (List details) {
			this.details = details;
		}

		public List getDetails () {
			return details;
		}

		public Params setDetails (List details) {
			this.details = details;
			return this;
		}
	}

	// Painless actions
	
	public void beforeSave (AutCFGUserSession session, Params params) throws SagaException {}
	
	public void postSave (AutCFGUserSession session, Params params) throws SagaException {}
}

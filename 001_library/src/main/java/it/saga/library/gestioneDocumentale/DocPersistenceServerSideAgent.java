/*
 * Declares hooks around saving and deleting a record. Each hook receives a Params bundle holding
 * the user session and the record, and may throw SagaException.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

public interface DocPersistenceServerSideAgent {
	
	/**
	 * Both fields are set only in the constructor and read through getters, with no null checks,
	 * so a hook may receive null values.
	 */
	public static class Params
	{
		private AutCFGUserSession session;
		private CdtDACPkBaseClass dac;
		
		public Params(AutCFGUserSession session, 
				CdtDACPkBaseClass dac)
		{
			this.session = session;
			this.dac = dac;
		}
		
		public CdtDACPkBaseClass getDac() {
			return dac;
		}
		public AutCFGUserSession getSession() {
			return session;
		}
		
	}
	
	public void beforeSave(Params params) throws SagaException;
	public void afterSave(Params params) throws SagaException;
	public void beforeDelete(Params params) throws SagaException;
	public void afterDelete(Params params) throws SagaException;
	
}

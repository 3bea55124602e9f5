/*
 * Declares one server-side initialization callback that receives the user session and may throw
 * SagaException.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

public interface DocServerSessionAwareComponent 
{
	public void initServerSide(AutCFGUserSession session) throws SagaException;
}

/*
 * Declares the local EJB contract, obtained through DocBLGLocalHome.create, for importing a
 * DocDACModelli from XML and reading one by model id, name or description.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.InputStream;

import javax.ejb.EJBLocalObject;

public interface DocBLGLocal extends EJBLocalObject{
	/**
	 * The two input streams are separate parameters, so their order must match what the
	 * implementation reads.
	 */
	public DocDACModelli importModelloFromXml(AutCFGUserSession session, InputStream instream1, InputStream instream2) throws SagaException;

	public DocDACModelli readModelloByModelID(AutCFGUserSession session,String modelId) throws SagaException;

	public DocDACModelli readModelloByName(AutCFGUserSession session,String application, String modelName) throws SagaException;

	public DocDACModelli readModelloByDescription(AutCFGUserSession session,String modelDescription) throws SagaException;

}

/*
 * Runs after an import to compute ACL permissions. It asks the flows business layer from
 * DocService to do the work with the import's user session, then logs how many doc_elementi rows
 * changed; it returns no result object.
 */
package it.saga.library.gestioneDocumentale.importazione;

import it.saga.library.bonifiche.BonAbstractAfterImport;
import it.saga.library.bonifiche.BonAfterImportParams;
import it.saga.library.bonifiche.BonAfterImportResult;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public class DocAfterImportAclPermessi extends BonAbstractAfterImport
{
	private static final Log log = Log.getLog(DocAfterImportAclPermessi.class);
	public BonAfterImportResult afterImport(BonAfterImportParams params) throws SagaException
	{
		try
		{
			DocBLGFlows blgFlows = DocService.getBLGFlows();
			log.info("Inizio calcolo acl permessi");
			// The returned count is used only for the log line; a RemoteException from this remote
			// call is converted into a SagaException by the catch below.
			Long count = blgFlows.eseguiAclPermessiAfterImport(params.getUserSession());
			log.info("Terminato calcolo acl permessi: "+count.intValue()+" record in doc_elementi aggiornati");
			return null;
		}
		catch (RemoteException e)
		{
			throw MsgUtils.handleException(e);
		}
	}
}

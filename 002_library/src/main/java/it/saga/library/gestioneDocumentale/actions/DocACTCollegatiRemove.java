package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.documentiCollegati.DocCollegatiActionParams;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Workflow action that removes one linked-document detail, deleting the document or only the
 * reference to it.
 */
public class DocACTCollegatiRemove implements WkfStateActionInterface, Serializable
{
	private static final Log log = Log.getLog(DocACTCollegatiRemove.class);
	
	/**
	 * Restituisce un array con la descrizione dei parametri di input necessari all'esecuzione
	 * dell'azione.
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException
	{
		// Here "detail_id" is a single value, read with getLong, unlike the array parameter used
		// by the append and insert actions.
		return new WkfDACStateActionParameterDescriptor[] {
			new WkfDACStateActionParameterDescriptor(	true, false, "detail_id", 0 ),
			new WkfDACStateActionParameterDescriptor(	true, false, "action", 
														DocCollegatiActionParams.ACTION_REMOVE_DOC, 
														new String[] 
														{														
															"RIMUOVI (elimina documento)",
															"RIMUOVI (rimuovi solo rif.documento)"
														}, 
														new Long[]
														{ 
															DocCollegatiActionParams.ACTION_REMOVE_DOC,
															DocCollegatiActionParams.ACTION_REMOVE_LINK
														}
													)
		};																												
	}

	/**
	 * Esegue l'azione di workflow fornita
	 * utilizza il servizio interno BLGDetails per effettuare le operazioni sui dettagli
	 */
	public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException
	{
		try
		{
			// The action defaults to ACTION_REMOVE_DOC, which also deletes the document.
			Long action = params.getLong("action");
			Long detailId = params.getLong("detail_id");
			
			// per chiarezza, invece di fare params.setLong(x), assegno
			// alle variabili locali i valori presi dai params dell'azione
			DocCollegatiActionParams pp = 
				DocCollegatiActionParams.removeDetail( action, detailId );
			
			// Nothing is checked here: a null detail id or action goes straight to the service,
			// and RemoteException is converted by handleException.
			DocService.getBLGDetails().removeDetail(session, pp);
			
			return 0;
		}
		catch(RemoteException ex)
		{
			throw MsgUtils.handleException(ex);
		}
	}

}

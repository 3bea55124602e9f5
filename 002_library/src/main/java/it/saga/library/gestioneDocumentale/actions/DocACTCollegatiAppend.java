/*
 * A workflow state action that pairs new document ids with existing linked-detail ids and asks the
 * document-details service to append or replace a linked document for each pair. getParameters
 * declares the inputs the workflow must supply, and execute reads them back under the same names.
 * The chosen action, the logical id and the ACL-copy flag are shared by every pair. The pkids of
 * the resulting details are published in the output parameter "new_detail_id". Remote failures are
 * converted by MsgUtils.handleException.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.documentiCollegati.DocCollegatiActionParams;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocACTCollegatiAppend implements WkfStateActionInterface, Serializable
{
	private static final Log log = Log.getLog(DocACTCollegatiAppend.class);
	
	/**
	 * Restituisce un array con la descrizione dei parametri di input necessari all'esecuzione
	 * dell'azione.
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException
	{
		// The "action" combo pairs each label with the constant at the same index and defaults to
		// ACTION_REPLACE_DOC. "copia_acl" maps NO and SI to 0 and 1, which execute tests.
		// "new_detail_id" is the only descriptor flagged (false, true), as output.
		return new WkfDACStateActionParameterDescriptor[] {
			new WkfDACStateActionParameterDescriptor(	true, false, "id_document", 4 ),
			new WkfDACStateActionParameterDescriptor(	true, false, "detail_id", 4 ),
			new WkfDACStateActionParameterDescriptor(	true, false, "logical_id", (String)null),
			new WkfDACStateActionParameterDescriptor(	true, false, "action", 
														DocCollegatiActionParams.ACTION_REPLACE_DOC, 
														new String[] 
														{														
															"SOSTITUISCI (elimina documento)",
															"SOSTITUISCI (rimuovi solo rif.documento)",
															"AGGIUNGI"
														}, 
														new Long[]
														{ 
															DocCollegatiActionParams.ACTION_REPLACE_DOC,
															DocCollegatiActionParams.ACTION_REPLACE_LINK,
															DocCollegatiActionParams.ACTION_APPEND 
														}),
			new WkfDACStateActionParameterDescriptor(	true, false, "copia_acl", new Long(0), new String[] { "NO", "SI" }, new Long[] { new Long(0), new Long(1) } ),
			new WkfDACStateActionParameterDescriptor(	false, true, "new_detail_id", 4)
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
			Long[] idDocs = params.getLongArray("id_document");
			Long[] detailIds = params.getLongArray("detail_id");
			String logicalId = params.getString("logical_id");
			Long action = params.getLong("action");
			// copia_acl is read straight from the parameter map, and only the value 1 enables ACL
			// copy, so null and 0 both mean no copy.
			Long copiaAcl = (Long)params.parameters.get("copia_acl");
			boolean aclCopy = new Long(1).equals(copiaAcl);
			
			// With neither array supplied, the action does nothing, returns 0 and leaves
			// new_detail_id unset.
			if( idDocs == null && detailIds == null )
			{
				return 0l;
			}
			
			if( detailIds == null )
			{
				throw new SagaException(new Exception("Non è stato indicato il parametro 'detail_id' che dovrebbe contenere gli id dei documenti collegati da sostituire!"));	
			}

			if( idDocs == null )
			{
				throw new SagaException(new Exception("Non è stato indicato il parametro 'id_document' che dovrebbe contenere gli id dei nuovi documenti!"));	
			}

			// The arrays are matched by position, so detail detailIds[i] is handled together with
			// document idDocs[i] and the lengths must agree.
			if( idDocs.length != detailIds.length )
			{
				throw new SagaException(new Exception("I parametri 'detail_id' e 'id_document' devono avere lo stesso numero di elementi."));
			}
			
			// Keeps the same indexes as the inputs, so a slot whose document id is null stays null
			// in the output.
			Long[] newDetailIds = new Long[detailIds.length];
			
			for(int i = 0; i < detailIds.length; i++)
			{
				Long detailId = detailIds[i];
				Long idDoc = idDocs[i];
				
				// A null document id skips its pair without error: with idDocs {10, null} and
				// detailIds {1, 2}, the service is called only for detail 1 with document 10.
				if(idDoc == null)
					continue;
				
				// per chiarezza, invece di fare params.setLong(x), assegno
				// alle variabili locali i valori presi dai params dell'azione
				DocCollegatiActionParams pp = 
					new DocCollegatiActionParams(action, detailId, idDoc, aclCopy);
				pp.setLogicalId(logicalId);
				
				DocDACCollegatiDetails newDetail =
					DocService.getBLGDetails().appendNewDocument(session, pp);
				
				if( log.isDebugEnabled() )
					log.debug("new_detail_id=" + newDetail.getPkid());
				// The new detail's pkid goes to the same index as the input pair it came from.
				newDetailIds[i] = newDetail.getPkid();
			}
			
			// eseguendo l'append ho creato nuovi detail,
			// li restituisco nel parametro di uscita
			params.put("new_detail_id", newDetailIds);
			
			return 0;
		}
		catch(RemoteException ex)
		{
			throw MsgUtils.handleException(ex);
		}
	}

}

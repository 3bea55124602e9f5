/*
 * A workflow state action that creates a relation between two documents. It reads the two document
 * ids and the relation type from the parameters, and all three must be present. The document flow
 * service then creates the relation of that type, with DocDACElementi.TIPO_DOCUMENTO as the
 * element kind. A missing value throws SagaException before anything is created, and remote
 * failures are rethrown the same way.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocACTDocumentRelation implements WkfStateActionInterface, Serializable {
	
	/**
	 * All three entries are inputs, with the first flag set.
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		return new WkfDACStateActionParameterDescriptor[] {
			new WkfDACStateActionParameterDescriptor (true, false, "id_documento", 0),
			new WkfDACStateActionParameterDescriptor (true, false, "id_documento_relazione", 0),
			new WkfDACStateActionParameterDescriptor (true, false, "tipo_relazione", 3),
		};
	}
	
	public long execute (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		try {
			Long idDocumento = params.getLong ("id_documento");
			Long idDocumentoRel = params.getLong ("id_documento_relazione");
			String tipoRelazione = params.getString ("tipo_relazione");
			// The checks run in a fixed order, so only the first missing parameter is reported.
			if (idDocumento == null)
				throw new SagaException(new Exception ("Parametro 'id_documento' non valorizzato."));
			if (idDocumentoRel == null)
				throw new SagaException(new Exception ("Parametro 'id_documento_relazione' non valorizzato."));
			if (tipoRelazione == null)
				throw new SagaException(new Exception ("Parametro 'tipo_relazione' non valorizzato."));
			DocService.getBLGFlows().creaRelazione (session, idDocumento, idDocumentoRel, DocDACElementi.TIPO_DOCUMENTO, tipoRelazione);
			// On success the action returns 0.
			return 0L;			
		} catch (RemoteException ex) {
			throw CdtUtils.handleRemoteExceptionsAndReturn (ex);
		}
	}
	
}

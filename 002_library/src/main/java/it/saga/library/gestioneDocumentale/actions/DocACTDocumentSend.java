/*
 * A workflow state action that hands the sending of a document over to an interactive step. It
 * checks that "id_documento" is set and that the document can be read. If so, it registers a to-do
 * titled "Invio Documento" handled by DocACTDocumentSendClient and returns 1. Otherwise it returns
 * 0 and registers nothing. The account, account type, recipients and subject are declared as
 * parameters, but execute does not read them here.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocACTDocumentSend implements WkfStateActionInterface, Serializable {
	
	public WkfDACStateActionParameterDescriptor[] getParameters (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		return new WkfDACStateActionParameterDescriptor[] {
			new WkfDACStateActionParameterDescriptor (true, false, "id_documento", 0),
			new WkfDACStateActionParameterDescriptor (true, false, "id_email_account", (Long) null),
			new WkfDACStateActionParameterDescriptor (true, false, "account_type", (Long) null,
				new String[] { "", "EMAIL", "PEC" },
				new Long[] { null, new Long (1L), new Long (2L) }
			),
			new WkfDACStateActionParameterDescriptor (true, false, "recipients", (String[]) null),
			new WkfDACStateActionParameterDescriptor (true, false, "recipientsCc", (String[]) null),
			new WkfDACStateActionParameterDescriptor (true, false, "subject", (String) null),
		};
	}
	
	public long execute (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		try {
			Long idDocumento = params.getLong ("id_documento");
			if (idDocumento == null)
				return 0L;
			DocDACDocumenti qbe = new DocDACDocumenti();
			// A plain query-by-example with no extra selections: the read only confirms that the
			// document exists.
			DocDACDocumenti documento = DocService.getBLGFlows().read (session, qbe, idDocumento);
			if (documento == null)
				return 0L;
			params.setToDoParameters (new WkfDACStateActionToDoParameters ("Invio Documento", null, DocACTDocumentSendClient.class));
			// Returning 1 marks the case where a to-do was registered, unlike the 0 returned when
			// nothing is set.
			return 1L;
		} catch (RemoteException ex) {
			throw CdtUtils.handleRemoteExceptionsAndReturn (ex);
		}
	}
	
}

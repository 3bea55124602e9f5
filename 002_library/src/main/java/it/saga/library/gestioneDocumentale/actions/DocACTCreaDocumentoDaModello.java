/*
 * Creates a new repository document from a named model as a workflow state action, filling it with
 * data from a document record read by id. execute reads the record and the model and wraps the
 * record in a model data source. It sets the name, the description, the configured repository
 * library and optional PDF conversion on the creation params, then stores the new document's pkid
 * in ioParameters under id_rep_document.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.models.DocCreaDocumentoDaModelloParams;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDataSource;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;

import java.rmi.RemoteException;

public class DocACTCreaDocumentoDaModello implements it.saga.library.workflow.WkfStateActionInterface, java.io.Serializable {

	private static final Log log = Log.getLog(DocACTCreaDocumentoDaModello.class);

	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParameters) throws SagaException {
		// For pdf_convert, NO and SI map to 0 and 1; the last descriptor, with its flags reversed,
		// is the slot execute fills with the created document's pkid.
		return new WkfDACStateActionParameterDescriptor[]{
					new WkfDACStateActionParameterDescriptor(true, false, "id_documento", 0),
					new WkfDACStateActionParameterDescriptor(true, false, "modello", 3),
					new WkfDACStateActionParameterDescriptor(true, false, "doc_name", (String) null),
					new WkfDACStateActionParameterDescriptor(true, false, "doc_description", (String) null),
					new WkfDACStateActionParameterDescriptor(true, false, "pdf_convert", new Long(0), new String[]{"NO", "SI"}, new Long[]{new Long(0), new Long(1)}),
					new WkfDACStateActionParameterDescriptor(false, true, "id_rep_document", 0)
				};
	}

	public long execute(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParameters) throws SagaException {
		// The flows configuration built for this session supplies the repository library in which
		// the new document is stored.
		final DocFlowsConfig config = new DocFlowsConfig(userSession);
		final Long idDocumento = ioParameters.getLong("id_documento");
		if (log.isTraceEnabled())
			log.trace("- id_documento: " + idDocumento);
		final String modelId = ioParameters.getString("modello");
		if (log.isTraceEnabled())
			log.trace("- modello: " + modelId);
		// A missing value, like 0, leaves pdfConvert false because equals on the constant handles
		// null.
		final boolean pdfConvert = new Long(1).equals(ioParameters.getLong("pdf_convert"));
		final String docName = ioParameters.getString("doc_name");
		final String docDesc = ioParameters.getString("doc_description");
		final boolean interactive = false;
		if (interactive) {
			ioParameters.setToDoParameters(new WkfDACStateActionToDoParameters("Creazione documento generico", null, DocACTDocumentCreateClient.class));
			return 1L;
		}
		else {
			try {
				final DocDACDocumenti documento = DocService.getBLGFlows().read(userSession, new DocDACDocumenti(), idDocumento);
				// The model is resolved from the modello string; if no model is found, the action
				// stops before any data source is built.
				final DocDACModelli modello = DocService.getBLG().readModelloByModelID(userSession, modelId);
				if (modello == null)
					throw new SagaException(new Exception("Modello non trovato (per modelID o descrizione): " + modelId));

				// The document record becomes the data source whose values fill the model.
				final DocDocumentoModelDataSource ds = new DocDocumentoModelDataSource(documento);
				final DocCreaDocumentoDaModelloParams p = new DocCreaDocumentoDaModelloParams(modello, ds);
				// Name and description may be null; they are passed on as given.
				p.documentName(docName).documentDescription(docDesc);
				p.setRepositoryLibrary(config.getRepLibrary());
				p.pdfConversion(pdfConvert);
				final RepDACDocument doc = DocService.getBLG().creaDocumentoDaModello(userSession, p);
				// A result without a pkid is treated the same as no document, since the pkid is
				// the only value this action returns.
				if (doc == null || doc.getPkid() == null)
					throw new SagaException(new Exception("Non è stato generato alcun documento."));
				if (log.isTraceEnabled())
					log.trace("- id_rep_document: " + doc.getPkid());
				ioParameters.parameters.put("id_rep_document", doc.getPkid());
				return 0L;
			}
			catch (RemoteException re) {
				// RemoteException from the service calls is converted to a SagaException; the
				// SagaException thrown above is not caught here.
				throw MsgUtils.toSagaException(re);
			}
		}
	}

}

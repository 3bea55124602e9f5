/*
 * Reads each repository document listed in ids_pdf_document and hands the whole list to
 * DocUtils.convertDocumentFieldsToDom, which builds a single DOM. It then serializes that DOM to a
 * string and stores the string under xml_document in the same ioParameters.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Converte i dati strutturati dei documenti di tipo PDF in un documento XML
 */
public class DocACTDocsFieldsToXml implements WkfStateActionInterface {

	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParameters) throws SagaException {
		final List<WkfDACStateActionParameterDescriptor> result = new ArrayList<WkfDACStateActionParameterDescriptor>();
		result.add(new WkfDACStateActionParameterDescriptor(true, false, "ids_pdf_document", 4)
				.des("id dei documenti del repository da convertire in XML"));
		// Output slot that execute fills with the serialized XML string.
		result.add(new WkfDACStateActionParameterDescriptor(false, true, "xml_document", 3)
				.des("XML generato a partire dai documenti di repository"));
		WkfDACStateActionParameterDescriptor[] p = new WkfDACStateActionParameterDescriptor[result.size()];
		p = result.toArray(p);
		return p;
	}

	public long execute(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParameters) throws SagaException {
		try {
			final Long[] idsDocumenti = ioParameters.getLongArray("ids_pdf_document");
			// With a null or empty id array, nothing is read and xml_document is left unset, yet
			// the action still returns 0.
			if (idsDocumenti != null && idsDocumenti.length > 0) {
				// The list is presized to the number of ids and filled in input order, so the DOM
				// receives the documents in the order of the ids.
				final List<RepDACDocument> docs = new ArrayList<RepDACDocument>(idsDocumenti.length);
				for (final Long idDocumento : idsDocumenti) {
					final RepDACDocument doc = RepUtils.getBLG().readDocument(userSession, idDocumento);
					docs.add(doc);
				}
				final Document dom = DocUtils.convertDocumentFieldsToDom(userSession, docs);
				// The DOM is serialized to text because the output parameter carries a string, not
				// a document object.
				final String output = CmnXmlUtils.writeXmlToString(dom);
				ioParameters.put("xml_document", output);
			}
		}
		catch (RemoteException re) {
			// RemoteException from the repository reads is rethrown as a SagaException.
			throw MsgUtils.toSagaException(re);
		}
		return 0L;
	}

}

/*
 * Contract for stamper objects that write their state to a DOM element and read it back, with both
 * directions able to fail with SagaException.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.misc;

import it.saga.library.messages.SagaException;

public interface DocPDFStamperXMLSerializable {

	DocPDFSerializeToXMLResult serializeToXML(DocPDFSerializeToXMLParams params) throws SagaException;
	DocPDFDeserializeFromXMLResult deserializeFromXML(DocPDFDeserializeFromXMLParams params) throws SagaException;
	
}

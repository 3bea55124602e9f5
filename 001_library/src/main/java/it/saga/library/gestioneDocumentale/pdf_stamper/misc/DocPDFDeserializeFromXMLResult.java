/*
 * Empty result returned by deserializeFromXML; it carries no data.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.misc;

public class DocPDFDeserializeFromXMLResult {
	
}

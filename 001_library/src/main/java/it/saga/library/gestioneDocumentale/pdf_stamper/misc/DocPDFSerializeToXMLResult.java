/*
 * Wraps the DOM element that serializeToXML built and returns to its caller.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.misc;

import org.w3c.dom.Element;

public class DocPDFSerializeToXMLResult {
	
	private Element element;
	
	public DocPDFSerializeToXMLResult(Element element) { this.element = element; }
	
	public Element getElement() { return element; }
	public DocPDFSerializeToXMLResult setElement(Element value) { this.element = value; return this; }
	
}

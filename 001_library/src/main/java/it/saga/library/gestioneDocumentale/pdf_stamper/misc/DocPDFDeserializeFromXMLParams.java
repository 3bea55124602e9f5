/*
 * Carries the DOM element that an item reads its state from during XML deserialization; the setter
 * returns this for chaining.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.misc;

import org.w3c.dom.Element;

public class DocPDFDeserializeFromXMLParams {
	
	private Element element;

	public DocPDFDeserializeFromXMLParams(Element element) { this.element = element; }
	
	public Element getElement() { return element; }
	public DocPDFDeserializeFromXMLParams setElement(Element value) { this.element = value; return this; }
	
}

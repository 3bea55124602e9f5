/*
 * Input to serializeToXML: the DOM document that creates the new element, and an optional tag
 * name. tagName starts as null, and the text item then uses "doc_pdf_stamper_item". Setters return
 * this for chaining.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper.misc;

import org.w3c.dom.Document;

public class DocPDFSerializeToXMLParams {
	
	private Document document;
	private String tagName;
	
	public DocPDFSerializeToXMLParams(Document document) { this.document = document; this.tagName = null; }
	
	public Document getDocument() { return document; }
	public DocPDFSerializeToXMLParams setDocument(Document document) { this.document = document; return this; }
	
	public String getTagName() { return tagName; }
	public DocPDFSerializeToXMLParams setTagName(String tagName) { this.tagName = tagName; return this; }
	
}

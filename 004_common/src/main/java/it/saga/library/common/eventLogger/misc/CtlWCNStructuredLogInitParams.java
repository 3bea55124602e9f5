/*
 * Init parameters that can carry a structured log as a DOM Document, a plain XML string or an
 * encoded XML string. Each setter returns this, so the calls can be chained, and any field left
 * unset stays null. Unlike the other parameter types here, it does not implement Serializable.
 */
package it.saga.library.common.eventLogger.misc;

import org.w3c.dom.Document;

public class CtlWCNStructuredLogInitParams {

	private Document document; 
	
	private String xmlString;
	
	private String encodedXmlString;

	public CtlWCNStructuredLogInitParams setDocument (Document value) {
		document = value;
		return this;
	}

	public Document getDocument () {
		return document;
	}

	public CtlWCNStructuredLogInitParams setXmlString (String value) {
		xmlString = value;
		return this;
	}

	public String getXmlString () {
		return xmlString;
	}

	public CtlWCNStructuredLogInitParams setEncodedXmlString (String value) {
		encodedXmlString = value;
		return this;
	}

	public String getEncodedXmlString () {
		return encodedXmlString;
	}
}

/*
 * Maps an InviaStimoloOut XML reply to and from a plain object holding an outcome flag, a message,
 * an error text and a message id. parseXml builds an instance from XML text through the fluent
 * setters. toXml writes the current fields into a new document that uses the same root and child
 * element names. The outcome is always written, while the three text fields are written only when
 * non-null, so an instance with all three null becomes XML with just an Esito element.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocSuapRTInviaStimoloOut {
	private static final Log log = Log.getLog(DocSuapRTInviaStimoloOut.class);
	
	/**
	 * Stays false unless set, and parseXml also leaves it false when the Esito text does not pass
	 * the filter check below.
	 */
	private boolean esitoPositivo = false;
	private String messaggio = null;
	private String errore = null;
	private String idMessaggio = null;
	
	public DocSuapRTInviaStimoloOut() {
		
	}
	
	public DocSuapRTInviaStimoloOut(boolean esitoPositivo, String messaggio, String errore,
			String idMessaggio) {
		this.esitoPositivo = esitoPositivo;
		this.messaggio = messaggio;
		this.errore = errore;
		this.idMessaggio = idMessaggio;
	}
	
	/**
	 * Rejects null input and any document whose root is not InviaStimoloOut, both as
	 * SagaException. It then reads the four child elements of the root by name.
	 */
	public static DocSuapRTInviaStimoloOut parseXml(String xmlIn) throws SagaException {
		if (xmlIn == null)
			throw MsgUtils.toSagaException(new Exception("Xml in input nullo!"));
		
		Document doc = CmnXmlUtils.loadXmlDocument(xmlIn);
		Element root = doc.getDocumentElement();
		if (root == null || (!("InviaStimoloOut".equals(root.getTagName()))))
			throw MsgUtils.toSagaException(new Exception("Tag InviaStimoloOut non trovato!"));

		DocSuapRTInviaStimoloOut result = new DocSuapRTInviaStimoloOut();
		
		String esito = CmnXmlUtils.getTextElementValue(root, "Esito");
		// The flag is set only when UtrService.getFiltered returns non-null for the text.
		// Boolean.parseBoolean then gives true only for "true" in any letter case, so "TRUE" gives
		// true and "1" gives false.
		if (UtrService.getFiltered(esito) != null)
			result.setEsitoPositivo(Boolean.parseBoolean(esito));
		
		if (log.isTraceEnabled()) log.trace("Esito = "+esito);
		
		String messaggio = CmnXmlUtils.getTextElementValue(root, "Messaggio");
		result.setMessaggio(messaggio);

		if (log.isTraceEnabled()) log.trace("Messaggio = "+messaggio);

		String errore = CmnXmlUtils.getTextElementValue(root, "Errore");
		result.setErrore(errore);

		if (log.isTraceEnabled()) log.trace("Errore = "+errore);
		
		String idMessaggio = CmnXmlUtils.getTextElementValue(root, "IdMessaggio");
		result.setIdMessaggio(idMessaggio);

		if (log.isTraceEnabled()) log.trace("IdMessaggio = "+idMessaggio);
		
		return result;
	}
	
	/**
	 * Builds a fresh document on every call, so repeated calls share no state. Boolean.toString
	 * writes the flag as "true" or "false", and parseXml reads either back to the same value.
	 */
	public String toXml() throws SagaException {		
		Document doc = CmnXmlUtils.newXmlDocument();
		Element root = doc.createElement("InviaStimoloOut");
		
		Element esitoEl = CmnXmlUtils.createTextElement("Esito", Boolean.toString(esitoPositivo), doc);
		root.appendChild(esitoEl);
		
		if (messaggio != null) {
			Element messaggioEl = CmnXmlUtils.createTextElement("Messaggio", messaggio, doc);
			root.appendChild(messaggioEl);
		}
		
		if (errore != null) {
			Element erroreEl = CmnXmlUtils.createTextElement("Errore", errore, doc);
			root.appendChild(erroreEl);
		}
		
		if (idMessaggio != null) {
			Element idMessaggioEl = CmnXmlUtils.createTextElement("IdMessaggio", idMessaggio, doc);
			root.appendChild(idMessaggioEl);
		}
		
		doc.appendChild(root);
		return CmnXmlUtils.writeXmlToString(doc);
	}

	/**
	 * @param esitoPositivo the esitoPositivo to set
	 */
	public DocSuapRTInviaStimoloOut setEsitoPositivo(boolean esitoPositivo) {
		this.esitoPositivo = esitoPositivo;
		return this;
	}

	/**
	 * @return the esitoPositivo
	 */
	public boolean isEsitoPositivo() {
		return esitoPositivo;
	}

	/**
	 * @param messaggio the messaggio to set
	 */
	public DocSuapRTInviaStimoloOut setMessaggio(String messaggio) {
		this.messaggio = messaggio;
		return this;
	}

	/**
	 * @return the messaggio
	 */
	public String getMessaggio() {
		return messaggio;
	}

	/**
	 * @param errore the errore to set
	 */
	public DocSuapRTInviaStimoloOut setErrore(String errore) {
		this.errore = errore;
		return this;
	}

	/**
	 * @return the errore
	 */
	public String getErrore() {
		return errore;
	}

	/**
	 * @param idMessaggio the idMessaggio to set
	 */
	public DocSuapRTInviaStimoloOut setIdMessaggio(String idMessaggio) {
		this.idMessaggio = idMessaggio;
		return this;
	}

	/**
	 * @return the idMessaggio
	 */
	public String getIdMessaggio() {
		return idMessaggio;
	}
}

/*
 * Holds the options for a download of practices and converts them to and from a
 * DownloadPraticheParams XML string, so they can travel as text. serialize writes one child
 * element per field, and deserialize reads them back by the same names. A field whose element is
 * absent keeps its default, false or null. The forced message content travels Base64-encoded
 * inside its element. The first three setters return this for chaining, while the three
 * forced-value setters return void.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocSuapRTPraticheDownloadParams implements Serializable {
	
	/**
	 * Both flags default to false, which is also what deserialize keeps when their elements are
	 * missing.
	 */
	private boolean async = false;
	private boolean sendCompletionNotification = false;
	private String processGUID;
	private String codiceIpaForced;
	private String idMessaggioForced;
	private byte[] messaggioForcedContent;

	public DocSuapRTPraticheDownloadParams setAsync(boolean async) {
		this.async = async;
		return this;
	}

	public boolean isAsync() {
		return async;
	}
	
	public DocSuapRTPraticheDownloadParams setProcessGUID(String processGUID) {
		this.processGUID = processGUID;
		return this;
	}

	public String getProcessGUID() {
		return processGUID;
	}

	public DocSuapRTPraticheDownloadParams setSendCompletionNotification(boolean sendCompletionNotification) {
		this.sendCompletionNotification = sendCompletionNotification;
		return this;
	}

	public boolean isSendCompletionNotification() {
		return sendCompletionNotification;
	}	
		
	public void setCodiceIpaForced(String codiceIpaForced) {
		this.codiceIpaForced = codiceIpaForced;
	}

	public String getCodiceIpaForced() {
		return codiceIpaForced;
	}

	public void setMessaggioForcedContent(byte[] messaggioForcedContent) {
		this.messaggioForcedContent = messaggioForcedContent;
	}

	public byte[] getMessaggioForcedContent() {
		return messaggioForcedContent;
	}

	public void setIdMessaggioForced(String idMessaggioForced) {
		this.idMessaggioForced = idMessaggioForced;
	}

	public String getIdMessaggioForced() {
		return idMessaggioForced;
	}

	/**
	 * Async and SendCompletionNotification are always written as "true" or "false". ProcessGUID
	 * and MessaggioForcedContent are written only when non-null. CodiceIpaForced and
	 * IdMessaggioForced are added on every call, whether null or not.
	 */
	public String serialize() throws SagaException {
		Document doc = CmnXmlUtils.newXmlDocument();
		Element root = doc.createElement("DownloadPraticheParams");
		doc.appendChild(root);
		
		Element flgAsync = CmnXmlUtils.createTextElement("Async", Boolean.toString(isAsync()), doc);
		root.appendChild(flgAsync);
		
		if (getProcessGUID() != null) {
			Element processGUID = CmnXmlUtils.createTextElement("ProcessGUID", getProcessGUID(), doc);
			root.appendChild(processGUID);
		}
		
		Element sendNotification = CmnXmlUtils.createTextElement("SendCompletionNotification", Boolean.toString(isSendCompletionNotification()), doc);
		root.appendChild(sendNotification);
		
		Element codiceIpaForcedEl = CmnXmlUtils.createTextElement("CodiceIpaForced", getCodiceIpaForced(), doc);
		root.appendChild(codiceIpaForcedEl);
		
		Element idMessaggioForcedEl = CmnXmlUtils.createTextElement("IdMessaggioForced", getIdMessaggioForced(), doc);
		root.appendChild(idMessaggioForcedEl);
		
		if (getMessaggioForcedContent() != null) {
			// The encoded bytes become text through the platform default charset. deserialize
			// turns that text back into bytes with getBytes, also using the default charset,
			// before decoding.
			Element messaggioForcedContentEl = CmnXmlUtils.createTextElement("MessaggioForcedContent", new String(Base64.encode(getMessaggioForcedContent())), doc);
			root.appendChild(messaggioForcedContentEl);
		}
		
		return CmnXmlUtils.writeXmlToString(doc);
	}
	
	/**
	 * Throws SagaException when the root tag is not DownloadPraticheParams. Every child element is
	 * optional, and each one found overwrites the default set by the field initializers.
	 */
	public static DocSuapRTPraticheDownloadParams deserialize(String str) throws SagaException {
		Document doc = CmnXmlUtils.loadXmlDocument(str);
		Element root = doc.getDocumentElement();
		if (!"DownloadPraticheParams".equals(root.getTagName()))
			throw MsgUtils.toSagaException(new Exception("l'xml non è corretto: manca il tag <DownloadPraticheParams>"));

		DocSuapRTPraticheDownloadParams paramsResult = new DocSuapRTPraticheDownloadParams();
		
		Element asyncEl = (Element) CmnXmlUtils.getChildNode(root, "Async");
		if (asyncEl != null) {
			String asyncString = CmnXmlUtils.getTextElementValue(asyncEl);
			// Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1" or null
			// leave async false.
			paramsResult.setAsync(Boolean.valueOf(asyncString));
		}		
		
		Element processGUIDEl = (Element) CmnXmlUtils.getChildNode(root, "ProcessGUID");
		if (processGUIDEl != null) {
			String processGUIDString = CmnXmlUtils.getTextElementValue(processGUIDEl);
			paramsResult.setProcessGUID(processGUIDString);
		}
		
		Element sendNotificationEl = (Element) CmnXmlUtils.getChildNode(root, "SendCompletionNotification");
		if (sendNotificationEl != null) {
			String value = CmnXmlUtils.getTextElementValue(sendNotificationEl);
			// Same rule as Async, so only "true" in any letter case turns the notification on.
			paramsResult.setSendCompletionNotification(Boolean.valueOf(value));
		}
		
		Element codiceIpaForcedEl = (Element) CmnXmlUtils.getChildNode(root, "CodiceIpaForced");
		if (codiceIpaForcedEl != null) {
			String value = CmnXmlUtils.getTextElementValue(codiceIpaForcedEl);
			paramsResult.setCodiceIpaForced(value);
		}
		
		Element idMessaggioForcedEl = (Element) CmnXmlUtils.getChildNode(root, "IdMessaggioForced");
		if (idMessaggioForcedEl != null) {
			String value = CmnXmlUtils.getTextElementValue(idMessaggioForcedEl);
			paramsResult.setIdMessaggioForced(value);
		}
		
		Element messaggioForcedContentEl = (Element) CmnXmlUtils.getChildNode(root, "MessaggioForcedContent");
		if (messaggioForcedContentEl != null) {
			String value = CmnXmlUtils.getTextElementValue(messaggioForcedContentEl);
			// The content is decoded only when the element has non-null text; otherwise the field
			// stays null.
			if (value != null)			
				paramsResult.setMessaggioForcedContent(Base64.decode(value.getBytes()));
		}
		
		return paramsResult;
	}
}

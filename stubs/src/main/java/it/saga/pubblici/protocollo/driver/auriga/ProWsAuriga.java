// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.driver.auriga.DocAurigaParams;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.driver.auriga.ws.AurigaPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Calls to the web services of the Auriga document system: building a request from an XML
 * document, reading the response (its first attachment is the XML output) and the services on
 * documents (UD): AddUd, UpdUd and GetMetadataUd, all called through AurigaPortBindingStub.
 */
public class ProWsAuriga {

    /** The outcome of a call: the XML output, the other attachments and a warning, if any. */
    public static class Result {
        private String output;
        private RepDACDocument[] attachs;
        private final String warning;
        private int attachNum;

        public Result(List<RepDACDocument> attachments, String warning) throws SagaException {
            this.warning = warning;
            if (attachments != null) {
                attachNum = attachments.size();
                if (!attachments.isEmpty()) {
                    output = decodeContent(attachments.get(0).getContent());
                    attachs = attachments.subList(1, attachments.size()).toArray(new RepDACDocument[attachments.size() - 1]);
                }
            }
        }

        public String getOutput() {
            return output;
        }

        public RepDACDocument[] getAttachs() {
            return attachs;
        }

        public String getWarning() {
            return warning;
        }

        public int getResponseAttachmentNumber() {
            return attachNum;
        }

        /** Adds the warning to the messages of the DAC; true when there was one. */
        public boolean addWarnings(CdtDACPkBaseClass dac) {
            if (warning == null)
                return false;
            dac.getMessages().addNoThrow(Msg.newLocalizedWarningMessage(warning));
            return true;
        }
    }

    /** Reads the response of a call made with the stub. */
    public static Result parseServiceResponse(AurigaPortBindingStub stub, ServiceResponse response) throws SagaException {
        return new Result(stub.getResponseAttachments(), response != null ? response.getWarning() : null);
    }

    /** The text of an attachment (Auriga sends UTF-8 XML). */
    public static String decodeContent(byte[] content) {
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    /** A text with its line ends made uniform ("\n"), as Auriga expects in multi-line fields. */
    public static String encodeMultiline(String text) {
        return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** The request for a service: application, instance and user of the params, and the XML of the document. */
    public static Service buildServiceCall(AutCFGUserSession session, DocAurigaParams params, Document xml) throws SagaException {
        Service s = new Service();
        s.setCodApplicazione(params.getCodeApplication());
        s.setIstanzaApplicazione(params.getCodiceIstanza());
        s.setUserName(params.getUserName());
        s.setXml(xml != null ? CmnXmlUtils.writeXmlToString(xml) : null);
        return s;
    }

    /** Adds a document (UD) described by a &lt;NewUD&gt; XML; gives its IdUD. */
    public static String invokeWsAddUd(AutCFGUserSession session, DocAurigaParams params, Document newUd) throws SagaException {
        String output = invokeWsUd(session, params, "AddUd", params.getUrlAddUd(), newUd).getOutput();
        return CmnXmlUtils.loadXmlDocument(output).getDocumentElement().getTextContent().trim();
    }

    /** Updates the document (UD) idUD with the data of the XML. */
    public static void invokeWsUpdUd(AutCFGUserSession session, DocAurigaParams params, String idUD, Document udDaAgg, Object attachments) throws SagaException {
        invokeWsUd(session, params, "UpdUd", params.getUrlUpdUd(), udDaAgg);
    }

    /** The metadata (XML) of the document (UD) idUD. */
    public static String invokeWsGetMetadataUd(AutCFGUserSession session, DocAurigaParams params, String idUD) throws SagaException {
        Document estremi = CmnXmlUtils.newXmlDocument();
        Element root = (Element) estremi.appendChild(estremi.createElement("EstremiXIdentificazioneUD"));
        root.appendChild(CmnXmlUtils.createTextElement("IdUD", idUD, estremi));
        return invokeWsUd(session, params, "GetMetadataUd", params.getUrlGetMetadataUd(), estremi).getOutput();
    }

    /** Calls a service on documents (UD) at its URL, with the token of the params (if any) as bearer. */
    private static Result invokeWsUd(AutCFGUserSession session, DocAurigaParams params, String service, String url, Document xml) throws SagaException {
        if (url == null)
            throw new SagaException(new Exception("Specificare l'URL del web service Auriga " + service));
        try {
            AurigaPortBindingStub stub = new AurigaPortBindingStub(new URL(url)) {
            };
            if (params.getAuthToken() != null)
                stub._setProperty("HTTP-Request-Headers", Collections.singletonMap("Authorization", "Bearer " + params.getAuthToken()));
            Result result = parseServiceResponse(stub, stub.serviceOperation(service, buildServiceCall(session, params, xml)));
            if (result.getOutput() == null)
                throw new SagaException(new Exception("La chiamata al WS " + service + " non ha ritornato informazioni."));
            return result;
        } catch (MalformedURLException ex) {
            throw new SagaException(ex);
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}

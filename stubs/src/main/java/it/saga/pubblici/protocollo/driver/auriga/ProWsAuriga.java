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

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Calls to the web services of the Auriga document system: building a request from an XML
 * document, reading the response (its first attachment is the XML output) and the services on
 * documents (UD). The folder services are called through AurigaPortBindingStub; the services on
 * documents have no client here and fail saying so.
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

    /** Updates the document (UD) idUD with the data of the XML. */
    public static void invokeWsUpdUd(AutCFGUserSession session, DocAurigaParams params, String idUD, Document udDaAgg, Object attachments) throws SagaException {
        throw notAvailable("UpdUd", params.getUrlUpdUd());
    }

    /** The metadata (XML) of the document (UD) idUD. */
    public static String invokeWsGetMetadataUd(AutCFGUserSession session, DocAurigaParams params, String idUD) throws SagaException {
        throw notAvailable("GetMetadataUd", params.getUrlGetMetadataUd());
    }

    private static SagaException notAvailable(String service, String url) {
        return new SagaException(new Exception("Il servizio Auriga " + service + " (" + url + ") non e' disponibile: "
                + "il client dei web service Auriga non fa parte di questa installazione."));
    }
}

// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws;

import docservers.SoapEndpoint;

import it.saga.library.repository.RepDACDocument;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.Stub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Common part of the clients of the Auriga document system's web services: the endpoint, the
 * call properties (e.g. HTTP headers) and the attachments of the last response. A call is sent
 * as a SOAP request (application, instance, user and XML of the request) to the endpoint, and the
 * outcome, the warning and the attachments (base64) are read from the answer.
 */
public abstract class AurigaPortBindingStub implements Stub {
    private static final String NS = "http://auriga.ws/";
    private final URL endpoint;
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private List<RepDACDocument> responseAttachments = new ArrayList<RepDACDocument>();

    protected AurigaPortBindingStub(URL endpoint) {
        this.endpoint = endpoint;
        if (endpoint != null)
            properties.put(ENDPOINT_ADDRESS_PROPERTY, endpoint.toString());
    }

    public URL getEndpoint() {
        return endpoint;
    }

    public void _setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object _getProperty(String name) {
        return properties.get(name);
    }

    public Iterator _getPropertyNames() {
        return properties.keySet().iterator();
    }

    /** The attachments of the last response (the first is the XML output of the service). */
    public List<RepDACDocument> getResponseAttachments() {
        return Collections.unmodifiableList(responseAttachments);
    }

    /** Calls the operation (service) of this endpoint. */
    public ServiceResponse serviceOperation(String operation, Service request) throws RemoteException {
        return call(operation, request);
    }

    protected ServiceResponse call(String operation, Service request) throws RemoteException {
        Document doc = SoapEndpoint.newDocument();
        Element body = doc.createElementNS(NS, operation);
        body.appendChild(SoapEndpoint.text(doc, NS, "codApplicazione", request.getCodApplicazione()));
        body.appendChild(SoapEndpoint.text(doc, NS, "istanzaApplicazione", request.getIstanzaApplicazione()));
        body.appendChild(SoapEndpoint.text(doc, NS, "userName", request.getUserName()));
        body.appendChild(SoapEndpoint.text(doc, NS, "xml", request.getXml()));
        Element answer = SoapEndpoint.call(endpoint, NS + operation, body, (Map<String, String>) properties.get("HTTP-Request-Headers"));
        ServiceResponse response = new ServiceResponse();
        response.setEsito(SoapEndpoint.childText(answer, "esito"));
        response.setWarning(SoapEndpoint.childText(answer, "warning"));
        responseAttachments = new ArrayList<RepDACDocument>();
        for (Node n = answer.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("attachment".equals(n.getLocalName())) {
                RepDACDocument attachment = new RepDACDocument(operation + "_" + responseAttachments.size(), null);
                attachment.setContent(Base64.getDecoder().decode(n.getTextContent().trim()));
                responseAttachments.add(attachment);
            }
        }
        return response;
    }
}

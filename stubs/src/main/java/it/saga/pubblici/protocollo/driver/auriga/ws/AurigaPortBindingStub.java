// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws;

import it.saga.library.repository.RepDACDocument;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.Stub;

/**
 * Common part of the clients of the Auriga document system's web services: the endpoint, the
 * call properties (e.g. HTTP headers) and the attachments of the last response. The stand-in has
 * no SOAP client for Auriga: a call fails with a RemoteException saying so.
 */
public abstract class AurigaPortBindingStub implements Stub {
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

    protected ServiceResponse call(String operation, Service request) throws RemoteException {
        throw new RemoteException("Il servizio Auriga " + operation + " (" + endpoint + ") non e' disponibile: "
                + "il client dei web service Auriga non fa parte di questa installazione.");
    }
}

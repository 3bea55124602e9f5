// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

import docservers.SoapEndpoint;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Client of the ProtocolloDM web service of an external protocol register (register a protocol
 * or a document from a "ProtoIn" XML, read a document). Each call goes to the endpoint as a SOAP
 * request with the method's parameters, and the text of its result comes back.
 */
public class ProtocolloSoapStub {
    private static final String NS = "http://tempuri.org/";
    private final URL endpoint;
    private final ProtocolloLocator service;

    public ProtocolloSoapStub(URL endpoint, ProtocolloLocator service) {
        this.endpoint = endpoint;
        this.service = service;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    public String inserisciProtocolloString(String protoIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return call("inserisciProtocolloString", new String[]{"protoIn", protoIn, "codiceAmministrazione", codiceAmministrazione, "codiceAOO", codiceAOO});
    }

    public String inserisciDocumentoString(String protoIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return call("inserisciDocumentoString", new String[]{"protoIn", protoIn, "codiceAmministrazione", codiceAmministrazione, "codiceAOO", codiceAOO});
    }

    public String leggiDocumentoString(int idDocumento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return call("leggiDocumentoString", new String[]{"idDocumento", String.valueOf(idDocumento), "utente", utente, "ruolo", ruolo,
                                                       "codiceAmministrazione", codiceAmministrazione, "codiceAOO", codiceAOO});
    }

    /** Sends the operation with its parameters (name, value, name, value…) and gives its result. */
    private String call(String operation, String[] params) throws RemoteException {
        Document doc = SoapEndpoint.newDocument();
        Element body = doc.createElementNS(NS, operation);
        for (int i = 0; i < params.length; i += 2) {
            body.appendChild(SoapEndpoint.text(doc, NS, params[i], params[i + 1]));
        }
        return SoapEndpoint.childText(SoapEndpoint.call(endpoint, NS + operation, body), operation + "Result");
    }
}

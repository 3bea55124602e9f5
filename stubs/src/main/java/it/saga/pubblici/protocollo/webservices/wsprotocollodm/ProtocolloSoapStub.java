// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

import java.net.URL;
import java.rmi.RemoteException;

/**
 * Client of the ProtocolloDM web service of an external protocol register (register a protocol
 * or a document from a "ProtoIn" XML, read a document). The stand-in has no SOAP client for it:
 * every call fails with a RemoteException saying so.
 */
public class ProtocolloSoapStub {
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
        throw notAvailable("inserisciProtocolloString");
    }

    public String inserisciDocumentoString(String protoIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        throw notAvailable("inserisciDocumentoString");
    }

    public String leggiDocumentoString(int idDocumento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        throw notAvailable("leggiDocumentoString");
    }

    private RemoteException notAvailable(String operation) {
        return new RemoteException("Il web service ProtocolloDM (" + operation + " su " + endpoint + ") non e' disponibile: "
                + "il suo client non fa parte di questa installazione.");
    }
}

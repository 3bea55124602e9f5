// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

import java.net.URL;

public class ProtocolloSoapStub {
    // CTOR[URL,ProtocolloLocator]
    public ProtocolloSoapStub(URL arg0, ProtocolloLocator arg1) {
        // STUBTODO
    }

    public Object inserisciProtocolloString(String arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public Object inserisciDocumentoString(String arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public String leggiDocumentoString(int arg0, String arg1, String arg2, String arg3, String arg4) {
        return null; // STUBTODO
    }
}

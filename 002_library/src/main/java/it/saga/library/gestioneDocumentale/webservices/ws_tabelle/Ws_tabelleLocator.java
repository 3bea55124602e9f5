package it.saga.library.gestioneDocumentale.webservices.ws_tabelle;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Client-side service that builds the stub of the tabelle port; the endpoint address defaults to the
 * local server's (port of saga.http.port, 8080 if not set).
 */
public class Ws_tabelleLocator extends org.apache.axis.client.Service {

    private java.lang.String ws_tabelleSoap_address = "http://localhost:" + System.getProperty("saga.http.port", "8080") + "/services/ws_tabelleSoap";

    public java.lang.String getWs_tabelleSoapAddress() {
        return ws_tabelleSoap_address;
    }

    public Ws_tabelleSoap_PortType getWs_tabelleSoap() throws javax.xml.rpc.ServiceException {
        return getWs_tabelleSoap(DocWSAxisStub.toURL(ws_tabelleSoap_address));
    }

    public Ws_tabelleSoap_PortType getWs_tabelleSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // An AxisFault from the stub constructor is rethrown wrapped, as the ServiceException
            // that the JAX-RPC signature declares.
            Ws_tabelleSoap_BindingStub _stub = new Ws_tabelleSoap_BindingStub(portAddress, this);
            _stub.setPortName("ws_tabelleSoap");
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

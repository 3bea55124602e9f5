/*
 * Hands out fascicoli stubs bound to this service, each created for a given endpoint and tagged
 * with its port name.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Client-side service that builds the stub of the fascicoli port; the endpoint address defaults to the
 * local server's (port of saga.http.port, 8080 if not set).
 */
public class DocWSFascicoliLocator extends org.apache.axis.client.Service implements DocWSFascicoli {

    /**
     * Read once when the locator is created, so a later change of saga.http.port does not reach
     * this instance; with the property unset, the port part is 8080.
     */
    private java.lang.String DocWSFascicoliSoap_address = "http://localhost:" + System.getProperty("saga.http.port", "8080") + "/services/DocWSFascicoliSoap";

    public java.lang.String getDocWSFascicoliSoapAddress() {
        return DocWSFascicoliSoap_address;
    }

    public DocWSFascicoliSoap_PortType getDocWSFascicoliSoap() throws javax.xml.rpc.ServiceException {
        return getDocWSFascicoliSoap(DocWSAxisStub.toURL(DocWSFascicoliSoap_address));
    }

    public DocWSFascicoliSoap_PortType getDocWSFascicoliSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            DocWSFascicoliSoap_BindingStub _stub = new DocWSFascicoliSoap_BindingStub(portAddress, this);
            // The port name is set before the stub leaves this method.
            _stub.setPortName("DocWSFascicoliSoap");
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // The AxisFault becomes the cause of the ServiceException, keeping its detail for the
            // caller.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

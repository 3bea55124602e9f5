package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Client-side service that builds the stub of the stampa copia port; the endpoint address defaults to the
 * local server's (port of saga.http.port, 8080 if not set).
 */
public class DocWSStampaCopiaServiceLocator extends org.apache.axis.client.Service implements DocWSStampaCopiaService {

    private java.lang.String DocWSStampaCopia_address = "http://localhost:" + System.getProperty("saga.http.port", "8080") + "/services/DocWSStampaCopia";

    public java.lang.String getDocWSStampaCopiaAddress() {
        return DocWSStampaCopia_address;
    }

    public DocWSStampaCopia_PortType getDocWSStampaCopia() throws javax.xml.rpc.ServiceException {
        return getDocWSStampaCopia(DocWSAxisStub.toURL(DocWSStampaCopia_address));
    }

    public DocWSStampaCopia_PortType getDocWSStampaCopia(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            DocWSStampaCopiaSoapBindingStub _stub = new DocWSStampaCopiaSoapBindingStub(portAddress, this);
            // The stub copies its port name to every call it creates.
            _stub.setPortName("DocWSStampaCopia");
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

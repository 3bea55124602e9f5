/*
 * Creates BasicHttpBinding_IDocumentsStub clients. The no-argument getter converts the stored
 * address with DocWSAxisStub.toURL and delegates to the URL overload, which builds a stub tied to
 * this service and names its port. getPort reaches the same path for a matching interface.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Axis locator of the P.I.Tre documents service: gives the BasicHttpBinding port for the address it is given, or for its default address.
 */
public class DocumentsLocator extends org.apache.axis.client.Service implements Documents {

    /**
     * Default endpoint until setBasicHttpBinding_IDocumentsEndpointAddress replaces it; read anew
     * each time the no-argument getter runs.
     */
    private String BasicHttpBinding_IDocuments_address = "http://localhost/VtDocsWS/WebServices/Documents.svc";

    public DocumentsLocator() {
    }

    public String getBasicHttpBinding_IDocumentsAddress() {
        return BasicHttpBinding_IDocuments_address;
    }

    public void setBasicHttpBinding_IDocumentsEndpointAddress(String address) {
        BasicHttpBinding_IDocuments_address = address;
    }

    public IDocuments getBasicHttpBinding_IDocuments() throws javax.xml.rpc.ServiceException {
        return getBasicHttpBinding_IDocuments(it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub.toURL(BasicHttpBinding_IDocuments_address));
    }

    public IDocuments getBasicHttpBinding_IDocuments(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            BasicHttpBinding_IDocumentsStub stub = new BasicHttpBinding_IDocumentsStub(portAddress, this);
            stub.setPortName("BasicHttpBinding_IDocuments");
            return stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // IDocuments or any type the stub class can be assigned to is accepted; null or anything
        // else ends in ServiceException.
        if (serviceEndpointInterface != null && serviceEndpointInterface.isAssignableFrom(BasicHttpBinding_IDocumentsStub.class)) {
            return getBasicHttpBinding_IDocuments();
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface: " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
}

package it.saga.library.gestioneDocumentale.webservices.ws_acl;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Client-side service that builds the stub of the ACL port; the endpoint address defaults to the
 * local server's (port of saga.http.port, 8080 if not set).
 */
public class DocWSAclServiceLocator extends org.apache.axis.client.Service implements DocWSAclService {

    private java.lang.String DocWSAcl_address = "http://localhost:" + System.getProperty("saga.http.port", "8080") + "/services/DocWSAcl";

    public java.lang.String getDocWSAclAddress() {
        return DocWSAcl_address;
    }

    public DocWSAcl_PortType getDocWSAcl() throws javax.xml.rpc.ServiceException {
        return getDocWSAcl(DocWSAxisStub.toURL(DocWSAcl_address));
    }

    /**
     * A new stub is built on every call. An AxisFault from its constructor reaches the caller only
     * as a ServiceException.
     */
    public DocWSAcl_PortType getDocWSAcl(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            DocWSAclSoapBindingStub _stub = new DocWSAclSoapBindingStub(portAddress, this);
            _stub.setPortName("DocWSAcl");
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

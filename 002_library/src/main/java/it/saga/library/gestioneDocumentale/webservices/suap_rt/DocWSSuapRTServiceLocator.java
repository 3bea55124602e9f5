package it.saga.library.gestioneDocumentale.webservices.suap_rt;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Client-side service that builds the stub of the SUAP RT port; the endpoint address defaults to the
 * local server's (port of saga.http.port, 8080 if not set).
 */
public class DocWSSuapRTServiceLocator extends org.apache.axis.client.Service implements DocWSSuapRTService {

    private java.lang.String DocWSSuapRT_address = "http://localhost:" + System.getProperty("saga.http.port", "8080") + "/services/DocWSSuapRT";

    public java.lang.String getDocWSSuapRTAddress() {
        return DocWSSuapRT_address;
    }

    public DocWSSuapRT_PortType getDocWSSuapRT() throws javax.xml.rpc.ServiceException {
        return getDocWSSuapRT(DocWSAxisStub.toURL(DocWSSuapRT_address));
    }

    public DocWSSuapRT_PortType getDocWSSuapRT(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            DocWSSuapRTSoapBindingStub _stub = new DocWSSuapRTSoapBindingStub(portAddress, this);
            // The stub copies its port name to every call it creates.
            _stub.setPortName("DocWSSuapRT");
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

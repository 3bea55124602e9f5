package it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche;

public class IntegrationManagerSoapBindingStub extends org.apache.axis.client.Stub {
    public IntegrationManagerSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class SemBindingStub extends org.apache.axis.client.Stub {
    public SemBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

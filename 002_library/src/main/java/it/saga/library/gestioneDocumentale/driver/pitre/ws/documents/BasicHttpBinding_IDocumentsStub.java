package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class BasicHttpBinding_IDocumentsStub extends org.apache.axis.client.Stub {
    public BasicHttpBinding_IDocumentsStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

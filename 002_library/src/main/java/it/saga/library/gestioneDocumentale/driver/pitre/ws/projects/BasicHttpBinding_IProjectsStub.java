package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class BasicHttpBinding_IProjectsStub extends org.apache.axis.client.Stub {
    public BasicHttpBinding_IProjectsStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

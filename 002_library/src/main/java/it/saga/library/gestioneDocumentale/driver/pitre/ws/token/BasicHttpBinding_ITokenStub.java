package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public class BasicHttpBinding_ITokenStub extends org.apache.axis.client.Stub {
    public BasicHttpBinding_ITokenStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

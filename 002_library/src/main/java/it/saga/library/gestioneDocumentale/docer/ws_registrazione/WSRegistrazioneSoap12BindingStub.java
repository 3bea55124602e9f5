package it.saga.library.gestioneDocumentale.docer.ws_registrazione;

public class WSRegistrazioneSoap12BindingStub extends org.apache.axis.client.Stub {
    public WSRegistrazioneSoap12BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

package it.saga.library.gestioneDocumentale.docer.ws_registrazione;

public class WSRegistrazioneSoap11BindingStub extends org.apache.axis.client.Stub {
    public WSRegistrazioneSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

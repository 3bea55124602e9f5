package it.saga.library.gestioneDocumentale.docer.ws_protocollazione;

public class WSProtocollazioneSoap11BindingStub extends org.apache.axis.client.Stub {
    public WSProtocollazioneSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

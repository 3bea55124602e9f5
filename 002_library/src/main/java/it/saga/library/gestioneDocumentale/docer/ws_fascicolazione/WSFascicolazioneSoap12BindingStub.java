package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

public class WSFascicolazioneSoap12BindingStub extends org.apache.axis.client.Stub {
    public WSFascicolazioneSoap12BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

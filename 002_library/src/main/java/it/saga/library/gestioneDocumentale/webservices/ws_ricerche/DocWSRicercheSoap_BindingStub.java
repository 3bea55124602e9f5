package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocWSRicercheSoap_BindingStub extends org.apache.axis.client.Stub {
    public DocWSRicercheSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

public class DocWSPraticheSoap_BindingStub extends org.apache.axis.client.Stub {
    public DocWSPraticheSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

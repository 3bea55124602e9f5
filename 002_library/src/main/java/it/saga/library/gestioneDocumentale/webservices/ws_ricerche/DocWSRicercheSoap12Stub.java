package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocWSRicercheSoap12Stub extends org.apache.axis.client.Stub {
    public DocWSRicercheSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

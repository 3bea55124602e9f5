package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class DocWSProcedimentiSoap12Stub extends org.apache.axis.client.Stub {
    public DocWSProcedimentiSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class DocWSProcedimentiSoapStub extends org.apache.axis.client.Stub {
    public DocWSProcedimentiSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
    }
}

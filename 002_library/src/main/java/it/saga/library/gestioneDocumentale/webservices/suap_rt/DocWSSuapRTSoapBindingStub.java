package it.saga.library.gestioneDocumentale.webservices.suap_rt;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the SUAP RT service: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSSuapRTSoapBindingStub extends DocWSAxisStub implements DocWSSuapRT_PortType {

    public DocWSSuapRTSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    public String inviaStimolo(String connectionString, String xmlDataIn) throws java.rmi.RemoteException {
        // The result is read from the element "inviaStimoloResult" and cast to String.
        return (String) invoke("inviaStimolo", new String[]{"connectionString", "xmlDataIn"}, new Class[]{String.class, String.class}, new Object[]{connectionString, xmlDataIn}, String.class);
    }
}

package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the stampa copia service: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSStampaCopiaSoapBindingStub extends DocWSAxisStub implements DocWSStampaCopia_PortType {

    public DocWSStampaCopiaSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    public String stampaCopia(String filtroDocumentoIn, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        // The three strings are sent as elements named as in the array, in this order. The result
        // is read from the base's default return element "stampaCopiaResult" and cast to String.
        return (String) invoke("stampaCopia", new String[]{"filtroDocumentoIn", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, String.class, String.class}, new Object[]{filtroDocumentoIn, codiceAmministrazione, codiceAOO}, String.class);
    }
}

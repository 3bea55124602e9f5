/*
 * Maps the two ricerche operations onto the inherited invoke call. Each call passes the operation
 * name, parameter names, declared types and values as three arrays in one order, plus the reply
 * class. The typed call returns RicercaOut and the String call returns text. The constructor
 * switches the instance to SOAP 1.2.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the ricerche service over SOAP 1.2: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSRicercheSoap12Stub extends DocWSAxisStub implements DocWSRicercheSoap_PortType {

    /**
     * Uses the same namespace URI for both arguments as getSoapAction does. setSoap12 is the one
     * line not present in the SOAP 1.1 stub.
     */
    public DocWSRicercheSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
        setCapitalizeElements(true);
        setSoap12(true);
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    /**
     * The filters bean goes as one parameter at index 0, and the reply is cast to RicercaOut.
     */
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut ricercaDocumenti(it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri ricercaFiltri, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException {
        return (it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut) invoke("ricercaDocumenti", new String[]{"ricercaFiltri", "codiceAmministrazione", "codiceAOO"}, new Class[]{it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri.class, java.lang.String.class, java.lang.String.class}, new Object[]{ricercaFiltri, codiceAmministrazione, codiceAOO}, it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut.class);
    }

    /**
     * Text twin of ricercaDocumenti: the filters travel as one string and the reply is cast to
     * String.
     */
    public java.lang.String ricercaDocumentiString(java.lang.String ricercaFiltriStr, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("ricercaDocumentiString", new String[]{"ricercaFiltriStr", "codiceAmministrazione", "codiceAOO"}, new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class}, new Object[]{ricercaFiltriStr, codiceAmministrazione, codiceAOO}, java.lang.String.class);
    }
}

/*
 * Apache Axis client stub for the tables service, built on DocWSAxisStub. The constructor passes
 * one fixed namespace for both namespace arguments of the base class, plus true. Each operation
 * forwards to the inherited invoke with the operation name, a single parameter name and type, the
 * argument and String as the expected return type, and casts the reply to String.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_tabelle;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the tabelle service: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class Ws_tabelleSoap_BindingStub extends DocWSAxisStub implements Ws_tabelleSoap_PortType {

    public Ws_tabelleSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
    }

    /**
     * The operation name is appended to the namespace with nothing in between; for example,
     * wm_ruoli gives the namespace, which already ends in a slash, followed by wm_ruoli.
     */
    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    public String wm_struttura(String usernam) throws java.rmi.RemoteException {
        // The literal usernam is sent as the parameter element name, so changing that string
        // changes the request the service receives.
        return (String) invoke("wm_struttura", new String[]{"usernam"}, new Class[]{String.class}, new Object[]{usernam}, String.class);
    }

    public String wm_classifiche(String usernam) throws java.rmi.RemoteException {
        return (String) invoke("wm_classifiche", new String[]{"usernam"}, new Class[]{String.class}, new Object[]{usernam}, String.class);
    }

    public String wm_tipiDocumento(String usernam) throws java.rmi.RemoteException {
        return (String) invoke("wm_tipiDocumento", new String[]{"usernam"}, new Class[]{String.class}, new Object[]{usernam}, String.class);
    }

    public String wm_ruoli(String usernam) throws java.rmi.RemoteException {
        return (String) invoke("wm_ruoli", new String[]{"usernam"}, new Class[]{String.class}, new Object[]{usernam}, String.class);
    }

    public String wm_test(String strMessaggio) throws java.rmi.RemoteException {
        // Unlike the four methods above, the parameter element here is strMessaggio.
        return (String) invoke("wm_test", new String[]{"strMessaggio"}, new Class[]{String.class}, new Object[]{strMessaggio}, String.class);
    }
}

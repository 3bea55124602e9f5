package it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the IntegrationManager of the SPCoop gateway: reads the ids of the messages
 * waiting for the ente, reads one message and deletes it. The credentials are the JAX-RPC
 * basic-auth properties set on the stub.
 */
public class IntegrationManagerSoapBindingStub extends DocWSAxisStub implements java.rmi.Remote {

    public static final String NAMESPACE = "http://services.pdd.openspcoop.org";

    public IntegrationManagerSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, NAMESPACE, NAMESPACE, true);
    }

    /**
     * Every operation is sent with an empty SOAPAction.
     */
    protected String getSoapAction(String operation) {
        return "";
    }

    /**
     * The return element is the operation name plus "Return", e.g. getMessage gives
     * getMessageReturn.
     */
    protected String getReturnName(String operation) {
        return operation + "Return";
    }

    public String[] getAllMessagesId() throws java.rmi.RemoteException {
        return (String[]) invoke("getAllMessagesId", new String[0], new Class[0], new Object[0], String[].class);
    }

    public SPCoopMessage getMessage(String idMessaggio) throws java.rmi.RemoteException {
        return (SPCoopMessage) invoke("getMessage", new String[]{"idMessaggio"}, new Class[]{String.class}, new Object[]{idMessaggio}, SPCoopMessage.class);
    }

    /**
     * Null return class because the operation has no result to read.
     */
    public void deleteMessage(String idMessaggio) throws java.rmi.RemoteException {
        invoke("deleteMessage", new String[]{"idMessaggio"}, new Class[]{String.class}, new Object[]{idMessaggio}, null);
    }
}

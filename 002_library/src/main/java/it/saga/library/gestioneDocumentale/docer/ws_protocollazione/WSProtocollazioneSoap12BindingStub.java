/*
 * Sends the protocollazione operations like the SOAP 1.1 stub, through the inherited invoke of
 * DocWSAxisStub. The only difference in code is the setSoap12(true) call after the base
 * constructor. Each method passes the operation name, aligned arrays of parameter names, classes
 * and values, and the result class, then casts the reply, so any change to an operation has to be
 * repeated in the SOAP 1.1 stub.
 */
package it.saga.library.gestioneDocumentale.docer.ws_protocollazione;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the protocollazione service over SOAP 1.2: each operation is a document/literal wrapped call with SOAPAction "urn:" + operation; the result is in the "return" element.
 */
public class WSProtocollazioneSoap12BindingStub extends DocWSAxisStub implements WSProtocollazionePortType {

    public WSProtocollazioneSoap12BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://protocollazione.docer.kdm.it", "http://protocollazione.docer.kdm.it/xsd", true);
        // This runs after super has built the base stub; it is the only line that differs from the
        // SOAP 1.1 stub.
        setSoap12(true);
    }

    protected String getSoapAction(String operation) {
        // For example, login gives SOAPAction urn:login.
        return "urn:" + operation;
    }

    protected String getReturnName(String operation) {
        // The operation is not consulted; the result element is always return.
        return "return";
    }

    public java.lang.Boolean logout(java.lang.String sessionId) throws java.rmi.RemoteException {
        // A null reply is returned as null, so callers must not unbox it blindly.
        return (java.lang.Boolean) invoke("logout", new String[]{"sessionId"}, new Class[]{java.lang.String.class}, new Object[]{sessionId}, java.lang.Boolean.class);
    }

    public java.lang.String protocollaById(java.lang.String sessionId, java.lang.Long nodeId, java.lang.String methodName) throws java.rmi.RemoteException {
        // The arrays list sessionId, nodeId and methodName in that order; nodeId is sent as a
        // Long.
        return (java.lang.String) invoke("protocollaById", new String[]{"sessionId", "nodeId", "methodName"}, new Class[]{java.lang.String.class, java.lang.Long.class, java.lang.String.class}, new Object[]{sessionId, nodeId, methodName}, java.lang.String.class);
    }

    public java.lang.Boolean writeConfig(java.lang.String targetKey, java.lang.String targetValue) throws java.rmi.RemoteException {
        // Configuration calls take no sessionId.
        return (java.lang.Boolean) invoke("writeConfig", new String[]{"targetKey", "targetValue"}, new Class[]{java.lang.String.class, java.lang.String.class}, new Object[]{targetKey, targetValue}, java.lang.Boolean.class);
    }

    public java.lang.String login(java.lang.String userId, java.lang.String pwd, java.lang.String host) throws java.rmi.RemoteException {
        // The parameters go in the order userId, pwd, host.
        return (java.lang.String) invoke("login", new String[]{"userId", "pwd", "host"}, new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class}, new Object[]{userId, pwd, host}, java.lang.String.class);
    }

    public java.lang.String readConfig(java.lang.String targetKey) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("readConfig", new String[]{"targetKey"}, new Class[]{java.lang.String.class}, new Object[]{targetKey}, java.lang.String.class);
    }
}

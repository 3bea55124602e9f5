/*
 * Sends each fascicolazione operation over SOAP 1.1 through the inherited invoke of DocWSAxisStub.
 * Every public method passes the operation name, three parallel arrays (parameter names, parameter
 * classes, argument values) and the expected result class, then casts what invoke returns to that
 * class. getSoapAction and getReturnName give the per-operation SOAPAction and result element, and
 * here they apply one rule to every operation. Apart from what the constructor hands to the base
 * class, this class keeps no state of its own.
 */
package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the fascicolazione service over SOAP 1.1: each operation is a document/literal wrapped call with SOAPAction "urn:" + operation; the result is in the "return" element.
 */
public class WSFascicolazioneSoap11BindingStub extends DocWSAxisStub implements WSFascicolazionePortType {

    /**
     * The endpoint comes from the caller, so one class serves any deployment of the service.
     */
    public WSFascicolazioneSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // The second namespace is the first with /xsd appended; the SOAP 1.2 stub of this service
        // passes the same pair.
        super(endpointURL, service, "http://fascicolazione.docer.kdm.it", "http://fascicolazione.docer.kdm.it/xsd", true);
    }

    protected String getSoapAction(String operation) {
        // The bare operation name gets a prefix: operation login gives SOAPAction urn:login.
        return "urn:" + operation;
    }

    protected String getReturnName(String operation) {
        // The operation argument is not used, so every operation reads its result from an element
        // named return.
        return "return";
    }

    /**
     * The names, classes and values arrays list the same parameters in the same order: index 0 is
     * token, index 1 is parametriFascicolo. A new parameter must go at the same index in all three
     * arrays.
     */
    public java.lang.String forzaNuovoFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] parametriFascicolo) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("forzaNuovoFascicolo", new String[]{"token", "parametriFascicolo"}, new Class[]{java.lang.String.class, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[].class}, new Object[]{token, parametriFascicolo}, java.lang.String.class);
    }

    /**
     * The Boolean result is cast, not unboxed, so a null reply stays null and only a caller that
     * unboxes it gets a NullPointerException.
     */
    public java.lang.Boolean logout(java.lang.String token) throws java.rmi.RemoteException {
        return (java.lang.Boolean) invoke("logout", new String[]{"token"}, new Class[]{java.lang.String.class}, new Object[]{token}, java.lang.Boolean.class);
    }

    public java.lang.String creaFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] parametriFascicolo) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("creaFascicolo", new String[]{"token", "parametriFascicolo"}, new Class[]{java.lang.String.class, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[].class}, new Object[]{token, parametriFascicolo}, java.lang.String.class);
    }

    /**
     * The third parameter name is sent exactly as spelt, IddDocumento, and idFascicolo travels as
     * a Long.
     */
    public java.lang.String fascicolaById(java.lang.String token, java.lang.Long idFascicolo, java.lang.String IddDocumento) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("fascicolaById", new String[]{"token", "idFascicolo", "IddDocumento"}, new Class[]{java.lang.String.class, java.lang.Long.class, java.lang.String.class}, new Object[]{token, idFascicolo, IddDocumento}, java.lang.String.class);
    }

    /**
     * The two KeyValuePair arrays go in the order filtroRicerca, then acl.
     */
    public java.lang.Boolean updateACLFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] filtroRicerca, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] acl) throws java.rmi.RemoteException {
        return (java.lang.Boolean) invoke("updateACLFascicolo", new String[]{"token", "filtroRicerca", "acl"}, new Class[]{java.lang.String.class, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[].class, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[].class}, new Object[]{token, filtroRicerca, acl}, java.lang.Boolean.class);
    }

    /**
     * writeConfig, login and readConfig take no token, unlike the fascicolo operations.
     */
    public java.lang.Boolean writeConfig(java.lang.String configName, java.lang.String configValue) throws java.rmi.RemoteException {
        return (java.lang.Boolean) invoke("writeConfig", new String[]{"configName", "configValue"}, new Class[]{java.lang.String.class, java.lang.String.class}, new Object[]{configName, configValue}, java.lang.Boolean.class);
    }

    public java.lang.String login(java.lang.String ulogin, java.lang.String password, java.lang.String applicazione) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("login", new String[]{"ulogin", "password", "applicazione"}, new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class}, new Object[]{ulogin, password, applicazione}, java.lang.String.class);
    }

    public java.lang.String readConfig(java.lang.String configName) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("readConfig", new String[]{"configName"}, new Class[]{java.lang.String.class}, new Object[]{configName}, java.lang.String.class);
    }

    /**
     * The two KeyValuePair arrays go in the order filtroRicerca, then parametriFascicolo; the
     * reply is a String.
     */
    public java.lang.String updateFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] filtroRicerca, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] parametriFascicolo) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("updateFascicolo", new String[]{"token", "filtroRicerca", "parametriFascicolo"}, new Class[]{java.lang.String.class, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[].class, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[].class}, new Object[]{token, filtroRicerca, parametriFascicolo}, java.lang.String.class);
    }
}

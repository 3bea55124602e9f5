/*
 * Turns each Java call on the pratiche port into a remote call through the shared invoke of
 * DocWSAxisStub, passing the operation name, the parameter names, their Java types, the argument
 * values and the expected result class. The constructor hands the base stub the namespace, given
 * twice, and the flag true, and getSoapAction supplies the action for each operation, so the class
 * declares no fields of its own. Every operation returns the service's reply as a String, cast
 * from what invoke gives back.
 */
package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the pratiche service: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSPraticheSoap_BindingStub extends DocWSAxisStub implements DocWSPraticheSoap_PortType {

    public DocWSPraticheSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
    }

    /**
     * Builds the action by appending the operation name to the namespace, so the call for wm_doc
     * carries the namespace text followed by wm_doc; the operation string each method passes to
     * invoke is the same text as the Java method name.
     */
    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    public String wm_lista_procedimenti(String ls_cod_fis, String ls_sesid, String ls_dtinizio, String ls_dtfine, String ls_stato) throws java.rmi.RemoteException {
        // The name, type and value arrays list the five parameters in the same order, one entry
        // each; a null reply casts to null rather than failing.
        return (String) invoke("wm_lista_procedimenti", new String[]{"ls_cod_fis", "ls_sesid", "ls_dtinizio", "ls_dtfine", "ls_stato"}, new Class[]{String.class, String.class, String.class, String.class, String.class}, new Object[]{ls_cod_fis, ls_sesid, ls_dtinizio, ls_dtfine, ls_stato}, String.class);
    }

    public String wm_procedimento(long li_idproc) throws java.rmi.RemoteException {
        // The id is declared as long.class in the type array, while autoboxing puts a Long into
        // the value array; wm_doc and wm_oneri pass their ids the same way.
        return (String) invoke("wm_procedimento", new String[]{"li_idproc"}, new Class[]{long.class}, new Object[]{li_idproc}, String.class);
    }

    public String wm_attiva_procedimento(String codice_fiscale_titolare, String anagrafica_titolare, String codice_fiscale_richiedente, String anagrafica_richiedente, String tipo_procedimento, String dati_procedimento, String argomento, String xml_richiesta) throws java.rmi.RemoteException {
        return (String) invoke("wm_attiva_procedimento", new String[]{"codice_fiscale_titolare", "anagrafica_titolare", "codice_fiscale_richiedente", "anagrafica_richiedente", "tipo_procedimento", "dati_procedimento", "argomento", "xml_richiesta"}, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{codice_fiscale_titolare, anagrafica_titolare, codice_fiscale_richiedente, anagrafica_richiedente, tipo_procedimento, dati_procedimento, argomento, xml_richiesta}, String.class);
    }

    public String wm_doc(long blo_id) throws java.rmi.RemoteException {
        return (String) invoke("wm_doc", new String[]{"blo_id"}, new Class[]{long.class}, new Object[]{blo_id}, String.class);
    }

    public String wm_lista_oneri(String codice_fiscale, String filtro) throws java.rmi.RemoteException {
        return (String) invoke("wm_lista_oneri", new String[]{"codice_fiscale", "filtro"}, new Class[]{String.class, String.class}, new Object[]{codice_fiscale, filtro}, String.class);
    }

    public String wm_oneri(long docid) throws java.rmi.RemoteException {
        return (String) invoke("wm_oneri", new String[]{"docid"}, new Class[]{long.class}, new Object[]{docid}, String.class);
    }

    public String wm_pagato(String ls_oneri) throws java.rmi.RemoteException {
        return (String) invoke("wm_pagato", new String[]{"ls_oneri"}, new Class[]{String.class}, new Object[]{ls_oneri}, String.class);
    }
}

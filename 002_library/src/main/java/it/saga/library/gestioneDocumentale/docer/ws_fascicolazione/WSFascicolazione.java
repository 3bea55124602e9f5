/*
 * JAX-RPC service contract for the filing service, which the locator implements: for the SOAP 1.1
 * and SOAP 1.2 ports it exposes the stored endpoint address, a stub getter using that address, and
 * a stub getter taking an explicit URL.
 */
package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

public interface WSFascicolazione extends javax.xml.rpc.Service {
    public java.lang.String getWSFascicolazioneHttpSoap11EndpointAddress();

    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

    /**
     * DocErWSHelper reaches the service through this variant, passing its configured URL.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public java.lang.String getWSFascicolazioneHttpSoap12EndpointAddress();

    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

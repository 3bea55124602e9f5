/*
 * Declares the client-side service contract for a SOAP service with two ports, one bound to SOAP
 * 1.1 and one to SOAP 1.2. For each port a caller can read the configured endpoint address, get a
 * port-type stub at that address, or get one bound to an explicit URL, and failures are reported
 * as ServiceException.
 */
package it.saga.library.gestioneDocumentale.docer.ws_protocollazione;

public interface WSProtocollazione extends javax.xml.rpc.Service {

    public java.lang.String getWSProtocollazioneHttpSoap11EndpointAddress();

    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public java.lang.String getWSProtocollazioneHttpSoap12EndpointAddress();

    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

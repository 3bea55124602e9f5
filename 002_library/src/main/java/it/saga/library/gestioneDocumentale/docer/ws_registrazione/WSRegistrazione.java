/*
 * Declares the client-side service contract for the registration SOAP service, with separate SOAP
 * 1.1 and SOAP 1.2 ports. For each port a caller can read the configured address, get a port-type
 * stub at that address, or get one bound to a given URL, and stub creation failures arrive as
 * ServiceException.
 */
package it.saga.library.gestioneDocumentale.docer.ws_registrazione;

public interface WSRegistrazione extends javax.xml.rpc.Service {
    public java.lang.String getWSRegistrazioneHttpSoap11EndpointAddress();

    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public java.lang.String getWSRegistrazioneHttpSoap12EndpointAddress();

    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

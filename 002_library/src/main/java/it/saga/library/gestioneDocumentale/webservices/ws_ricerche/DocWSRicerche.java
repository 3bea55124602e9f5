/*
 * Declares the JAX-RPC service for document search with two ports, SOAP 1.2 and plain SOAP. Each
 * port exposes its address and a way to get a stub for the configured address or for a given URL.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public interface DocWSRicerche extends javax.xml.rpc.Service {
    public java.lang.String getDocWSRicercheSoap12Address();

    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap12() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public java.lang.String getDocWSRicercheSoapAddress();

    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap() throws javax.xml.rpc.ServiceException;

    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

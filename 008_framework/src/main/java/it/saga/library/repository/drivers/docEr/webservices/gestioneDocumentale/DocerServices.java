/*
 * Service contract of the document service. It hands out port stubs either at its own endpoint
 * address or at a URL given by the caller.
 */
package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

/** The Doc/ER document service. */
public interface DocerServices extends javax.xml.rpc.Service {

    public java.lang.String getDocerServicesHttpSoap11EndpointAddress();

    public DocerServicesPortType getDocerServicesHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

    public DocerServicesPortType getDocerServicesHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

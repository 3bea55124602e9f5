/*
 * Service contract of the authentication service; it hands out stubs only for a URL the caller
 * gives.
 */
package it.saga.library.repository.drivers.docEr.webservices.identificazione;

/** The Doc/ER authentication service. */
public interface AuthenticationService extends javax.xml.rpc.Service {

    public AuthenticationServicePortType getAuthenticationServiceHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}

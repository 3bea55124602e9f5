/*
 * Builds authentication stubs for a URL the caller supplies. The new
 * AuthenticationServiceSoap11BindingStub gets this locator as its service, so its calls are
 * created from it, and it gets the WSDD port name. An AxisFault while building becomes a
 * ServiceException.
 */
package it.saga.library.repository.drivers.docEr.webservices.identificazione;

/** Axis locator of the Doc/ER authentication service; callers pass the configured URL. */
public class AuthenticationServiceLocator extends org.apache.axis.client.Service implements AuthenticationService {

    private java.lang.String AuthenticationServiceHttpSoap11EndpointWSDDServiceName = "AuthenticationServiceHttpSoap11Endpoint";

    public AuthenticationServiceLocator() {
    }

    public AuthenticationServicePortType getAuthenticationServiceHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            AuthenticationServiceSoap11BindingStub _stub = new AuthenticationServiceSoap11BindingStub(portAddress, this);
            _stub.setPortName(AuthenticationServiceHttpSoap11EndpointWSDDServiceName);
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

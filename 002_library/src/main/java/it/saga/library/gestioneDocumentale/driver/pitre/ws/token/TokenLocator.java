/*
 * Creates clients for the token service. It keeps one endpoint address, which starts at a built-in
 * default and can be changed. The no-argument port method turns the current address into a URL and
 * builds a new stub each time. The driver parameters are not set here, so the caller sets them on
 * the returned stub.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

/**
 * Axis locator of the P.I.Tre token service: gives the BasicHttpBinding port for the address it is given, or for its default address.
 */
public class TokenLocator extends org.apache.axis.client.Service implements Token {

    /**
     * Can be changed at any time; only ports requested after a change use the new address.
     */
    private String BasicHttpBinding_IToken_address = "http://localhost/VtDocsWS/WebServices/Token.svc";

    public TokenLocator() {
    }

    public String getBasicHttpBinding_ITokenAddress() {
        return BasicHttpBinding_IToken_address;
    }

    public void setBasicHttpBinding_ITokenEndpointAddress(String address) {
        BasicHttpBinding_IToken_address = address;
    }

    public IToken getBasicHttpBinding_IToken() throws javax.xml.rpc.ServiceException {
        // A malformed address surfaces here, through toURL.
        return getBasicHttpBinding_IToken(it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub.toURL(BasicHttpBinding_IToken_address));
    }

    public IToken getBasicHttpBinding_IToken(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            BasicHttpBinding_ITokenStub stub = new BasicHttpBinding_ITokenStub(portAddress, this);
            // The port name must match the one used by getPort and the service description.
            stub.setPortName("BasicHttpBinding_IToken");
            return stub;
        } catch (org.apache.axis.AxisFault e) {
            // Wraps the Axis fault so callers handle a single checked exception type.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any interface the stub class implements is accepted, such as IToken, and is served from
        // the current default address.
        if (serviceEndpointInterface != null && serviceEndpointInterface.isAssignableFrom(BasicHttpBinding_ITokenStub.class)) {
            return getBasicHttpBinding_IToken();
        }
        // A null interface is named as "null" in the message instead of failing with a
        // NullPointerException.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface: " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
}

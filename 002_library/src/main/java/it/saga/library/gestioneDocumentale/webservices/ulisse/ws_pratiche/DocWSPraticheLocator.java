/*
 * Hands out stubs for the pratiche SOAP port. The address kept here starts at a localhost default
 * and can be replaced through the setter. The no-argument getter parses whatever address is
 * current at each call, so the setter must run first to take effect. getPort returns the stub only
 * for interfaces the stub class satisfies.
 */
package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

/**
 * Axis locator of the pratiche service: gives the SOAP port for the address it is given, or for its default address.
 */
public class DocWSPraticheLocator extends org.apache.axis.client.Service implements DocWSPratiche {

    private String DocWSPraticheSoap_address = "http://localhost/DocWSPratiche.asmx";

    public DocWSPraticheLocator() {
    }

    public String getDocWSPraticheSoapAddress() {
        return DocWSPraticheSoap_address;
    }

    public void setDocWSPraticheSoapEndpointAddress(String address) {
        // The address is not checked here. A malformed value fails only later, in toURL, as a
        // ServiceException.
        DocWSPraticheSoap_address = address;
    }

    public DocWSPraticheSoap_PortType getDocWSPraticheSoap() throws javax.xml.rpc.ServiceException {
        return getDocWSPraticheSoap(it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub.toURL(DocWSPraticheSoap_address));
    }

    public DocWSPraticheSoap_PortType getDocWSPraticheSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            DocWSPraticheSoap_BindingStub stub = new DocWSPraticheSoap_BindingStub(portAddress, this);
            stub.setPortName("DocWSPraticheSoap");
            return stub;
        } catch (org.apache.axis.AxisFault e) {
            // An AxisFault from building the stub reaches the caller wrapped in a
            // ServiceException.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // This accepts the stub class itself or any supertype of it, such as
        // DocWSPraticheSoap_PortType. A null interface or an unrelated one falls through to the
        // exception.
        if (serviceEndpointInterface != null && serviceEndpointInterface.isAssignableFrom(DocWSPraticheSoap_BindingStub.class)) {
            return getDocWSPraticheSoap();
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface: " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
}

/*
 * Axis Service that hands out SemBindingStub clients. getSemPort builds a stub either for the
 * stored address or for a given URL and names its port SemPort, while getPort answers generic
 * JAX-RPC lookups. The address starts at a localhost default and has to be changed with
 * setSemPortEndpointAddress before the port is requested.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Axis locator of the SEM service: gives the port for the address it is given, or for its default address.
 */
public class SemServiceLocator extends org.apache.axis.client.Service {

    /**
     * Read on each call to getSemPort(), so a change affects only stubs built afterwards.
     */
    private String SemPort_address = "http://localhost:8080/sem/SemService";

    public SemServiceLocator() {
    }

    public String getSemPortAddress() {
        return SemPort_address;
    }

    public void setSemPortEndpointAddress(String address) {
        SemPort_address = address;
    }

    public SemBindingStub getSemPort() throws javax.xml.rpc.ServiceException {
        return getSemPort(it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub.toURL(SemPort_address));
    }

    public SemBindingStub getSemPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            SemBindingStub stub = new SemBindingStub(portAddress, this);
            stub.setPortName("SemPort");
            return stub;
        } catch (org.apache.axis.AxisFault e) {
            // An AxisFault from the stub constructor is wrapped, so callers only handle the
            // JAX-RPC ServiceException.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Accepts any type that SemBindingStub can be assigned to, such as java.rmi.Remote or
        // SemBindingStub itself. Null and every other interface fall through to the exception.
        if (serviceEndpointInterface != null && serviceEndpointInterface.isAssignableFrom(SemBindingStub.class)) {
            return getSemPort();
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface: " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
}

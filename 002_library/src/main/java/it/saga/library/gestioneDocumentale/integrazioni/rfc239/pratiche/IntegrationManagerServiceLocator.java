/*
 * Builds IntegrationManagerSoapBindingStub clients for the Axis service. The no-argument
 * getIntegrationManager turns the stored address into a URL and passes it to the URL overload,
 * which creates the stub with this locator as its service and names its port. getPort hands out
 * the same kind of stub for any interface the stub class implements. The address setter affects
 * only stubs created after it is called.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche;

/**
 * Axis locator of the IntegrationManager service: gives the port for the address it is given, or for its default address.
 */
public class IntegrationManagerServiceLocator extends org.apache.axis.client.Service {

    /**
     * Read on each call of the no-argument getIntegrationManager, so a value given to the setter
     * takes effect for the next stub built.
     */
    private String IntegrationManager_address = "http://localhost:8080/openspcoop/IntegrationManager";

    public IntegrationManagerServiceLocator() {
    }

    public String getIntegrationManagerAddress() {
        return IntegrationManager_address;
    }

    public void setIntegrationManagerEndpointAddress(String address) {
        IntegrationManager_address = address;
    }

    public IntegrationManagerSoapBindingStub getIntegrationManager() throws javax.xml.rpc.ServiceException {
        return getIntegrationManager(it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub.toURL(IntegrationManager_address));
    }

    public IntegrationManagerSoapBindingStub getIntegrationManager(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            IntegrationManagerSoapBindingStub stub = new IntegrationManagerSoapBindingStub(portAddress, this);
            stub.setPortName("IntegrationManager");
            return stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // isAssignableFrom accepts the stub class and each of its supertypes, so
        // java.rmi.Remote.class also yields a stub. Null or any unrelated interface ends in the
        // exception below.
        if (serviceEndpointInterface != null && serviceEndpointInterface.isAssignableFrom(IntegrationManagerSoapBindingStub.class)) {
            return getIntegrationManager();
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface: " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
}

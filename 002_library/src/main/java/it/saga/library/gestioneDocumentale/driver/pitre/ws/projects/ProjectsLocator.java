/*
 * Creates clients for the projects service. It keeps one endpoint address, which starts at a
 * built-in default and can be changed with the setter. The no-argument port method turns the
 * current address into a URL with DocWSAxisStub.toURL and builds the stub from it, so the address
 * must be set before the port is requested. Each port request builds a new stub.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Axis locator of the P.I.Tre projects service: gives the BasicHttpBinding port for the address it is given, or for its default address.
 */
public class ProjectsLocator extends org.apache.axis.client.Service implements Projects {

    /**
     * Can be changed at any time, but only ports requested after a change use the new address.
     */
    private String BasicHttpBinding_IProjects_address = "http://localhost/VtDocsWS/WebServices/Projects.svc";

    public ProjectsLocator() {
    }

    public String getBasicHttpBinding_IProjectsAddress() {
        return BasicHttpBinding_IProjects_address;
    }

    public void setBasicHttpBinding_IProjectsEndpointAddress(String address) {
        BasicHttpBinding_IProjects_address = address;
    }

    public IProjects getBasicHttpBinding_IProjects() throws javax.xml.rpc.ServiceException {
        // A malformed address surfaces here, through toURL, not when the setter is called.
        return getBasicHttpBinding_IProjects(it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub.toURL(BasicHttpBinding_IProjects_address));
    }

    public IProjects getBasicHttpBinding_IProjects(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // Passing this locator as the service ties the stub to it.
            BasicHttpBinding_IProjectsStub stub = new BasicHttpBinding_IProjectsStub(portAddress, this);
            // The port name must match the one used in getPort and in the service description.
            stub.setPortName("BasicHttpBinding_IProjects");
            return stub;
        } catch (org.apache.axis.AxisFault e) {
            // Wraps the Axis fault so callers deal with only one checked exception type.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any interface the stub class implements is accepted, for example IProjects, and is
        // always served from the current default address.
        if (serviceEndpointInterface != null && serviceEndpointInterface.isAssignableFrom(BasicHttpBinding_IProjectsStub.class)) {
            return getBasicHttpBinding_IProjects();
        }
        // A null interface is named as "null" in the message instead of failing with a
        // NullPointerException.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface: " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
}

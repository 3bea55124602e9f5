/*
 * Axis client service for the filing web service that hands out stubs for its SOAP 1.1 and SOAP
 * 1.2 ports. Each port has a mutable default endpoint address and a WSDD port name; the
 * no-argument getters turn the stored address into a URL, and the URL-taking getters build the
 * matching binding stub and stamp it with that port name. getPort and setEndpointAddress dispatch
 * on the port's local name, and getPorts lists both ports as qualified names in the service
 * namespace. DocErWSHelper calls the URL-taking SOAP 1.1 getter with a configured URL, so the
 * stored address is bypassed there.
 */
package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

public class WSFascicolazioneLocator extends org.apache.axis.client.Service implements it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazione {

    public WSFascicolazioneLocator() {
    }


    /**
     * Passes the given engine configuration to the Axis base service instead of the default one.
     */
    public WSFascicolazioneLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Builds the service from a WSDL location and service name; the base constructor may fail with
     * ServiceException.
     */
    public WSFascicolazioneLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSFascicolazioneHttpSoap11Endpoint
    private java.lang.String WSFascicolazioneHttpSoap11Endpoint_address = "http://203.0.113.10:8080/WSFascicolazione/services/WSFascicolazione.WSFascicolazioneHttpSoap11Endpoint/";

    /**
     * Returns the current SOAP 1.1 address, which setEndpointAddress may have replaced since
     * construction.
     */
    public java.lang.String getWSFascicolazioneHttpSoap11EndpointAddress() {
        return WSFascicolazioneHttpSoap11Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSFascicolazioneHttpSoap11EndpointWSDDServiceName = "WSFascicolazioneHttpSoap11Endpoint";

    public java.lang.String getWSFascicolazioneHttpSoap11EndpointWSDDServiceName() {
        return WSFascicolazioneHttpSoap11EndpointWSDDServiceName;
    }

    /**
     * A new name applies only to stubs created afterwards, because each getter copies it onto the
     * stub at creation.
     */
    public void setWSFascicolazioneHttpSoap11EndpointWSDDServiceName(java.lang.String name) {
        WSFascicolazioneHttpSoap11EndpointWSDDServiceName = name;
    }

    /**
     * A malformed stored address is reported as a ServiceException rather than a
     * MalformedURLException.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSFascicolazioneHttpSoap11Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSFascicolazioneHttpSoap11Endpoint(endpoint);
    }

    /**
     * Each call creates a new stub tied to this service; if the stub constructor throws AxisFault
     * the method returns null rather than throwing.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap11BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap11BindingStub(portAddress, this);
            _stub.setPortName(getWSFascicolazioneHttpSoap11EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Called by setEndpointAddress; affects later no-argument getter and getPort calls, not stubs
     * already handed out.
     */
    public void setWSFascicolazioneHttpSoap11EndpointEndpointAddress(java.lang.String address) {
        WSFascicolazioneHttpSoap11Endpoint_address = address;
    }


    // Use to get a proxy class for WSFascicolazioneHttpSoap12Endpoint
    private java.lang.String WSFascicolazioneHttpSoap12Endpoint_address = "http://203.0.113.10:8080/WSFascicolazione/services/WSFascicolazione.WSFascicolazioneHttpSoap12Endpoint/";

    public java.lang.String getWSFascicolazioneHttpSoap12EndpointAddress() {
        return WSFascicolazioneHttpSoap12Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSFascicolazioneHttpSoap12EndpointWSDDServiceName = "WSFascicolazioneHttpSoap12Endpoint";

    public java.lang.String getWSFascicolazioneHttpSoap12EndpointWSDDServiceName() {
        return WSFascicolazioneHttpSoap12EndpointWSDDServiceName;
    }

    public void setWSFascicolazioneHttpSoap12EndpointWSDDServiceName(java.lang.String name) {
        WSFascicolazioneHttpSoap12EndpointWSDDServiceName = name;
    }

    /**
     * SOAP 1.2 counterpart of the no-argument SOAP 1.1 getter, using the stored SOAP 1.2 address.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSFascicolazioneHttpSoap12Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSFascicolazioneHttpSoap12Endpoint(endpoint);
    }

    /**
     * Builds the SOAP 1.2 binding stub; an AxisFault from its constructor likewise yields null.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType getWSFascicolazioneHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap12BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap12BindingStub(portAddress, this);
            _stub.setPortName(getWSFascicolazioneHttpSoap12EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Replaces the stored SOAP 1.2 address used by later no-argument calls.
     */
    public void setWSFascicolazioneHttpSoap12EndpointEndpointAddress(java.lang.String address) {
        WSFascicolazioneHttpSoap12Endpoint_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // An interface that is WSFascicolazionePortType or a subtype gets a SOAP 1.1 stub at
            // the stored address; a null argument makes isAssignableFrom throw
            // NullPointerException, which the catch below wraps.
            if (it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap11BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap11BindingStub(new java.net.URL(WSFascicolazioneHttpSoap11Endpoint_address), this);
                _stub.setPortName(getWSFascicolazioneHttpSoap11EndpointWSDDServiceName());
                return _stub;
            }
            if (it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap12BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazioneSoap12BindingStub(new java.net.URL(WSFascicolazioneHttpSoap12Endpoint_address), this);
                _stub.setPortName(getWSFascicolazioneHttpSoap12EndpointWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Wraps any failure here, including a malformed stored address, into a
            // ServiceException.
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the requested interface is unrelated to the port type.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name the lookup falls back to the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, so the namespace of the given name is ignored.
        java.lang.String inputPortName = portName.getLocalPart();
        if ("WSFascicolazioneHttpSoap11Endpoint".equals(inputPortName)) {
            return getWSFascicolazioneHttpSoap11Endpoint();
        }
        else  if ("WSFascicolazioneHttpSoap12Endpoint".equals(inputPortName)) {
            return getWSFascicolazioneHttpSoap12Endpoint();
        }
        else  {
            // An unknown port name still yields the interface-based stub, then renamed to the
            // caller's full qualified name.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Builds a new qualified name on each call from the fixed namespace and service name.
        return new javax.xml.namespace.QName("http://fascicolazione.docer.kdm.it", "WSFascicolazione");
    }

    /**
     * Filled once by the first getPorts call and reused afterwards.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://fascicolazione.docer.kdm.it", "WSFascicolazioneHttpSoap11Endpoint"));
            ports.add(new javax.xml.namespace.QName("http://fascicolazione.docer.kdm.it", "WSFascicolazioneHttpSoap12Endpoint"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Matching is exact and case-sensitive; any other name ends in the exception below.
        if ("WSFascicolazioneHttpSoap11Endpoint".equals(portName)) {
            setWSFascicolazioneHttpSoap11EndpointEndpointAddress(address);
        }
        else 
if ("WSFascicolazioneHttpSoap12Endpoint".equals(portName)) {
            setWSFascicolazioneHttpSoap12EndpointEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Drops the namespace and dispatches on the local part, exactly like the string version.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}

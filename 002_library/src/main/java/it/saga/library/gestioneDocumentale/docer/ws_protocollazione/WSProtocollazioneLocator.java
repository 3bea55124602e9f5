/*
 * Builds client stubs for a SOAP service that exposes two ports, one bound to SOAP 1.1 and one to
 * SOAP 1.2, and keeps a changeable endpoint address and port name for each. The no-argument
 * getters parse the stored address into a URL and pass it to the URL-taking getters. Those build
 * the binding stub with this locator as its service and give it the current port name. The generic
 * getPort methods and setEndpointAddress dispatch by interface or by port local name onto the same
 * per-port state. A stub takes its URL when it is built, so an address change reaches only stubs
 * built afterwards.
 */
package it.saga.library.gestioneDocumentale.docer.ws_protocollazione;

public class WSProtocollazioneLocator extends org.apache.axis.client.Service implements it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazione {

    /**
     * Relies on the inherited Axis Service no-argument constructor; both ports start from their
     * field defaults.
     */
    public WSProtocollazioneLocator() {
    }


    /**
     * Hands the Axis engine configuration to the superclass; the port addresses and names start
     * from the same defaults as with the no-argument constructor.
     */
    public WSProtocollazioneLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * The superclass reads the service description from the given WSDL location under the given
     * service name, and a failure there surfaces as ServiceException from this constructor.
     */
    public WSProtocollazioneLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSProtocollazioneHttpSoap11Endpoint
    private java.lang.String WSProtocollazioneHttpSoap11Endpoint_address = "http://203.0.113.10:8080/WSProtocollazione/services/WSProtocollazione.WSProtocollazioneHttpSoap11Endpoint/";

    /**
     * Reflects any later call to the SOAP 1.1 address setter or to setEndpointAddress, since all
     * of them share one field.
     */
    public java.lang.String getWSProtocollazioneHttpSoap11EndpointAddress() {
        return WSProtocollazioneHttpSoap11Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSProtocollazioneHttpSoap11EndpointWSDDServiceName = "WSProtocollazioneHttpSoap11Endpoint";

    /**
     * This name is applied with setPortName to SOAP 1.1 stubs at the moment they are built, so
     * renaming affects only stubs built afterwards.
     */
    public java.lang.String getWSProtocollazioneHttpSoap11EndpointWSDDServiceName() {
        return WSProtocollazioneHttpSoap11EndpointWSDDServiceName;
    }

    public void setWSProtocollazioneHttpSoap11EndpointWSDDServiceName(java.lang.String name) {
        WSProtocollazioneHttpSoap11EndpointWSDDServiceName = name;
    }

    /**
     * The stored address is parsed at call time. An invalid value set earlier, for example the
     * text not a url, is therefore reported here as a ServiceException wrapping
     * MalformedURLException, and not when it was set.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSProtocollazioneHttpSoap11Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSProtocollazioneHttpSoap11Endpoint(endpoint);
    }

    /**
     * Lets a caller target any URL without changing the stored address; the stub is bound to this
     * locator and labelled with the current SOAP 1.1 port name.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap11BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap11BindingStub(portAddress, this);
            _stub.setPortName(getWSProtocollazioneHttpSoap11EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Stores the text without checking it; it is parsed only when a stub is next requested through
     * the no-argument getter or getPort.
     */
    public void setWSProtocollazioneHttpSoap11EndpointEndpointAddress(java.lang.String address) {
        WSProtocollazioneHttpSoap11Endpoint_address = address;
    }


    // Use to get a proxy class for WSProtocollazioneHttpSoap12Endpoint
    private java.lang.String WSProtocollazioneHttpSoap12Endpoint_address = "http://203.0.113.10:8080/WSProtocollazione/services/WSProtocollazione.WSProtocollazioneHttpSoap12Endpoint/";

    /**
     * The SOAP 1.2 port has its own address field, so the two ports can point at different hosts.
     */
    public java.lang.String getWSProtocollazioneHttpSoap12EndpointAddress() {
        return WSProtocollazioneHttpSoap12Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSProtocollazioneHttpSoap12EndpointWSDDServiceName = "WSProtocollazioneHttpSoap12Endpoint";

    public java.lang.String getWSProtocollazioneHttpSoap12EndpointWSDDServiceName() {
        return WSProtocollazioneHttpSoap12EndpointWSDDServiceName;
    }

    public void setWSProtocollazioneHttpSoap12EndpointWSDDServiceName(java.lang.String name) {
        WSProtocollazioneHttpSoap12EndpointWSDDServiceName = name;
    }

    /**
     * Same parse-then-delegate path as the SOAP 1.1 getter, ending in the SOAP 1.2 binding stub.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSProtocollazioneHttpSoap12Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSProtocollazioneHttpSoap12Endpoint(endpoint);
    }

    public it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType getWSProtocollazioneHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap12BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap12BindingStub(portAddress, this);
            _stub.setPortName(getWSProtocollazioneHttpSoap12EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Only replaces the stored text; setEndpointAddress with the SOAP 1.2 local name also lands
     * here.
     */
    public void setWSProtocollazioneHttpSoap12EndpointEndpointAddress(java.lang.String address) {
        WSProtocollazioneHttpSoap12Endpoint_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any failure inside is rethrown wrapped in ServiceException. This includes a malformed
        // stored address and a null interface, since isAssignableFrom throws NullPointerException
        // on null.
        try {
            // True when the requested type is the port type itself or a subtype of it. An
            // unrelated interface such as java.rmi.Remote skips this and ends at the
            // ServiceException below.
            if (it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap11BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap11BindingStub(new java.net.URL(WSProtocollazioneHttpSoap11Endpoint_address), this);
                _stub.setPortName(getWSProtocollazioneHttpSoap11EndpointWSDDServiceName());
                return _stub;
            }
            if (it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap12BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazioneSoap12BindingStub(new java.net.URL(WSProtocollazioneHttpSoap12Endpoint_address), this);
                _stub.setPortName(getWSProtocollazioneHttpSoap12EndpointWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the requested interface is neither the port type nor a subtype; the message
        // names that interface.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name, selection falls back to matching on the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, so a QName in any namespace whose local part matches
        // selects that port.
        java.lang.String inputPortName = portName.getLocalPart();
        if ("WSProtocollazioneHttpSoap11Endpoint".equals(inputPortName)) {
            return getWSProtocollazioneHttpSoap11Endpoint();
        }
        else if ("WSProtocollazioneHttpSoap12Endpoint".equals(inputPortName)) {
            return getWSProtocollazioneHttpSoap12Endpoint();
        }
        else  {
            // An unrecognised local name still yields a stub through interface matching, which is
            // then relabelled with the caller's full QName instead of the configured name. If
            // interface matching fails, its ServiceException propagates.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // A new QName is built on each call, so callers should compare it with equals rather than
        // by identity.
        return new javax.xml.namespace.QName("http://protocollazione.docer.kdm.it", "WSProtocollazione");
    }

    /**
     * Stays null until the first getPorts call fills it, then is reused.
     */
    private java.util.HashSet ports = null;

    /**
     * The set of both port QNames is built on the first call only, and each call returns a new
     * iterator over it; the names share the namespace returned by getServiceName.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://protocollazione.docer.kdm.it", "WSProtocollazioneHttpSoap11Endpoint"));
            ports.add(new javax.xml.namespace.QName("http://protocollazione.docer.kdm.it", "WSProtocollazioneHttpSoap12Endpoint"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {

// Matching is exact and case-sensitive on the local name; a null portName matches neither branch
// and reaches the exception.
if ("WSProtocollazioneHttpSoap11Endpoint".equals(portName)) {
            setWSProtocollazioneHttpSoap11EndpointEndpointAddress(address);
        }
        else 
if ("WSProtocollazioneHttpSoap12Endpoint".equals(portName)) {
            setWSProtocollazioneHttpSoap12EndpointEndpointAddress(address);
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
        // Drops the namespace and dispatches on the local part alone; a null QName throws
        // NullPointerException before any dispatch.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}

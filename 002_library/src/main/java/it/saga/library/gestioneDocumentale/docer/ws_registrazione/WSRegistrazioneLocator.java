/*
 * Creates client stubs for a two-port SOAP service, one port using SOAP 1.1 and the other SOAP
 * 1.2, and holds a settable address and port name per port. The parameterless getters turn the
 * stored address into a URL and forward it to the URL-taking getters, which construct the binding
 * stub around this locator and apply the current port name. The getPort overloads and
 * setEndpointAddress route requests by interface type or port local name onto that same per-port
 * state. A stub fixes its URL at construction, so address changes reach only later stubs.
 */
package it.saga.library.gestioneDocumentale.docer.ws_registrazione;

public class WSRegistrazioneLocator extends org.apache.axis.client.Service implements it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazione {


    /**
     * Uses the inherited Axis Service default constructor; addresses and port names begin at their
     * field values.
     */
    public WSRegistrazioneLocator() {
    }


    /**
     * Forwards the Axis engine configuration to the superclass without changing any port defaults.
     */
    public WSRegistrazioneLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * The superclass loads the service description from the WSDL location under the given service
     * name; errors there surface as ServiceException.
     */
    public WSRegistrazioneLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSRegistrazioneHttpSoap11Endpoint
    private java.lang.String WSRegistrazioneHttpSoap11Endpoint_address = "http://203.0.113.10:8080/WSRegistrazione/services/WSRegistrazione.WSRegistrazioneHttpSoap11Endpoint/";

    /**
     * Shares its field with the SOAP 1.1 address setter and with setEndpointAddress, so it reports
     * whichever value was stored last.
     */
    public java.lang.String getWSRegistrazioneHttpSoap11EndpointAddress() {
        return WSRegistrazioneHttpSoap11Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSRegistrazioneHttpSoap11EndpointWSDDServiceName = "WSRegistrazioneHttpSoap11Endpoint";

    /**
     * Read each time a SOAP 1.1 stub is built and passed to setPortName, so a rename reaches only
     * stubs built after it.
     */
    public java.lang.String getWSRegistrazioneHttpSoap11EndpointWSDDServiceName() {
        return WSRegistrazioneHttpSoap11EndpointWSDDServiceName;
    }

    public void setWSRegistrazioneHttpSoap11EndpointWSDDServiceName(java.lang.String name) {
        WSRegistrazioneHttpSoap11EndpointWSDDServiceName = name;
    }

    /**
     * Parsing happens here rather than in the setter. A stored address such as the text not a url
     * only fails now, as a ServiceException wrapping MalformedURLException.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSRegistrazioneHttpSoap11Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSRegistrazioneHttpSoap11Endpoint(endpoint);
    }

    /**
     * Builds the stub for an explicit URL and leaves the stored address untouched; the stub gets
     * this locator as its service and the current SOAP 1.1 port name.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap11BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap11BindingStub(portAddress, this);
            _stub.setPortName(getWSRegistrazioneHttpSoap11EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * No validation takes place; the text is parsed only when a stub is next requested through the
     * no-argument getter or getPort.
     */
    public void setWSRegistrazioneHttpSoap11EndpointEndpointAddress(java.lang.String address) {
        WSRegistrazioneHttpSoap11Endpoint_address = address;
    }


    // Use to get a proxy class for WSRegistrazioneHttpSoap12Endpoint
    private java.lang.String WSRegistrazioneHttpSoap12Endpoint_address = "http://203.0.113.10:8080/WSRegistrazione/services/WSRegistrazione.WSRegistrazioneHttpSoap12Endpoint/";

    /**
     * The SOAP 1.2 address lives in its own field, independent of the SOAP 1.1 one.
     */
    public java.lang.String getWSRegistrazioneHttpSoap12EndpointAddress() {
        return WSRegistrazioneHttpSoap12Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSRegistrazioneHttpSoap12EndpointWSDDServiceName = "WSRegistrazioneHttpSoap12Endpoint";

    public java.lang.String getWSRegistrazioneHttpSoap12EndpointWSDDServiceName() {
        return WSRegistrazioneHttpSoap12EndpointWSDDServiceName;
    }

    public void setWSRegistrazioneHttpSoap12EndpointWSDDServiceName(java.lang.String name) {
        WSRegistrazioneHttpSoap12EndpointWSDDServiceName = name;
    }

    /**
     * Follows the same parse-then-delegate order as the SOAP 1.1 getter, finishing with the SOAP
     * 1.2 binding stub.
     */
    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSRegistrazioneHttpSoap12Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSRegistrazioneHttpSoap12Endpoint(endpoint);
    }

    public it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType getWSRegistrazioneHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap12BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap12BindingStub(portAddress, this);
            _stub.setPortName(getWSRegistrazioneHttpSoap12EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * setEndpointAddress with the SOAP 1.2 local name also ends here, replacing only the stored
     * text.
     */
    public void setWSRegistrazioneHttpSoap12EndpointEndpointAddress(java.lang.String address) {
        WSRegistrazioneHttpSoap12Endpoint_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Every error in this block, including a malformed stored address or a null interface
        // (isAssignableFrom throws NullPointerException on null), is wrapped in ServiceException.
        try {
            // Matches when the requested type is the port type or one of its subtypes. A broader
            // interface such as java.rmi.Remote does not match and reaches the exception at the
            // end.
            if (it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap11BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap11BindingStub(new java.net.URL(WSRegistrazioneHttpSoap11Endpoint_address), this);
                _stub.setPortName(getWSRegistrazioneHttpSoap11EndpointWSDDServiceName());
                return _stub;
            }
            if (it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap12BindingStub _stub = new it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazioneSoap12BindingStub(new java.net.URL(WSRegistrazioneHttpSoap12Endpoint_address), this);
                _stub.setPortName(getWSRegistrazioneHttpSoap12EndpointWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Thrown for an interface that is neither the port type nor a subtype of it; the message
        // includes that interface's name.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name given, the choice is made from the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // The namespace is ignored: any QName with a matching local part selects that port.
        java.lang.String inputPortName = portName.getLocalPart();
        if ("WSRegistrazioneHttpSoap11Endpoint".equals(inputPortName)) {
            return getWSRegistrazioneHttpSoap11Endpoint();
        }
        else if ("WSRegistrazioneHttpSoap12Endpoint".equals(inputPortName)) {
            return getWSRegistrazioneHttpSoap12Endpoint();
        }
        else  {
            // For an unknown local name a stub is still produced through interface matching and
            // then given the caller's full QName as its port name. A ServiceException from
            // interface matching propagates unchanged.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Each call returns a fresh QName, so comparisons should use equals.
        return new javax.xml.namespace.QName("http://registrazione.docer.kdm.it", "WSRegistrazione");
    }

    /**
     * Null until the first getPorts call builds it; reused afterwards.
     */
    private java.util.HashSet ports = null;

    /**
     * Fills the set with the two port QNames on the first call only, then hands out a new iterator
     * per call; the namespace matches the one returned by getServiceName.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://registrazione.docer.kdm.it", "WSRegistrazioneHttpSoap11Endpoint"));
            ports.add(new javax.xml.namespace.QName("http://registrazione.docer.kdm.it", "WSRegistrazioneHttpSoap12Endpoint"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {

// The comparison is exact and case-sensitive; a null port name fails both checks and ends in the
// exception.
if ("WSRegistrazioneHttpSoap11Endpoint".equals(portName)) {
            setWSRegistrazioneHttpSoap11EndpointEndpointAddress(address);
        }
        else 
if ("WSRegistrazioneHttpSoap12Endpoint".equals(portName)) {
            setWSRegistrazioneHttpSoap12EndpointEndpointAddress(address);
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
        // Only the local part is used for dispatch, and a null QName raises NullPointerException
        // here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}

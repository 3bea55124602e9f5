/*
 * Client-side Axis locator for the search service, holding one endpoint address and one port name
 * for each of two ports. A caller asks for a port through a named getter or through getPort; the
 * port getters parse the stored address into a URL and build a SOAP 1.2 stub or a binding stub
 * bound to this service. Addresses and port names are plain mutable fields read when a stub is
 * created, so setters only affect stubs created afterwards. setEndpointAddress picks the port by
 * its exact local name.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocWSRicercheLocator extends org.apache.axis.client.Service implements it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicerche {

    public DocWSRicercheLocator() {
    }


    public DocWSRicercheLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public DocWSRicercheLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for DocWSRicercheSoap12
    private java.lang.String DocWSRicercheSoap12_address = "http://localhost:1930/DocWSRicerche.asmx";

    /**
     * Returns the current address string, which setDocWSRicercheSoap12EndpointAddress or
     * setEndpointAddress may have replaced.
     */
    public java.lang.String getDocWSRicercheSoap12Address() {
        return DocWSRicercheSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String DocWSRicercheSoap12WSDDServiceName = "DocWSRicercheSoap12";

    public java.lang.String getDocWSRicercheSoap12WSDDServiceName() {
        return DocWSRicercheSoap12WSDDServiceName;
    }

    /**
     * The name set here becomes the port name of SOAP 1.2 stubs created after the call.
     */
    public void setDocWSRicercheSoap12WSDDServiceName(java.lang.String name) {
        DocWSRicercheSoap12WSDDServiceName = name;
    }

    /**
     * Parses the stored address at call time; a malformed string becomes a ServiceException
     * wrapping the MalformedURLException.
     */
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap12() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(DocWSRicercheSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getDocWSRicercheSoap12(endpoint);
    }

    /**
     * The stub is bound to this locator and named after the current WSDD service name.
     */
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap12Stub _stub = new it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap12Stub(portAddress, this);
            _stub.setPortName(getDocWSRicercheSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub is swallowed and null is returned, so callers
            // must check for null.
            return null;
        }
    }

    /**
     * Only stubs created after this call use the new address; stubs already handed out keep
     * theirs.
     */
    public void setDocWSRicercheSoap12EndpointAddress(java.lang.String address) {
        DocWSRicercheSoap12_address = address;
    }


    // Use to get a proxy class for DocWSRicercheSoap
    private java.lang.String DocWSRicercheSoap_address = "http://localhost:1930/DocWSRicerche.asmx";

    public java.lang.String getDocWSRicercheSoapAddress() {
        return DocWSRicercheSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String DocWSRicercheSoapWSDDServiceName = "DocWSRicercheSoap";

    public java.lang.String getDocWSRicercheSoapWSDDServiceName() {
        return DocWSRicercheSoapWSDDServiceName;
    }

    public void setDocWSRicercheSoapWSDDServiceName(java.lang.String name) {
        DocWSRicercheSoapWSDDServiceName = name;
    }

    /**
     * Works like the SOAP 1.2 getter but reads DocWSRicercheSoap_address and ends in the binding
     * stub.
     */
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(DocWSRicercheSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getDocWSRicercheSoap(endpoint);
    }

    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType getDocWSRicercheSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // A failure to build the stub also ends in null at 450, not in an exception.
            it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_BindingStub _stub = new it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_BindingStub(portAddress, this);
            _stub.setPortName(getDocWSRicercheSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setDocWSRicercheSoapEndpointAddress(java.lang.String address) {
        DocWSRicercheSoap_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any Throwable, including a malformed stored address or a null interface
        // (isAssignableFrom throws on null), is rethrown wrapped in a ServiceException.
        try {
            // Matches when the requested interface is DocWSRicercheSoap_PortType or a subtype of
            // it; such a request gets the SOAP 1.2 stub.
            if (it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap12Stub _stub = new it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap12Stub(new java.net.URL(DocWSRicercheSoap12_address), this);
                _stub.setPortName(getDocWSRicercheSoap12WSDDServiceName());
                return _stub;
            }
            if (it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_BindingStub _stub = new it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_BindingStub(new java.net.URL(DocWSRicercheSoap_address), this);
                _stub.setPortName(getDocWSRicercheSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // An interface that is not the port type or a subtype of it ends here.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name, the choice falls back to the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared; the namespace of portName is ignored.
        java.lang.String inputPortName = portName.getLocalPart();
        if ("DocWSRicercheSoap12".equals(inputPortName)) {
            return getDocWSRicercheSoap12();
        }
        else if ("DocWSRicercheSoap".equals(inputPortName)) {
            return getDocWSRicercheSoap();
        }
        else  {
            // An unknown port name still gets a stub chosen by interface, then renamed to the
            // requested QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://tempuri.org/", "DocWSRicerche");
    }

    private java.util.HashSet ports = null;

    /**
     * The set is built on the first call and reused afterwards; the iterator's order follows
     * HashSet and is unspecified.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/", "DocWSRicercheSoap12"));
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/", "DocWSRicercheSoap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Names must match exactly, case included; any other name, null included, reaches the exception at
// 534.
if ("DocWSRicercheSoap12".equals(portName)) {
            setDocWSRicercheSoap12EndpointAddress(address);
        }
        else 
if ("DocWSRicercheSoap".equals(portName)) {
            setDocWSRicercheSoapEndpointAddress(address);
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
        // Only the local part selects the port, so a QName from any namespace with a matching
        // local name works; a null QName throws NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}

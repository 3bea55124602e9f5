/*
 * Implements the client-side service locator on Apache Axis. It keeps one endpoint address and one
 * port name for each port (SOAP 1.2 and SOAP), and each getter builds a fresh stub from them,
 * bound to this locator. The no-argument getters parse the stored address into a URL and pass it
 * to the URL-taking getters, which create the stub and set its port name. getPort and
 * setEndpointAddress dispatch on a port name or an interface to those same fields and methods.
 * Addresses must be set before a stub is requested, because a stub keeps the URL it was built
 * with.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class DocWSProcedimentiLocator extends Service implements DocWSProcedimenti {

    public DocWSProcedimentiLocator() {
    }


    /**
     * Hands the Axis engine configuration to the base service, so stubs created by this locator
     * run under it.
     */
    public DocWSProcedimentiLocator(EngineConfiguration config) {
        super(config);
    }


    /**
     * Lets the base service read the WSDL at wsdlLoc for the service sName, but the port getters
     * below still use the stored address fields, not addresses from the WSDL.
     */
    public DocWSProcedimentiLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for DocWSProcedimentiSoap12
    private String DocWSProcedimentiSoap12_address = "http://localhost:2598/WSProcedimenti.asmx";

    public String getDocWSProcedimentiSoap12Address() {
        return DocWSProcedimentiSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private String DocWSProcedimentiSoap12WSDDServiceName = "DocWSProcedimentiSoap12";

    public String getDocWSProcedimentiSoap12WSDDServiceName() {
        return DocWSProcedimentiSoap12WSDDServiceName;
    }

    public void setDocWSProcedimentiSoap12WSDDServiceName(String name) {
        DocWSProcedimentiSoap12WSDDServiceName = name;
    }

    /**
     * Parses the stored SOAP 1.2 address on every call, so a change made through
     * setDocWSProcedimentiSoap12EndpointAddress shows up in the next stub. An unparsable address
     * surfaces as a ServiceException wrapping the MalformedURLException.
     */
    public DocWSProcedimentiSoap getDocWSProcedimentiSoap12() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(DocWSProcedimentiSoap12_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getDocWSProcedimentiSoap12(endpoint);
    }

    /**
     * Binds the new stub to this locator and names its port after the current WSDD service name.
     * If stub construction raises an AxisFault, the method returns null instead of throwing, so
     * callers must check the result.
     */
    public DocWSProcedimentiSoap getDocWSProcedimentiSoap12(URL portAddress) throws ServiceException {
        try {
            DocWSProcedimentiSoap12Stub _stub = new DocWSProcedimentiSoap12Stub(portAddress, this);
            _stub.setPortName(getDocWSProcedimentiSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Changes only the address used by later stub creation; stubs already returned keep the URL
     * they were built with.
     */
    public void setDocWSProcedimentiSoap12EndpointAddress(String address) {
        DocWSProcedimentiSoap12_address = address;
    }


    // Use to get a proxy class for DocWSProcedimentiSoap
    private String DocWSProcedimentiSoap_address = "http://localhost:2598/WSProcedimenti.asmx";

    public String getDocWSProcedimentiSoapAddress() {
        return DocWSProcedimentiSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private String DocWSProcedimentiSoapWSDDServiceName = "DocWSProcedimentiSoap";

    public String getDocWSProcedimentiSoapWSDDServiceName() {
        return DocWSProcedimentiSoapWSDDServiceName;
    }

    public void setDocWSProcedimentiSoapWSDDServiceName(String name) {
        DocWSProcedimentiSoapWSDDServiceName = name;
    }

    /**
     * Follows the same flow as the SOAP 1.2 getter but reads the SOAP address field, which starts
     * at the same default URL.
     */
    public DocWSProcedimentiSoap getDocWSProcedimentiSoap() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(DocWSProcedimentiSoap_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getDocWSProcedimentiSoap(endpoint);
    }

    /**
     * Creates a DocWSProcedimentiSoapStub named after the SOAP WSDD service name; as in the SOAP
     * 1.2 variant, an AxisFault yields null.
     */
    public DocWSProcedimentiSoap getDocWSProcedimentiSoap(URL portAddress) throws ServiceException {
        try {
            DocWSProcedimentiSoapStub _stub = new DocWSProcedimentiSoapStub(portAddress, this);
            _stub.setPortName(getDocWSProcedimentiSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setDocWSProcedimentiSoapEndpointAddress(String address) {
        DocWSProcedimentiSoap_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Any type that is DocWSProcedimentiSoap or a subtype of it is served here with a SOAP
            // 1.2 stub at the SOAP 1.2 address.
            if (DocWSProcedimentiSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                DocWSProcedimentiSoap12Stub _stub = new DocWSProcedimentiSoap12Stub(new URL(DocWSProcedimentiSoap12_address), this);
                _stub.setPortName(getDocWSProcedimentiSoap12WSDDServiceName());
                return _stub;
            }
            if (DocWSProcedimentiSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                DocWSProcedimentiSoapStub _stub = new DocWSProcedimentiSoapStub(new URL(DocWSProcedimentiSoap_address), this);
                _stub.setPortName(getDocWSProcedimentiSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // Every failure inside the try, including a malformed stored address or an AxisFault
            // from the stub constructor, is rethrown wrapped in a ServiceException rather than
            // returned as null.
            throw new ServiceException(t);
        }
        // Reached when the interface is not assignable to DocWSProcedimentiSoap, for example
        // java.rmi.Remote itself.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name falls back to choosing the stub by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, so a QName in any namespace with a matching local name
        // selects that port.
        String inputPortName = portName.getLocalPart();
        if ("DocWSProcedimentiSoap12".equals(inputPortName)) {
            return getDocWSProcedimentiSoap12();
        }
        if ("DocWSProcedimentiSoap".equals(inputPortName)) {
            return getDocWSProcedimentiSoap();
        }
        else  {
            // For an unrecognised port name, the stub is chosen by interface and then renamed to
            // the full QName supplied; the cast relies on getPort returning an Axis Stub.
            Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    /**
     * Builds a new QName on each call, using the same namespace as the port names in getPorts.
     */
    public QName getServiceName() {
        return new QName("http://tempuri.org/", "DocWSProcedimenti");
    }

    /**
     * Stays null until the first getPorts call fills it; later calls reuse it.
     */
    private HashSet ports = null;

    @SuppressWarnings("rawtypes")
	public Iterator getPorts() {
        // Adds both port QNames only once; each later call returns a new iterator over the same
        // set.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://tempuri.org/", "DocWSProcedimentiSoap12"));
            ports.add(new QName("http://tempuri.org/", "DocWSProcedimentiSoap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Port names must match exactly, including case. The address is stored as given and is
        // parsed only when a stub is next requested, so a bad address is reported at that point.
        if ("DocWSProcedimentiSoap12".equals(portName)) {
            setDocWSProcedimentiSoap12EndpointAddress(address);
        }
        else
if ("DocWSProcedimentiSoap".equals(portName)) {
            setDocWSProcedimentiSoapEndpointAddress(address);
        }
        else
{ // Unknown Port Name
            // An unknown port name changes nothing and raises a ServiceException.
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Uses only the local part of the QName, so the namespace is ignored; a null QName throws
        // NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}

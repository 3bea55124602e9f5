/*
 * Creates stubs of the document service. The endpoint address comes from a system property, read
 * when each locator is created, and the setter can replace it. The no-argument getter parses that
 * address into a URL and delegates to the URL overload. The overload builds a
 * DocerServicesSoap11BindingStub with this locator as its service and gives it the WSDD port name.
 */
package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

/**
 * Axis locator of the Doc/ER document service. The default endpoint address is the system
 * property saga.docer.services.url; callers such as DocErWSHelper pass the configured URL.
 */
public class DocerServicesLocator extends org.apache.axis.client.Service implements DocerServices {

    private java.lang.String DocerServicesHttpSoap11Endpoint_address =
            System.getProperty("saga.docer.services.url", "http://localhost:8080/docersystem/services/DocerServices.DocerServicesHttpSoap11Endpoint/");

    private java.lang.String DocerServicesHttpSoap11EndpointWSDDServiceName = "DocerServicesHttpSoap11Endpoint";

    public DocerServicesLocator() {
    }

    public DocerServicesLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public java.lang.String getDocerServicesHttpSoap11EndpointAddress() {
        return DocerServicesHttpSoap11Endpoint_address;
    }

    public void setDocerServicesHttpSoap11EndpointEndpointAddress(java.lang.String address) {
        DocerServicesHttpSoap11Endpoint_address = address;
    }

    public DocerServicesPortType getDocerServicesHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
        try {
            // A malformed address, such as a bad value passed to the setter, surfaces as a
            // ServiceException wrapping the MalformedURLException.
            return getDocerServicesHttpSoap11Endpoint(new java.net.URL(DocerServicesHttpSoap11Endpoint_address));
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    /** A stub calling the endpoint at portAddress. */
    public DocerServicesPortType getDocerServicesHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // With this locator as the service, the stub creates its calls from it, so an
            // EngineConfiguration given to the second constructor governs those calls.
            DocerServicesSoap11BindingStub _stub = new DocerServicesSoap11BindingStub(portAddress, this);
            _stub.setPortName(DocerServicesHttpSoap11EndpointWSDDServiceName);
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}

/*
 * Implements login and logout as hand-built Axis calls. newCall declares every parameter as an
 * omittable, nillable xsd string in a namespace read from a system property at class
 * initialisation. Each method invokes a fresh call with its arguments in the declared order. login
 * returns the token that logout and the document service operations take. Unlike the document
 * stub, it copies only the cached timeout, registers no type mapping and lets faults pass
 * unchanged.
 */
package it.saga.library.repository.drivers.docEr.webservices.identificazione;

import javax.xml.namespace.QName;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.soap.SOAPConstants;

/** Axis SOAP 1.1 (document/literal wrapped) stub of the Doc/ER authentication service (namespace: system property saga.docer.auth.namespace). */
public class AuthenticationServiceSoap11BindingStub extends org.apache.axis.client.Stub implements AuthenticationServicePortType {

    static final String NS = System.getProperty("saga.docer.auth.namespace", "http://authentication.docer");
    private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");
    private static final QName XSD_BOOLEAN = new QName("http://www.w3.org/2001/XMLSchema", "boolean");

    public AuthenticationServiceSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // A null service falls back to a plain Axis Service, so newCall can always create calls.
        super.service = service == null ? new org.apache.axis.client.Service() : service;
        super.cachedEndpoint = endpointURL;
    }

    private Call newCall(String operation, String[] paramNames, QName returnType, Class returnClass) throws java.rmi.RemoteException {
        try {
            OperationDesc oper = new OperationDesc();
            oper.setName(operation);
            for (String n : paramNames) {
                ParameterDesc pd = new ParameterDesc(new QName(NS, n), ParameterDesc.IN, XSD_STRING, String.class, false, false);
                pd.setOmittable(true);
                pd.setNillable(true);
                oper.addParameter(pd);
            }
            oper.setReturnType(returnType);
            oper.setReturnClass(returnClass);
            oper.setReturnQName(new QName(NS, "return"));
            oper.setStyle(Style.WRAPPED);
            oper.setUse(Use.LITERAL);
            Call call = (Call) super.service.createCall();
            call.setOperation(oper);
            call.setTargetEndpointAddress(super.cachedEndpoint);
            call.setUseSOAPAction(true);
            call.setSOAPActionURI("urn:" + operation);
            call.setEncodingStyle(null);
            call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
            call.setOperationName(new QName(NS, operation));
            if (super.cachedTimeout != null) call.setTimeout(super.cachedTimeout);
            return call;
        } catch (javax.xml.rpc.ServiceException ex) {
            // A failure while creating the call becomes an AxisFault naming the operation.
            throw new org.apache.axis.AxisFault("creazione della chiamata " + operation + " fallita", ex);
        }
    }

    public String login(String username, String password, String codiceEnte, String application) throws java.rmi.RemoteException {
        // The names must keep this order, because the arguments below are bound to them by
        // position.
        Call call = newCall("login", new String[] {"username", "password", "codiceEnte", "application"}, XSD_STRING, String.class);
        return (String) call.invoke(new Object[] {username, password, codiceEnte, application});
    }

    public boolean logout(String token) throws java.rmi.RemoteException {
        Call call = newCall("logout", new String[] {"token"}, XSD_BOOLEAN, boolean.class);
        // Any result other than Boolean.TRUE, null included, reads as false; a fault propagates as
        // a RemoteException.
        return Boolean.TRUE.equals(call.invoke(new Object[] {token}));
    }
}

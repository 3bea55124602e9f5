package it.saga.library.repository.drivers.docEr.webservices.identificazione;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;

/** Axis SOAP 1.1 stub of the Doc/ER authentication service (namespace: system property saga.docer.auth.namespace). */
public class AuthenticationServiceSoap11BindingStub extends org.apache.axis.client.Stub implements AuthenticationServicePortType {

    static final String NS = System.getProperty("saga.docer.auth.namespace", "http://authentication.docer");
    private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");
    private static final QName XSD_BOOLEAN = new QName("http://www.w3.org/2001/XMLSchema", "boolean");

    public AuthenticationServiceSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super.service = service == null ? new org.apache.axis.client.Service() : service;
        super.cachedEndpoint = endpointURL;
    }

    private Call newCall(String operation) throws java.rmi.RemoteException {
        try {
            Call call = (Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            call.setSOAPActionURI("urn:" + operation);
            call.setUseSOAPAction(true);
            call.setOperationName(new QName(NS, operation));
            if (super.cachedTimeout != null) call.setTimeout(super.cachedTimeout);
            return call;
        } catch (javax.xml.rpc.ServiceException ex) {
            throw new org.apache.axis.AxisFault("creazione della chiamata " + operation + " fallita", ex);
        }
    }

    public String login(String username, String password, String codiceEnte, String application) throws java.rmi.RemoteException {
        Call call = newCall("login");
        call.addParameter(new QName(NS, "username"), XSD_STRING, ParameterMode.IN);
        call.addParameter(new QName(NS, "password"), XSD_STRING, ParameterMode.IN);
        call.addParameter(new QName(NS, "codiceEnte"), XSD_STRING, ParameterMode.IN);
        call.addParameter(new QName(NS, "application"), XSD_STRING, ParameterMode.IN);
        call.setReturnType(XSD_STRING, String.class);
        return (String) call.invoke(new Object[] {username, password, codiceEnte, application});
    }

    public boolean logout(String token) throws java.rmi.RemoteException {
        Call call = newCall("logout");
        call.addParameter(new QName(NS, "token"), XSD_STRING, ParameterMode.IN);
        call.setReturnType(XSD_BOOLEAN, Boolean.class);
        Object r = call.invoke(new Object[] {token});
        return Boolean.TRUE.equals(r);
    }
}

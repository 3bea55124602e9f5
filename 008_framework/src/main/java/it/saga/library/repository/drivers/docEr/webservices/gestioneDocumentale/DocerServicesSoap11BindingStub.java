package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis SOAP 1.1 stub of the Doc/ER document service: each operation is a document/literal call
 * to the endpoint given, in the namespace of the system property saga.docer.services.namespace.
 */
public class DocerServicesSoap11BindingStub extends org.apache.axis.client.Stub implements DocerServicesPortType {

    static final String NS = System.getProperty("saga.docer.services.namespace", "http://webservices.docer");
    private static final QName KEY_VALUE_PAIR = new QName(NS, "KeyValuePair");
    private static final QName KEY_VALUE_PAIR_ARRAY = new QName(NS, "ArrayOfKeyValuePair");
    private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");
    private static final QName XSD_INT = new QName("http://www.w3.org/2001/XMLSchema", "int");
    private static final QName XSD_BOOLEAN = new QName("http://www.w3.org/2001/XMLSchema", "boolean");

    public DocerServicesSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    private Call newCall(String operation) throws java.rmi.RemoteException {
        try {
            Call call = (Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            call.setSOAPActionURI("urn:" + operation);
            call.setUseSOAPAction(true);
            call.setOperationName(new QName(NS, operation));
            call.registerTypeMapping(KeyValuePair.class, KEY_VALUE_PAIR,
                    new BeanSerializerFactory(KeyValuePair.class, KEY_VALUE_PAIR),
                    new BeanDeserializerFactory(KeyValuePair.class, KEY_VALUE_PAIR));
            call.registerTypeMapping(KeyValuePair[].class, KEY_VALUE_PAIR_ARRAY,
                    new ArraySerializerFactory(KEY_VALUE_PAIR, null),
                    new ArrayDeserializerFactory(KEY_VALUE_PAIR));
            if (super.cachedUsername != null) call.setUsername(super.cachedUsername);
            if (super.cachedPassword != null) call.setPassword(super.cachedPassword);
            if (super.cachedTimeout != null) call.setTimeout(super.cachedTimeout);
            return call;
        } catch (javax.xml.rpc.ServiceException ex) {
            throw new org.apache.axis.AxisFault("creazione della chiamata " + operation + " fallita", ex);
        }
    }

    private Object invoke(Call call, Object[] args) throws java.rmi.RemoteException, DocerException {
        try {
            return call.invoke(args);
        } catch (org.apache.axis.AxisFault fault) {
            if (fault.getFaultString() != null && fault.getFaultCode() != null && fault.getFaultCode().getLocalPart().startsWith("Server")) {
                throw new DocerException(fault.getFaultString(), fault);
            }
            throw fault;
        }
    }

    private static KeyValuePair[] toPairs(Object result) {
        if (result == null) return null;
        if (result instanceof KeyValuePair[]) return (KeyValuePair[]) result;
        Object[] arr = (Object[]) org.apache.axis.utils.JavaUtils.convert(result, KeyValuePair[].class);
        return (KeyValuePair[]) arr;
    }

    public int getUserRights(String token, String docId, String userId) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getUserRights");
        call.addParameter(new QName(NS, "token"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "docId"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "userId"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(XSD_INT, Integer.class);
        Object r = invoke(call, new Object[] {token, docId, userId});
        return r == null ? 0 : ((Number) org.apache.axis.utils.JavaUtils.convert(r, Integer.class)).intValue();
    }

    public KeyValuePair[] getDocumentTypes(String token) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getDocumentTypes");
        call.addParameter(new QName(NS, "token"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(KEY_VALUE_PAIR_ARRAY, KeyValuePair[].class);
        return toPairs(invoke(call, new Object[] {token}));
    }

    public KeyValuePair[] getDocumentTypesByAOO(String token, String codiceEnte, String codiceAoo) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getDocumentTypesByAOO");
        call.addParameter(new QName(NS, "token"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "codiceEnte"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "codiceAOO"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(KEY_VALUE_PAIR_ARRAY, KeyValuePair[].class);
        return toPairs(invoke(call, new Object[] {token, codiceEnte, codiceAoo}));
    }

    public boolean addRelated(String token, String docId, String[] related) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("addRelated");
        call.addParameter(new QName(NS, "token"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "docId"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "related"), new QName("http://www.w3.org/2001/XMLSchema", "string"), String[].class, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(XSD_BOOLEAN, Boolean.class);
        Object r = invoke(call, new Object[] {token, docId, related});
        return r != null && ((Boolean) org.apache.axis.utils.JavaUtils.convert(r, Boolean.class)).booleanValue();
    }

    public KeyValuePair[] getProfileDocument(String token, String docId) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getProfileDocument");
        call.addParameter(new QName(NS, "token"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter(new QName(NS, "docId"), XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(KEY_VALUE_PAIR_ARRAY, KeyValuePair[].class);
        return toPairs(invoke(call, new Object[] {token, docId}));
    }
}

/*
 * Implements the document service operations as hand-built Axis calls. Each public method
 * describes its parameters with p, gets a fresh Call from newCall, and runs it through invoke. It
 * then converts the untyped result: numbers and booleans through JavaUtils.convert, lists of pairs
 * through toPairs, and the DOCNUM string by a cast. No call object is reused between operations.
 * Each new call copies the stub's cached username, password and timeout.
 */
package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;

/**
 * Axis SOAP 1.1 stub of the Doc/ER document service: each operation is a document/literal wrapped call
 * to the endpoint given, in the namespace of the system property saga.docer.services.namespace.
 */
public class DocerServicesSoap11BindingStub extends org.apache.axis.client.Stub implements DocerServicesPortType {

    /**
     * Read once, at class initialisation, so a later change to the property has no effect. The
     * names of operations, parameters and returns, and the KeyValuePair type, all live in this
     * namespace.
     */
    static final String NS = System.getProperty("saga.docer.services.namespace", "http://webservices.docer");
    private static final QName KEY_VALUE_PAIR = new QName(NS, "KeyValuePair");
    private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");
    private static final QName XSD_INT = new QName("http://www.w3.org/2001/XMLSchema", "int");
    private static final QName XSD_BOOLEAN = new QName("http://www.w3.org/2001/XMLSchema", "boolean");
    private static final QName XSD_BASE64 = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");

    public DocerServicesSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // A null service is replaced by a plain Axis Service, so newCall can always create calls
        // from super.service.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    /**
     * A document/literal wrapped call of the operation, with the parameters (name, type, class)
     * and the return (element "return" of type returnType).
     */
    private Call newCall(String operation, Object[][] params, QName returnType, Class returnClass) throws java.rmi.RemoteException {
        try {
            OperationDesc oper = new OperationDesc();
            oper.setName(operation);
            for (Object[] p : params) {
                ParameterDesc pd = new ParameterDesc(new QName(NS, (String) p[0]), ParameterDesc.IN, (QName) p[1], (Class) p[2], false, false);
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
            // The SOAPAction is urn: followed by the operation name, e.g. urn:createDocument.
            call.setSOAPActionURI("urn:" + operation);
            // Literal use: no encoding style and no xsi:type attributes. Multi-ref output is off,
            // so values are written inline rather than as references.
            call.setEncodingStyle(null);
            call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
            call.setOperationName(new QName(NS, operation));
            // Registered on every call because each call is new. Without it, the KeyValuePair
            // elements of metadata and results could not be mapped to the bean.
            call.registerTypeMapping(KeyValuePair.class, KEY_VALUE_PAIR,
                    new BeanSerializerFactory(KeyValuePair.class, KEY_VALUE_PAIR),
                    new BeanDeserializerFactory(KeyValuePair.class, KEY_VALUE_PAIR));
            if (super.cachedUsername != null) call.setUsername(super.cachedUsername);
            if (super.cachedPassword != null) call.setPassword(super.cachedPassword);
            if (super.cachedTimeout != null) call.setTimeout(super.cachedTimeout);
            return call;
        } catch (javax.xml.rpc.ServiceException ex) {
            // A ServiceException from createCall becomes an AxisFault, which is a RemoteException,
            // naming the operation.
            throw new org.apache.axis.AxisFault("creazione della chiamata " + operation + " fallita", ex);
        }
    }

    private Object invoke(Call call, Object[] args) throws java.rmi.RemoteException, DocerException {
        try {
            return call.invoke(args);
        } catch (org.apache.axis.AxisFault fault) {
            // Only faults whose code's local part starts with Server, e.g. Server or
            // Server.userException, become a DocerException carrying the fault string. Other
            // faults, and faults without a code, are rethrown unchanged.
            if (fault.getFaultCode() != null && fault.getFaultCode().getLocalPart().startsWith("Server")) {
                throw new DocerException(fault.getFaultString(), fault);
            }
            throw fault;
        }
    }

    /**
     * A null result stays null, and an array is returned as it is. A single pair becomes a
     * one-element array. Anything else goes to JavaUtils.convert and is cast.
     */
    private static KeyValuePair[] toPairs(Object result) {
        if (result == null) return null;
        if (result instanceof KeyValuePair[]) return (KeyValuePair[]) result;
        if (result instanceof KeyValuePair) return new KeyValuePair[] {(KeyValuePair) result};
        return (KeyValuePair[]) org.apache.axis.utils.JavaUtils.convert(result, KeyValuePair[].class);
    }

    private static Object[] p(String name, QName type, Class cls) {
        return new Object[] {name, type, cls};
    }

    public int getUserRights(String token, String docId, String userId) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getUserRights", new Object[][] {p("token", XSD_STRING, String.class), p("docId", XSD_STRING, String.class),
                p("userId", XSD_STRING, String.class)}, XSD_INT, int.class);
        Object r = invoke(call, new Object[] {token, docId, userId});
        // A null result reads as 0 rights. Otherwise the value is converted to Integer first,
        // whatever numeric form Axis produced.
        return r == null ? 0 : ((Number) org.apache.axis.utils.JavaUtils.convert(r, Integer.class)).intValue();
    }

    public KeyValuePair[] getDocumentTypes(String token) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getDocumentTypes", new Object[][] {p("token", XSD_STRING, String.class)}, KEY_VALUE_PAIR, KeyValuePair[].class);
        return toPairs(invoke(call, new Object[] {token}));
    }

    public KeyValuePair[] getDocumentTypesByAOO(String token, String codiceEnte, String codiceAoo) throws java.rmi.RemoteException, DocerException {
        // The element is named codiceAOO, unlike the Java parameter; only the element name is
        // sent.
        Call call = newCall("getDocumentTypesByAOO", new Object[][] {p("token", XSD_STRING, String.class), p("codiceEnte", XSD_STRING, String.class),
                p("codiceAOO", XSD_STRING, String.class)}, KEY_VALUE_PAIR, KeyValuePair[].class);
        return toPairs(invoke(call, new Object[] {token, codiceEnte, codiceAoo}));
    }

    public boolean addRelated(String token, String docId, String[] related) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("addRelated", new Object[][] {p("token", XSD_STRING, String.class), p("docId", XSD_STRING, String.class),
                p("related", XSD_STRING, String[].class)}, XSD_BOOLEAN, boolean.class);
        Object r = invoke(call, new Object[] {token, docId, related});
        // A null result reads as false.
        return r != null && ((Boolean) org.apache.axis.utils.JavaUtils.convert(r, Boolean.class)).booleanValue();
    }

    public KeyValuePair[] getProfileDocument(String token, String docId) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("getProfileDocument", new Object[][] {p("token", XSD_STRING, String.class), p("docId", XSD_STRING, String.class)},
                KEY_VALUE_PAIR, KeyValuePair[].class);
        return toPairs(invoke(call, new Object[] {token, docId}));
    }

    public String createDocument(String token, KeyValuePair[] metadata, byte[] file) throws java.rmi.RemoteException, DocerException {
        Call call = newCall("createDocument", new Object[][] {p("token", XSD_STRING, String.class), p("metadata", KEY_VALUE_PAIR, KeyValuePair[].class),
                p("file", XSD_BASE64, byte[].class)}, XSD_STRING, String.class);
        // The result is cast straight to String; it is the DOCNUM that the driver stores as the
        // repository name.
        return (String) invoke(call, new Object[] {token, metadata, file});
    }
}

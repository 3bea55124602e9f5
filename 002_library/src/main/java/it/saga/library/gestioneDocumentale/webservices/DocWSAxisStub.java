package it.saga.library.gestioneDocumentale.webservices;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Base of the Axis 1.4 client stubs of document management. Each operation is sent as a
 * document/literal call (wrapped in the operation element, or bare with the request element as the
 * body) to the endpoint the stub was built with; the beans of the request and of the response, and
 * the beans they hold, are registered with bean (or enumeration) serializers under QNames of the
 * service's type namespace.
 */
public abstract class DocWSAxisStub extends org.apache.axis.client.Stub {

    private final String namespace;
    private final String typeNamespace;
    private final boolean wrapped;
    private boolean soap12;
    private boolean capitalizeElements;
    private boolean decapitalizeTypes;

    /**
     * @param namespace namespace of the operations and of their parameters
     * @param typeNamespace namespace of the bean types
     * @param wrapped true for document/literal wrapped operations, false for bare ones (the
     *        parameter names are then the names of the request elements)
     */
    protected DocWSAxisStub(URL endpointURL, javax.xml.rpc.Service service, String namespace, String typeNamespace, boolean wrapped) throws AxisFault {
        // With no service given, a new Axis Service is created.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        this.namespace = namespace;
        this.typeNamespace = typeNamespace;
        this.wrapped = wrapped;
    }

    /**
     * Sends the calls in SOAP 1.2 instead of SOAP 1.1.
     */
    protected void setSoap12(boolean soap12) {
        this.soap12 = soap12;
    }

    /**
     * Names the elements of the beans with the capitalised property name (.NET and WCF services).
     */
    protected void setCapitalizeElements(boolean capitalizeElements) {
        this.capitalizeElements = capitalizeElements;
    }

    /**
     * Names the bean types with the class name starting in lower case (schemas whose type names
     * start in lower case).
     */
    protected void setDecapitalizeTypes(boolean decapitalizeTypes) {
        this.decapitalizeTypes = decapitalizeTypes;
    }

    protected String getNamespace() {
        return namespace;
    }

    /**
     * The SOAPAction of an operation, null for none.
     */
    protected abstract String getSoapAction(String operation);

    /**
     * The name of the element that holds the result of a wrapped operation.
     */
    protected String getReturnName(String operation) {
        return operation + "Result";
    }

    /**
     * Invokes the operation with the given arguments and returns its result converted to the
     * return type (null for a one-way result).
     */
    protected Object invoke(String operation, String[] paramNames, Class[] paramTypes, Object[] args, Class returnType) throws RemoteException {
        // A new Call is built for every invocation, so the operation description and type mappings
        // are rebuilt each time.
        Call call = createCall(operation, paramNames, paramTypes, returnType);
        Object resp = invokeCall(call, args);
        // A RemoteException returned as the result is thrown, not returned.
        if (resp instanceof RemoteException) {
            throw (RemoteException) resp;
        }
        extractAttachments(call);
        // A void operation (null returnType) or an empty response gives null.
        if (resp == null || returnType == null) {
            return null;
        }
        if (returnType.isInstance(resp)) {
            return resp;
        }
        // Values of another class, such as a boxed result for a primitive return type, are
        // converted by Axis.
        return JavaUtils.convert(resp, returnType);
    }

    /**
     * Runs the call; stubs that send it in another way (e.g. over a client key store) override this.
     */
    protected Object invokeCall(Call call, Object[] args) throws RemoteException {
        return call.invoke(args);
    }

    protected Call createCall(String operation, String[] paramNames, Class[] paramTypes, Class returnType) throws RemoteException {
        Call call;
        try {
            call = super._createCall();
        } catch (ServiceException e) {
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        // The call is new every time, so the stub's session, credentials, endpoint, timeout, port
        // name and properties are copied onto it here.
        if (super.maintainSessionSet) {
            call.setMaintainSession(super.maintainSession);
        }
        if (super.cachedUsername != null) {
            call.setUsername(super.cachedUsername);
        }
        if (super.cachedPassword != null) {
            call.setPassword(super.cachedPassword);
        }
        if (super.cachedEndpoint != null) {
            call.setTargetEndpointAddress(super.cachedEndpoint);
        }
        if (super.cachedTimeout != null) {
            call.setTimeout(super.cachedTimeout);
        }
        if (super.cachedPortName != null) {
            call.setPortName(super.cachedPortName);
        }
        Enumeration keys = super.cachedProperties.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            call.setProperty(key, super.cachedProperties.get(key));
        }
        // With no encoding style the bodies are plain literal XML.
        call.setEncodingStyle(null);

        // registered holds the classes done for this call, which stops recursion on beans that
        // refer to each other or to themselves.
        Set<Class> registered = new HashSet<Class>();
        OperationDesc oper = new OperationDesc();
        oper.setName(operation);
        // paramNames drives the loop, so paramTypes must be at least as long. In bare mode each
        // parameter QName is the name of the request element.
        for (int i = 0; i < paramNames.length; i++) {
            registerType(call, paramTypes[i], registered);
            oper.addParameter(new ParameterDesc(new QName(namespace, paramNames[i]), ParameterDesc.IN, getXmlType(paramTypes[i]), paramTypes[i], false, false));
        }
        if (returnType == null) {
            oper.setReturnType(XMLType.AXIS_VOID);
        } else {
            registerType(call, returnType, registered);
            oper.setReturnType(getXmlType(returnType));
            oper.setReturnClass(returnType);
            // The result element is namespace plus getReturnName, for example "stampaCopiaResult".
            oper.setReturnQName(new QName(namespace, getReturnName(operation)));
        }
        oper.setStyle(wrapped ? Style.WRAPPED : Style.DOCUMENT);
        oper.setUse(Use.LITERAL);
        call.setOperation(oper);

        String soapAction = getSoapAction(operation);
        // With a null SOAPAction no SOAPAction is used.
        call.setUseSOAPAction(soapAction != null);
        call.setSOAPActionURI(soapAction);
        call.setSOAPVersion(soap12 ? SOAPConstants.SOAP12_CONSTANTS : SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(namespace, operation));
        // Headers and attachments set on the stub are added after the operation is set.
        setRequestHeaders(call);
        setAttachments(call);
        return call;
    }

    /**
     * The XML type of a Java type: the XSD type of simple values, the registered QName of beans.
     */
    protected QName getXmlType(Class type) {
        if (type == String.class) {
            return XMLType.XSD_STRING;
        } else if (type == int.class || type == Integer.class) {
            return XMLType.XSD_INT;
        } else if (type == long.class || type == Long.class) {
            return XMLType.XSD_LONG;
        } else if (type == short.class || type == Short.class) {
            return XMLType.XSD_SHORT;
        } else if (type == boolean.class || type == Boolean.class) {
            return XMLType.XSD_BOOLEAN;
        } else if (type == double.class || type == Double.class) {
            return XMLType.XSD_DOUBLE;
        } else if (type == byte[].class) {
            return XMLType.XSD_BASE64;
        } else if (Calendar.class.isAssignableFrom(type)) {
            return XMLType.XSD_DATETIME;
        } else if (type == org.apache.axis.types.URI.class) {
            return XMLType.XSD_ANYURI;
        } else if (type == org.apache.axis.types.Duration.class) {
            return XMLType.XSD_DURATION;
        } else if (type.isArray()) {
            QName item = getXmlType(type.getComponentType());
            // For example String[] gives "ArrayOfstring", int[] gives "ArrayOfint" and Foo[] gives
            // "ArrayOfFoo", all in typeNamespace.
            return new QName(typeNamespace, "ArrayOf" + item.getLocalPart());
        }
        // A description already registered for the class wins over the name derived below.
        TypeDesc desc = TypeDesc.getTypeDescForClass(type);
        if (desc != null && desc.getXmlType() != null) {
            return desc.getXmlType();
        }
        String name = type.getSimpleName();
        // For example "DatiPratica" becomes "datiPratica".
        if (decapitalizeTypes) {
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }
        return new QName(typeNamespace, name);
    }

    /**
     * Registers the serializers of a bean or enumeration class of the service, and of the beans
     * its properties hold; simple types are left to Axis.
     */
    private void registerType(Call call, Class type, Set<Class> registered) {
        // Arrays register their item class, so Foo[][] registers Foo.
        while (type.isArray()) {
            type = type.getComponentType();
        }
        // This skips primitives, names starting with "java" (both java. and javax.), Axis classes
        // and classes already done. add both checks and marks the class.
        if (type.isPrimitive() || type.getName().startsWith("java") || type.getName().startsWith("org.apache") || !registered.add(type)) {
            return;
        }
        QName qname = getXmlType(type);
        // Axis-style enumerations get the enum serializers and no bean introspection.
        if (isEnumeration(type)) {
            call.registerTypeMapping(type, qname, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
            return;
        }
        try {
            // a bean superclass has its own description, which the subclass's one searches
            Class parent = type.getSuperclass();
            boolean beanParent = parent != null && parent != Object.class && !parent.getName().startsWith("java");
            if (beanParent) {
                registerType(call, parent, registered);
            }
            // Introspection stops at a bean parent, so info holds only the properties declared
            // below it.
            BeanInfo info = Introspector.getBeanInfo(type, beanParent ? parent : Object.class);
            // Type descriptions are global per class. The first stub that registers a class fixes
            // its element names and namespace for every later stub, and an existing description is
            // kept as is.
            if (TypeDesc.getTypeDescForClass(type) == null) {
                TypeDesc desc = new TypeDesc(type, true);
                desc.setXmlType(qname);
                for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                    // Properties without both a getter and a setter get no element. Their types
                    // are still registered by the loop below.
                    if (pd.getReadMethod() == null || pd.getWriteMethod() == null) {
                        continue;
                    }
                    ElementDesc field = new ElementDesc();
                    field.setFieldName(pd.getName());
                    // For example "codiceAOO" becomes "CodiceAOO".
                    String element = capitalizeElements ? Character.toUpperCase(pd.getName().charAt(0)) + pd.getName().substring(1) : pd.getName();
                    field.setXmlName(new QName(typeNamespace, element));
                    // Every element may be missing or nil.
                    field.setMinOccurs(0);
                    field.setNillable(true);
                    // byte[] is excluded so it stays one base64 element.
                    if (pd.getPropertyType().isArray() && pd.getPropertyType() != byte[].class) {
                        // repeated element, one per item
                        field.setXmlType(getXmlType(pd.getPropertyType().getComponentType()));
                        field.setMaxOccursUnbounded(true);
                    } else {
                        field.setXmlType(getXmlType(pd.getPropertyType()));
                    }
                    desc.addFieldDesc(field);
                }
                TypeDesc.registerTypeDescForClass(type, desc);
            }
            call.registerTypeMapping(type, qname, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
            // The types of all properties are registered as well, including read-only ones.
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                if (pd.getPropertyType() != null) {
                    registerType(call, pd.getPropertyType(), registered);
                }
            }
        } catch (java.beans.IntrospectionException e) {
            // If introspection fails, the bean serializers are still registered, without a derived
            // description.
            call.registerTypeMapping(type, qname, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
        }
    }

    private static boolean isEnumeration(Class type) {
        try {
            Method fromString = type.getMethod("fromString", String.class);
            type.getMethod("getValue");
            // A fromString that is an instance method does not make the class an enumeration.
            return java.lang.reflect.Modifier.isStatic(fromString.getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Parses the address of a locator's port; a malformed one becomes a ServiceException.
     */
    public static URL toURL(String address) throws ServiceException {
        try {
            return new URL(address);
        } catch (java.net.MalformedURLException e) {
            throw new ServiceException(e);
        }
    }
}

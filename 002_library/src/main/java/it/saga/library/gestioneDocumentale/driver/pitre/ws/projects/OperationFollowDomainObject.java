/*
 * Represents a closed set of four string values (AddFolder, RemoveFolder, AddDoc, RemoveDoc) for a
 * web-service enumeration, with one shared instance for each value. Each constructor call
 * registers its instance in a static map keyed by the string. fromValue and fromString look up
 * that shared instance, and readResolve replaces a deserialized copy with it, so equals can
 * compare by identity. Axis uses getSerializer, getDeserializer and the type metadata to map these
 * values to and from the XML type.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class OperationFollowDomainObject implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * This map is declared before the instance constants because static fields initialize in
     * textual order, so the map must exist before their constructors register them.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected OperationFollowDomainObject(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final java.lang.String _AddFolder = "AddFolder";
    public static final java.lang.String _RemoveFolder = "RemoveFolder";
    public static final java.lang.String _AddDoc = "AddDoc";
    public static final java.lang.String _RemoveDoc = "RemoveDoc";
    public static final OperationFollowDomainObject AddFolder = new OperationFollowDomainObject(_AddFolder);
    public static final OperationFollowDomainObject RemoveFolder = new OperationFollowDomainObject(_RemoveFolder);
    public static final OperationFollowDomainObject AddDoc = new OperationFollowDomainObject(_AddDoc);
    public static final OperationFollowDomainObject RemoveDoc = new OperationFollowDomainObject(_RemoveDoc);
    public java.lang.String getValue() { return _value_;}
    public static OperationFollowDomainObject fromValue(java.lang.String value)
            throws java.lang.IllegalArgumentException {
        OperationFollowDomainObject enumeration = (OperationFollowDomainObject)
                _table_.get(value);
        // An unknown string or null finds no entry and throws. Matching is exact and
        // case-sensitive, so "adddoc" fails where "AddDoc" succeeds.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }
    public static OperationFollowDomainObject fromString(java.lang.String value)
            throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison depends on fromValue and readResolve returning the registered instance
     * for each value.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public java.lang.String toString() { return _value_;}
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
            java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return
                new org.apache.axis.encoding.ser.EnumSerializer(
                        _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
            java.lang.String mechType,
            java.lang.Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return
                new org.apache.axis.encoding.ser.EnumDeserializer(
                        _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
            new org.apache.axis.description.TypeDesc(OperationFollowDomainObject.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/VtDocsWS.Domain", "OperationFollowDomainObject"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Fixed set of string-valued constants in the enumeration form Axis uses, plus the XML type
 * mapping Axis needs to serialize them. Each constant registers itself in a static lookup table
 * when it is built, and fromValue resolves strings through that table. Each value has exactly one
 * instance, which is why equality can be by identity.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;

public class OperationFollowDomainObject implements java.io.Serializable {
    private String _value_;

    /**
     * Must be declared before the constant fields: static fields initialize in source order, and
     * each constructor call puts into this map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Protected, so only this class and subclasses create values; every instance created registers
     * itself under its string value.
     */
    protected OperationFollowDomainObject(String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public static final String _AddFolder = "AddFolder";

    public static final String _RemoveFolder = "RemoveFolder";

    public static final String _AddDoc = "AddDoc";

    public static final String _RemoveDoc = "RemoveDoc";

    public static final OperationFollowDomainObject AddFolder = new OperationFollowDomainObject(_AddFolder);

    public static final OperationFollowDomainObject RemoveFolder = new OperationFollowDomainObject(_RemoveFolder);

    public static final OperationFollowDomainObject AddDoc = new OperationFollowDomainObject(_AddDoc);

    public static final OperationFollowDomainObject RemoveDoc = new OperationFollowDomainObject(_RemoveDoc);

    public String getValue() {
        return _value_;
    }

    public static OperationFollowDomainObject fromValue(String value) throws IllegalArgumentException {
        OperationFollowDomainObject enumeration = (OperationFollowDomainObject) _table_.get(value);
        // Lookup is exact and case-sensitive: "AddDoc" resolves, while "addDoc" or null throws
        // IllegalArgumentException with no message.
        if (enumeration == null) throw new IllegalArgumentException();
        return enumeration;
    }

    public static OperationFollowDomainObject fromString(String value) throws IllegalArgumentException {
        return fromValue(value);
    }

    /**
     * Identity comparison is enough because each value has one instance, and readResolve keeps
     * that true after deserialization.
     */
    public boolean equals(Object obj) {
        return (obj == this);
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return _value_;
    }

    /**
     * Replaces a deserialized copy with the registered instance for the same value.
     */
    public Object readResolve() throws java.io.ObjectStreamException {
        return fromValue(_value_);
    }

    /**
     * mechType is ignored; Axis gets its standard enum serializer for the given Java and XML
     * types.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
    }

    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(OperationFollowDomainObject.class);

    static {
        // Binds the class to its XML type name so Axis can map the schema type to it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/VtDocsWS.Domain", "OperationFollowDomainObject"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

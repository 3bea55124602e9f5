/*
 * Axis-style type-safe enumeration for the XML simple type tipoProcedimentoType, with three string
 * values. Each constant registers itself in a static map keyed by its string when it is built.
 * fromValue and fromString look values up in that map. readResolve sends a deserialized copy back
 * to the registered instance, which keeps the identity-based equals correct. The factory methods
 * return Axis enum serializers and deserializers.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.EnumDeserializer;
import org.apache.axis.encoding.ser.EnumSerializer;

/**
 * <b>DESCRIZIONE</b><br>Classe java per rappresentare un valore enumerativo
 * <xs:simpleType> nello schema SEM #type#.
 * 
 */
public class TipoProcedimentoType implements Serializable {
	private String _value_;

	/**
	 * Registry filled by the constructor; it is declared before the constants, so static
	 * initialization creates it before any constant registers.
	 */
	private static HashMap _table_ = new HashMap();

	// Constructor
	protected TipoProcedimentoType(String value) {
		// Registering a second instance with the same string replaces the earlier map entry.
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _value1 = "automatico";
	public static final String _value2 = "ordinario";
	public static final String _value3 = "r-comunicazione";
	public static final TipoProcedimentoType value1 = new TipoProcedimentoType(
			_value1);
	public static final TipoProcedimentoType value2 = new TipoProcedimentoType(
			_value2);
	public static final TipoProcedimentoType value3 = new TipoProcedimentoType(
			_value3);

	public String getValue() {
		return _value_;
	}

	/**
	 * The lookup is exact and case-sensitive: "ordinario" returns value2, while "Ordinario", null
	 * or an unknown string throws IllegalArgumentException with no message.
	 */
	public static TipoProcedimentoType fromValue(String value)
			throws IllegalArgumentException {
		TipoProcedimentoType enumeration = (TipoProcedimentoType) _table_
				.get(value);
		if (enumeration == null)
			throw new IllegalArgumentException();
		return enumeration;
	}

	public static TipoProcedimentoType fromString(String value)
			throws IllegalArgumentException {
		return fromValue(value);
	}

	/**
	 * Identity equality works because lookups and readResolve only ever hand out the registered
	 * instances.
	 */
	public boolean equals(Object obj) {
		return (obj == this);
	}

	/**
	 * Agrees with equals because each instance's string never changes after construction.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _value_;
	}

	/**
	 * Java serialization builds a new object; swapping it for the registered one keeps == and
	 * equals working after deserialization.
	 */
	public Object readResolve() throws ObjectStreamException {
		return fromValue(_value_);
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(
			String mechType, Class _javaType, QName _xmlType) {
		return new EnumSerializer(_javaType,
				_xmlType);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(
			String mechType, Class _javaType, QName _xmlType) {
		return new EnumDeserializer(_javaType,
				_xmlType);
	}

	// Type metadata
	private static TypeDesc typeDesc = new TypeDesc(
			TipoProcedimentoType.class);

	static {
		typeDesc.setXmlType(new QName(
				"http://www.suap.regione.toscana.it/sem/types/procedimento",
				"tipoProcedimentoType"));
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}

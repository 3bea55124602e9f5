/*
 * Axis SOAP bean for the XML complex type stimoloComunicaType. It adds specific attributes and an
 * array of attachments to the common fields kept in AbstractStimoloType. equals and hashCode
 * combine the superclass result with these two fields. Each uses a per-instance guard field so
 * that a call which comes back to the same object ends instead of recursing without end. A static
 * TypeDesc binds each field to its XML element, and both factory methods hand that same descriptor
 * to Axis's bean serializer and deserializer.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * <b>DESCRIZIONE</b><br>Classe java per rappresentare un oggetto complesso di tipo
 * <xs:complexType> nello schema SEM #type# .
 * 
 */
public class StimoloComunicaType extends AbstractStimoloType implements
		Serializable {
	/**
	 * Bound in typeDesc to the non-nillable element attributiSpecifici.
	 */
	private AttributiStimoloComunicaType attributiSpecifici;
	/**
	 * Serialized as the repeated element allegati, which may occur zero or more times; the field
	 * itself may be null.
	 */
	private AllegatoType[] allegati;

	public StimoloComunicaType() {
	}

	/**
	 * The common fields go to the superclass; the attachment array is stored as given, so later
	 * writes into the caller's array show here.
	 */
	public StimoloComunicaType(SoggettoReteSuapType mittente, Calendar data,
			String idPratica, AttributiStimoloComunicaType attributiSpecifici,
			AllegatoType[] allegati) {

		super(mittente, data, idPratica);
		this.attributiSpecifici = attributiSpecifici;
		this.allegati = allegati;
	}

	/**
	 * Gets the attributiSpecifici value for this StimoloComunicaType.
	 * 
	 * @return attributiSpecifici
	 */
	public AttributiStimoloComunicaType getAttributiSpecifici() {
		return attributiSpecifici;
	}

	/**
	 * Sets the attributiSpecifici value for this StimoloComunicaType.
	 * 
	 * @param attributiSpecifici
	 */
	public void setAttributiSpecifici(
			AttributiStimoloComunicaType attributiSpecifici) {
		this.attributiSpecifici = attributiSpecifici;
	}

	/**
	 * Gets the allegati value for this StimoloComunicaType.
	 * 
	 * @return allegati
	 */
	public AllegatoType[] getAllegati() {
		return allegati;
	}

	/**
	 * Sets the allegati value for this StimoloComunicaType.
	 * 
	 * @param allegati
	 */
	public void setAllegati(AllegatoType[] allegati) {
		this.allegati = allegati;
	}

	/**
	 * Indexed read used for the repeated element; it throws if allegati is null or i is outside
	 * 0..length-1.
	 */
	public AllegatoType getAllegati(int i) {
		return this.allegati[i];
	}

	/**
	 * Writes into the existing array and never grows it, so the array must already exist with
	 * length greater than i.
	 */
	public void setAllegati(int i, AllegatoType _value) {
		this.allegati[i] = _value;
	}

	/**
	 * Holds the object being compared while equals runs, so a re-entrant call on this instance can
	 * stop early.
	 */
	private Object __equalsCalc = null;

	/**
	 * Synchronized because __equalsCalc is shared per-instance state that a concurrent call would
	 * overwrite.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof StimoloComunicaType))
			return false;
		StimoloComunicaType other = (StimoloComunicaType) obj;
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		// A re-entrant call compares by identity only, which stops cycles between objects from
		// recursing forever.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// Null matches only null; the arrays are compared element by element with Arrays.equals,
		// so two distinct arrays with equal contents count as equal.
		_equals = super.equals(obj)
				&& ((this.attributiSpecifici == null && other
						.getAttributiSpecifici() == null) || (this.attributiSpecifici != null && this.attributiSpecifici
						.equals(other.getAttributiSpecifici())))
				&& ((this.allegati == null && other.getAllegati() == null) || (this.allegati != null && Arrays
						.equals(this.allegati, other.getAllegati())));
		// Cleared so the next call does a full comparison again.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True while hashCode runs; a re-entrant call returns 0, which ends cycles.
	 */
	private boolean __hashCodeCalc = false;

	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The hash is a sum: a super hash of 10, attributes at 5 and attachments at 3 and 4 give
		// 22.
		int _hashCode = super.hashCode();
		if (getAttributiSpecifici() != null) {
			_hashCode += getAttributiSpecifici().hashCode();
		}
		if (getAllegati() != null) {
			for (int i = 0; i < Array
					.getLength(getAllegati()); i++) {
				Object obj = Array.get(getAllegati(), i);
				// Null entries and nested arrays add nothing to the sum.
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static TypeDesc typeDesc = new TypeDesc(
			StimoloComunicaType.class, true);

	static {
		// Each ElementDesc that follows binds a bean field, by name, to an XML element name and
		// its XML type in the same namespace.
		typeDesc.setXmlType(new QName(
				"http://www.suap.regione.toscana.it/sem/types/procedimento",
				"stimoloComunicaType"));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName("attributiSpecifici");
		elemField
				.setXmlName(new QName(
						"http://www.suap.regione.toscana.it/sem/types/procedimento",
						"attributiSpecifici"));
		elemField.setXmlType(new QName(
				"http://www.suap.regione.toscana.it/sem/types/procedimento",
				"attributiStimoloComunicaType"));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("allegati");
		elemField.setXmlName(new QName(
				"http://www.suap.regione.toscana.it/sem/types/procedimento",
				"allegati"));
		elemField.setXmlType(new QName(
				"http://www.suap.regione.toscana.it/sem/types/procedimento",
				"allegatoType"));
		// minOccurs 0 with an unbounded maximum lets allegati be absent or repeated many times,
		// but never nil.
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		elemField.setMaxOccursUnbounded(true);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(
			String mechType, Class _javaType, QName _xmlType) {
		// mechType is ignored; every serializer is built from the shared static typeDesc, and the
		// deserializer factory below works the same way.
		return new BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(
			String mechType, Class _javaType, QName _xmlType) {
		return new BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

}

/*
 * Bean carrying one metadata key and its value. Axis's bean serializer and deserializer,
 * registered by the document service stub, build and read it through the no-argument constructor
 * and the getters and setters.
 */
package it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale;

/** A key and its value (the metadata of Doc/ER documents travel as arrays of these). */
public class KeyValuePair implements java.io.Serializable {

    private java.lang.String key;
    private java.lang.String value;

    public KeyValuePair() {
    }

    public KeyValuePair(java.lang.String key, java.lang.String value) {
        this.key = key;
        this.value = value;
    }

    public java.lang.String getKey() {
        return key;
    }

    public void setKey(java.lang.String key) {
        this.key = key;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    @Override
    public java.lang.String toString() {
        // Renders key=value, with null parts printed as null, e.g. DOCNAME=null.
        return key + "=" + value;
    }
}

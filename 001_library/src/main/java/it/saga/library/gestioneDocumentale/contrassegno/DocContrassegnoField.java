/*
 * Serializable value holder for one datum of a document's electronic mark: its kind from the Type
 * enum, a label and a text value, all changeable through setters.
 */
package it.saga.library.gestioneDocumentale.contrassegno;

import java.io.Serializable;

/**
 * Un dato del contrassegno elettronico di un documento: tipo, etichetta e valore.
 */
public class DocContrassegnoField implements Serializable {

    /** Tipi di dato del contrassegno. */
    public enum Type {
        Numero, Data, ID, Mittenti, Destinatari, Oggetto
    }

    private Type type;
    private String des;
    private String value;

    public DocContrassegnoField(Type type, String des, String value) {
        this.type = type;
        this.des = des;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Label and value joined by a colon; a null part shows as the text null through string
     * concatenation.
     */
    @Override
    public String toString() {
        return des + ": " + value;
    }
}

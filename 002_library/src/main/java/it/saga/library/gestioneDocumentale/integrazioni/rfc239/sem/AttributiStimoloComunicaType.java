package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the comunica stimolo.
 */
public class AttributiStimoloComunicaType implements java.io.Serializable {
    /**
     * No fields: this stimolo carries no specific attribute.
     */
    public AttributiStimoloComunicaType() {
    }
}

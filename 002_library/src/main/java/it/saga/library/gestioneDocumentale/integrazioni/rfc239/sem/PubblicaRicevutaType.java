package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the pubblica ricevuta stimolo.
 */
public class PubblicaRicevutaType implements java.io.Serializable {
    /**
     * Has no fields, so an instance carries nothing but its type.
     */
    public PubblicaRicevutaType() {
    }
}

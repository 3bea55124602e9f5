package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the presentazione pratica stimolo.
 */
public class PresentazionePraticaType implements java.io.Serializable {
    /**
     * Has no fields, so an instance carries nothing but its type.
     */
    public PresentazionePraticaType() {
    }
}

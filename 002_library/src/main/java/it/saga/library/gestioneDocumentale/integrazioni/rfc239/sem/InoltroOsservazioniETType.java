package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the inoltro osservazioni to third entities.
 */
public class InoltroOsservazioniETType implements java.io.Serializable {
    /**
     * Has no fields, so an instance carries nothing but its type.
     */
    public InoltroOsservazioniETType() {
    }
}

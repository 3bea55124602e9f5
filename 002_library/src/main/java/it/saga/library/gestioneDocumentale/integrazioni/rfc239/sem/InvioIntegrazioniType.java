package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the invio integrazioni stimolo.
 */
public class InvioIntegrazioniType implements java.io.Serializable {
    /**
     * Has no fields, so an instance carries nothing but its type.
     */
    public InvioIntegrazioniType() {
    }
}

package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the esito osservazioni stimolo.
 */
public class EsitoOsservazioniType implements java.io.Serializable {
    /**
     * No fields: this stimolo carries no specific attribute.
     */
    public EsitoOsservazioniType() {
    }
}

package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the inoltro integrazioni to third entities.
 */
public class InoltroIntegrazioniETType extends InoltroDocumentazioneETType implements java.io.Serializable {
    /**
     * Adds no field; only the class itself distinguishes it from its parent.
     */
    public InoltroIntegrazioniETType() {
    }
}

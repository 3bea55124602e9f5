package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the inoltro integrazioni stimolo.
 */
public class InoltroIntegrazioniType extends InoltroDocumentazioneType implements java.io.Serializable {
    /**
     * Adds no field; only the class itself distinguishes it from its parent.
     */
    public InoltroIntegrazioniType() {
    }
}

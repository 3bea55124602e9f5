package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the inoltro conformazioni stimolo.
 */
public class InoltroConformazioniType extends InoltroDocumentazioneType implements java.io.Serializable {
    /**
     * Adds nothing to InoltroDocumentazioneType; only the type differs.
     */
    public InoltroConformazioniType() {
    }
}

package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the inoltro conformazioni to third entities.
 */
public class InoltroConformazioniETType extends InoltroDocumentazioneETType implements java.io.Serializable {
    /**
     * Adds nothing to InoltroDocumentazioneETType; only the type differs.
     */
    public InoltroConformazioniETType() {
    }
}

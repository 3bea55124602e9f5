package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the richiesta conformazioni stimolo.
 */
public class RichiestaConformazioniType extends RichiestaDocumentazioneType implements java.io.Serializable {
    /**
     * Has no fields of its own; everything comes from RichiestaDocumentazioneType.
     */
    public RichiestaConformazioniType() {
    }
}

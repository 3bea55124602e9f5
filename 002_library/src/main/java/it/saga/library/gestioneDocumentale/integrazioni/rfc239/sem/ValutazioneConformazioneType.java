package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the valutazione conformazione stimolo.
 */
public class ValutazioneConformazioneType implements java.io.Serializable {
    /**
     * Has no fields, so an instance carries nothing but its type.
     */
    public ValutazioneConformazioneType() {
    }
}

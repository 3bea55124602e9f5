/*
 * Holds the formal communication that comes with a denial. It is stored as given and is null until
 * set.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the diniego stimolo.
 */
public class DiniegoType implements java.io.Serializable {
    private ComunicazioneFormaleType comunicazioneFormale;

    public DiniegoType() {
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}

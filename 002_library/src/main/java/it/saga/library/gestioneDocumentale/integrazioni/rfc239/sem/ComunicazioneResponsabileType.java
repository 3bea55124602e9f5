/*
 * Pairs the name of the person in charge with the formal communication. Both are stored as given.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the comunicazione responsabile stimolo.
 */
public class ComunicazioneResponsabileType implements java.io.Serializable {
    /**
     * Free text; this class enforces no format on it.
     */
    private String responsabile;
    private ComunicazioneFormaleType comunicazioneFormale;

    public ComunicazioneResponsabileType() {
    }

    public String getResponsabile() {
        return responsabile;
    }

    public void setResponsabile(String responsabile) {
        this.responsabile = responsabile;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}

/*
 * Carries only the formal communication of the stimolo. The setter stores the reference as given,
 * and the field stays null on a new instance.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the chiusura conformazioni stimolo.
 */
public class ChiusuraConformazioniType implements java.io.Serializable {
    private ComunicazioneFormaleType comunicazioneFormale;

    public ChiusuraConformazioniType() {
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}

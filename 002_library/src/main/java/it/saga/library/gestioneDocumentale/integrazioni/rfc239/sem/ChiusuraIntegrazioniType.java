/*
 * Holds only the formal communication for this stimolo. It is stored by reference through the
 * setter and is null until that setter is called.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the chiusura integrazioni stimolo.
 */
public class ChiusuraIntegrazioniType implements java.io.Serializable {
    private ComunicazioneFormaleType comunicazioneFormale;

    public ChiusuraIntegrazioniType() {
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}

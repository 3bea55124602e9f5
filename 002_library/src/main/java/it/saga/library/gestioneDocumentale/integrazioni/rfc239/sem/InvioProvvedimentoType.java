/*
 * Specific attributes of an invio provvedimento stimolo: whether the pratica ended positively,
 * plus a main and a secondary formal communication of the same type.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the invio provvedimento stimolo.
 */
public class InvioProvvedimentoType implements java.io.Serializable {
    /**
     * Primitive boolean, so it defaults to false when never set. An unset value cannot be told
     * apart from a negative outcome.
     */
    private boolean esitoPositivoPratica;
    private ComunicazioneFormaleType comunicazioneFormale;
    /**
     * Second communication of the same ComunicazioneFormaleType as the main one. It stays null
     * unless set.
     */
    private ComunicazioneFormaleType comunicazioneSecondaria;

    public InvioProvvedimentoType() {
    }

    public boolean isEsitoPositivoPratica() {
        return esitoPositivoPratica;
    }

    public void setEsitoPositivoPratica(boolean esitoPositivoPratica) {
        this.esitoPositivoPratica = esitoPositivoPratica;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }

    public ComunicazioneFormaleType getComunicazioneSecondaria() {
        return comunicazioneSecondaria;
    }

    public void setComunicazioneSecondaria(ComunicazioneFormaleType comunicazioneSecondaria) {
        this.comunicazioneSecondaria = comunicazioneSecondaria;
    }
}

/*
 * Pairs the formal communication with a flag telling whether the ordinary procedure ended
 * positively. Both are set and read through plain accessors with no checks.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the chiusura procedimento stimolo.
 */
public class ChiusuraProcedimentoType implements java.io.Serializable {
    /**
     * A primitive boolean, so a new instance reads as a negative outcome until the setter is
     * called with true.
     */
    private boolean esitoPositivoProcedimentoOrdinario;
    private ComunicazioneFormaleType comunicazioneFormale;

    public ChiusuraProcedimentoType() {
    }

    public boolean isEsitoPositivoProcedimentoOrdinario() {
        return esitoPositivoProcedimentoOrdinario;
    }

    public void setEsitoPositivoProcedimentoOrdinario(boolean esitoPositivoProcedimentoOrdinario) {
        this.esitoPositivoProcedimentoOrdinario = esitoPositivoProcedimentoOrdinario;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}

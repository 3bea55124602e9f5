/*
 * Pairs the formal communication with a flag for the outcome of the evaluations. Each is set on
 * its own, and neither is checked.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the chiusura valutazioni stimolo.
 */
public class ChiusuraValutazioniType implements java.io.Serializable {
    /**
     * A primitive boolean that defaults to false, so an instance whose outcome was never set reads
     * as negative.
     */
    private boolean esitoPositivoProcedimento;
    private ComunicazioneFormaleType comunicazioneFormale;

    public ChiusuraValutazioniType() {
    }

    public boolean isEsitoPositivoProcedimento() {
        return esitoPositivoProcedimento;
    }

    public void setEsitoPositivoProcedimento(boolean esitoPositivoProcedimento) {
        this.esitoPositivoProcedimento = esitoPositivoProcedimento;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}

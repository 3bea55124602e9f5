/*
 * Groups a text message, the main PDF communication and any secondary attachments. Several stimolo
 * attribute types embed it as their comunicazioneFormale field.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * The formal communication: message, PDF and secondary communications.
 */
public class ComunicazioneFormaleType implements java.io.Serializable {
    private String messaggio;
    /**
     * Typed as AllegatoPDFType, so the main communication can only be a PDF attachment, while the
     * secondary ones below accept any AllegatoType.
     */
    private AllegatoPDFType comunicazionePDF;
    /**
     * The array is stored and returned by reference, and it is null when none was set.
     */
    private AllegatoType[] comunicazioniSecondarie;

    public ComunicazioneFormaleType() {
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public AllegatoPDFType getComunicazionePDF() {
        return comunicazionePDF;
    }

    public void setComunicazionePDF(AllegatoPDFType comunicazionePDF) {
        this.comunicazionePDF = comunicazionePDF;
    }

    public AllegatoType[] getComunicazioniSecondarie() {
        return comunicazioniSecondarie;
    }

    public void setComunicazioniSecondarie(AllegatoType[] comunicazioniSecondarie) {
        this.comunicazioniSecondarie = comunicazioniSecondarie;
    }
}

/*
 * Names the message whose receipt is being confirmed, who confirms it and when it arrived. The
 * values are stored as given, with no checks.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Request of confermaRicezione: sender, message id and time of receipt.
 */
public class ConfermaRicezioneReqType implements java.io.Serializable {
    private SoggettoReteSuapType mittente;
    private String idMessaggio;
    /**
     * The Calendar reference is kept as passed in, so changes the caller makes to that object
     * later are visible here.
     */
    private java.util.Calendar ricezione;

    public ConfermaRicezioneReqType() {
    }

    public SoggettoReteSuapType getMittente() {
        return mittente;
    }

    public void setMittente(SoggettoReteSuapType mittente) {
        this.mittente = mittente;
    }

    public String getIdMessaggio() {
        return idMessaggio;
    }

    public void setIdMessaggio(String idMessaggio) {
        this.idMessaggio = idMessaggio;
    }

    public java.util.Calendar getRicezione() {
        return ricezione;
    }

    public void setRicezione(java.util.Calendar ricezione) {
        this.ricezione = ricezione;
    }
}

/*
 * Serializable bean for a success flag plus a message and an error text, set through the
 * constructor or the setters.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * Outcome of an operation of the procedimenti service.
 */
public class EsitoOperazione implements java.io.Serializable {
    /**
     * Defaults to false with the no-argument constructor, so isEsito returns false until it is
     * set.
     */
    private boolean esito;
    private String messaggio;
    private String errore;

    public EsitoOperazione() {
    }

    /**
     * Sets all three fields at once, and null texts are kept as given.
     */
    public EsitoOperazione(boolean esito, String messaggio, String errore) {
        this.esito = esito;
        this.messaggio = messaggio;
        this.errore = errore;
    }

    public boolean isEsito() {
        return esito;
    }

    public void setEsito(boolean esito) {
        this.esito = esito;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public String getErrore() {
        return errore;
    }

    public void setErrore(String errore) {
        this.errore = errore;
    }
}

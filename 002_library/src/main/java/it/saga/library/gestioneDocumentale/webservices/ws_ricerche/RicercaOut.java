/*
 * Serializable result of a search: the array of documents found, plus a message string and an
 * error string. Any of the three may be null, and nothing here makes message and error exclusive.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * Result of a search: the documents found and the message or error.
 */
public class RicercaOut implements java.io.Serializable {
    private DocumentoRicercaOut[] documenti;
    private String messaggio;
    private String errore;

    public RicercaOut() {
    }

    public DocumentoRicercaOut[] getDocumenti() {
        return documenti;
    }

    public void setDocumenti(DocumentoRicercaOut[] documenti) {
        this.documenti = documenti;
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

/*
 * Keeps the sender, date and pratica id shared by stimoli. They can be set at once through the
 * three-argument constructor or one by one through the setters, and no value is checked.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Common part of the stimoli: sender, date and pratica.
 */
public class AbstractStimoloType implements java.io.Serializable {
    private SoggettoReteSuapType mittente;
    /**
     * The constructor and setter store the Calendar reference they receive, so later changes made
     * by the caller to that object show through this field.
     */
    private java.util.Calendar data;
    private String idPratica;

    public AbstractStimoloType() {
    }

    public AbstractStimoloType(SoggettoReteSuapType mittente, java.util.Calendar data, String idPratica) {
        this.mittente = mittente;
        this.data = data;
        this.idPratica = idPratica;
    }

    public SoggettoReteSuapType getMittente() {
        return mittente;
    }

    public void setMittente(SoggettoReteSuapType mittente) {
        this.mittente = mittente;
    }

    public java.util.Calendar getData() {
        return data;
    }

    public void setData(java.util.Calendar data) {
        this.data = data;
    }

    public String getIdPratica() {
        return idPratica;
    }

    public void setIdPratica(String idPratica) {
        this.idPratica = idPratica;
    }
}

/*
 * Serializable holder of the fascicolo criteria of a search: year, number and a nonFascicolato
 * flag, all kept as strings, so even the year and the flag travel as unparsed text.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * Filters on the fascicolo of the documents.
 */
public class RicercaFiltriFascicolo implements java.io.Serializable {
    private String anno;
    private String numero;
    private String nonFascicolato;

    public RicercaFiltriFascicolo() {
    }

    public String getAnno() {
        return anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNonFascicolato() {
        return nonFascicolato;
    }

    public void setNonFascicolato(String nonFascicolato) {
        this.nonFascicolato = nonFascicolato;
    }
}

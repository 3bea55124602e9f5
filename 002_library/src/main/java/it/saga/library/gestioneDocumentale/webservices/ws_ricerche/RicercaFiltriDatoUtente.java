/*
 * Serializable triple of plain strings, used as one element of the user-field criteria array in
 * RicercaFiltri: a table name, a field name and the value to match. No validation or escaping is
 * done here.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * A filter on a user field: table, field and value.
 */
public class RicercaFiltriDatoUtente implements java.io.Serializable {
    private String nomeTabella;
    private String nomeCampo;
    private String valoreCampo;

    public RicercaFiltriDatoUtente() {
    }

    public String getNomeTabella() {
        return nomeTabella;
    }

    public void setNomeTabella(String nomeTabella) {
        this.nomeTabella = nomeTabella;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String nomeCampo) {
        this.nomeCampo = nomeCampo;
    }

    public String getValoreCampo() {
        return valoreCampo;
    }

    public void setValoreCampo(String valoreCampo) {
        this.valoreCampo = valoreCampo;
    }
}

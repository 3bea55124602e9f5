/*
 * Serializable bean for one sender or recipient with four fields, each set and read back as given.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * Sender or recipient of a document: subject id, name, VAT number and alternative key.
 */
public class MittenteDestinatarioOut implements java.io.Serializable {
    /**
     * A primitive int, so 0 when the bean is built empty, while the three text fields stay null.
     */
    private int idSoggetto;
    private String cognomeNome;
    /**
     * Kept as a String, so leading zeros survive where an int would drop them.
     */
    private String partitaIVA;
    /**
     * Held as free text, with no check linking it to idSoggetto.
     */
    private String chiaveAlternativa;

    public MittenteDestinatarioOut() {
    }

    public int getIdSoggetto() {
        return idSoggetto;
    }

    public void setIdSoggetto(int idSoggetto) {
        this.idSoggetto = idSoggetto;
    }

    public String getCognomeNome() {
        return cognomeNome;
    }

    public void setCognomeNome(String cognomeNome) {
        this.cognomeNome = cognomeNome;
    }

    public String getPartitaIVA() {
        return partitaIVA;
    }

    public void setPartitaIVA(String partitaIVA) {
        this.partitaIVA = partitaIVA;
    }

    public String getChiaveAlternativa() {
        return chiaveAlternativa;
    }

    public void setChiaveAlternativa(String chiaveAlternativa) {
        this.chiaveAlternativa = chiaveAlternativa;
    }
}

/*
 * Serializable bean grouping one DocumentoFascicoloOut, one MittenteDestinatarioOut and an array
 * of RegistroAssegnatoOut, all null after the no-argument constructor.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * A document found: its data, sender/recipient and registers.
 */
public class DocumentoRicercaOut implements java.io.Serializable {
    private DocumentoFascicoloOut estremiDocumento;
    private MittenteDestinatarioOut mittenteDestinatario;
    /**
     * Stored and returned by reference. An unset array is null, not empty, so iteration must check
     * for null first.
     */
    private RegistroAssegnatoOut[] registri;

    public DocumentoRicercaOut() {
    }

    /**
     * Returns the nested bean itself, so setters called on it change what this bean holds too.
     */
    public DocumentoFascicoloOut getEstremiDocumento() {
        return estremiDocumento;
    }

    public void setEstremiDocumento(DocumentoFascicoloOut estremiDocumento) {
        this.estremiDocumento = estremiDocumento;
    }

    public MittenteDestinatarioOut getMittenteDestinatario() {
        return mittenteDestinatario;
    }

    public void setMittenteDestinatario(MittenteDestinatarioOut mittenteDestinatario) {
        this.mittenteDestinatario = mittenteDestinatario;
    }

    public RegistroAssegnatoOut[] getRegistri() {
        return registri;
    }

    public void setRegistri(RegistroAssegnatoOut[] registri) {
        this.registri = registri;
    }
}

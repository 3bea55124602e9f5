package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * A sender or recipient whose registry data are to be updated.
 */
public class MittenteDestinatarioIn implements java.io.Serializable {
    /**
     * Declares no fields, so aggiornaAnagrafiche sends no registry data from it.
     */
    public MittenteDestinatarioIn() {
    }
}

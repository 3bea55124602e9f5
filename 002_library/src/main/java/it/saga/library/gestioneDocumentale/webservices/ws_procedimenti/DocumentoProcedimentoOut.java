package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * The document of a procedimento.
 */
public class DocumentoProcedimentoOut implements java.io.Serializable {
    /**
     * Declares no fields, so a received instance carries no values.
     */
    public DocumentoProcedimentoOut() {
    }
}

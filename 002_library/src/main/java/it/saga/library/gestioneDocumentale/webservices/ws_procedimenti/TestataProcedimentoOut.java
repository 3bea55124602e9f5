package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * The header of a procedimento.
 */
public class TestataProcedimentoOut implements java.io.Serializable {
    /**
     * Declares no fields, so a received instance carries no values.
     */
    public TestataProcedimentoOut() {
    }
}

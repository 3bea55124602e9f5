package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * An attachment of a procedimento.
 */
public class AllegatoProcedimentoOut implements java.io.Serializable {
    /**
     * Declares no fields, so a received instance carries no values.
     */
    public AllegatoProcedimentoOut() {
    }
}

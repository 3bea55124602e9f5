package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * A phase of a procedimento.
 */
public class FaseProcedimentoOut implements java.io.Serializable {
    /**
     * Declares no fields, so a received instance carries no values.
     */
    public FaseProcedimentoOut() {
    }
}

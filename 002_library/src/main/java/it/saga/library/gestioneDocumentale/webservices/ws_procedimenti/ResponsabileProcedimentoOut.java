package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * A person in charge of a procedimento.
 */
public class ResponsabileProcedimentoOut implements java.io.Serializable {
    /**
     * Declares no fields, so a received instance carries no values.
     */
    public ResponsabileProcedimentoOut() {
    }
}

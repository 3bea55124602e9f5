package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * The data of a procedimento to start.
 */
public class ProtocolloIn implements java.io.Serializable {
    /**
     * Declares no fields, so attivaProcedimento sends an empty bean.
     */
    public ProtocolloIn() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getDocumentStateDiagram operation.
 */
public class GetDocumentStateDiagramResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetDocumentStateDiagramResponse() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the editDocStateDiagram operation.
 */
public class EditDocStateDiagramResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public EditDocStateDiagramResponse() {
    }
}

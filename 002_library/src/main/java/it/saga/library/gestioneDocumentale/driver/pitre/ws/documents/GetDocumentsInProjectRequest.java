package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the getDocumentsInProject operation.
 */
public class GetDocumentsInProjectRequest extends Request implements java.io.Serializable {
    /**
     * Adds no fields of its own to the common Request ones.
     */
    public GetDocumentsInProjectRequest() {
    }
}

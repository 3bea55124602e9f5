package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getDocumentsInProject operation.
 */
public class GetDocumentsInProjectResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetDocumentsInProjectResponse() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the searchDocuments operation.
 */
public class SearchDocumentsResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public SearchDocumentsResponse() {
    }
}

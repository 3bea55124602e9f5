package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getDocument operation.
 */
public class GetDocumentResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetDocumentResponse() {
    }
}

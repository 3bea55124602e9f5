package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the createDocument operation.
 */
public class CreateDocumentResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public CreateDocumentResponse() {
    }
}

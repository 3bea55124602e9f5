package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the editDocument operation.
 */
public class EditDocumentResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public EditDocumentResponse() {
    }
}

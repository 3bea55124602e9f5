package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the uploadFileToDocument operation.
 */
public class UploadFileToDocumentResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public UploadFileToDocumentResponse() {
    }
}

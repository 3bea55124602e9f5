package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the sendDocument operation.
 */
public class SendDocumentResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public SendDocumentResponse() {
    }
}

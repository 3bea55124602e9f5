package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getFileDocumentById operation.
 */
public class GetFileDocumentByIdResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetFileDocumentByIdResponse() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the getFileDocumentById operation.
 */
public class GetFileDocumentByIdRequest extends Request implements java.io.Serializable {
    /**
     * Adds no fields of its own to the common Request ones.
     */
    public GetFileDocumentByIdRequest() {
    }
}

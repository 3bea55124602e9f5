package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the getDocument operation.
 */
public class GetDocumentRequest extends Request implements java.io.Serializable {
    /**
     * Adds no fields of its own to the common Request ones.
     */
    public GetDocumentRequest() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getLinkDocByID operation.
 */
public class GetLinkDocByIDResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetLinkDocByIDResponse() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getDocumentFilters operation.
 */
public class GetDocumentFiltersResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetDocumentFiltersResponse() {
    }
}

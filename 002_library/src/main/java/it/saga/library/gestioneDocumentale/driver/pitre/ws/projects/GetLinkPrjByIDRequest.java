package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request of the getLinkPrjByID operation.
 */
public class GetLinkPrjByIDRequest extends Request implements java.io.Serializable {
    /**
     * Carries only the common Request data; it declares no fields of its own.
     */
    public GetLinkPrjByIDRequest() {
    }
}

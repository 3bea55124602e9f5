package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request of the getTemplatePrj operation.
 */
public class GetTemplatePrjRequest extends Request implements java.io.Serializable {
    /**
     * Carries only the common Request data; it declares no fields of its own.
     */
    public GetTemplatePrjRequest() {
    }
}

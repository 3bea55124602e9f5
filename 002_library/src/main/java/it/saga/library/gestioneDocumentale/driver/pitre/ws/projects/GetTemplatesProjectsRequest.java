package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request of the getTemplatesProjects operation.
 */
public class GetTemplatesProjectsRequest extends Request implements java.io.Serializable {
    /**
     * Carries only the common Request data; it declares no fields of its own.
     */
    public GetTemplatesProjectsRequest() {
    }
}

package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request of the getProjectsByDocument operation.
 */
public class GetProjectsByDocumentRequest extends Request implements java.io.Serializable {
    /**
     * Carries only the common Request data; it declares no fields of its own.
     */
    public GetProjectsByDocumentRequest() {
    }
}

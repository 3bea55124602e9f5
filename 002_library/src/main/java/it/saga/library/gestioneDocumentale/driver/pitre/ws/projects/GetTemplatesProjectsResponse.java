package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Response of the getTemplatesProjects operation.
 */
public class GetTemplatesProjectsResponse implements java.io.Serializable {
    /**
     * Declares no fields, so a reply of this type carries no data here.
     */
    public GetTemplatesProjectsResponse() {
    }
}

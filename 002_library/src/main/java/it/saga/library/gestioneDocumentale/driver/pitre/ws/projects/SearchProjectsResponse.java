package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Response of the searchProjects operation.
 */
public class SearchProjectsResponse implements java.io.Serializable {
    /**
     * Declares no fields, so a reply of this type carries no data here.
     */
    public SearchProjectsResponse() {
    }
}

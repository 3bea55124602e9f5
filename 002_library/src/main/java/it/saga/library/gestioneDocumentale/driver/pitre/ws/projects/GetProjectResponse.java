/*
 * Carries the project a read-by-id call returns.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Response with the project read.
 */
public class GetProjectResponse implements java.io.Serializable {
    /**
     * Null until set, so callers should check it before use.
     */
    private Project project;

    public GetProjectResponse() {
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}

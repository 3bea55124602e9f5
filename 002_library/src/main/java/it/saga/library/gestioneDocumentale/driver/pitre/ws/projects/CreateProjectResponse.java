/*
 * Carries the project the create call returns, so the caller can read the values the service
 * assigned, such as its id.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Response with the created project.
 */
public class CreateProjectResponse implements java.io.Serializable {
    /**
     * Null until set.
     */
    private Project project;

    public CreateProjectResponse() {
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}

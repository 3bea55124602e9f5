/*
 * Carries the project to create as the body of a create call, along with the caller identity
 * fields it inherits from Request.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request to create a project (fascicolo).
 */
public class CreateProjectRequest extends Request implements java.io.Serializable {
    /**
     * Held by reference and null until set.
     */
    private Project project;

    public CreateProjectRequest() {
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}

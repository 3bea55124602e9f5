/*
 * Carries the edited project, with the caller identity fields inherited from Request, as the body
 * of an edit call.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request to edit a project.
 */
public class EditProjectRequest extends Request implements java.io.Serializable {
    /**
     * Held by reference and null until set.
     */
    private Project project;

    public EditProjectRequest() {
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}

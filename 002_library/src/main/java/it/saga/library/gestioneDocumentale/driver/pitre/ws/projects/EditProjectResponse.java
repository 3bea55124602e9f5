/*
 * Carries the project the edit call returns, so the caller can read the stored values.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Response with the edited project.
 */
public class EditProjectResponse implements java.io.Serializable {
    /**
     * Null until set.
     */
    private Project project;

    public EditProjectResponse() {
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}

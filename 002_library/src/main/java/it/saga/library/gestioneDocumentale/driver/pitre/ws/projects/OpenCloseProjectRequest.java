/*
 * Asks the service to open or close the project with the given id, with the caller identity fields
 * inherited from Request.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request to open ("O") or close ("C") a project.
 */
public class OpenCloseProjectRequest extends Request implements java.io.Serializable {
    /**
     * Stored as given; this class does not check it against the two codes.
     */
    private String action;
    /**
     * Must name an existing project.
     */
    private String idProject;

    public OpenCloseProjectRequest() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIdProject() {
        return idProject;
    }

    public void setIdProject(String idProject) {
        this.idProject = idProject;
    }
}

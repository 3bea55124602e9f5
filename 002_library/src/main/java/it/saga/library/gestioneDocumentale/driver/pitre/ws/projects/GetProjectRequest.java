package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * Request to read a project by its id.
 */
public class GetProjectRequest extends Request implements java.io.Serializable {
    /**
     * Id of the project to read; login data come from Request.
     */
    private String idProject;

    public GetProjectRequest() {
    }

    public String getIdProject() {
        return idProject;
    }

    public void setIdProject(String idProject) {
        this.idProject = idProject;
    }
}

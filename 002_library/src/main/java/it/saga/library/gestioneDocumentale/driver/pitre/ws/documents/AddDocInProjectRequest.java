/*
 * Adds the document and project identifiers of the AddDocInProject call to the common fields
 * inherited from Request.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request to file a document in a project.
 */
public class AddDocInProjectRequest extends Request implements java.io.Serializable {
    /**
     * Both are plain strings, null until set, and the setters make no checks.
     */
    private String idDocument;
    private String idProject;

    public AddDocInProjectRequest() {
    }

    public String getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(String idDocument) {
        this.idDocument = idDocument;
    }

    public String getIdProject() {
        return idProject;
    }

    public void setIdProject(String idProject) {
        this.idProject = idProject;
    }
}

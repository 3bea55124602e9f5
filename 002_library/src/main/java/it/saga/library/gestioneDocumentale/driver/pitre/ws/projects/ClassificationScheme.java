package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * The classification scheme (titolario) a project is filed in.
 */
public class ClassificationScheme implements java.io.Serializable {
    /**
     * The scheme is referenced by this id only; no other scheme data travels with a project.
     */
    private String id;

    public ClassificationScheme() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Holds the text of one project note; a project keeps its notes as an array of these.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * A note of a project.
 */
public class Note implements java.io.Serializable {
    /**
     * Null until set.
     */
    private String description;

    public Note() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

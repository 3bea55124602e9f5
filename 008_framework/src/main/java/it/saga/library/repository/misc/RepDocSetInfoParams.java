/*
 * Holds the document to change plus an optional new name and description; both start null and are
 * set through chained setters that return this.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** New name and/or description of a stored document (null leaves the value as it is). */
public class RepDocSetInfoParams implements Serializable {

    private final RepDACDocument document;
    /**
     * Stays null unless setNewName is called; for example new
     * RepDocSetInfoParams(doc).setNewDescription("x") asks to change only the description, because
     * newName is still null.
     */
    private String newName;
    private String newDescription;

    public RepDocSetInfoParams(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    public String getNewName() {
        return newName;
    }

    public RepDocSetInfoParams setNewName(String newName) {
        this.newName = newName;
        return this;
    }

    public String getNewDescription() {
        return newDescription;
    }

    public RepDocSetInfoParams setNewDescription(String newDescription) {
        this.newDescription = newDescription;
        return this;
    }
}

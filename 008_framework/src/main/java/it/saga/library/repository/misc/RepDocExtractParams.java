package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** What to extract: the document (by its pkid), checking the read permission of the user or not. */
public class RepDocExtractParams implements Serializable {

    private final RepDACDocument document;
    /**
     * Checks are on by default; only setPerformPermissionChecks(false) skips them.
     */
    private boolean performPermissionChecks = true;

    public RepDocExtractParams(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    public boolean isPerformPermissionChecks() {
        return performPermissionChecks;
    }

    /**
     * Returns this for chaining.
     */
    public RepDocExtractParams setPerformPermissionChecks(boolean performPermissionChecks) {
        this.performPermissionChecks = performPermissionChecks;
        return this;
    }
}

/*
 * Wraps the document to insert; it is kept as given, with no null check, and handed back by
 * getDocument.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** The new document to store. */
public class RepDocInsertParams implements Serializable {

    private final RepDACDocument document;

    public RepDocInsertParams(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }
}

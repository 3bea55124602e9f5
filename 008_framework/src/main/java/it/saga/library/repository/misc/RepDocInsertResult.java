/*
 * Wraps the document returned after the insert; the reference is stored as given and returned
 * unchanged.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** The document as stored. */
public class RepDocInsertResult implements Serializable {

    private final RepDACDocument document;

    public RepDocInsertResult(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }
}

/*
 * Wraps the document returned after its name or description change; the reference is stored and
 * returned as given.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** The document after the change. */
public class RepDocSetInfoResult implements Serializable {

    private final RepDACDocument document;

    public RepDocSetInfoResult(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }
}

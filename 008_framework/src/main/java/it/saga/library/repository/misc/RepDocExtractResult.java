/*
 * Wraps the document returned by an extraction; the reference is kept as given and returned
 * unchanged by getDocument.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** The document extracted, with its content. */
public class RepDocExtractResult implements Serializable {

    private final RepDACDocument document;

    public RepDocExtractResult(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }
}

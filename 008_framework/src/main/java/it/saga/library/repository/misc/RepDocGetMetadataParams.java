/*
 * Wraps the document whose metadata is asked for; it is stored as given, with no null check, and
 * read back through getDocument.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** The document whose metadata (document classes) are read. */
public class RepDocGetMetadataParams implements Serializable {

    private final RepDACDocument document;

    public RepDocGetMetadataParams(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }
}

/*
 * Holds the document and the document classes to write. The document is fixed at construction,
 * while the metadata array starts null and is set through a chained setter.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.io.Serializable;

/** The document and the document classes (with values) to store on it. */
public class RepDocSetMetadataParams implements Serializable {

    private final RepDACDocument document;
    /**
     * Stays null until setMetadata is called; the array reference is stored as given, so later
     * edits by the caller show here.
     */
    private RepDACMetadataClassDescriptor[] metadata;

    public RepDocSetMetadataParams(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    public RepDACMetadataClassDescriptor[] getMetadata() {
        return metadata;
    }

    public RepDocSetMetadataParams setMetadata(RepDACMetadataClassDescriptor[] metadata) {
        this.metadata = metadata;
        return this;
    }
}

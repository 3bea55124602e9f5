/*
 * Holds a document's name and bytes as given, so the signature code can work on plain data without
 * a repository document.
 */
package it.saga.library.digitalsignature.dts;

import it.saga.library.repository.RepDACDocument;

/**
 * Il contenuto di un documento da esaminare: nome e byte.
 */
public class DsgContent {

    private final String name;
    private final byte[] content;

    /**
     * The document must not be null.
     */
    public DsgContent(RepDACDocument doc) {
        this(doc.getDocumentName(), doc.getContent());
    }

    public DsgContent(String name, byte[] content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public byte[] getContent() {
        return content;
    }
}

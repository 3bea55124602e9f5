package it.saga.library.repository.misc;

import java.io.Serializable;

/** A search in the repository: the words the content of the documents must hold. */
public class RepQuery implements Serializable {

    /**
     * This is null until set; the setter returns this for chaining.
     */
    private String documentContent;

    public String getDocumentContent() {
        return documentContent;
    }

    public RepQuery setDocumentContent(String documentContent) {
        this.documentContent = documentContent;
        return this;
    }
}

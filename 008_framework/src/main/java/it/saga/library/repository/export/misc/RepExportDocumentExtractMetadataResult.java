package it.saga.library.repository.export.misc;

import it.saga.library.repository.export.RepExportDocumentMetadata;

import java.io.Serializable;

/** The export metadata of the document (null when the provider has none for it). */
public class RepExportDocumentExtractMetadataResult implements Serializable {

    private final RepExportDocumentMetadata metadata;

    public RepExportDocumentExtractMetadataResult(RepExportDocumentMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * May be null, so check it before reading attributes.
     */
    public RepExportDocumentMetadata getMetadata() {
        return metadata;
    }
}

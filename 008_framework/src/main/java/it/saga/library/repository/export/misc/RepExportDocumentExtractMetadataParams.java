/*
 * Carries a request to extract a document's export metadata: the document and data access object
 * fixed at construction, plus chainable setters that choose which keys are wanted and whether the
 * DAC and related documents are wanted. The key filter is a set, and an empty set means every key.
 */
package it.saga.library.repository.export.misc;

import it.saga.library.common.dao.CmnDAO;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The document whose export metadata are wanted, the data access to read them, and what is
 * wanted: the keys (all when none is given), the application's DAC, the related documents.
 */
public class RepExportDocumentExtractMetadataParams implements Serializable {

    private final RepDACDocument document;
    /**
     * Transient, so after serialization the DAO is null and is usable only in the JVM that built
     * the params.
     */
    private final transient CmnDAO dao;
    private final Set<String> metadataKeys = new HashSet<String>();
    private boolean dacRequested;
    private boolean relatedDocumentsRequested;

    public RepExportDocumentExtractMetadataParams(RepDACDocument document, CmnDAO dao) {
        this.document = document;
        this.dao = dao;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    public CmnDAO getDAO() {
        return dao;
    }

    public RepExportDocumentExtractMetadataParams setMetadataKeysRequested(String[] keys) {
        metadataKeys.clear();
        // Replaces the previous filter; a null or empty array leaves the set empty, which means
        // all keys.
        if (keys != null) metadataKeys.addAll(Arrays.asList(keys));
        return this;
    }

    public boolean isMetadataKeyRequested(String key) {
        // Example: with keys {"anno_documento"} only that key passes; after
        // setMetadataKeysRequested(null) every key passes.
        return metadataKeys.isEmpty() || metadataKeys.contains(key);
    }

    public boolean isDACRequested() {
        return dacRequested;
    }

    public RepExportDocumentExtractMetadataParams setDACRequested(boolean dacRequested) {
        this.dacRequested = dacRequested;
        return this;
    }

    public boolean isRelatedDocumentsRequested() {
        return relatedDocumentsRequested;
    }

    public RepExportDocumentExtractMetadataParams setRelatedDocumentsRequested(boolean relatedDocumentsRequested) {
        this.relatedDocumentsRequested = relatedDocumentsRequested;
        return this;
    }
}

/*
 * Holds the documents to sign, each wrapped in a DsgDocumentToSign, with the autoSign flag and an
 * optional plugin; the setters return the same object so calls can be chained.
 */
package it.saga.library.digitalsignature;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/**
 * I documenti da firmare e le opzioni della firma.
 */
public class DsgFirmaParams implements Serializable {

    private final DsgDocumentToSign[] documents;
    private boolean autoSign = false;
    /**
     * Transient, so a deserialized copy has no plugin and signing then skips the before and after
     * hooks.
     */
    private transient DsgFirmaPlugin plugin;

    public DsgFirmaParams(RepDACDocument[] documents) {
        // A null array yields zero documents instead of failing.
        this.documents = new DsgDocumentToSign[documents != null ? documents.length : 0];
        for (int i = 0; i < this.documents.length; i++) {
            this.documents[i] = new DsgDocumentToSign(documents[i]);
        }
    }

    public DsgFirmaParams(DsgDocumentToSign[] documents) {
        // Same rule as the other constructor: null becomes an empty array.
        this.documents = documents != null ? documents : new DsgDocumentToSign[0];
    }

    public DsgDocumentToSign[] getDocuments() {
        return documents;
    }

    /** Con autoSign la firma parte appena l'utente ha indicato le credenziali, senza altre conferme. */
    public DsgFirmaParams autoSign(boolean value) {
        this.autoSign = value;
        return this;
    }

    public boolean isAutoSign() {
        return autoSign;
    }

    public DsgFirmaParams plugin(DsgFirmaPlugin plugin) {
        this.plugin = plugin;
        return this;
    }

    public DsgFirmaPlugin getPlugin() {
        return plugin;
    }
}

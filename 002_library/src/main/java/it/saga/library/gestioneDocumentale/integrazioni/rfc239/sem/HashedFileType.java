/*
 * Pairs a file id with its hash string. Both are plain strings stored without checking that the
 * hash is well formed.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A file referenced by id together with its SHA-1 hash.
 */
public class HashedFileType implements java.io.Serializable {
    private String id;
    private String hash;

    public HashedFileType() {
    }

    /**
     * Sets both values at once; neither one is checked for null or format.
     */
    public HashedFileType(String id, String hash) {
        this.id = id;
        this.hash = hash;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}

package it.saga.library.digitalsignature;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/**
 * Un documento da firmare con il formato di firma voluto (CAdES se non indicato).
 */
public class DsgDocumentToSign implements Serializable {

    /**
     * Both fields are set only in the constructors, so a document's format cannot change after it
     * is built.
     */
    private final RepDACDocument document;
    /**
     * Kept null when not given, so CAdES is applied when the value is read, not stored.
     */
    private final DsgSignatureType signatureType;

    public DsgDocumentToSign(RepDACDocument document) {
        this(document, null);
    }

    public DsgDocumentToSign(RepDACDocument document, DsgSignatureType signatureType) {
        this.document = document;
        this.signatureType = signatureType;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    /** Il formato di firma: quello indicato, altrimenti CAdES. */
    public DsgSignatureType getSignatureType() {
        return signatureType != null ? signatureType : DsgSignatureType.CAdES;
    }
}

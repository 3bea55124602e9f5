package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import java.io.Serializable;

/**
 * Allegato binario (MIME) da spedire insieme a una richiesta ai web service SUAP: contenuto,
 * tipo MIME e Content-ID con cui la richiesta lo richiama.
 */
public class DocSuapRTWsAttachmentDescriptor implements Serializable {

    private String contentID;
    private byte[] content;
    private String mimeType;

    public DocSuapRTWsAttachmentDescriptor(String contentID, byte[] content, String mimeType) {
        this.contentID = contentID;
        // The array is stored as given, not copied, so later changes by the caller show here.
        this.content = content;
        this.mimeType = mimeType;
    }

    public String getContentID() {
        return contentID;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        // A null content prints as 0 bytes, e.g. "cid1 (application/pdf, 0 byte)".
        return contentID + " (" + mimeType + ", " + (content != null ? content.length : 0) + " byte)";
    }
}

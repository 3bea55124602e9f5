/*
 * Holds the metadata shared by the attachment classes that extend it, such as the PDF, XML and
 * form attachments. It carries no content bytes, only an id, descriptors and a hashed file
 * reference, each set and read through plain accessors with no checks.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Common part of the attachments: content id, type, size, hash and original file name.
 */
public class AbstractAllegatoType implements java.io.Serializable {
    private org.apache.axis.types.URI contentID;
    private String contentType;
    /**
     * A boxed Long, so a size that was never set stays null instead of reading as zero.
     */
    private Long fileSize;
    /**
     * Null until set; when present, it pairs the file id with its hash.
     */
    private HashedFileType hashedFile;
    private String nomefileOriginale;

    public AbstractAllegatoType() {
    }

    public org.apache.axis.types.URI getContentID() {
        return contentID;
    }

    public void setContentID(org.apache.axis.types.URI contentID) {
        this.contentID = contentID;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public HashedFileType getHashedFile() {
        return hashedFile;
    }

    public void setHashedFile(HashedFileType hashedFile) {
        this.hashedFile = hashedFile;
    }

    public String getNomefileOriginale() {
        return nomefileOriginale;
    }

    public void setNomefileOriginale(String nomefileOriginale) {
        this.nomefileOriginale = nomefileOriginale;
    }
}

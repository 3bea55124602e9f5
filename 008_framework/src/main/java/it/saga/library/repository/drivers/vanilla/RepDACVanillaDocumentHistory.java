package it.saga.library.repository.drivers.vanilla;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.util.Date;

/**
 * A version of a vanilla document (read only): the document, the end of the version (null for the
 * current one), the date of its last check-in and its ACL.
 */
public class RepDACVanillaDocumentHistory extends CdtDACPkBaseClass {

    private Long idDocument;
    private Date dataFin;
    private Date dataLastCheckIn;
    private Long idACL;
    /** SHA-256 of the version's content (equal digests: equal contents). */
    private byte[] digest;

    public Long getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(Long idDocument) {
        this.idDocument = idDocument;
    }

    public Date getDataFin() {
        return dataFin;
    }

    public void setDataFin(Date dataFin) {
        this.dataFin = dataFin;
    }

    public Date getDataLastCheckIn() {
        return dataLastCheckIn;
    }

    public void setDataLastCheckIn(Date dataLastCheckIn) {
        this.dataLastCheckIn = dataLastCheckIn;
    }

    public Long getIdACL() {
        return idACL;
    }

    public void setIdACL(Long idACL) {
        this.idACL = idACL;
    }

    /**
     * Returns the stored array itself, not a copy, so changing it changes this row's digest.
     */
    public byte[] getDigest() {
        return digest;
    }

    /**
     * Kept as given, so later changes to the array by the caller show here.
     */
    public void setDigest(byte[] digest) {
        this.digest = digest;
    }
}

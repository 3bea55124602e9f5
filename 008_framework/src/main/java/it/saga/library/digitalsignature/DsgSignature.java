package it.saga.library.digitalsignature;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Una firma trovata in un documento: certificato del firmatario, data di firma, esito della
 * verifica crittografica.
 */
public class DsgSignature implements Serializable {

    private final DsgCertificate certificate;
    private final Date signingDate;
    private final DsgSignatureType type;
    private final boolean valid;
    private final String verifyMessage;

    /**
     * The verification outcome is decided by the caller and stored as given; nothing is checked
     * again here.
     */
    public DsgSignature(DsgCertificate certificate, Date signingDate, DsgSignatureType type, boolean valid, String verifyMessage) {
        this.certificate = certificate;
        this.signingDate = signingDate;
        this.type = type;
        this.valid = valid;
        this.verifyMessage = verifyMessage;
    }

    public DsgCertificate getCertificate() {
        return certificate;
    }

    public Date getSigningDate() {
        return signingDate;
    }

    /** La data di firma come testo (dd/MM/yyyy HH:mm:ss), null se la firma non la riporta. */
    public String getSigningTime() {
        // SimpleDateFormat is not thread-safe, so a new one is built on each call. It formats in
        // the JVM default time zone, so the same date can print differently on hosts set to other
        // zones.
        return signingDate != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(signingDate) : null;
    }

    public DsgSignatureType getType() {
        return type;
    }

    /** Vero se la firma corrisponde al contenuto firmato. */
    public boolean isValid() {
        return valid;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }
}

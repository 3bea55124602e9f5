/*
 * Holds the result of checking a document's timestamps: an immutable Stamp for each timestamp,
 * plus an optional overall error that takes precedence. fromSignature builds each Stamp from the
 * imprint comparison and the timestamp's signature check. isOk and getDescription both look at the
 * error first and then at the stamp array, and show uses isOk to choose between an info dialog and
 * an error dialog, both carrying the same description text.
 */
package it.saga.library.digitalsignature.dts;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.digitalsignature.DsgSignature;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Esito della verifica delle marche temporali di un documento.
 */
public class DsgTimeStampVerifyResult implements Serializable {

    /** Una marca: data, ente che l'ha emessa, esito. */
    public static class Stamp implements Serializable {
        private final Date genTime;
        private final String tsaName;
        private final boolean valid;
        private final String message;

        public Stamp(Date genTime, String tsaName, boolean valid, String message) {
            this.genTime = genTime;
            this.tsaName = tsaName;
            this.valid = valid;
            this.message = message;
        }

        public Date getGenTime() {
            return genTime;
        }

        public String getTsaName() {
            return tsaName;
        }

        public boolean isValid() {
            return valid;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Stamp[] stamps;
    private final String error;

    public DsgTimeStampVerifyResult(Stamp[] stamps, String error) {
        // A null array becomes an empty one so isOk and getDescription can read stamps.length
        // without null checks; a non-null array is stored as passed, not copied.
        this.stamps = stamps != null ? stamps : new Stamp[0];
        this.error = error;
    }

    public Stamp[] getStamps() {
        return stamps;
    }

    public String getError() {
        return error;
    }

    /** Vero se il documento ha marche e sono tutte valide. */
    public boolean isOk() {
        // An error and an empty stamp array both count as failure, so a document with no
        // timestamps is never OK.
        if (error != null || stamps.length == 0) {
            return false;
        }
        for (int i = 0; i < stamps.length; i++) {
            if (!stamps[i].isValid()) return false;
        }
        return true;
    }

    public String getDescription(String documentName) {
        StringBuffer sb = new StringBuffer("Documento: " + documentName + "\n\n");
        if (error != null) {
            sb.append(error);
            return sb.toString();
        }
        if (stamps.length == 0) {
            sb.append("Il documento non contiene marche temporali.");
            return sb.toString();
        }
        // Each stamp prints as "Marca N: " with N = i + 1, then the date in day/month/year
        // hour:minute:second form or "data non leggibile" when the date is null, then " - " and
        // the TSA name only when it is not null, then the message on an indented line.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        for (int i = 0; i < stamps.length; i++) {
            sb.append("Marca ").append(i + 1).append(": ")
              .append(stamps[i].getGenTime() != null ? f.format(stamps[i].getGenTime()) : "data non leggibile")
              .append(stamps[i].getTsaName() != null ? " - " + stamps[i].getTsaName() : "")
              .append("\n    ").append(stamps[i].getMessage()).append('\n');
        }
        return sb.toString();
    }

    /** Mostra l'esito all'utente. */
    public void show(BsfFRMBaseInternalFrame parent, String documentName) {
        if (isOk()) {
            BsfMsg.info(parent, getDescription(documentName));
        }
        else {
            BsfMsg.error(parent, getDescription(documentName));
        }
    }

    public static Stamp fromSignature(Date genTime, DsgSignature sig, boolean imprintOk) {
        // Valid only when all three hold: the imprint matches, a signature exists, and that
        // signature reports itself valid.
        boolean valid = imprintOk && sig != null && sig.isValid();
        // The message follows a priority order: an imprint mismatch wins even if the signature is
        // fine, then a missing signature, otherwise the signature's own verify message.
        String msg = !imprintOk ? "La marca non corrisponde al documento"
            : sig == null ? "Marca senza firma" : sig.getVerifyMessage();
        // The TSA name is the signing certificate's subject description; with no signature or no
        // certificate it stays null, and getDescription then leaves out the " - name" part.
        return new Stamp(genTime, sig != null && sig.getCertificate() != null ? sig.getCertificate().getSubjectDescription() : null,
            valid, msg);
    }
}

// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.repository.RepDACDocument;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The digest ("impronta") the register keeps of each document: hex of its SHA-256 by default. */
public class ProHashFunction {
    private static final ProHashFunction DEFAULT = new ProHashFunction("SHA-256");
    private final String algorithm;

    public ProHashFunction(String algorithm) {
        this.algorithm = algorithm;
    }

    public static ProHashFunction getDefault() {
        return DEFAULT;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /** The digest of the document's content, or null when it has no content loaded. */
    public String computeHash(RepDACDocument doc) {
        byte[] content = doc.getContent();
        if (content == null)
            return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(content))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " non disponibile", e);
        }
    }

    /** Compares the document's digest with the one registered. */
    public static ProHashResult verifyHash(RepDACDocument doc, String impronta) {
        String computed = DEFAULT.computeHash(doc);
        if (computed == null)
            return new ProHashResult(false, "Contenuto del documento non disponibile");
        if (!computed.equalsIgnoreCase(impronta == null ? "" : impronta.trim()))
            return new ProHashResult(false, "L'impronta calcolata (" + computed + ") non corrisponde a quella registrata");
        return new ProHashResult(true, null);
    }
}

// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * How the users and roles register stores passwords (utr_utentiruoli.password): the SHA-256
 * digest of the UTF-8 password, as 64 lower-case hex digits. Logon compares digests.
 */
public class UtrPasswords {

    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 non disponibile", e);
        }
    }

    /** Whether the password matches the stored digest. */
    public static boolean matches(String password, String storedHash) {
        return password != null && storedHash != null && MessageDigest.isEqual(
            hash(password).getBytes(StandardCharsets.US_ASCII), storedHash.toLowerCase().getBytes(StandardCharsets.US_ASCII));
    }
}

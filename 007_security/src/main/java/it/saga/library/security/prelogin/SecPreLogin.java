/*
 * Holds one SecAutoLoginData for automatic access at the next start, serialized and encrypted with
 * AES-GCM in prelogin.dat under ~/.saga. The file is 12 bytes of IV followed by the ciphertext and
 * tag. The key is not stored: it is rebuilt on each call as a SHA-256 hash of the operating-system
 * user name and home path, so the file decrypts only under the same user name and home.
 * evictAutoLoginData deletes the file as it reads it, so stored credentials serve once.
 */
package it.saga.library.security.prelogin;

import it.saga.library.security.SecAutoLoginData;
import it.saga.library.security.SecSecurityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pre-login: credenziali lasciate per l'accesso automatico al prossimo avvio del client. Sono
 * salvate cifrate nella cartella ~/.saga dell'utente del sistema operativo e valgono una volta
 * sola: chi le legge le cancella.
 */
public class SecPreLogin {

    private SecPreLogin() {
    }

    /**
     * Rebuilt on each call from the current user.home.
     */
    private static File file() {
        return new File(new File(System.getProperty("user.home"), ".saga"), "prelogin.dat");
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        // Both system properties feed the key, so changing either one makes the stored file
        // unreadable.
        String seed = System.getProperty("user.name") + "|" + System.getProperty("user.home") + "|prelogin";
        // The 32-byte digest is used directly as an AES-256 key.
        byte[] k = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, "AES");
    }

    /** Salva le credenziali per il prossimo avvio. */
    public static void storeAutoLoginData(SecAutoLoginData data) throws SecSecurityException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            oos.close();
            byte[] iv = new byte[12];
            // A new IV on each store, since the key is the same for every store.
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] enc = c.doFinal(bos.toByteArray());
            // IV first, then ciphertext, the layout evictAutoLoginData splits.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            file().getParentFile().mkdirs();
            // Overwrites any earlier stored credentials.
            Files.write(file().toPath(), out);
        }
        catch (IOException ex) {
            throw new SecSecurityException(ex);
        }
        catch (GeneralSecurityException ex) {
            throw new SecSecurityException(ex);
        }
    }

    public static boolean hasAutoLoginData() {
        // Existence only; the content is not checked.
        return file().exists();
    }

    /** Cancella le credenziali salvate. */
    public static void clearAutoLoginData() {
        // The result of delete is ignored.
        file().delete();
    }

    /** Le credenziali salvate, che vengono cancellate; null se non ce ne sono. */
    public static SecAutoLoginData evictAutoLoginData() throws SecSecurityException {
        File f = file();
        if (!f.exists()) {
            return null;
        }
        try {
            byte[] raw = Files.readAllBytes(f.toPath());
            // Deleted right after reading and before decrypting, so even a file that fails below
            // is used up; a failed read leaves it in place.
            f.delete();
            // Needs the 12-byte IV and at least one more byte.
            if (raw.length < 13) {
                throw new SecSecurityException(SecSecurityException.CORRUPTED_DATA);
            }
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read straight from the first 12 bytes of the file.
            c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, raw, 0, 12));
            byte[] plain = c.doFinal(raw, 12, raw.length - 12);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(plain));
            try {
                return (SecAutoLoginData) ois.readObject();
            }
            finally {
                ois.close();
            }
        }
        catch (IOException ex) {
            throw new SecSecurityException(ex);
        }
        catch (GeneralSecurityException ex) {
            // A different user or home, or altered bytes, fails the tag check and is reported as
            // CORRUPTED_DATA.
            throw new SecSecurityException(SecSecurityException.CORRUPTED_DATA, ex);
        }
        catch (ClassNotFoundException ex) {
            throw new SecSecurityException(SecSecurityException.CORRUPTED_DATA, ex);
        }
    }
}

/*
 * Keeps the client user's secrets in named groups, serialized and encrypted with AES-GCM under a
 * PBKDF2 key in a file under ~/.saga, refusing to start on a server. The master password lives
 * only in memory in the single instance and must be set first, by initMasterPassword,
 * verifyMasterPassword or changeMasterPassword. Each secret operation then unlocks the inner
 * FileKeyRing, which decrypts the whole file into a map, works on copies of one group, and locks
 * it again, which encrypts and rewrites the whole file with a new salt and IV. A separate
 * properties file records whether the master password is the user's own or the logon password.
 */
package it.saga.library.security.keyring;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.security.SecSecurityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Il portachiavi dell'utente sul client: segreti (password, chiavi) raggruppati per nome,
 * salvati cifrati (AES-GCM, chiave da PBKDF2) in un file della cartella ~/.saga. La password
 * principale è quella di logon dell'utente, finché l'utente non ne sceglie una propria.
 */
public class SecKeyRingService {

    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static SecKeyRingService instance;

    /**
     * Layout on disk: 16-byte salt, 12-byte IV, then the GCM ciphertext with its 16-byte tag.
     */
    private final File ringFile;
    private final File settingsFile;
    /**
     * The map inside it is loaded only between ring.unlock and ring.lock inside one synchronized
     * service call.
     */
    private final FileKeyRing ring = new FileKeyRing();
    /**
     * Null until a password is set or verified; requireMaster throws KEY_RING_LOCKED while it is
     * null.
     */
    private String masterPassword;

    /** Un segreto con il momento di creazione e la validità (-1 = senza scadenza). */
    static class KeyData implements SecKeyData, Serializable {
        private char[] secret;
        /**
         * Taken from the clock at construction, so storing a secret again under the same name
         * restarts its validity period.
         */
        private final long initialTime;
        /**
         * Milliseconds after initialTime; getSecretCollection treats a negative value as no
         * expiry.
         */
        private long validity;

        KeyData(char[] secret, long validity) {
            this.secret = secret;
            this.initialTime = System.currentTimeMillis();
            this.validity = validity;
        }

        public char[] getSecret() {
            return secret;
        }

        public void setSecret(char[] secret) {
            this.secret = secret;
        }

        public long getInitialTime() {
            return initialTime;
        }

        public long getValidity() {
            return validity;
        }

        public void setValidity(long validity) {
            this.validity = validity;
        }
    }

    /** Il portachiavi cifrato su file. */
    class FileKeyRing implements SecKeyRing {
        /**
         * The lock state itself: null means locked, and every method below checks it before
         * touching the map.
         */
        private Map<String, Map<String, SecKeyData>> data;

        public synchronized void unlock(String password) throws SecSecurityException {
            if (data != null) {
                throw new SecSecurityException(SecSecurityException.KEY_RING_ALREADY_UNLOCKED);
            }
            // A missing file opens as an empty ring without checking the password; an existing one
            // must decrypt with it.
            data = ringFile.exists() ? read(password) : new HashMap<String, Map<String, SecKeyData>>();
        }

        public synchronized void lock(String password) throws SecSecurityException {
            if (data == null) {
                throw new SecSecurityException(SecSecurityException.KEY_RING_LOCKED);
            }
            // The whole map is encrypted and rewritten, with a new salt and IV, before it is
            // dropped from memory.
            write(password, data);
            data = null;
        }

        public synchronized boolean isLocked() {
            return data == null;
        }

        public synchronized Map<String, SecKeyData> extractData(String superName) throws SecSecurityException {
            if (data == null) {
                throw new SecSecurityException(SecSecurityException.KEY_RING_LOCKED);
            }
            Map<String, SecKeyData> m = data.get(superName);
            // Returns a copy, so callers' changes reach the ring only through updateData; an
            // unknown group gives an empty map.
            return m != null ? new HashMap<String, SecKeyData>(m) : new HashMap<String, SecKeyData>();
        }

        public synchronized void updateData(String superName, Map<String, SecKeyData> values) throws SecSecurityException {
            if (data == null) {
                throw new SecSecurityException(SecSecurityException.KEY_RING_LOCKED);
            }
            // Stores a copy, so later changes to the caller's map do not leak into the ring.
            data.put(superName, new HashMap<String, SecKeyData>(values));
        }

        public synchronized void clearData(String superName) throws SecSecurityException {
            if (data == null) {
                throw new SecSecurityException(SecSecurityException.KEY_RING_LOCKED);
            }
            data.remove(superName);
        }
    }

    private SecKeyRingService() {
        // The directory is not created here; write creates it on the first save.
        File dir = new File(System.getProperty("user.home"), ".saga");
        ringFile = new File(dir, "keyring.dat");
        settingsFile = new File(dir, "keyring.properties");
    }

    public static synchronized SecKeyRingService getInstance() throws SecSecurityException {
        // The keyring exists only on the client; a server session gets ONLY_CLIENT_POLICY.
        if (AutCFGClientSession.isServer()) {
            throw new SecSecurityException(SecSecurityException.ONLY_CLIENT_POLICY);
        }
        if (instance == null) {
            instance = new SecKeyRingService();
        }
        return instance;
    }

    // ------------------------------------------------------------- encryption

    private static byte[] deriveKey(String password, byte[] salt) throws GeneralSecurityException {
        // 65536 iterations and a 256-bit output, used directly as an AES-256 key.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    private Map<String, Map<String, SecKeyData>> read(String password) throws SecSecurityException {
        if (password == null) {
            throw new SecSecurityException(SecSecurityException.KEY_RING_INVALID_UNLOCK);
        }
        byte[] raw;
        try {
            raw = Files.readAllBytes(ringFile.toPath());
        }
        catch (IOException ex) {
            throw new SecSecurityException(ex);
        }
        // 28 bytes are 16 of salt plus 12 of IV; a file of 28 to 43 bytes passes here but fails
        // the tag check below.
        if (raw.length < 28) {
            throw new SecSecurityException(SecSecurityException.CORRUPTED_DATA);
        }
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        System.arraycopy(raw, 0, salt, 0, 16);
        System.arraycopy(raw, 16, iv, 0, 12);
        byte[] plain;
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit GCM tag is checked in doFinal, so a wrong password fails there rather
            // than yielding garbage.
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKey(password, salt), "AES"), new GCMParameterSpec(128, iv));
            plain = c.doFinal(raw, 28, raw.length - 28);
        }
        catch (GeneralSecurityException ex) {
            // A wrong password and altered bytes both end here as KEY_RING_INVALID_UNLOCK, the
            // code verifyMasterPassword reads as false.
            throw new SecSecurityException(SecSecurityException.KEY_RING_INVALID_UNLOCK);
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(plain));
            try {
                return (Map<String, Map<String, SecKeyData>>) ois.readObject();
            }
            finally {
                ois.close();
            }
        }
        catch (Exception ex) {
            // Decryption succeeded but the content did not deserialize: CORRUPTED_DATA, which
            // verifyMasterPassword passes on instead of returning false.
            throw new SecSecurityException(SecSecurityException.CORRUPTED_DATA, ex);
        }
    }

    private void write(String password, Map<String, Map<String, SecKeyData>> data) throws SecSecurityException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The top-level map is copied into a HashMap, so a HashMap is what gets serialized
            // whatever map type was passed.
            oos.writeObject(new HashMap<String, Map<String, SecKeyData>>(data));
            oos.close();
            // Salt and IV are new on each write, so no key and IV pair is reused across saves.
            SecureRandom rnd = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            rnd.nextBytes(salt);
            rnd.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKey(password, salt), "AES"), new GCMParameterSpec(128, iv));
            byte[] enc = c.doFinal(bos.toByteArray());
            ringFile.getParentFile().mkdirs();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(salt);
            out.write(iv);
            out.write(enc);
            // Replaces the whole file in one call.
            Files.write(ringFile.toPath(), out.toByteArray());
        }
        catch (IOException ex) {
            throw new SecSecurityException(ex);
        }
        catch (GeneralSecurityException ex) {
            throw new SecSecurityException(ex);
        }
    }

    // ----------------------------------------------------------- settings

    private Properties settings() {
        // A missing or unreadable file yields empty properties, which means the logon password is
        // used.
        Properties p = new Properties();
        if (settingsFile.exists()) {
            try {
                java.io.InputStream is = Files.newInputStream(settingsFile.toPath());
                try {
                    p.load(is);
                }
                finally {
                    is.close();
                }
            }
            catch (IOException ex) {
                // unreadable settings: defaults
            }
        }
        return p;
    }

    public boolean isUseCustomPassword() {
        // Only the exact text "true" counts; any other value or none is false.
        return "true".equals(settings().getProperty("useCustomPassword"));
    }

    /** Con true la password principale è quella scelta dall'utente e non più quella di logon. */
    public void setUseCustomPassword(boolean value) throws SecSecurityException {
        // Loads the current properties so keys other than useCustomPassword are kept when the file
        // is rewritten.
        Properties p = settings();
        p.setProperty("useCustomPassword", String.valueOf(value));
        try {
            settingsFile.getParentFile().mkdirs();
            java.io.OutputStream os = Files.newOutputStream(settingsFile.toPath());
            try {
                p.store(os, "portachiavi");
            }
            finally {
                os.close();
            }
        }
        catch (IOException ex) {
            throw new SecSecurityException(ex);
        }
    }

    // ------------------------------------------------------------- master password

    /**
     * Al logon: la password di logon diventa la password principale, se l'utente non ne ha scelta
     * una propria. Un portachiavi nuovo è creato con questa password. Un portachiavi che la password
     * di logon non apre (password propria, o password di logon cambiata) lo sblocca l'utente
     * (SecFRMUnlockKeystore); con la vecchia password di logon passa alla nuova.
     */
    public synchronized void initMasterPassword(String logonPassword) throws SecSecurityException {
        // Cases: logon mode with no file creates an empty ring under the logon password; logon
        // mode whose password opens the file sets it and returns; any other case asks the user
        // until a password works or askPassword returns null.
        boolean custom = isUseCustomPassword();
        if (!custom && !ringFile.exists()) {
            write(logonPassword, new HashMap<String, Map<String, SecKeyData>>());
            masterPassword = logonPassword;
            return;
        }
        if (!custom && verifyMasterPassword(logonPassword)) {
            return;
        }
        // When askPassword returns null the loop ends and masterPassword keeps whatever value it
        // had.
        for (String pw = SecFRMUnlockKeystore.askPassword(); pw != null; pw = SecFRMUnlockKeystore.askPassword()) {
            // With no file, in custom mode, the typed password is accepted unchecked and nothing
            // is written yet.
            if (!ringFile.exists()) {
                masterPassword = pw;
                return;
            }
            if (verifyMasterPassword(pw)) {
                if (!custom) {
                    // The file opened with an older password in logon mode, so it is re-encrypted
                    // under the current logon password; this uses the masterPassword that
                    // verifyMasterPassword just set.
                    changeMasterPassword(logonPassword);
                }
                return;
            }
            // A wrong password shows the error with no parent frame and the loop asks again.
            new SecSecurityException(SecSecurityException.KEY_RING_INVALID_UNLOCK).show((BsfFRMBaseInternalFrame) null);
        }
    }

    /** Vero se la password apre il portachiavi. */
    public synchronized boolean verifyMasterPassword(String password) throws SecSecurityException {
        if (password == null) {
            return false;
        }
        if (!ringFile.exists()) {
            // With no file, true when no master is set yet or it matches; this branch does not set
            // masterPassword.
            return masterPassword == null || masterPassword.equals(password);
        }
        try {
            // The decrypted map is discarded; reading is only a test of the password.
            read(password);
        }
        catch (SecSecurityException ex) {
            // Only the message equal to KEY_RING_INVALID_UNLOCK means a wrong password; I/O and
            // CORRUPTED_DATA errors propagate.
            if (SecSecurityException.KEY_RING_INVALID_UNLOCK.equals(ex.getMessage())) {
                return false;
            }
            throw ex;
        }
        masterPassword = password;
        return true;
    }

    /** Cifra di nuovo il portachiavi con la nuova password. */
    public synchronized void changeMasterPassword(String newPassword) throws SecSecurityException {
        String current = requireMaster();
        // With no file the new password gets an empty ring.
        Map<String, Map<String, SecKeyData>> data = ringFile.exists() ? read(current) : new HashMap<String, Map<String, SecKeyData>>();
        write(newPassword, data);
        // Set only after write returns, so a failed write leaves the old password in memory.
        masterPassword = newPassword;
    }

    private String requireMaster() throws SecSecurityException {
        if (masterPassword == null) {
            throw new SecSecurityException(SecSecurityException.KEY_RING_LOCKED);
        }
        return masterPassword;
    }

    // ------------------------------------------------------------------ secrets

    /** I segreti del gruppo dato, per nome; i segreti scaduti non sono restituiti. */
    public synchronized Map<String, SecKeyData> getSecretCollection(String superName) throws SecSecurityException {
        // Reads the group through unlock and lock, so even this read rewrites the file.
        String pw = requireMaster();
        ring.unlock(pw);
        try {
            Map<String, SecKeyData> m = ring.extractData(superName);
            long now = System.currentTimeMillis();
            for (Iterator<Map.Entry<String, SecKeyData>> it = m.entrySet().iterator(); it.hasNext();) {
                SecKeyData d = it.next().getValue();
                // Example: created at 1000 with validity 500, it expires at 1500 and is dropped
                // when now is 1600; validity -1 never expires. Expired entries leave only the
                // returned copy, not the file.
                if (d.getValidity() >= 0 && d.getInitialTime() + d.getValidity() < now) {
                    it.remove();
                }
            }
            return m;
        }
        finally {
            // Runs even if extraction throws, so the ring never stays unlocked after a successful
            // unlock.
            ring.lock(pw);
        }
    }

    /** Registra il segreto senza scadenza; un segreto null lo rimuove. */
    public void updateSecret(String superName, String name, char[] secret) throws SecSecurityException {
        // A null validity becomes -1, no expiry.
        updateSecret(superName, name, secret, null);
    }

    /** Registra il segreto con la validità data in millisecondi (null = senza scadenza); null lo rimuove. */
    public synchronized void updateSecret(String superName, String name, char[] secret, Long validity) throws SecSecurityException {
        String pw = requireMaster();
        ring.unlock(pw);
        try {
            Map<String, SecKeyData> m = ring.extractData(superName);
            if (secret == null) {
                m.remove(name);
            }
            else {
                // A new KeyData, so an updated secret gets a new initialTime.
                m.put(name, new KeyData(secret, validity != null ? validity.longValue() : -1L));
            }
            // An emptied group is removed rather than kept as an empty map.
            if (m.isEmpty()) {
                ring.clearData(superName);
            }
            else {
                ring.updateData(superName, m);
            }
        }
        finally {
            ring.lock(pw);
        }
    }
}

package it.saga.library.security.keyring;

/**
 * A secret with its creation time and lifetime; all times are in milliseconds.
 */
public interface SecKeyData {
    public char [] getSecret();
    public void setSecret(char [] secret);
    /**
     * Il tempo di creazione di questo segreto
     */
    public long getInitialTime();
    /**
     * Validità di questo segreto da initialTime, in millisecondi: -1 sta per "eterno"
     */
    public long getValidity();
    /**
     * Use -1 for a secret that never expires.
     */
    public void setValidity(long validity);
}

package it.saga.library.security.keyring;

import it.saga.library.security.SecSecurityException;

import java.util.Map;

/**
 * Secrets are grouped by superName; the data is only readable between unlock and lock.
 */
public interface SecKeyRing {
    /**
     * Apre il ring, decriptando i dati in modo che possano essere acceduti con 
     * la <code>extractData</code>
     */
    public void unlock(String password) throws SecSecurityException;
    /**
     * Ricompila il ring istanziando i dati inseriti con la updateData,
     * e rende illeggibili i dati in memoria.
     */
    public void lock(String password) throws SecSecurityException;
    public boolean isLocked();
    /**
     * Only works on an unlocked ring; returns a map from key name to its secret.
     */
    public Map<String, SecKeyData> extractData(String superName) throws SecSecurityException;
    /**
     * The changes become permanent only when lock re-encrypts the ring.
     */
    public void updateData(String superName, Map<String, SecKeyData> data) throws SecSecurityException;
    public void clearData(String superName) throws SecSecurityException;
}

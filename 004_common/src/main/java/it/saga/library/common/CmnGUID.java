package it.saga.library.common;

import java.util.UUID;

/**
 * Identificativo univoco globale, generato casualmente alla creazione.
 */
public class CmnGUID {

    private final UUID uuid;

    public CmnGUID() {
        // Random (version 4) UUID, so two instances are distinct with overwhelming probability.
        uuid = UUID.randomUUID();
    }

    /** Il GUID nella forma testuale 8-4-4-4-12 cifre esadecimali. */
    public String toString() {
        return uuid.toString();
    }
}

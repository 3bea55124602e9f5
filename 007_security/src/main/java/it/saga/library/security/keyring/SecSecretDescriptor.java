package it.saga.library.security.keyring;

import java.io.Serializable;

/**
 * Un gruppo di segreti del portachiavi registrato da un'applicazione: nome (chiave del gruppo)
 * e descrizione per l'utente.
 */
public class SecSecretDescriptor implements Serializable {

    private final String secretName;
    private final String secretDescription;

    /**
     * The description may be null, and toString then shows the name.
     */
    public SecSecretDescriptor(String secretName, String secretDescription) {
        this.secretName = secretName;
        this.secretDescription = secretDescription;
    }

    public String getSecretName() {
        return secretName;
    }

    public String getSecretDescription() {
        return secretDescription;
    }

    /**
     * Display text: the description, or the name when the description is null.
     */
    public String toString() {
        return secretDescription != null ? secretDescription : secretName;
    }
}

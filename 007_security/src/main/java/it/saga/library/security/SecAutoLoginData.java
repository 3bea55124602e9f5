package it.saga.library.security;

import java.io.Serializable;

/**
 * Credenziali per l'accesso automatico al prossimo avvio del client.
 */
public class SecAutoLoginData implements Serializable {

    private final String username;
    /**
     * Kept as given: getPassword returns this same array, so clearing it clears this object's
     * password.
     */
    private final char[] password;

    public SecAutoLoginData(String username, char[] password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    /** La password, con un carattere per byte UTF-8 (vedi SecDataUtils.decodeCharBuffer). */
    public char[] getPassword() {
        return password;
    }
}

/*
 * Checked exception that setup failures are reported through; the cause-only constructor copies
 * the cause's message so reports show it directly.
 */
package it.saga.library.setup;

/**
 * Errore durante l'esecuzione del setup di un'applicazione.
 */
public class SetupException extends Exception {

    public SetupException(String message) {
        super(message);
    }

    public SetupException(String message, Throwable cause) {
        super(message, cause);
    }

    public SetupException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

package it.saga.library.digitalsignature;

/**
 * Errore nella lettura, verifica o apposizione di una firma digitale.
 */
public class DsgException extends Exception {

    public DsgException(String message) {
        super(message);
    }

    public DsgException(String message, Throwable cause) {
        super(message, cause);
    }

    public DsgException(Throwable cause) {
        // Reuses the cause's own message; without this, Exception(Throwable) would show
        // "ClassName: message" to the user.
        super(cause != null ? cause.getMessage() : null, cause);
    }
}

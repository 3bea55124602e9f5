package it.saga.library.baseForms;

/**
 * An error of the base forms' own work (for instance comparing the fields of two data objects).
 */
public class BsfException extends Exception {

    public BsfException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays with this error.
     */
    public BsfException(String message, Throwable cause) {
        super(message, cause);
    }
}

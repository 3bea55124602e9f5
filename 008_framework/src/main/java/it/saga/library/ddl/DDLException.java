package it.saga.library.ddl;

/**
 * Errore nella definizione o nell'esecuzione di un'istruzione DDL (tabelle, colonne, vincoli).
 */
public class DDLException extends Exception {

    public DDLException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-level error as the cause, so its stack trace is not lost.
     */
    public DDLException(String message, Throwable cause) {
        super(message, cause);
    }
}

package it.saga.library.messages.email;

/**
 * Errore nella lettura o nell'elaborazione di un messaggio di posta.
 */
public class MsgMailException extends Exception {

    public MsgMailException(String message) {
        super(message);
    }

    public MsgMailException(String message, Throwable cause) {
        super(message, cause);
    }

    public MsgMailException(Throwable cause) {
        super(cause);
    }
}

package it.saga.library.repository;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

/** An error of the repository (document missing, checked out by others, library unknown…). */
public class RepEXCRepositoryException extends SagaException {

    /**
     * The message travels as the cause, since SagaException is built from an exception or from
     * messages.
     */
    public RepEXCRepositoryException(String message) {
        super(new Exception(message));
    }

    public RepEXCRepositoryException(Exception cause) {
        super(cause);
    }

    public RepEXCRepositoryException(SagaException cause) {
        super(cause);
    }

    public RepEXCRepositoryException(MsgDACContainer messages) {
        super(messages);
    }
}

package it.saga.library.workflow.eventhandler.todo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;

/**
 * Gestore chiamato prima dell'eliminazione di un todo: puo' rifiutarla lanciando un'eccezione.
 */
public interface WkfDropToDoHandlerInterface {

    /**
     * Returning normally lets the deletion go ahead.
     */
    public DropToDoHandlerResult dropToDoHandler(AutCFGUserSession session, DropToDoHandlerParams params) throws SagaException;

    public static class DropToDoHandlerParams implements Serializable {
        private final WkfDACToDo todo;

        public DropToDoHandlerParams(WkfDACToDo todo) {
            this.todo = todo;
        }

        public WkfDACToDo getTodo() {
            return todo;
        }
    }

    /**
     * Has no fields, so returning it carries nothing beyond not having thrown.
     */
    public static class DropToDoHandlerResult implements Serializable {
    }
}

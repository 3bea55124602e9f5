package it.saga.library.workflow.eventhandler.todo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.misc.WkfAssignToDoParams;

/**
 * Gestore chiamato dopo una operazione sulla presa in carico di un todo (titolare, rilascio,
 * rifiuto), con il todo salvato e i parametri personalizzati dell'operazione: puo' annullarla
 * lanciando un'eccezione.
 */
public interface WkfAssignToDoHandlerInterface {

    /**
     * Returns nothing. The handler can only let the operation stand, or cancel it by throwing.
     */
    public void assignToDoHandler(AutCFGUserSession session, WkfAssignToDoParams params) throws SagaException;
}

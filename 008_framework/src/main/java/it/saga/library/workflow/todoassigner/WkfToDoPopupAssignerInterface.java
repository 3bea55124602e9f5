package it.saga.library.workflow.todoassigner;

import it.saga.library.messages.SagaException;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteParams;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteResult;

/**
 * Riassegnazione (smistamento) dei todo selezionati nella lista delle attivita'.
 */
public interface WkfToDoPopupAssignerInterface {
    public WkfToDoPopupAssignerExecuteResult toDoPopupAssignerExecute(WkfToDoPopupAssignerExecuteParams params) throws SagaException;
}

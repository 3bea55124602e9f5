package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/**
 * Azione che sa annullare i propri effetti quando lo stato viene ripristinato.
 */
public interface WkfStateActionUndoableInterface extends WkfStateActionInterface {
    /**
     * Reports whether the effects were reverted, with a message for either outcome.
     */
    public WkfUndoResultCarrier undo(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException;
}

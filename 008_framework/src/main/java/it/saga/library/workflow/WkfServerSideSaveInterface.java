package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.misc.WkfServerSideSaveParams;
import it.saga.library.workflow.misc.WkfServerSideSaveResult;

/**
 * Agente che salva lato server i dati di un componente (es. plugin component) del workflow.
 */
public interface WkfServerSideSaveInterface {
    /**
     * Runs on the server with the caller's session. Failures surface as SagaException.
     */
    public WkfServerSideSaveResult serverSideSave(AutCFGUserSession session, WkfServerSideSaveParams params) throws SagaException;
}

package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/**
 * Azione server di uno stato di workflow.
 */
public interface WkfStateActionInterface {
    /** Descrittori dei parametri di input/output dell'azione. */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException;

    /** Esegue l'azione: 0 = completata, altro valore = non completata (sospesa). */
    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException;
}

package it.saga.library.common.diagnostic;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/**
 * Un'applicazione che fornisce controlli diagnostici, costruiti per la sessione dell'utente.
 */
public interface CmnDiagnosticInterfaceWithUserSession {

    /**
     * Descriptors are built for the given session, so they may differ between users.
     */
    public CmnDiagnosticDescriptorClient[] getDiagnosticDescriptors(AutCFGUserSession session) throws SagaException;
}

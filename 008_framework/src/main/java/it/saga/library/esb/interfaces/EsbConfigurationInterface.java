/*
 * Contract for an application that is asked, with the caller's user session and request
 * parameters, for the ESB subscriptions it declares; any failure surfaces as SagaException.
 */
package it.saga.library.esb.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.esb.misc.EsbGetConfigParams;
import it.saga.library.esb.misc.EsbGetConfigResult;
import it.saga.library.messages.SagaException;

/**
 * Applicazione che dichiara le proprie sottoscrizioni ai messaggi ESB.
 */
public interface EsbConfigurationInterface {
    public EsbGetConfigResult getEsbConfiguration(AutCFGUserSession session, EsbGetConfigParams params) throws SagaException;
}

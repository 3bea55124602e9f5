package it.saga.library.callback;

import it.saga.library.messages.SagaException;

/**
 * Handles on the client the callback messages of one class (see CbkDACClientHandlerDescriptor).
 */
public interface CbkCallbackHandlerAdapter {

    /**
     * Called on the Swing event thread; a SagaException thrown here is only logged.
     */
    void callback(CbkCallbackMessageAdapter message) throws SagaException;
}

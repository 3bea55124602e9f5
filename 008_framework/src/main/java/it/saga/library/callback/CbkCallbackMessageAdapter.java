package it.saga.library.callback;

import it.saga.library.messages.SagaException;

/**
 * A message sent by the server to client sessions. It travels as the text of serialize() and is
 * rebuilt on the client with deserialize().
 */
public interface CbkCallbackMessageAdapter {

    Long getKey();

    void setKey(Long key);

    /** Whether the client must acknowledge the message. */
    boolean needsAck();

    String serialize() throws SagaException;

    /**
     * Called on a fresh instance with serialize()'s text; it must restore everything the handler
     * reads except the key.
     */
    void deserialize(String text) throws SagaException;
}

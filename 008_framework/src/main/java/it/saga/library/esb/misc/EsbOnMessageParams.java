/*
 * Serializable wrapper that carries one workflow ESB message to a subscription; the message is set
 * once at construction and only read afterwards.
 */
package it.saga.library.esb.misc;

import it.saga.library.workflow.esb.WkfESBMessage;

import java.io.Serializable;

/**
 * Messaggio consegnato ad una sottoscrizione.
 */
public class EsbOnMessageParams implements Serializable {
    private final WkfESBMessage message;

    public EsbOnMessageParams(WkfESBMessage message) {
        this.message = message;
    }

    public WkfESBMessage getMessage() {
        return message;
    }
}

/*
 * Wraps messages published together. A null array becomes an empty one, so getMessages never
 * returns null.
 */
package it.saga.library.workflow.esb;

import java.io.Serializable;

/**
 * Gruppo di messaggi pubblicati insieme.
 */
public class WkfESBMessageSet implements Serializable {
    private final WkfESBMessage[] messages;

    public WkfESBMessageSet(WkfESBMessage[] messages) {
        this.messages = messages != null ? messages : new WkfESBMessage[0];
    }

    public WkfESBMessage[] getMessages() {
        return messages;
    }
}

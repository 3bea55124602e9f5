package it.saga.library.workflow.esb;

import it.saga.library.repository.misc.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Messaggio del bus (ESB): le classi a cui appartiene (per i filtri delle sottoscrizioni) e il
 * contenuto JSON.
 */
public class WkfESBMessage implements Serializable {
    private final String[] messageClasses;
    private final JSONObject payload;
    private final Serializable attachment;

    public WkfESBMessage(String[] messageClasses, JSONObject payload) {
        this(messageClasses, payload, null);
    }

    /** @param attachment oggetto consegnato insieme al messaggio (nello stesso processo) */
    public WkfESBMessage(String[] messageClasses, JSONObject payload, Serializable attachment) {
        // Null becomes an empty array, so isOfClass and toString never fail. A message with no
        // classes matches no class.
        this.messageClasses = messageClasses != null ? messageClasses : new String[0];
        this.payload = payload;
        this.attachment = attachment;
    }

    public String[] getMessageClasses() {
        // The array itself is returned; changing it changes the classes of this message.
        return messageClasses;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public Serializable getAttachment() {
        return attachment;
    }

    public boolean isOfClass(String messageClass) {
        // Exact, case-sensitive match on the whole class name.
        return Arrays.asList(messageClasses).contains(messageClass);
    }

    public String toString() {
        return Arrays.asList(messageClasses) + ": " + payload;
    }
}

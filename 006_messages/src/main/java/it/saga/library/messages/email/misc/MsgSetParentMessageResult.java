/*
 * Wraps the message returned after a parent message is set; the constructor takes it, and the
 * setter replaces it and returns this for chaining.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgSetParentMessageResult implements Serializable {

    private MsgDACEmailMessages message;

    public MsgSetParentMessageResult(MsgDACEmailMessages message) {
        super();
        this.message = message;
    }

    public MsgDACEmailMessages getMessage() {
        return message;
    }

    public MsgSetParentMessageResult setMessage(MsgDACEmailMessages message) {
        this.message = message;
        return this;
    }
}

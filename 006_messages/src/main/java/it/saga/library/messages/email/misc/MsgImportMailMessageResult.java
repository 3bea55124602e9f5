/*
 * Carries the message record produced by a mail import. The constructor sets it, and the chaining
 * setter can replace it.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgImportMailMessageResult implements Serializable {
    private MsgDACEmailMessages message;
    
    public MsgImportMailMessageResult(MsgDACEmailMessages message) {
        this.message = message;
    }

    public MsgDACEmailMessages getMessage() {
        return message;
    }

    public MsgImportMailMessageResult setMessage(MsgDACEmailMessages message) {
        this.message = message;
        return this;
    }
}

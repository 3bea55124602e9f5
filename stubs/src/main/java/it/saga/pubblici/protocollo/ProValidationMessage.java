// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.messages.MsgDACMessage;

import java.io.Serializable;

public class ProValidationMessage implements Serializable {
    private MsgDACMessage message;

    public ProValidationMessage(MsgDACMessage message) {
        this.message = message;
    }

    public MsgDACMessage getMessage() {
        return message;
    }
}

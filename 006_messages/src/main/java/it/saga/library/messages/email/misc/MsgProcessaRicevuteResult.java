/*
 * Outcome of processing received receipts: how many items were processed, a container of the
 * errors met, and a message record. All three are set once by the constructor and read afterwards
 * only through getters.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgProcessaRicevuteResult implements Serializable {
    private int processedCount;
    private MsgDACContainer errors;
    private MsgDACEmailMessages message;
    
    public MsgProcessaRicevuteResult(int processedCount, MsgDACContainer errors, MsgDACEmailMessages message) {
        this.processedCount = processedCount;
        this.errors = errors;
        this.message = message;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public MsgDACContainer getErrors() {
        return errors;
    }

    public MsgDACEmailMessages getMessage() {
        return message;
    }
    
}

/*
 * Holds how many connections an SMTP pool reset affected, fixed at construction with no setter.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgSmtpConnectionsPoolResetResult implements Serializable {
    
    private int resetConnectionsCount;

    public MsgSmtpConnectionsPoolResetResult(int resetConnectionsCount) {
        super();
        this.resetConnectionsCount = resetConnectionsCount;
    }

    public int getResetConnectionsCount() {
        return resetConnectionsCount;
    }
}

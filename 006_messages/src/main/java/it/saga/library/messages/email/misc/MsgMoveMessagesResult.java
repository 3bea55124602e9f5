/*
 * Holds the number of messages a move reported as moved, fixed at construction and read through
 * its getter.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgMoveMessagesResult implements Serializable {
    private int movedMessagesCount;
    
    public MsgMoveMessagesResult(int movedMessagesCount) {
        this.movedMessagesCount = movedMessagesCount;
    }

    public int getMovedMessagesCount() {
        return movedMessagesCount;
    }
    
}

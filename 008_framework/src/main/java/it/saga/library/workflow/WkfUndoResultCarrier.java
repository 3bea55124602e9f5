/*
 * Immutable result of an undo: whether the action's effects were undone, plus a message. Both are
 * set in the constructor and only read afterwards.
 */
package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Esito dell'annullamento di un'azione di workflow.
 */
public class WkfUndoResultCarrier implements Serializable {
    private final boolean undone;
    private final String message;

    public WkfUndoResultCarrier(boolean undone, String message) {
        this.undone = undone;
        this.message = message;
    }

    public boolean isUndone() {
        return undone;
    }

    public String getMessage() {
        return message;
    }
}

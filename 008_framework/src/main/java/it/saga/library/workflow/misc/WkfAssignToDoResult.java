package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;

/**
 * Holds only the to-do passed at construction.
 */
public class WkfAssignToDoResult implements Serializable {
    private final WkfDACToDo toDo;

    public WkfAssignToDoResult(WkfDACToDo toDo) {
        this.toDo = toDo;
    }

    public WkfDACToDo getToDo() {
        return toDo;
    }
}

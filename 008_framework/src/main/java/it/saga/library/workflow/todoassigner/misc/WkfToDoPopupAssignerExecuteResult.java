package it.saga.library.workflow.todoassigner.misc;

import it.saga.library.workflow.WkfDACToDo;

public class WkfToDoPopupAssignerExecuteResult {
    private final WkfDACToDo[] toDos;
    private final boolean reassigned;
    /**
     * False unless setHideToDoApplet is called.
     */
    private boolean hideToDoApplet;

    public WkfToDoPopupAssignerExecuteResult(WkfDACToDo todo, boolean reassigned) {
        this(new WkfDACToDo[] { todo }, reassigned);
    }

    public WkfToDoPopupAssignerExecuteResult(WkfDACToDo[] toDos, boolean reassigned) {
        this.toDos = toDos;
        this.reassigned = reassigned;
    }

    public WkfDACToDo[] getToDos() {
        return toDos;
    }

    public boolean isReassigned() {
        return reassigned;
    }

    public boolean isHideToDoApplet() {
        return hideToDoApplet;
    }

    public void setHideToDoApplet(boolean hideToDoApplet) {
        this.hideToDoApplet = hideToDoApplet;
    }
}

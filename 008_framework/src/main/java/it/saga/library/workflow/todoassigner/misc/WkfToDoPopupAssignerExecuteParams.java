package it.saga.library.workflow.todoassigner.misc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.workflow.WkfDACToDo;

public class WkfToDoPopupAssignerExecuteParams {
    private final BsfFRMBaseInternalFrame parentFrame;
    private final WkfDACToDo[] toDos;

    public WkfToDoPopupAssignerExecuteParams(BsfFRMBaseInternalFrame parentFrame, WkfDACToDo[] toDos) {
        this.parentFrame = parentFrame;
        // The array is kept as passed, not copied. The assigner sees the caller's selection
        // directly.
        this.toDos = toDos;
    }

    public BsfFRMBaseInternalFrame getParentFrame() {
        return parentFrame;
    }

    public WkfDACToDo[] getToDos() {
        return toDos;
    }
}

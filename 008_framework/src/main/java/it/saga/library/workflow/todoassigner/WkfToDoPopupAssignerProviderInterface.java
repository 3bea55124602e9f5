package it.saga.library.workflow.todoassigner;

import it.saga.library.workflow.WkfDACToDo;

/**
 * Fornisce l'assegnatore da usare per un todo (null se il todo non si puo' riassegnare).
 */
public interface WkfToDoPopupAssignerProviderInterface {
    public WkfToDoPopupAssignerInterface getToDoPopupAssigner(WkfDACToDo todo);
}

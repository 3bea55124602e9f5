package it.saga.library.workflow.todoactions;

/**
 * Il fornitore di azioni e' interpellato anche quando nella lista sono selezionati piu' todo.
 */
public interface WkfMultipleToDoPopupMenuActionsProviderInterface extends WkfToDoPopupMenuActionsProviderInterface {
}

package it.saga.library.workflow.todoactions;

/**
 * Il fornitore di azioni e' interpellato anche per i todo aperti in sola consultazione.
 */
public interface WkfToDoPopupMenuActionsProviderAccessibleInterface extends WkfToDoPopupMenuActionsProviderInterface {
}

package it.saga.library.workflow;

/**
 * Todo completato e spostato nell'archivio (stessa struttura del todo).
 */
public class WkfDACToDoArchive extends WkfDACToDo {
}

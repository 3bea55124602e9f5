package it.saga.library.workflow;

/**
 * L'azione client e' eseguibile anche in sola lettura (accesso in consultazione).
 */
public interface WkfStateActionAccessibleClientInterface extends WkfStateActionClientInterface {
}

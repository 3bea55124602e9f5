package it.saga.library.workflow;

/**
 * L'attivita' completata si puo' riprendere (ExecutionMode RESUME).
 */
public interface WkfStateActionResumableClientInterface extends WkfStateActionClientInterface {
}

package it.saga.library.workflow;

/**
 * L'attivita' si puo' completare direttamente (ExecutionMode COMPLETE_IMMEDIATE) senza aprirne la maschera.
 */
public interface WkfStateActionCompletableImmediateClientInterface extends WkfStateActionClientInterface {
}

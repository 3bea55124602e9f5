package it.saga.library.workflow;

/**
 * L'azione client si puo' eseguire anche su attivita' gia' completate.
 */
public interface WkfStateActionCompletedExecutableClientInterface extends WkfStateActionClientInterface {
}

package it.saga.library.bonifiche.merge;

import it.saga.library.messages.SagaException;

/**
 * Fusione dei riferimenti di un'applicazione quando un record e' fuso in un altro.
 */
public interface BonInterfaceForMerge {

    /**
     * A failure of the merge reaches the caller as a SagaException.
     */
    void executeMerge(BonExecuteMergeParam param) throws SagaException;
}

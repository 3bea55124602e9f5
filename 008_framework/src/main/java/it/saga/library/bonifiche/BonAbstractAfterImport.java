package it.saga.library.bonifiche;

import it.saga.library.messages.SagaException;

/**
 * Passo eseguito al termine di un'importazione, per completare i dati importati.
 */
public abstract class BonAbstractAfterImport {

    /**
     * May return null when the step has nothing to report.
     */
    public abstract BonAfterImportResult afterImport(BonAfterImportParams params) throws SagaException;
}

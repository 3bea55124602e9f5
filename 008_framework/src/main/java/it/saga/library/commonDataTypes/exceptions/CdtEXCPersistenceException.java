package it.saga.library.commonDataTypes.exceptions;

import it.saga.library.messages.SagaException;

/**
 * Failure of the persistence layer while preparing or storing a DAC.
 */
public class CdtEXCPersistenceException extends SagaException {

    /**
     * Wraps the exception raised while preparing or storing the DAC.
     */
    public CdtEXCPersistenceException(Exception cause) {
        super(cause);
    }
}

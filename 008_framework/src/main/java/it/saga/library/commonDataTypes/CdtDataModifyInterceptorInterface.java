package it.saga.library.commonDataTypes;

import it.saga.library.messages.SagaException;

/**
 * Called before and after the save or delete of the DACs of the managed classes.
 */
public interface CdtDataModifyInterceptorInterface {
    /** Classes (or interfaces) of the DACs handled. */
    public Class[] getManagedClasses();

    /**
     * This runs once with beforeOp true and once with it false for each save or delete; params
     * tells which.
     */
    public void handleDataModify(CdtDataModifyInterceptorParams params) throws SagaException;
}

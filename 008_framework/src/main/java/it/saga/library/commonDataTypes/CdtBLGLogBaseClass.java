package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Remote business interface of the beans storing DACs with log fields.
 */
public interface CdtBLGLogBaseClass extends CdtBLGPkBaseClass {

    /**
     * destoricize: for historic DACs, removes the rows instead of closing the current version.
     */
    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac, boolean rollback, boolean destoricize) throws RemoteException, SagaException;
}

// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

/** Remote interface of the case-files application. */
public interface PraBLG extends CdtBLGPkBaseClass {
    PraDACPratiche readPratica(AutCFGUserSession session, Long idPratica) throws SagaException, RemoteException;

    List readPraticheDocumenti(AutCFGUserSession session, PraPraticheDocumentiReadParams params) throws SagaException, RemoteException;
}

package it.saga.library.territorio;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Archivio degli accessi.
 */
public interface TerBLGAccessi extends CdtBLGPkBaseClass {

    /**
     * Gli accessi con lo stesso comune, area, civico, lettera, corte, scala, interno e piano
     * dell'esempio (o con la stessa descrizione generica); con soloValidi solo quelli correnti.
     */
    public CdtDACList getAccessiComeQuesto(AutCFGUserSession session, TerDACAccessi esempio, boolean soloValidi) throws RemoteException, SagaException;
}

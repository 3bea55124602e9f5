package it.saga.library.territorio;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Archivio dei comuni.
 */
public interface TerBLGComuni extends CdtBLGPkBaseClass {

    /**
     * La versione del comune (della stessa storia di quello con il pkid dato) valida alla data
     * indicata; con data null quella con il pkid dato.
     */
    public <T extends TerDACHistoric> T read(AutCFGUserSession session, T dac, Long pkid, Date dataRif) throws RemoteException, SagaException;
}

package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.misc.MsgWakeupSenderParams;
import it.saga.library.messages.misc.MsgWakeupSenderResult;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * La classe MsgBLGEmailSendQueueMan gestisce la coda dei messaggi email da inviare al server di posta.
 */

public interface MsgBLGEmailSendQueueMan extends EJBObject {
    /**
     * Risveglia il queueman di invio.
     *
     * @param pSession Il parametro pSession.
     * @param params I parametri del metodo.
     * @return MsgWakeupSenderResult.
     * @throws RemoteException eccezione remota.
     * @throws SagaException errore applicativo.
     */
    public MsgWakeupSenderResult wakeupSender(AutCFGUserSession pSession, MsgWakeupSenderParams params)
    throws RemoteException, SagaException;
}

package it.saga.library.messages.email;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * La classe MsgBLGEmailSendQueueManHome crea il gestore della coda dei messaggi email da inviare.
 */

public interface MsgBLGEmailSendQueueManHome extends EJBHome {
    /**
     * EJB home; create returns a reference to the send queue manager, which is woken through
     * wakeupSender.
     */
    public abstract MsgBLGEmailSendQueueMan create() throws RemoteException, CreateException;
}

package it.saga.library.messages.email;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * La classe MsgBLGEmailSendHome gestisce i messaggi email da inviare al server di posta.
 */

public interface MsgBLGEmailSendHome extends EJBHome {
    /**
     * EJB home; create returns a new remote reference to the send bean.
     */
    public abstract MsgBLGEmailSend create() throws RemoteException, CreateException;
}

package it.saga.library.messages.email;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * La classe MsgBLGEmailHome gestisce i messaggi email letti dal server di posta.
 */

public interface MsgBLGEmailHome extends EJBHome {
    /**
     * EJB home; create returns a new remote reference to the read-side email bean.
     */
    public abstract MsgBLGEmail create() throws RemoteException, CreateException;
}

package it.saga.library.messages;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Relazioni e caratteristiche utili ad ottene e gestione i container
 */
public interface MsgBLGHome extends EJBHome {

	/**
	 * EJB home factory; each call returns a MsgBLG remote reference.
	 */
	public MsgBLG create() throws RemoteException, CreateException;

}

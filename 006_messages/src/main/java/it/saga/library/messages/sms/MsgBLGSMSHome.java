/*
 * EJB home interface whose create() returns a new MsgBLGSMS remote reference.
 */
package it.saga.library.messages.sms;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MsgBLGSMSHome extends EJBHome {

	MsgBLGSMS create() throws RemoteException, CreateException;
	
}

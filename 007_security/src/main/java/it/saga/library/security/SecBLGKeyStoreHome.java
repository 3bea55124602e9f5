/*
 * EJB home whose create() returns the SecBLGKeyStore remote interface; SecDACKeyRingRecord.initEJB
 * calls it.
 */
package it.saga.library.security;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SecBLGKeyStoreHome extends EJBHome {

	public SecBLGKeyStore create() throws RemoteException, javax.ejb.CreateException;

}

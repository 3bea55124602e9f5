/*
 * EJB home interface whose create() returns the SecBLGUtils remote interface.
 */
package it.saga.library.security;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SecBLGUtilsHome extends EJBHome {

	SecBLGUtils create() throws javax.ejb.CreateException, RemoteException;

}

/*
 * EJB home interface whose create method returns a remote CmnBLGService reference.
 */
package it.saga.library.common;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGServiceHome extends EJBHome {

  public CmnBLGService  create() throws RemoteException, CreateException  ;

}

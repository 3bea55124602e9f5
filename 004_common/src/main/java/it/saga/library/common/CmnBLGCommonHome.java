/*
 * EJB home interface whose create method returns a remote CmnBLGCommon reference.
 */
package it.saga.library.common;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGCommonHome extends EJBHome {

  public CmnBLGCommon create() throws RemoteException, CreateException;

}

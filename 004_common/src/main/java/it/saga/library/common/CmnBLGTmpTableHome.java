/*
 * EJB home interface whose create method returns a remote CmnBLGTmpTable reference.
 */
package it.saga.library.common;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGTmpTableHome extends EJBHome {
  public CmnBLGTmpTable create() throws RemoteException, CreateException;
}

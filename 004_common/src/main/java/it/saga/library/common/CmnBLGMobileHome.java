/*
 * EJB home interface; create returns a remote CmnBLGMobile reference.
 */
package it.saga.library.common;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGMobileHome extends EJBHome
{
  public CmnBLGMobile create() throws RemoteException, CreateException;
}

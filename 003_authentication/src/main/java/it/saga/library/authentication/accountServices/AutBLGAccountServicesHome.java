/*
 * EJB home through which clients obtain AutBLGAccountServices instances; creation can fail with
 * CreateException.
 */
package it.saga.library.authentication.accountServices;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AutBLGAccountServicesHome extends EJBHome {
  AutBLGAccountServices create() throws RemoteException, CreateException;
}

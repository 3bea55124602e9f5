/*
 * Remote EJB home; clients call create() on it to get the repository bean's remote interface.
 */
package it.saga.library.repository;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepBLGRepositoryHome extends EJBHome {

    public RepBLGRepository create() throws RemoteException, CreateException;
}

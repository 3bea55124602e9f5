/*
 * EJB home of the vanilla repository bean: create() returns a RepBLGVanillaRepository or throws
 * RemoteException or CreateException.
 */
package it.saga.library.repository.drivers.vanilla;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepBLGVanillaRepositoryHome extends EJBHome {

    public RepBLGVanillaRepository create() throws RemoteException, CreateException;
}

/*
 * EJB home interface whose create returns the remote RepBLGMeta business interface.
 */
package it.saga.library.repository.meta;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepBLGMetaHome extends EJBHome {

    public RepBLGMeta create() throws RemoteException, CreateException;
}

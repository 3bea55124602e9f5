/*
 * EJB home interface whose create() gives the caller a remote TerBLGComuni.
 */
package it.saga.library.territorio;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TerBLGComuniHome extends EJBHome {
    public TerBLGComuni create() throws RemoteException, CreateException;
}

/*
 * EJB home interface whose create() returns a remote TerBLGAccessi business object.
 */
package it.saga.library.territorio;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TerBLGAccessiHome extends EJBHome {
    public TerBLGAccessi create() throws RemoteException, CreateException;
}

/*
 * EJB home interface; create() returns a remote TerBLGStati or throws CreateException.
 */
package it.saga.library.territorio;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TerBLGStatiHome extends EJBHome {
    public TerBLGStati create() throws RemoteException, CreateException;
}

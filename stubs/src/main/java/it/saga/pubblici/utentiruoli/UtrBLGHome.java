// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UtrBLGHome extends EJBHome {
    public UtrBLG create() throws RemoteException, CreateException;
}

// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PraBLGHome extends EJBHome {
    public PraBLG create() throws RemoteException, CreateException;
}

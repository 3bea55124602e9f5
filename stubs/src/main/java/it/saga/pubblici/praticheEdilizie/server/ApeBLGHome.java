// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.server); not part of this project.
package it.saga.pubblici.praticheEdilizie.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ApeBLGHome extends EJBHome {
    public ApeBLG create() throws RemoteException, CreateException;
}

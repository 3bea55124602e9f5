// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface FelBLGHome extends EJBHome {
    public FelBLG create() throws RemoteException, CreateException;
}

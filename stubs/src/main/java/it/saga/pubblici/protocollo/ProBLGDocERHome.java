// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ProBLGDocERHome extends EJBHome {
    public ProBLGDocER create() throws RemoteException, CreateException;
}

package it.saga.library.gestioneDocumentale.driver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB 2.x home interface for DocBLGDriver.
 */
public interface DocBLGDriverHome extends EJBHome {

    /**
     * Returns the remote driver bean; RemoteException reports a container communication failure,
     * CreateException a failed creation.
     */
    public DocBLGDriver create() throws RemoteException, CreateException;
}

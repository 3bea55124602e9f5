/*
 * EJB home interface whose create method yields a remote DocBLGDocEr business object.
 */
package it.saga.library.gestioneDocumentale.docer;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DocBLGDocErHome extends EJBHome {
    DocBLGDocEr create() throws RemoteException, CreateException;
}

/*
 * EJB home whose create() yields a DocBLGPratiche or fails with CreateException.
 */
package it.saga.library.gestioneDocumentale;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DocBLGPraticheHome extends EJBHome {
    DocBLGPratiche create() throws RemoteException, CreateException;
}

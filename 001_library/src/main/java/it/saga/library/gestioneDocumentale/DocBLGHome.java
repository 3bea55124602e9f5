/*
 * Remote EJB home whose create method gives clients a DocBLG reference, or throws CreateException.
 */
package it.saga.library.gestioneDocumentale;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DocBLGHome
    extends EJBHome
{
    public DocBLG create() throws RemoteException, CreateException;
}

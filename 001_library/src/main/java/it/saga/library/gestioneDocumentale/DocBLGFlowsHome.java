/*
 * Remote EJB home whose create method gives clients a DocBLGFlows reference to call.
 */
package it.saga.library.gestioneDocumentale;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DocBLGFlowsHome
    extends EJBHome
{
    public DocBLGFlows create() throws RemoteException, CreateException;
}

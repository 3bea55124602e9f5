/*
 * EJB home interface whose create() yields a remote DocBLGCollegatiMaster instance.
 */
package it.saga.library.documentiCollegati;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DocBLGCollegatiMasterHome extends EJBHome
{
    public DocBLGCollegatiMaster create() throws RemoteException, CreateException;
}

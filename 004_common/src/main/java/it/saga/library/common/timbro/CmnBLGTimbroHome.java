/*
 * EJB home interface whose create method returns the remote document-stamping session interface.
 */
package it.saga.library.common.timbro;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGTimbroHome extends EJBHome {
    CmnBLGTimbro create() throws RemoteException, CreateException;
}

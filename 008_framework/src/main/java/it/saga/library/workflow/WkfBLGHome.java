/*
 * Remote EJB home whose create() yields a WkfBLG remote service instance.
 */
package it.saga.library.workflow;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WkfBLGHome extends EJBHome {
    public WkfBLG create() throws RemoteException, CreateException;
}

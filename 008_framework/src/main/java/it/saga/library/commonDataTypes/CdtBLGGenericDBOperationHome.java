/*
 * EJB 2.x home of the generic bean: create returns its remote interface.
 */
package it.saga.library.commonDataTypes;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CdtBLGGenericDBOperationHome extends EJBHome {
    public CdtBLGGenericDBOperation create() throws RemoteException, CreateException;
}

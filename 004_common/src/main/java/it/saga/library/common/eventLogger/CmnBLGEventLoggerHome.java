/*
 * EJB home interface whose create() yields the CmnBLGEventLogger remote business interface that
 * the initEJB methods store in myEJB.
 */
package it.saga.library.common.eventLogger;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGEventLoggerHome extends EJBHome {

	CmnBLGEventLogger create() throws RemoteException, CreateException;

}

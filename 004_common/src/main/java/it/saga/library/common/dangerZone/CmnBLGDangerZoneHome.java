/*
 * EJB home interface whose create() yields the remote CmnBLGDangerZone bean.
 */
package it.saga.library.common.dangerZone;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CmnBLGDangerZoneHome extends EJBHome
{
	public CmnBLGDangerZone create() throws RemoteException,CreateException;
}

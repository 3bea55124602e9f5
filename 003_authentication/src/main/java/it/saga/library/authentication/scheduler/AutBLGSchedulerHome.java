/*
 * EJB home interface whose create method returns the remote AutBLGScheduler.
 */
package it.saga.library.authentication.scheduler;

public interface AutBLGSchedulerHome extends javax.ejb.EJBHome
{
	AutBLGScheduler create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}

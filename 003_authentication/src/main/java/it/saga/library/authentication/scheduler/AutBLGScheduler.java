/*
 * Remote business interface of a scheduler session EJB. It covers scheduling, unscheduling and
 * looking up jobs described by AutJobDescriptor, starting and shutting down schedulers, clearing
 * the Quartz tables, and reading or switching the scheduler configuration. Clients get an instance
 * from AutBLGSchedulerHome.create(). Every method except shutDownSchedulerIfPresent takes the
 * caller's AutCFGUserSession. Each can fail with RemoteException for transport errors or
 * SagaException for application errors.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import javax.naming.InitialContext;

public interface AutBLGScheduler extends javax.ejb.EJBObject
{
	/**
	 * Only operation here that takes a JNDI InitialContext besides the session and the job
	 * descriptor.
	 */
	public void runScheduledJob(AutCFGUserSession userSession,InitialContext context,AutJobDescriptor jobDescriptor) throws java.rmi.RemoteException,SagaException; 

	public void scheduleEJBJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor) throws java.rmi.RemoteException,SagaException; 
	
	/**
	 * Array form of scheduleEJBJob, taking several descriptors in one remote call.
	 */
	public void scheduleEJBJobs(AutCFGUserSession userSession,AutJobDescriptor[] jobDescriptors) throws java.rmi.RemoteException,SagaException; 

	public void startSchedulers(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException; 

	/**
	 * The crontable and filter descriptor are passed along with the session; the interface fixes
	 * no meaning for a null filter.
	 */
	public void startQuartzScheduler(AutCFGUserSession userSession, AutDACCrontable crontable, AutJobDescriptor filterDescriptor) throws java.rmi.RemoteException,SagaException; 

	public void clearQuartzTables(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException;
	
	public void unscheduleEJBJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor) throws java.rmi.RemoteException,SagaException; 
	
	/**
	 * Array counterpart of unscheduleEJBJob.
	 */
	public void unscheduleEJBJobs(AutCFGUserSession userSession,AutJobDescriptor[] jobDescriptors) throws java.rmi.RemoteException,SagaException; 
	
	public boolean isScheduledJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor) throws java.rmi.RemoteException,SagaException;	
	
	/**
	 * Returns an AutJobDescriptor for the given descriptor, while isScheduledJob answers the same
	 * lookup as a boolean.
	 */
	public AutJobDescriptor getScheduledJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor) throws java.rmi.RemoteException,SagaException;	
	
	public boolean testIfIsSchedulerUserAndAdd(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException;	

	public AutSchedulerStatus getSchedulerStatus(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException;

	public boolean isSchedulerRunning(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException;

	public AutSchedulerStatus activateSchedulerInConfig(AutCFGUserSession userSession, boolean activate) throws java.rmi.RemoteException,SagaException;

	public AutSchedulerStatus activateSchedulerInDevModeForThisJ2eeUserInConfig(AutCFGUserSession userSession, boolean activate) throws java.rmi.RemoteException,SagaException;

	public AutSchedulerStatus activateSchedulerThisJ2eeUserInConfig(AutCFGUserSession userSession, boolean activate) throws java.rmi.RemoteException,SagaException;

	public AutSchedulerStatus shutDownScheduler(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException;
	
	public AutSchedulerStatus startSchedulersAndReturnStatus(AutCFGUserSession userSession) throws java.rmi.RemoteException,SagaException;

	/**
	 * Identifies the scheduler by name only and takes no user session, unlike every other method
	 * here.
	 */
	public void shutDownSchedulerIfPresent(String schedulerName) throws java.rmi.RemoteException,SagaException;


	/**
	 * Same as the two-argument scheduleEJBJob plus a forceSchedule flag.
	 */
	public void scheduleEJBJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor, boolean forceSchedule) throws java.rmi.RemoteException,SagaException;

	/**
	 * Adds an isImmediate flag to the forceSchedule overload.
	 */
	public void scheduleEJBJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor, boolean forceSchedule, boolean isImmediate) throws java.rmi.RemoteException,SagaException;

	/**
	 * Adds a reschedule flag to the two-argument unscheduleEJBJob.
	 */
	public void unscheduleEJBJob(AutCFGUserSession userSession,AutJobDescriptor jobDescriptor, boolean reschedule) throws java.rmi.RemoteException,SagaException; 
}

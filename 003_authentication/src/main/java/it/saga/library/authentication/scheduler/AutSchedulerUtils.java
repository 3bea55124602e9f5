package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class AutSchedulerUtils {

	/**
	 * Uses the default context, chosen the same way as when null is passed.
	 */
	public static AutBLGScheduler getBLG() throws SagaException {
		return getBLG(null);
	}

	/**
	 * With no context given, a client session uses its own context and server code uses a new
	 * InitialContext. Each call looks up the home and creates a fresh bean.
	 */
	public static AutBLGScheduler getBLG(Context context) throws SagaException {
		try {
			if (context == null) {
				if (AutCFGClientSession.isClient())
					context = AutCFGClientSession.getContext();
				else
					context = new InitialContext();
			}

			return ((AutBLGSchedulerHome) context.lookup(CmnUtil
					.getLookupName(AutBLGScheduler.class))).create();

		} catch (CreateException exc) {
			// Each checked lookup or creation failure is turned into a SagaException through the
			// shared CdtUtils handlers.
			throw CdtUtils.handleCreateExceptionsAndReturn(exc);
		} catch (NamingException exc) {
			throw CdtUtils.handleNamingExceptionsAndReturn(exc);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Pianifica un job nello scheduler.
	 * 
	 * @param session
	 *            - la sessione applicativa
	 * @throws SagaException
	 */
	public static void scheduleJob(AutCFGUserSession session, AutJobDescriptor job)
			throws SagaException {
		try {
			// A new bean is obtained on every call; nothing is cached between calls.
			getBLG().scheduleEJBJob(session, job);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Pianifica un job nello scheduler.
	 * 
	 * @param job
	 *            - il job
	 * @throws SagaException
	 */
	public static void scheduleJob(AutCFGUserSession session, AutJobDescriptor job,
			boolean forced) throws SagaException {
		try {
			getBLG().scheduleEJBJob(session, job, forced);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	public static void scheduleJob(AutCFGUserSession session, AutJobDescriptor job,
			boolean forced, boolean enabled) throws SagaException {
		try {
			getBLG().scheduleEJBJob(session, job, forced, enabled);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	public static void scheduleJobs(AutCFGUserSession session, AutJobDescriptor[] jobs)
			throws SagaException {

		try {
			getBLG().scheduleEJBJobs(session, jobs);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Alias of isScheduledJob, kept with the same result.
	 */
	public static boolean isScheduleJob(AutCFGUserSession session, AutJobDescriptor job)
			throws SagaException {
		return isScheduledJob(session, job);
	}

	/**
	 * Interroga lo scheduler per verificare se un job sia o meno schedulato.
	 * 
	 * @return Se TRUE allora lo scheduler conosce il job.
	 * @throws SagaException
	 */
	public static boolean isScheduledJob(AutCFGUserSession session, AutJobDescriptor job)
			throws SagaException {
		try {
			return getBLG().isScheduledJob(session, job);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Estrae la descrizione di un job schedulato.
	 * 
	 * @throws SagaException
	 */
	public static AutJobDescriptor getScheduledJob(AutCFGUserSession session, AutJobDescriptor job)
			throws SagaException {
		try {
			return getBLG().getScheduledJob(session, job);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Elimina dallo scheduler il job.
	 * 
	 * @param session
	 *            - la sessione applicativa
	 * @throws SagaException
	 */
	public static void unscheduleJob(AutCFGUserSession session, AutJobDescriptor job)
			throws SagaException {
		try {
			getBLG().unscheduleEJBJob(session, job);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Removes the job from the scheduler but leaves its crontable entry, unlike unscheduleJob.
	 */
	public static void unscheduleJobWithoutDeleteFromCrontable(AutCFGUserSession session,
			AutJobDescriptor job) throws SagaException {
		try {
			// false: il job non viene cancellato dalla crontable
			getBLG().unscheduleEJBJob(session, job, false);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

	/**
	 * Elimina dallo scheduler un insieme di job.
	 * 
	 * @param session
	 *            - la sessione applicativa
	 * @throws SagaException
	 */
	public static void unscheduleJobs(AutCFGUserSession session, AutJobDescriptor[] jobs)
			throws SagaException {
		try {
			getBLG().unscheduleEJBJobs(session, jobs);
		} catch (RemoteException exc) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
		}
	}

}

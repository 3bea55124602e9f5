package it.saga.library.common.misc;

import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.common.serverSideAsync.CmnServerSideAsyncRunnableDescriptor;
import it.saga.library.workflow.actions.WkfACTClientRunningEventStandaloneParams;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Wrapper per i parametri da passare all'AsyncDispatcher
*  <strong>Doc:</strong>
**/
public class CmnAsyncDispatcherCarrier implements Serializable
{
	/** Dati di logon per eventuali query da eseguire */
	private AutDACLogonDescriptor logonData;
	/** Nome del batch */
	private String batchName;
	/** Array di descrittori di operazione da eseguire */
	private CmnServerSideAsyncRunnableDescriptor[] runnableDescriptors;
	/** Modalità di transazione da usare */
	private CmnTransactionMode transactionMode = CmnTransactionMode.SUPPORTS;
	/** Evento d'eseguire sul client ad avvio batch; per default non verrà sparato alcun evento client ($null$). 
	    Permette (ad esempio) di aggiungere dei step di progress stimato col sistema tradizionale */
	private WkfACTClientRunningEventStandaloneParams runningEventToDoParams = null;
	


	/**
	 * Null transactionMode falls back to SUPPORTS, so getTransactionMode never returns null; the
	 * other arguments are stored as passed, null included.
	 */
	public CmnAsyncDispatcherCarrier(
			AutDACLogonDescriptor logonData, 
			String batchName, 
			CmnServerSideAsyncRunnableDescriptor[] runnableDescriptors, 
			CmnTransactionMode transactionMode,
			WkfACTClientRunningEventStandaloneParams runningEventToDoParams)
	{
		this.logonData = logonData;
		this.batchName = batchName;
		// The array is kept by reference, so later changes by the caller show through
		// getRunnableDescriptors.
		this.runnableDescriptors = runnableDescriptors;
		this.transactionMode = (transactionMode != null) ? transactionMode : CmnTransactionMode.SUPPORTS;
		this.runningEventToDoParams = runningEventToDoParams;
	}

	public AutDACLogonDescriptor getLogonData()
	{
		return logonData;
	}

	public String getBatchName()
	{
		return batchName;
	}

	/**
	 * Returns the stored array itself, not a copy; may be null if the constructor got null.
	 */
	public CmnServerSideAsyncRunnableDescriptor[] getRunnableDescriptors()
	{
		return runnableDescriptors;
	}

	public CmnTransactionMode getTransactionMode()
	{
		return transactionMode;
	}

	public WkfACTClientRunningEventStandaloneParams getRunningEventToDoParams()
	{
		return runningEventToDoParams;
	}

}

/*
 * Carries the settings for starting server-side asynchronous work: a batch name, one or more
 * runnable descriptors, a transaction mode for the start step and one for the run step, and
 * optional running-event parameters. Every constructor chains down to the name-plus-array form. A
 * single descriptor is wrapped into a one-element array, and if no name is given the batch name
 * comes from the descriptor's process description. Setters return this, so calls can be chained
 * after construction.
 */
package it.saga.library.common.serverSideAsync.misc;

import it.saga.library.common.misc.CmnTransactionMode;
import it.saga.library.common.serverSideAsync.CmnServerSideAsyncRunnableDescriptor;
import it.saga.library.workflow.actions.WkfACTClientRunningEventStandaloneParams;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnRunServerSideAsyncParams implements Serializable
{
	private String batchName;
	private CmnServerSideAsyncRunnableDescriptor[] runnableDescriptors;
	
	/**
	 * Both modes start as SUPPORTS, and their setters turn null back into SUPPORTS, so these
	 * getters never return null.
	 */
	private CmnTransactionMode startTransactionMode = CmnTransactionMode.SUPPORTS;
	private CmnTransactionMode runTransactionMode = CmnTransactionMode.SUPPORTS;
	private WkfACTClientRunningEventStandaloneParams runningEventToDoParams = null;
	
	public CmnRunServerSideAsyncParams(CmnServerSideAsyncRunnableDescriptor.ProcessDescriptor processDescriptor, String runnableClassName, String[] runnableParams)
	{
		this(new CmnServerSideAsyncRunnableDescriptor(processDescriptor, runnableClassName, runnableParams));
	}
	
	public CmnRunServerSideAsyncParams(CmnServerSideAsyncRunnableDescriptor runnableDescriptor)
	{
		// The batch name is the process descriptor's description, or null when the descriptor or
		// its process descriptor is null.
		this(runnableDescriptor != null && runnableDescriptor.getProcessDescriptor() != null ? runnableDescriptor.getProcessDescriptor().getDescription() : null, runnableDescriptor);
	}
	
	public CmnRunServerSideAsyncParams(String batchName, CmnServerSideAsyncRunnableDescriptor runnableDescriptor)
	{
		// A null descriptor gives a null array, not an array that holds one null.
		this(batchName, runnableDescriptor != null ? new CmnServerSideAsyncRunnableDescriptor[] {runnableDescriptor} : null);
	}
	
	public CmnRunServerSideAsyncParams(String batchName, CmnServerSideAsyncRunnableDescriptor[] runnableDescriptors)
	{
		this.batchName = batchName;
		this.runnableDescriptors = runnableDescriptors;
	}

	public String getBatchName()
	{
		return batchName;
	}

	public CmnRunServerSideAsyncParams setBatchName(String batchName)
	{
		this.batchName = batchName;
		
		return this;
	}

	public CmnServerSideAsyncRunnableDescriptor[] getRunnableDescriptors()
	{
		return runnableDescriptors;
	}

	public CmnRunServerSideAsyncParams setRunnableDescriptors(CmnServerSideAsyncRunnableDescriptor[] runnableDescriptors)
	{
		this.runnableDescriptors = runnableDescriptors;
		
		return this;
	}

	public CmnTransactionMode getStartTransactionMode()
	{
		return startTransactionMode;
	}

	public CmnRunServerSideAsyncParams setStartTransactionMode(CmnTransactionMode startTransactionMode)
	{
		this.startTransactionMode = startTransactionMode != null ? startTransactionMode : CmnTransactionMode.SUPPORTS;
		
		return this;
	}

	public CmnTransactionMode getRunTransactionMode()
	{
		return runTransactionMode;
	}

	public CmnRunServerSideAsyncParams setRunTransactionMode(CmnTransactionMode runTransactionMode)
	{
		this.runTransactionMode = runTransactionMode != null ? runTransactionMode : CmnTransactionMode.SUPPORTS;
		
		return this;
	}

	public WkfACTClientRunningEventStandaloneParams getRunningEventToDoParams()
	{
		return runningEventToDoParams;
	}

	public CmnRunServerSideAsyncParams setRunningEventToDoParams(WkfACTClientRunningEventStandaloneParams runningEventToDoParams)
	{
		// Unlike the transaction modes, null is stored as given here, which is also the default.
		this.runningEventToDoParams = runningEventToDoParams;
		
		return this;
	}
}

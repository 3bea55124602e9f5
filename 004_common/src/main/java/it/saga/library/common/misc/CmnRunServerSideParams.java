package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Parametri per l'esecuzione di un $EseguiRunnable$
*  <strong>Doc:</strong>
**/
public class CmnRunServerSideParams implements Serializable
{
	/** Array con i $runnables$ da eseguire, nell'ordine in cui sono impostati */
	private CmnRunnable[] runnables;
	

	public CmnRunServerSideParams(CmnRunnable runnable)
	{
		// A null runnable gives an empty array, so getRunnables is never null on this path; the
		// array constructor keeps null as given.
		this((runnable != null) ? (new CmnRunnable[]{runnable}) : (new CmnRunnable[0]));
	}
	
	public CmnRunServerSideParams(CmnRunnable[] runnables)
	{
		// Order of the array is the execution order, per the field comment.
		this.runnables = runnables;
	}

	public CmnRunnable[] getRunnables()
	{
		return runnables;
	}

	public CmnRunServerSideParams setRunnable(CmnRunnable[] runnables)
	{
		this.runnables = runnables;
		return this;
	}

}

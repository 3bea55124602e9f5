package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong><br>
*  <strong>Description:</strong> Risultato dell'esecuzione server-side di uno o più $CmnRunnable$
*  <strong>Doc:</strong>
**/
public class CmnRunServerSideResult implements Serializable
{
	/** Array con i $runnables$ eseguiti */
	private CmnRunnable[] runnables;
	

	public CmnRunServerSideResult(CmnRunnable[] runnables)
	{
		this.runnables = runnables;
	}

	public CmnRunnable[] getRunnables()
	{
		return runnables;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public CmnRunServerSideResult setRunnables(CmnRunnable[] runnables)
	{
		this.runnables = runnables;
		return this;
	}

}

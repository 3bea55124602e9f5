/*
 * Serializable argument carrying a user session, a structured log environment and a flag that
 * marks the item as old or new. A null environment is replaced by a fresh default instance, so
 * getEnvironment never returns null.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

public class CmnLogDistillerPrepareParams implements Serializable
{
	public CmnLogDistillerPrepareParams(AutCFGUserSession session, CmnStructuredLogEnvironment environment)
	{
		this.session = session;
		this.environment = (environment != null) ? environment : new CmnStructuredLogEnvironment();
	}

	/**
	 * A single boolean backs both isOldItem and isNewItem, so exactly one of them is true. It
	 * starts false, which means a new item, and setOldItem or setNewItem switch it.
	 */
	private boolean oldItem = false;
	public boolean isOldItem() { return oldItem; }
	public boolean isNewItem() { return !oldItem; }
	public CmnLogDistillerPrepareParams setOldItem() { oldItem = true; return this; }
	public CmnLogDistillerPrepareParams setNewItem() { oldItem = false; return this; }
	
	private AutCFGUserSession session;
	public AutCFGUserSession getUserSession() { return session; }
	
	private CmnStructuredLogEnvironment environment;
	public CmnStructuredLogEnvironment getEnvironment() { return environment; }
}

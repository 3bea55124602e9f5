/*
 * Serializable argument holder that pairs a user session with an optional parent structured log.
 * The one-argument constructor leaves parent null. Both fields can be replaced after construction
 * through setters that return this.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

public class CmnFillStructuredLogParams implements Serializable
{	
	private AutCFGUserSession session;
	private CmnStructuredLog parent;
	
	public CmnFillStructuredLogParams(AutCFGUserSession session)
	{
		this.session = session;
	}
	
	public CmnFillStructuredLogParams(AutCFGUserSession session, CmnStructuredLog parent)
	{
		this.session = session;
		this.parent = parent;
	}

	public CmnStructuredLog getParent() { return parent; }
	/**
	 * Returning this allows chained calls, for example new
	 * CmnFillStructuredLogParams(session).setParent(log).
	 */
	public CmnFillStructuredLogParams setParent(CmnStructuredLog value) { parent = value; return this; }

	public AutCFGUserSession getSession() { return session; }
	public CmnFillStructuredLogParams setSession(AutCFGUserSession value) { session = value; return this; }
}

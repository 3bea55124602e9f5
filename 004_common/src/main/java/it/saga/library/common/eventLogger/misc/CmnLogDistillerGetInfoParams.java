/*
 * Serializable argument pairing a user session with a structured log environment, both fixed at
 * construction and exposed only by getters.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

public class CmnLogDistillerGetInfoParams implements Serializable
{
	public CmnLogDistillerGetInfoParams(AutCFGUserSession session, CmnStructuredLogEnvironment environment)
	{
		this.session = session;
		// A null environment is replaced by a new default instance, so getEnvironment never
		// returns null.
		this.environment = (environment != null) ? environment : new CmnStructuredLogEnvironment();
	}
	
	private AutCFGUserSession session;
	public AutCFGUserSession getUserSession() { return session; }
	
	private CmnStructuredLogEnvironment environment;
	public CmnStructuredLogEnvironment getEnvironment() { return environment; }
}

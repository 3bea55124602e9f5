/*
 * Serializable argument with no fields and only a no-argument constructor.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerGetNewHeaderInstanceParams implements Serializable
{
	public CmnLogDistillerGetNewHeaderInstanceParams()
	{
	}
}

/*
 * Serializable holder pairing a logon algorithm with a caller-supplied creation time as a long.
 * Both values are fixed at construction and can only be read afterwards.
 */
package it.saga.library.authentication.logonalgorithms;

import java.io.Serializable;

public class AutLogonAlgorithmWrapper implements Serializable
{
	private AutLogonAlgorithm algorithm;
	private long createdMs;

	public AutLogonAlgorithmWrapper(AutLogonAlgorithm algorithm, long createdMs)
	{
		this.algorithm = algorithm;
		this.createdMs = createdMs;
	}

	public AutLogonAlgorithm getAlgorithm()
	{
		return algorithm;
	}

	public long getCreatedMs()
	{
		return createdMs;
	}
}

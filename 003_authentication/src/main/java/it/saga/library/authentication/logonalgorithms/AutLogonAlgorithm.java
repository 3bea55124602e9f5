/*
 * Serializable byte codec identified by a string ID, with encode and decode operations that may
 * fail with SagaException.
 */
package it.saga.library.authentication.logonalgorithms;

import it.saga.library.messages.SagaException;

import java.io.Serializable;

public interface AutLogonAlgorithm extends Serializable
{
	public String getID();

	public byte[] encode(byte[] bytes) throws SagaException;

	public byte[] decode(byte[] bytes) throws SagaException;
}

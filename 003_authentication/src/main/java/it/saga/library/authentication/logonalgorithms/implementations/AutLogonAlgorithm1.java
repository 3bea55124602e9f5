/*
 * Logon codec that compresses data with the library's zip utility, then XORs it with a random
 * per-instance seed repeated cyclically. Decoding XORs with the same seed and then unzips. The
 * seed exists only in this object, so only this instance, or a serialized copy that carries the
 * seed field, can decode what it encoded.
 */
package it.saga.library.authentication.logonalgorithms.implementations;

import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithm;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;

import java.security.SecureRandom;

public class AutLogonAlgorithm1 implements AutLogonAlgorithm
{
	//#region Attributi e costruttori

	private String id;
	private byte[] seed;

	public AutLogonAlgorithm1(String id)
	{
		super();

		this.id = id;

		SecureRandom random = new SecureRandom();

		// The seed is 30 to 59 bytes long, because nextDouble lies in [0,1) and the extra term is
		// therefore 0 to 29.
		seed = new byte[30 + (int)(random.nextDouble() * 30)];

		for(int c = 0; c < seed.length; c++)
			seed[c] = (byte)(random.nextDouble() * 0xFF);
	}

	//#endregion

	//#region Metodi

	//#region Proprietà get

	public String getID()
	{
		return id;
	}

	//#endregion


	public byte[] encode(byte[] bytes) throws SagaException
	{
		if(bytes == null)
			return null;

		bytes = CmnUtils.zipObject(bytes);

		int seedIndex = 0;

		for(int c = 0; c < bytes.length; c++)
		{
			// XOR is its own inverse, so decode repeats this exact loop with the seed index
			// restarting at 0.
			bytes[c] = (byte)(bytes[c] ^ seed[seedIndex]);

			seedIndex = (seedIndex + 1) % seed.length;
		}

		return bytes;
	}

	public byte[] decode(byte[] bytes) throws SagaException
	{
		int seedIndex = 0;

		// Overwrites the caller's array in place before unzipping, so the input is no longer
		// usable afterwards.
		for(int c = 0; c < bytes.length; c++)
		{
			bytes[c] = (byte)(bytes[c] ^ seed[seedIndex]);

			seedIndex = (seedIndex + 1) % seed.length;
		}

		bytes = (byte[])CmnUtils.unzipObject(bytes);

		return bytes;
	}

	//#endregion
}

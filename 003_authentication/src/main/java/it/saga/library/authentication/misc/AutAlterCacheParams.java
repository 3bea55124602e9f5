/*
 * Chainable, serializable request describing a change to the cache named by a descriptor. The only
 * aspect it can carry is a reset, set through reset(). It can also carry optional list-cache
 * parameters. Aspect is a type-safe constant class whose single constant is RESET.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.cache.AutCacheDescriptor;

import java.io.Serializable;

public class AutAlterCacheParams implements Serializable
{
	private AutCacheDescriptor descriptor;

	//#region Attributi


	public static class Aspect implements Serializable
	{
		// valori di tipo possibili (visibilità privata)
		private static final int I_RESET = 1;

		//#region Attributi

		// reset della memory cache
		public static final Aspect RESET = new Aspect(I_RESET);

		//#endregion

		//#region Attributi

		private int value;

		//#endregion

		//#region Costruttori

		private Aspect(int value)
		{
			super();

			this.value = value;
		}

		//#endregion


		// identificazione del tipo
		public boolean isReset() { return (value == RESET.value); }


		//#region Ridefinizione funzionalità Object

		public boolean equals(Object o)
		{
			// Equality and hash use only the integer value, so a deserialized RESET still equals
			// the static constant even though it is a different instance; isReset compares values
			// for the same reason.
			if(o == null)
				return false;
			else if(o == this)
				return true;
			else if(!(o instanceof Aspect))
				return false;
			else
				return (((Aspect)o).value == this.value);
		}

		public int hashCode()
		{
			return this.value;
		}

		//#endregion
	}

	/**
	 * Stays null until reset() is called.
	 */
	private Aspect aspect = null;
	private Long longValue = null;

	private AutListCacheParams listCacheParams;

	//#endregion


	public AutAlterCacheParams(AutCacheDescriptor descriptor)
	{
		super();

		this.descriptor = descriptor;
	}


	public AutCacheDescriptor getDescriptor()
	{
		return descriptor;
	}

	public Aspect getAspect()
	{
		return aspect;
	}

	public Long getLongValue()
	{
		return longValue;
	}

	/**
	 * Returns this so calls can be chained, for example new
	 * AutAlterCacheParams(d).reset().setListCacheParams(p).
	 */
	public AutAlterCacheParams reset()
	{
		this.aspect = Aspect.RESET;

		return this;
	}


	public AutListCacheParams getListCacheParams()
	{
		return listCacheParams;
	}

	public AutAlterCacheParams setListCacheParams(AutListCacheParams listCacheParams)
	{
		this.listCacheParams = listCacheParams;

		return this;
	}
}

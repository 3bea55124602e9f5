/*
 * Serializable reply to a cache alteration, carrying the list-cache result supplied at
 * construction; it has no setter, so the value stays fixed.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutAlterCacheResult implements Serializable
{
	private AutListCacheResult listCacheResult;


	public AutAlterCacheResult(AutListCacheResult listCacheResult)
	{
		super();

		this.listCacheResult = listCacheResult;
	}


	public AutListCacheResult getListCacheResult()
	{
		return listCacheResult;
	}
}

/*
 * Serializable holder for a resulting alias array; it stays null until setAliases is called, which
 * returns this for chaining.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutCfgPersistLogonAliasResult implements Serializable
{
	private AutCfgLogonAlias[] aliases;

	public AutCfgPersistLogonAliasResult setAliases(AutCfgLogonAlias[] aliases)
	{
		this.aliases = aliases;

		return this;
	}

	public AutCfgLogonAlias[] getAliases()
	{
		return aliases;
	}
}

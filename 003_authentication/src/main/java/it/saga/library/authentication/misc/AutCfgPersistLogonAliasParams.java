/*
 * Chainable, serializable batch of alias changes, split into new, updated and deleted lists. Each
 * list is stored by reference, so later edits to a passed list show through here. An unset list
 * stays null rather than empty.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;
import java.util.ArrayList;

public class AutCfgPersistLogonAliasParams implements Serializable
{
	private ArrayList<AutCfgLogonAlias> newAliases;
	private ArrayList<AutCfgLogonAlias> updatedAliases;
	private ArrayList<AutCfgLogonAlias> deletedAliases;

	/**
	 * Returns this so all three lists can be set in one chained expression.
	 */
	public AutCfgPersistLogonAliasParams setNewAliases(ArrayList<AutCfgLogonAlias> newAliases)
	{
		this.newAliases = newAliases;

		return this;
	}

	public ArrayList<AutCfgLogonAlias> getNewAliases()
	{
		return newAliases;
	}

	public AutCfgPersistLogonAliasParams setUpdatedAliases(ArrayList<AutCfgLogonAlias> updatedAliases)
	{
		this.updatedAliases = updatedAliases;

		return this;
	}

	public ArrayList<AutCfgLogonAlias> getUpdatedAliases()
	{
		return updatedAliases;
	}

	public AutCfgPersistLogonAliasParams setDeletedAliases(ArrayList<AutCfgLogonAlias> deletedAliases)
	{
		this.deletedAliases = deletedAliases;

		return this;
	}

	public ArrayList<AutCfgLogonAlias> getDeletedAliases()
	{
		return deletedAliases;
	}
}

/*
 * Serializable holder for one user record. setUser returns the same instance, so a replacement can
 * be chained right after construction.
 */
package it.saga.library.authentication.misc;

import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

public class AutRestoreUserLogonCapabilitiesParams implements Serializable {

	private UtrDACUtentiruoli user;

	public AutRestoreUserLogonCapabilitiesParams(UtrDACUtentiruoli user) {
		this.user = user;
	}

	public UtrDACUtentiruoli getUser() {
		return user;
	}

	public AutRestoreUserLogonCapabilitiesParams setUser(UtrDACUtentiruoli user) {
		this.user = user;
		return this;
	}

}

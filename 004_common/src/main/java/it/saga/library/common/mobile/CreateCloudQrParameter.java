/*
 * Serializable parameter holder for a cloud QR request: a demo flag that stays false unless set,
 * an optional servlet override string, and the user it applies to, each read and written through
 * plain accessors.
 */
package it.saga.library.common.mobile;

import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

public class CreateCloudQrParameter implements Serializable{
	private boolean demo = false;
	private String servletOverride;
	private UtrDACUtentiruoli utente;

	public CreateCloudQrParameter() {	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	public boolean isDemo() {
		return demo;
	}

	public void setServletOverride(String servletOverride) {
		this.servletOverride = servletOverride;
	}

	public String getServletOverride() {
		return servletOverride;
	}

	public void setUtente(UtrDACUtentiruoli utente) {
		this.utente = utente;
	}

	public UtrDACUtentiruoli getUtente() {
		return utente;
	}
}

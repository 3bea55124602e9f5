/*
 * Holds filters for reading templates: free search text, subject, application prefix, origin, an
 * id, and a ceased flag. Each field has a void bean-style setter, a getter, and a fluent method
 * that calls the setter and returns this for chaining.
 */
package it.saga.library.gestioneDocumentale.flows;

import java.io.Serializable;

public class DocReadTemplatesParams implements Serializable {

	private String searchText; 
	private String oggetto;
	private String appPrefix;
	private String origine;
	private Long idAoo;
	/**
	 * This is a boxed Boolean that starts as false, but setFlgCessato accepts null, so readers
	 * must handle three states.
	 */
	private Boolean flgCessato = false;
	
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	public String getSearchText() {
		return searchText;
	}
	public DocReadTemplatesParams searchText(String searchText) {
		setSearchText(searchText);
		return this;
	}

	public void setOggetto(String oggetto) {
		this.oggetto = oggetto;
	}
	public String getOggetto() {
		return oggetto;
	}
	public DocReadTemplatesParams oggetto(String oggetto) {
		setOggetto(oggetto);
		return this;
	}

	public void setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
	}
	public String getAppPrefix() {
		return appPrefix;
	}
	public DocReadTemplatesParams appPrefix(String appPrefix) {
		setAppPrefix(appPrefix);
		return this;
	}

	public void setOrigine(String origine) {
		this.origine = origine;
	}
	public String getOrigine() {
		return origine;
	}
	public DocReadTemplatesParams origine(String origine) {
		setOrigine(origine);
		return this;
	}

	public void setIdAoo(Long idAoo) {
		this.idAoo = idAoo;
	}
	public Long getIdAoo() {
		return idAoo;
	}
	/**
	 * The fluent name is aoo, not idAoo, even though it sets the same field as setIdAoo.
	 */
	public DocReadTemplatesParams aoo(Long idAoo) {
		setIdAoo(idAoo);
		return this;
	}

	public void setFlgCessato(Boolean flgCessato) {
		this.flgCessato = flgCessato;
	}
	public Boolean getFlgCessato() {
		return flgCessato;
	}
	public DocReadTemplatesParams flgCessato(Boolean flgCessato) {
		setFlgCessato(flgCessato);
		return this;
	}
}

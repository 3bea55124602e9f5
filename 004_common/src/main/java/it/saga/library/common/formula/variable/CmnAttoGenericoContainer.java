/*
 * Mutable holder for the registration data of an act: a type code plus year, number, part, series,
 * sub-series id, volume, office and municipality. No setter validates or converts, so each getter
 * returns exactly what was last set, or null if nothing was set.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.territorio.TerDACComuni;

/**
 * E' un contenitore di parametri quali i "dati di registrazione" di un atto.
 * Lo scopo di questa classe è meramente quello di memorizzare stati.
 */
public class CmnAttoGenericoContainer {
	
	/**
	 * Known type codes. cod starts as _COD_ATTO_SCONOSCIUTO until setCod is called, and setCod
	 * accepts any string, null included, not just these constants.
	 */
	public static final String _COD_ATTO_SCONOSCIUTO = "UKN";
	public static final String _COD_ATTO_NASCITA = "NAS";
	public static final String _COD_ATTO_MATRIMONIO = "MAT";
	public static final String _COD_ATTO_MORTE = "MOR";
	public static final String _COD_ATTO_CITTADINANZA = "CIT";
	public static final String _COD_ATTO_PUBBLICAZIONE = "PUB";

	private String cod = _COD_ATTO_SCONOSCIUTO;
	
	/**
	 * Typed as Object, so a caller may store a number or a string; readers must handle whichever
	 * type was stored. Only idSubSerie has a fixed type (Long).
	 */
	private Object anno;
	private Object numero;
	private Object parte;
	private Object serie;
	private Long idSubSerie;
	private Object volume;
	private Object ufficio;
	
	private TerDACComuni comune;
	
	public void setAnno(Object anno) {
		this.anno = anno;
	}
	public Object getAnno() {
		return anno;
	}
	public void setNumero(Object numero) {
		this.numero = numero;
	}
	public Object getNumero() {
		return numero;
	}
	public void setParte(Object parte) {
		this.parte = parte;
	}
	public Object getParte() {
		return parte;
	}
	public void setSerie(Object serie) {
		this.serie = serie;
	}
	public Object getSerie() {
		return serie;
	}
	public void setVolume(Object volume) {
		this.volume = volume;
	}
	public Object getVolume() {
		return volume;
	}
	public void setUfficio(Object ufficio) {
		this.ufficio = ufficio;
	}
	public Object getUfficio() {
		return ufficio;
	}
	public void setComune(TerDACComuni comune) {
		this.comune = comune;
	}
	public TerDACComuni getComune() {
		return comune;
	}
	public void setCod(String cod) {
		this.cod = cod;
	}
	public String getCod() {
		return cod;
	}
	public void setIdSubSerie(Long idSubSerie) {
		this.idSubSerie = idSubSerie;
	}
	public Long getIdSubSerie() {
		return idSubSerie;
	}
}

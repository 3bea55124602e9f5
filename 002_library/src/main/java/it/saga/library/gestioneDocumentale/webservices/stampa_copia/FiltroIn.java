package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

import java.util.List;

/**
 * Plain bean holding the stampa copia filter; it applies no validation, so every field may be null
 * if the caller never sets it.
 */
public class FiltroIn {

	   //<summary> 
	   // Identificatore del documento 
	   //</summary> 
	private String idDocumento;
	   //<summary> 
	   // Identificatore del serial 
	   //</summary> 
	private List<String> idSerials;
	   //<summary> 
	   // Anno di protocollo del documento 
	   //</summary> 
	private String annoProtocollo;
	   //<summary> 
	   // Numero di protocollo del documento 
	   //</summary> 
	private String numeroProtocollo;
	   //<summary> 
	   // Indica se la copia deve essere originale o conforme 
	   //</summary> 
	private String tipoCopia;
	   //<summary> 
	   // Testo da stampare nelle copie 
	   //</summary> 
	private String testo;
	   //<summary> 
	   // Città di firma nelle copie conformi 
	   //</summary> 
	private String luogoFirma;
	   //<summary> 
	   // Data di firma nelle copie conformi 
	   //</summary> 
	private String data;
	   //<summary> 
	   // Username nella copie conformi. 
	   //</summary> 
	private String utenteFirma;
	/**
	 * Sits next to utenteFirma and is presumably read with it when the signature is built; nothing
	 * here joins the two.
	 */
	private String prefixFirma;
	   //<summary> 
	   // Nome dell'Applicativo che sta richiamando il WS. 
	   //</summary> 
	private String applicativo;
	/**
	 * Utente and ruolo identify who is asking and with which role; this class does not check them.
	 */
	private String utente;
	private String ruolo;
	   //<summary>
	   // qualsiasi, solo principale, solo allegati oscurabili 
	   //</summary> 
	private String tipoAllegati;
	
	/**
	 * @param idDocumento the idDocumento to set
	 */
	public void setIdDocumento(String idDocumento) {
		this.idDocumento = idDocumento;
	}
	/**
	 * @return the idDocumento
	 */
	public String getIdDocumento() {
		return idDocumento;
	}
	/**
	 * @param idSerials the idSerials to set
	 */
	public void setIdSerials(List<String> idSerials) {
		// Stores the caller's list itself, not a copy.
		this.idSerials = idSerials;
	}
	/**
	 * @return the idSerials
	 */
	public List<String> getIdSerials() {
		// Returns the stored list itself, so changes by the reader affect this bean.
		return idSerials;
	}
	/**
	 * @param annoProtocollo the annoProtocollo to set
	 */
	public void setAnnoProtocollo(String annoProtocollo) {
		this.annoProtocollo = annoProtocollo;
	}
	/**
	 * @return the annoProtocollo
	 */
	public String getAnnoProtocollo() {
		return annoProtocollo;
	}
	/**
	 * @param numeroProtocollo the numeroProtocollo to set
	 */
	public void setNumeroProtocollo(String numeroProtocollo) {
		this.numeroProtocollo = numeroProtocollo;
	}
	/**
	 * @return the numeroProtocollo
	 */
	public String getNumeroProtocollo() {
		return numeroProtocollo;
	}
	/**
	 * @param tipoCopia the tipoCopia to set
	 */
	public void setTipoCopia(String tipoCopia) {
		this.tipoCopia = tipoCopia;
	}
	/**
	 * @return the tipoCopia
	 */
	public String getTipoCopia() {
		return tipoCopia;
	}
	/**
	 * @param testo the testo to set
	 */
	public void setTesto(String testo) {
		this.testo = testo;
	}
	/**
	 * @return the testo
	 */
	public String getTesto() {
		return testo;
	}
	/**
	 * @param luogoFirma the luogoFirma to set
	 */
	public void setLuogoFirma(String luogoFirma) {
		this.luogoFirma = luogoFirma;
	}
	/**
	 * @return the luogoFirma
	 */
	public String getLuogoFirma() {
		return luogoFirma;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	/**
	 * @param utenteFirma the utenteFirma to set
	 */
	public void setUtenteFirma(String utenteFirma) {
		this.utenteFirma = utenteFirma;
	}
	/**
	 * @return the utenteFirma
	 */
	public String getUtenteFirma() {
		return utenteFirma;
	}
	/**
	 * @param prefixFirma the prefixFirma to set
	 */
	public void setPrefixFirma(String prefixFirma) {
		this.prefixFirma = prefixFirma;
	}
	/**
	 * @return the prefixFirma
	 */
	public String getPrefixFirma() {
		return prefixFirma;
	}
	/**
	 * @param applicativo the applicativo to set
	 */
	public void setApplicativo(String applicativo) {
		this.applicativo = applicativo;
	}
	/**
	 * @return the applicativo
	 */
	public String getApplicativo() {
		return applicativo;
	}
	/**
	 * @param utente the utente to set
	 */
	public void setUtente(String utente) {
		this.utente = utente;
	}
	/**
	 * @return the utente
	 */
	public String getUtente() {
		return utente;
	}
	/**
	 * @param ruolo the ruolo to set
	 */
	public void setRuolo(String ruolo) {
		this.ruolo = ruolo;
	}
	/**
	 * @return the ruolo
	 */
	public String getRuolo() {
		return ruolo;
	}
	/**
	 * @param tipoAllegati the tipoAllegati to set
	 */
	public void setTipoAllegati(String tipoAllegati) {
		this.tipoAllegati = tipoAllegati;
	}
	/**
	 * @return the tipoAllegati
	 */
	public String getTipoAllegati() {
		return tipoAllegati;
	}	
	
}

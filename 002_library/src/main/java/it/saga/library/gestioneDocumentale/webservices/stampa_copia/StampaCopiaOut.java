package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

/**
 * Result bean: errore and stampa are set independently, so a reader must check errore rather than
 * assume stampa is present.
 */
public class StampaCopiaOut {

	private String errore;
	private String stampa;
	
	
	/**
	 * @param errore the errore to set
	 */
	public void setErrore(String errore) {
		this.errore = errore;
	}
	/**
	 * @return the errore
	 */
	public String getErrore() {
		return errore;
	}
	/**
	 * @param stampa the stampa to set
	 */
	public void setStampa(String stampa) {
		this.stampa = stampa;
	}
	/**
	 * @return the stampa
	 */
	public String getStampa() {
		return stampa;
	}	
	
}

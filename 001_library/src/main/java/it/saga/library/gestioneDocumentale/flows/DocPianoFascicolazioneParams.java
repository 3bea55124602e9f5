package it.saga.library.gestioneDocumentale.flows;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain holder of the opening, closing and current archive dates; every date may be null and no
 * ordering between them is checked.
 */
public class DocPianoFascicolazioneParams implements Serializable{

	private Date dataApertura;
	private Date dataChiusura;
	private Date dataArchCorrente;
	
	/**
	 * Ocorre aggiornare i documenti templates con le nuove date?
	 * Dovrebbe essere messo a <code>true</code> solo in caso di modifica.
	 */
	private boolean updateDocTemplates=false;
	
	public DocPianoFascicolazioneParams() {	}
	
	/**
	 * Data di Apertura.
	 * 
	 * @param dataApertura
	 */
	public void setDataApertura(Date dataApertura) {
		this.dataApertura = dataApertura;
	}
	public Date getDataApertura() {
		return dataApertura;
	}
	/**
	 * Data di Chiusura
	 * 
	 * @param dataChiusura
	 */
	public void setDataChiusura(Date dataChiusura) {
		this.dataChiusura = dataChiusura;
	}
	public Date getDataChiusura() {
		return dataChiusura;
	}
	/**
	 * Data di Archivio Corrente.
	 * 
	 * @param dataArchCorrente
	 */
	public void setDataArchCorrente(Date dataArchCorrente) {
		this.dataArchCorrente = dataArchCorrente;
	}
	public Date getDataArchCorrente() {
		return dataArchCorrente;
	}

	/**
	 * Ocorre aggiornare i documenti templates con le nuove date?
	 * Dovrebbe essere messo a <code>true</code> solo in caso di modifica.
	 */
	public void setUpdateDocTemplates(boolean updateDocTemplates) {
		this.updateDocTemplates = updateDocTemplates;
	}

	public boolean isUpdateDocTemplates() {
		return updateDocTemplates;
	}
	
}

package it.saga.library.messages.persistence;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * Parte del container messaggi. In particolare e' una porzione di
 * un messaggio.
 */
public class MsgDACPersistedContainerPart extends CdtDACPkBaseClass {

	/**
	 * Empty body: parts declare no remote home of their own.
	 */
	public void initEJB() {
	}

	/**
	 * Identificativo del container.
	 */
	private Long idContainer;
	/**
	 * Numero progressivo della parte
	 */
	private Long part;
	/**
	 * Parte del testo completo.
	 */
	private String textPart;
	
	/**
	 * @return the idContainer
	 */
	public Long getIdContainer() {
		return idContainer;
	}
	/**
	 * @param idContainer the idContainer to set
	 */
	public void setIdContainer(Long idContainer) {
		this.idContainer = idContainer;
	}
	/**
	 * @return the part
	 */
	public Long getPart() {
		// Progressive index of this slice within its container; parts are meant to be joined in
		// this order to rebuild the text.
		return part;
	}
	/**
	 * @param part the part to set
	 */
	public void setPart(Long part) {
		this.part = part;
	}
	/**
	 * @return the textPart
	 */
	public String getTextPart() {
		return textPart;
	}
	/**
	 * @param textPart the textPart to set
	 */
	public void setTextPart(String textPart) {
		this.textPart = textPart;
	}
	
	
}

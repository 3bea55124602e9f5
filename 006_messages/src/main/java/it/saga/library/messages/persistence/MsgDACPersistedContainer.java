package it.saga.library.messages.persistence;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

/**
 * Container di messaggi. Rappresenta la testata del
 * messaggio persistente
 */
public class MsgDACPersistedContainer extends CdtDACLogBaseClass {

	/**
	 * Dimensione "ideale" della parte.
	 */
	public static final int PART_NEAT_SIZE = 998;
	
	/**
	 * Dimensione "massima" della parte.
	 */
	public static final int PART_FULL_SIZE = PART_NEAT_SIZE + 2;
	
	/**
	 * Empty body: this container declares no remote home, so there is no EJB to look up or create.
	 */
	public void initEJB() {
	}

	/**
	 * identificativo logico del container
	 */
	private String identifier;
	/**
	 * numero di messaggi di errore
	 */
	private Long countError;
	/**
	 * numero di messaggi di warning
	 */
	private Long countWarning;
	/**
	 * numero di messaggi di informazione
	 */
	private Long countInfo;
	/**
	 * numero di messaggi ignorati
	 */
	private Long countIgnore;
	/**
	 * part di testo iniziale
	 */
	private String textPart;
	/**
	 * True se il container e' partizionato
	 */
	private Boolean partitioned;
	/**
	 * Testo associato al messaggio.
	 */
	private String text;
	
	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		// The container is the head of a persisted message; its text may be split into
		// MsgDACPersistedContainerPart rows of PART_NEAT_SIZE characters.
		return identifier;
	}
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	/**
	 * @return the countError
	 */
	public Long getCountError() {
		return countError;
	}
	/**
	 * @param countError the countError to set
	 */
	public void setCountError(Long countError) {
		this.countError = countError;
	}
	/**
	 * @return the countWarning
	 */
	public Long getCountWarning() {
		return countWarning;
	}
	/**
	 * @param countWarning the countWarning to set
	 */
	public void setCountWarning(Long countWarning) {
		this.countWarning = countWarning;
	}
	/**
	 * @return the countInfo
	 */
	public Long getCountInfo() {
		return countInfo;
	}
	/**
	 * @param countInfo the countInfo to set
	 */
	public void setCountInfo(Long countInfo) {
		this.countInfo = countInfo;
	}
	/**
	 * @return the countIgnore
	 */
	public Long getCountIgnore() {
		return countIgnore;
	}
	/**
	 * @param countIgnore the countIgnore to set
	 */
	public void setCountIgnore(Long countIgnore) {
		this.countIgnore = countIgnore;
	}
	/**
	 * @return the textPart
	 */
	public String getTextPart() {
		// Holds only the first slice of the text; when partitioned is true the remaining slices
		// live in separate part rows.
		return textPart;
	}
	/**
	 * @param textPart the textPart to set
	 */
	public void setTextPart(String textPart) {
		this.textPart = textPart;
	}
	/**
	 * @return the partitioned
	 */
	public Boolean isPartitioned() {
		// Returns a Boolean, so it can be null when the flag was never set; unboxing it directly
		// can throw.
		return partitioned;
	}
	/**
	 * @param partitioned the partitioned to set
	 */
	public void setPartitioned(Boolean partitioned) {
		this.partitioned = partitioned;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
}

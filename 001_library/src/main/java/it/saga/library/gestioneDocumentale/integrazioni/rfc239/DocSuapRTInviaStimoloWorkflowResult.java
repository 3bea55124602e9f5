package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import java.io.Serializable;

/**
 * Collects per-message results of a send. The arrays are stored by reference and are never checked
 * for equal length.
 */
public class DocSuapRTInviaStimoloWorkflowResult implements Serializable {
	public static final Long ESITO_POSITIVO = 1L;
	public static final Long ESITO_NEGATIVO = 0L;
	
	private long executionStatus;
	private Long[] esiti;
	private String[] messaggi;
	private String[] errori;
	private String[] idMessaggi;
	
	public DocSuapRTInviaStimoloWorkflowResult(long executionStatus) {
		this.executionStatus = executionStatus;
	}

	/**
	 * True if any entry in esiti is not ESITO_POSITIVO, and a null entry counts as an error. A
	 * null or empty array gives false.
	 */
	public boolean hasErrors() {
		boolean result = false;
		if (esiti != null && esiti.length > 0) {
			// equals on Long compares values, so 1L boxed anywhere matches ESITO_POSITIVO. With ==
			// a boxed value outside the small-value cache would not match.
			for (Long esito : esiti)
				result |= !ESITO_POSITIVO.equals(esito);
		}
		return result;
	}
	
	public long getExecutionStatus() {
		return executionStatus;
	}
	
	/**
	 * @param esiti the esiti to set
	 */
	public DocSuapRTInviaStimoloWorkflowResult setEsiti(Long[] esiti) {
		this.esiti = esiti;
		return this;
	}

	/**
	 * @return the esiti
	 */
	public Long[] getEsiti() {
		return esiti;
	}

	/**
	 * @param messaggi the messaggi to set
	 */
	public DocSuapRTInviaStimoloWorkflowResult setMessaggi(String[] messaggi) {
		this.messaggi = messaggi;
		return this;
	}

	/**
	 * @return the messaggi
	 */
	public String[] getMessaggi() {
		return messaggi;
	}

	/**
	 * @param errori the errori to set
	 */
	public DocSuapRTInviaStimoloWorkflowResult setErrori(String[] errori) {
		this.errori = errori;
		return this;
	}

	/**
	 * @return the errori
	 */
	public String[] getErrori() {
		return errori;
	}

	/**
	 * @param idMessaggi the idMessaggi to set
	 */
	public DocSuapRTInviaStimoloWorkflowResult setIdMessaggi(String[] idMessaggi) {
		this.idMessaggi = idMessaggi;
		return this;
	}

	/**
	 * @return the idMessaggi
	 */
	public String[] getIdMessaggi() {
		return idMessaggi;
	}
}

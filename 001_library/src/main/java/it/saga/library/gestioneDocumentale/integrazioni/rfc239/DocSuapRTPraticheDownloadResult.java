package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import java.io.Serializable;

/**
 * Outcome of a download run: global errors and warnings plus one DatiEnte per processed entity.
 * The arrays are held by reference.
 */
public class DocSuapRTPraticheDownloadResult implements Serializable {
	/**
	 * Per-entity counters and messages. Counters start at 0 and arrays start as null.
	 */
	public static class DatiEnte implements Serializable {
		private int numPraticheScaricate = 0;
		private int numPraticheProcessate = 0;
		private int numPraticheCoda = 0;		
		private int numComunicazioniProcessate = 0;
		private int numConfermeRicezioneProcessate = 0;
		private String denominazione;
		private String codiceIPA;
		private String[] errors;
		private String[] warnings;
		
		/**
		 * @param numPraticheScaricate the numPraticheScaricate to set
		 */
		public DatiEnte setNumPraticheScaricate(int numPraticheScaricate) {
			this.numPraticheScaricate = numPraticheScaricate;
			return this;
		}
		/**
		 * @return the numPraticheScaricate
		 */
		public int getNumPraticheScaricate() {
			return numPraticheScaricate;
		}
		/**
		 * @param errors the errors to set
		 */
		public DatiEnte setErrors(String[] errors) {
			this.errors = errors;
			return this;
		}
		/**
		 * @return the errors
		 */
		public String[] getErrors() {
			return errors;
		}
		/**
		 * @param warnings the warnings to set
		 */
		public DatiEnte setWarnings(String[] warnings) {
			this.warnings = warnings;
			return this;
		}
		/**
		 * @return the warnings
		 */
		public String[] getWarnings() {
			return warnings;
		}
		/**
		 * @param denominazione the denominazione to set
		 */
		public DatiEnte setDenominazione(String denominazione) {
			this.denominazione = denominazione;
			return this;
		}
		/**
		 * @return the denominazione
		 */
		public String getDenominazione() {
			return denominazione;
		}
		/**
		 * @param codiceIPA the codiceIPA to set
		 */
		public DatiEnte setCodiceIPA(String codiceIPA) {
			this.codiceIPA = codiceIPA;
			return this;
		}
		/**
		 * @return the codiceIPA
		 */
		public String getCodiceIPA() {
			return codiceIPA;
		}
		/**
		 * @param numPraticheProcessate the numPraticheProcessate to set
		 */
		public DatiEnte setNumPraticheProcessate(int numPraticheProcessate) {
			this.numPraticheProcessate = numPraticheProcessate;
			return this;
		}
		/**
		 * @return the numPraticheProcessate
		 */
		public int getNumPraticheProcessate() {
			return numPraticheProcessate;
		}
		/**
		 * @param numPraticheCoda the numPraticheCoda to set
		 */
		public DatiEnte setNumPraticheCoda(int numPraticheCoda) {
			this.numPraticheCoda = numPraticheCoda;
			return this;
		}
		/**
		 * @return the numPraticheCoda
		 */
		public int getNumPraticheCoda() {
			return numPraticheCoda;
		}

		/**
		 * @param numComunicazioniProcessate the numComunicazioniProcessate to set
		 */
		public DatiEnte setNumComunicazioniProcessate(int numComunicazioniProcessate) {
			this.numComunicazioniProcessate = numComunicazioniProcessate;
			return this;
		}

		/**
		 * @return the numComunicazioniProcessate
		 */
		public int getNumComunicazioniProcessate() {
			return numComunicazioniProcessate;
		}

		/**
		 * @param numConfermeRicezioneProcessate the numConfermeRicezioneProcessate to set
		 */
		public DatiEnte setNumConfermeRicezioneProcessate(int numConfermeRicezioneProcessate) {
			this.numConfermeRicezioneProcessate = numConfermeRicezioneProcessate;
			return this;
		}

		/**
		 * @return the numConfermeRicezioneProcessate
		 */
		public int getNumConfermeRicezioneProcessate() {
			return numConfermeRicezioneProcessate;
		}
	}
	
	private String[] errors; 
	private String[] warnings;
	private DatiEnte[] datiEnti;
		
	/**
	 * @param errors the errors to set
	 */
	public DocSuapRTPraticheDownloadResult setErrors(String[] errors) {
		this.errors = errors;
		return this;
	}
	/**
	 * @return the errors
	 */
	public String[] getErrors() {
		return errors;
	}
	/**
	 * @param warnings the warnings to set
	 */
	public DocSuapRTPraticheDownloadResult setWarnings(String[] warnings) {
		this.warnings = warnings;
		return this;
	}
	/**
	 * @return the warnings
	 */
	public String[] getWarnings() {
		return warnings;
	}
	/**
	 * @param datiEnti the datiEnti to set
	 */
	public DocSuapRTPraticheDownloadResult setDatiEnti(DatiEnte[] datiEnti) {
		this.datiEnti = datiEnti;
		return this;
	}
	/**
	 * @return the datiEnti
	 */
	public DatiEnte[] getDatiEnti() {
		return datiEnti;
	}	
}

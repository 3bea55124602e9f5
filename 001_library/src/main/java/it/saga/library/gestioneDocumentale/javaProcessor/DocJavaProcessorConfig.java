package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class DocJavaProcessorConfig {

	private static final Log log = Log.getLog(DocJavaProcessorConfig.class);
	/**
	 * Chiave di configurazione
	 */
	public static final String USER_PARAM_EMBEDDED_WORDPROCESSOR = "embedded_wordprocessor";
	/**
	 * Chiave di configurazione
	 */
	public static final String GLOBAL_FORCED_EMBEDDED_WORDPROCESSOR = "force_embedded_wordprocessor";
	
	/**
	 * Restituisce true se il sistema e' configurato per utilizzare i sistemi di editing embedded 
	 * (Aspose, OpenOffice).
	 * Inoltre controlla il class path e, se non sono presenti le classi necessarie, restitusce false
	 * @return true se configurato e se sono disponibili le jar
	 */
	public static boolean isEmbeddedWordProcessorAndClassPath() {
		try {
			verifyClasspath();
			return isEmbeddedWordProcessor();
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Restituisce true se il sistema e' configurato per utilizzare i sistemi di editing embedded 
	 * (Aspose, OpenOffice)
	 * @return true se embedded
	 * @throws AutEXCSessionException
	 */
	public static boolean isEmbeddedWordProcessor() throws AutEXCSessionException {
		// The global flag wins over the per-user setting; on the server both read as false.
		if (isForcedGlobalWordProcessor()) {
			return true;
		}
		if (AutCFGClientSession.isServer()) {
			// Lato server non posso usare il word-processor embedded
			log.trace("Lato server l'uso del word processor embedded e' disabilitato.");
			return false;
		}
		// Level 2 stores the per-user value and level 4 the global one; an absent value parses as
		// false.
		String raw = (String) AutCFGClientSession.getUserSession().
				get(2, "doc", USER_PARAM_EMBEDDED_WORDPROCESSOR);
		return Boolean.valueOf(raw);
	}
	
	/**
	 * Restituisce vero se e' settato il parametro globale che forza l'uso del processore embedded
	 * @return vero se devo usare in forma globale il processore embedded
	 * @throws AutEXCSessionException
	 */
	public static boolean isForcedGlobalWordProcessor() throws AutEXCSessionException {
		if (AutCFGClientSession.isServer()) {
			// Lato server non posso usare il word-processor embedded
			log.trace("Lato server l'uso del word processor embedded e' disabilitato.");
			return false;
		}
		String raw = (String) AutCFGClientSession.getUserSession().
				get(4, "doc", GLOBAL_FORCED_EMBEDDED_WORDPROCESSOR);
		return Boolean.valueOf(raw);
	}
	
	/**
	 * Setta il valore embedded_wordprocessor per il parametro.
	 * @param session
	 * @param value
	 * @throws SagaException se mancano le classi di utilizzo del sistema embedded
	 */
	public static void setEmbeddedWordProcessor(AutCFGUserSession session, boolean value) throws SagaException {
		// The classpath is checked only when switching on, so switching off always works even
		// without the jars.
		if (value) {
			verifyClasspath();
		}
		session.put(2, "doc", USER_PARAM_EMBEDDED_WORDPROCESSOR, String.valueOf(value));
	}
	
	/**
	 * Forza l'uso del word processor embedded per tutti gli utenti
	 * @param session
	 * @param value
	 * @throws SagaException
	 */
	public static void setForcedGlobalWordProcessor(AutCFGUserSession session, boolean value) throws SagaException {
		if (value) {
			verifyClasspath();
		}
		session.put(4, "doc", GLOBAL_FORCED_EMBEDDED_WORDPROCESSOR, String.valueOf(value));
	}
	
	/**
	 * Both the Words and the PDF classes must load; the message depends on whether the activation
	 * check reports unlocked jars.
	 */
	private static void verifyClasspath() throws SagaException {
		try {
			Class.forName("com.aspose.words.Node");
			Class.forName("com.aspose.pdf.Document");
		} catch (ClassNotFoundException cnfe) {
			String msg = "Per attivare questa modalita' e' necessario installare manualmente il pacchetto ASPOSE_WORDS e ASPOSE_PDF";
			if (!AtnActivationCheck.isUnlockedJars()) {
				msg = "Gli strumenti embedded non sono ancora stati rilasciati, questa funzione sara' disponibile in un breve futuro.";
			}
			throw new SagaException(new Exception(msg));
		}
	}
	
}

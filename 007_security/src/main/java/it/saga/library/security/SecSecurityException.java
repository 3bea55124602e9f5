/*
 * SagaException subclass for this module, carrying Italian message constants for key-ring,
 * keystore and server-side access errors. Every constructor passes a single Exception to the
 * SagaException super constructor.
 */
package it.saga.library.security;

import it.saga.library.messages.SagaException;

public class SecSecurityException extends SagaException {

	public static final String KEY_RING_LOCKED = "Il portachiavi e' criptato. E' necessario sbloccarlo prima di accedere ai dati.";
	public static final String KEY_RING_ALREADY_UNLOCKED = "Il portachiavi e' gia' sbloccato: impossibile decriptarlo piu' volte.";
	public static final String KEY_RING_INVALID_UNLOCK = "Impossibile decriptare il portachiavi con la password specificata.";
	public static final String CORRUPTED_DATA = "Il contenuto del portachiavi e' illeggibile: risulta corrotto.";
	public static final String ONLY_CLIENT_POLICY = "E' impossibile accedere al keystore lato server. [Se si desidera usare una chiave specifica nel keystore per eseguire una funzione lato server, e' necessario estrarla lato client ed inviare la singola chiave al server in modo stateless]";
	public static final String REQ_UNSUBSCRIBED = "E' stato richiesto un dato segreto non registrato da alcuna applicazione.";
	public static final String CACERTS_UNREADABLE = "Impossibile leggere il keystore, la password inserita potrebbe essere errata.";
	
	public SecSecurityException(String message) {
		// The text is wrapped in a new Exception, so it becomes that inner exception's message
		// rather than a direct message of this one.
		super(new Exception(message));
	}
	
	public SecSecurityException(Exception e) {
		super(e);
	}

	public SecSecurityException(String message, Exception e) {
		// Message and cause go into one Exception, keeping the original cause chained beneath the
		// message.
		super(new Exception(message, e));
	}
}

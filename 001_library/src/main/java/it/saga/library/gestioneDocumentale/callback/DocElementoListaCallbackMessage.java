/*
 * Carries an action string and an integer delta as a callback message, encoded as text of the form
 * action;delta. serialize and deserialize must stay symmetric: action firma with delta 2 becomes
 * "firma;2" and parses back to the same pair. The message never asks for an acknowledgement, and
 * the key is only stored and returned.
 */
package it.saga.library.gestioneDocumentale.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class DocElementoListaCallbackMessage implements CbkCallbackMessageAdapter {
	private static final Log log = Log.getLog(DocElementoListaCallbackMessage.class);
	
	private Long key;
	private String azione;
	private int delta;
	
	
	
	public void setAzione(String azione) {
		this.azione = azione;
	}
	public String getAzione() {
		return azione;
	}
	public void setDelta(int delta) {
		this.delta = delta;
	}
	public int getDelta() {
		return delta;
	}
	
	
	
	public DocElementoListaCallbackMessage() {	}
	
	public DocElementoListaCallbackMessage(String azione, int delta) {
		super();
		this.azione = azione;
		this.delta = delta;
	}
	
	
	@Override
	public void setKey(Long key) {
		this.key = key;
	}

	@Override
	public Long getKey() {
		return key;
	}
	
	@Override
	public boolean needsAck() {
		return false;
	}

	@Override
	public String serialize() throws SagaException {
		String serial = azione + ";" + delta;
		if (log.isTraceEnabled()) {log.trace("serializzo: " + serial);}
		return serial;
	}

	@Override
	public void deserialize(String string) throws SagaException {
		if (log.isTraceEnabled()) {log.trace("deserializzo: " + string);}
		// The text must have at least two tokens. Input without ';' throws on tokens[1], and a
		// non-integer second token makes parseInt throw.
		String[] tokens = string.split(";");
		this.azione = tokens[0];
		this.delta = Integer.parseInt(tokens[1]);
	}

	/**
	 * Only a positive delta counts as an insertion; zero and negative values do not.
	 */
	public boolean isInsert() {
		return delta > 0;
	}
	
}

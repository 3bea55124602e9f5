/*
 * Callback message telling a client that a session was killed. It carries the session id and a
 * motivation code taken from the KILLED_BY_ constants, and it travels as "<id>:<motivation>".
 */
package it.saga.library.authentication.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;

/**
 * Callback per indicare ad un client che la sua sessione e' stata uccisa.
 */
public class AutCallbackSessionKilled implements CbkCallbackMessageAdapter {

	public static final int KILLED_BY_UNKNOWN_MEANS = 0;
	
	public static final int KILLED_BY_OTHER_SESSION = 1;
	
	public static final int KILLED_BY_ADMINISTRATOR = 2;
	
	public static final int KILLED_BY_SYSTEM = 3;
	
	public static final int KILLED_BY_SESSION_INACTIVITY = 4;
	
	private String sessionId = null;
	
	/**
	 * An object built without arguments reports the unknown-cause code, 0, until deserialize reads
	 * another value.
	 */
	private int motivation = AutCallbackSessionKilled.KILLED_BY_UNKNOWN_MEANS;
	
	private Long key = null;
	
	/**
	 * Cost.
	 */
	public AutCallbackSessionKilled() {
		this(null, AutCallbackSessionKilled.KILLED_BY_UNKNOWN_MEANS);
	}

	/**
	 * Cost.
	 */
	public AutCallbackSessionKilled(String sessionId, int motivation) {
		this.sessionId = sessionId;
		this.motivation = motivation;
	}

	/**
	 * Restituisce il campo sessionId.
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Restituisce il campo motivation.
	 * @return the motivation
	 */
	public int getMotivation() {
		return motivation;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long value) {
		key = value;
	}

	public String serialize() {
		// A null session id is written as an empty string, so after a round trip the id is ""
		// rather than null.
		return (sessionId != null ? sessionId : "") + ":" + motivation;
	}

	public void deserialize(String value) {
		if (value == null)
			return;
		// Splits at the first colon: "S1:2" gives id "S1" and motivation 2, the administrator
		// code. Null or colonless input leaves both fields as they were. Text after the colon that
		// is not an integer makes Integer.parseInt throw NumberFormatException.
		int index = value.indexOf(":");
		if (index < 0)
			return;
		sessionId = value.substring(0, index);
		motivation = Integer.parseInt(value.substring(index + 1));
	}

	public boolean needsAck() {
		return false;
	}
	
}

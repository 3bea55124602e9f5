package it.saga.library.authentication.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

/**
 * Messaggio di callback per segnalare ad un client che deve resettare la 
 * cache identificata da prefisso e nome.
 */
public class AutCallbackCacheReset implements CbkCallbackMessageAdapter {
	
	private String appPrefix;
	
	private String name;
	
	private Long key = null;
	
	/**
	 * cost.
	 */
	public AutCallbackCacheReset() {
	}
	
	/**
	 * cost.
	 */
	public AutCallbackCacheReset(String appPrefix, String name) {
		this.appPrefix = appPrefix;
		this.name = name;
	}
	
	/**
	 * Restituisce il campo appPrefix.
	 * @return the appPrefix
	 */
	public String getAppPrefix() {
		return appPrefix;
	}

	/**
	 * Restituisce il campo name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long value) {
		key = value;
	}

	public String serialize() {
		try {
    		// Only fields that are set get written, so a null prefix or name is left out of the
    		// JSON, and deserialize reads the missing key back as null.
    		JSONObject json = new JSONObject();
    		if (appPrefix != null)
    			json.put("ap", appPrefix);
    		if (name != null)
    			json.put("nm", name);
    		return json.toString();
    	} catch (JSONException exc) {
    		// On a JSON error this returns null instead of throwing.
    		exc.printStackTrace();
    	}
    	return null;
	}

	public void deserialize(String value) {
		try {
			if (value == null || value.trim().length() == 0)
				return;
			JSONObject json = new JSONObject(value);
			// The key field is never serialized, so after a round trip it holds whatever was set
			// locally.
			appPrefix = json.optString("ap", null);
			name = json.optString("nm", null);
		} catch (JSONException exc) {
    		exc.printStackTrace();
    	}
	}

	public boolean needsAck() {
		return false;
	}
	
}

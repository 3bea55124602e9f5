/*
 * Describes one parameter setting: its scope, an application prefix, a key, a value and, for user
 * scope, the user it belongs to. Setting a user forces user scope, and moving to any other scope
 * drops the user. serializeToJSONObject refuses client, user-session and user scopes, any attached
 * user and any non-string value, and writes the rest as scope, app_prefix, param_key and an
 * optional param_value. deserialize reads those keys back through the scope-taking constructor, so
 * no user is restored.
 */
package it.saga.library.authentication;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

public class AutDACParamDescriptor implements Serializable {

	private int scope;
	private UtrDACUtentiruoli user;
	private String appPrefix;
	private String paramKey;
	private Object paramValue;


	public AutDACParamDescriptor(int scope, String appPrefix, String paramKey, Object paramValue) {
		this.scope = scope;
		this.user = null;
		this.appPrefix = appPrefix;
		this.paramKey = paramKey;
		this.paramValue = paramValue;
	}

	// scope 2 = parametro utente
	public AutDACParamDescriptor(UtrDACUtentiruoli user, String appPrefix, String paramKey, Object paramValue) {
		this.scope = AutCFGParamScope.SCOPE_USER;
		this.user = user;
		this.appPrefix = appPrefix;
		this.paramKey = paramKey;
		this.paramValue = paramValue;
	}

	public int getScope() {
		return this.scope;
	}

	public void setScope(int value) {
		this.scope = value;
		// Leaving user scope drops the user, so a user is only kept under SCOPE_USER.
		if (value != AutCFGParamScope.SCOPE_USER) {
			this.user = null;
		}
	}

	public UtrDACUtentiruoli getUser() {
		return this.user;
	}

	public void setUser(UtrDACUtentiruoli value) {
		this.user = value;
		// Attaching a user always switches the scope to SCOPE_USER, whatever it was before.
		this.scope = AutCFGParamScope.SCOPE_USER;
	}

	public String getAppPrefix() {
		return this.appPrefix;
	}

	public void setAppPrefix(String value) {
		this.appPrefix = value;
	}

	public String getParamKey() {
		return this.paramKey;
	}

	public void setParamKey(String value) {
		this.paramKey = value;
	}

	public Object getParamValue() {
		return this.paramValue;
	}

	public void setParamValue(Object value) {
		this.paramValue = value;
	}

	public String toString() {
		// The user is not part of this text, only scope, prefix, key and value.
		return "SCOPE:"+scope+", "+"PREFIX:"+appPrefix+", "+"KEY:"+paramKey+", "+"VALUE:"+paramValue;
	}

	public JSONObject serializeToJSONObject() throws SagaException {
		try {
			JSONObject json = new JSONObject();
			// 0 = client, 1 = sessione utente, 2 = utente
			if (scope == AutCFGParamScope.SCOPE_CLIENT) throw new SagaException(new Exception("Non e' possibile serializzare parametri client"));
			else if (scope == AutCFGParamScope.SCOPE_USER_SESSION) throw new SagaException(new Exception("Non e' possibile serializzare parametri di sessione utente"));
			else if (scope == AutCFGParamScope.SCOPE_USER) throw new SagaException(new Exception("Non e' possibile serializzare parametri utente"));
			else if (user != null) throw new SagaException(new Exception("Non e' possibile serializzare parametri utente"));
			json.put("scope", scope);
			json.put("app_prefix", appPrefix);
			json.put("param_key", paramKey);
			// A null value leaves param_value out of the JSON entirely; a non-string value stops
			// serialization with an exception.
			if (paramValue != null) {
				if (!(paramValue instanceof String)) throw new SagaException(new Exception("Per motivi di sicurezza non e' possibile serializzare parametri con valore non stringa"));
				else json.put("param_value", paramValue);
			}
			return json;
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	public static AutDACParamDescriptor deserialize(JSONObject json) throws SagaException {
		try {
			// A JSONException from any read is wrapped below; param_value is read with optString
			// because serializeToJSONObject omits it for null values.
			return new AutDACParamDescriptor(json.getInt("scope"), json.getString("app_prefix"), json.getString("param_key"), json.optString("param_value"));
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}


}

/*
 * Callback message that carries an optional application prefix, an optional parameter key and five
 * reset flags, one for each parameter scope: client, user session, user, global session and
 * global. Every constructor chains down to the seven-argument one, and the int-scope forms set to
 * true each flag whose AutCFGParamScope constant equals the given scope. serialize and deserialize
 * share a colon-separated text form: an optional "px:<prefix>:", then an optional "pk:<key>:",
 * then five 0/1 digits in the fixed order above. The receiver uses the flags to pick which caches
 * to clear, and the message never asks for an acknowledgement.
 */
package it.saga.library.authentication.callback;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.callback.CbkCallbackMessageAdapter;

/**
 * Messaggio di callback da utilizzare quando si cambia un parametro e si voglia segnalare a tutti gli altri client di 
 * risettare la loro cache locale.
 */
public class AutCallbackParamChange implements CbkCallbackMessageAdapter {

	private String appPrefix = null;
	
	private String paramKey = null;
	
	private boolean clientReset = false;
	
	private boolean userSessionReset = false;
	
	private boolean userReset = false;

	private boolean globalSessionReset = false;
	
	private boolean globalReset = false;

	private Long key = null;

	/**
	 * cost.
	 */
	public AutCallbackParamChange() {
		// Starts with no prefix, no key and every flag false, so deserialize can fill in the
		// fields afterwards.
		this(null, false, false, false, false);
	}

	/**
	 * cost.
	 */
	public AutCallbackParamChange(boolean userSessionReset, boolean userReset, boolean globalSessionReset, boolean globalReset) {
		// Client reset is forced to false here.
		this(false, userSessionReset, userReset, globalSessionReset, globalReset);
	}

	/**
	 * With a scope that matches none of the five constants, every flag stays false and the message
	 * resets nothing.
	 */
	public AutCallbackParamChange(int scope) {
		this(scope == AutCFGParamScope.SCOPE_CLIENT, 
				scope == AutCFGParamScope.SCOPE_USER_SESSION,
				scope == AutCFGParamScope.SCOPE_USER,
				scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION,
				scope == AutCFGParamScope.SCOPE_GLOBAL);
	}

	/**
	 * Cost.
	 */
	public AutCallbackParamChange(boolean clientReset, boolean userSessionReset, boolean userReset, boolean globalSessionReset, boolean globalReset) {
		this(null, clientReset, userSessionReset, userReset, globalSessionReset, globalReset);
	}

	/**
	 * Cost.
	 */
	public AutCallbackParamChange(String appPrefix, boolean userSessionReset, boolean userReset, boolean globalSessionReset, boolean globalReset) {
		this(appPrefix, false, userSessionReset, userReset, globalSessionReset, globalReset);
	}

	/**
	 * Cost.
	 */
	public AutCallbackParamChange(String appPrefix, boolean clientReset, boolean userSessionReset, boolean userReset, boolean globalSessionReset, boolean globalReset) {
		// Leaves paramKey null, so the reset applies to the whole prefix, or to everything when
		// the prefix is null too.
		this(appPrefix, null, clientReset, userSessionReset, userReset, globalSessionReset, globalReset);
	}

	public AutCallbackParamChange(String appPrefix, String paramKey, int scope) {
		this(appPrefix, paramKey,
				scope == AutCFGParamScope.SCOPE_CLIENT, 
				scope == AutCFGParamScope.SCOPE_USER_SESSION, 
				scope == AutCFGParamScope.SCOPE_USER, 
				scope == AutCFGParamScope.SCOPE_GLOBAL_SESSION, 
				scope == AutCFGParamScope.SCOPE_GLOBAL);
	}
		
	/**
	 * Cost.
	 */
	public AutCallbackParamChange(String appPrefix, String paramKey, boolean clientReset, boolean userSessionReset, boolean userReset, boolean globalSessionReset, boolean globalReset) {
		this.appPrefix = appPrefix;
		this.paramKey = paramKey;
		this.clientReset = clientReset;
		this.userSessionReset = userSessionReset;
		this.userReset = userReset;
		this.globalSessionReset = globalSessionReset;
		this.globalReset = globalReset;
	}
	
	/**
	 * Restituisce il campo appPrefix.
	 * @return the appPrefix
	 */
	public String getAppPrefix() {
		return appPrefix;
	}

	/**
	 * Restituisce il campo paramKey.
	 */
	public String getParamKey() {
		return paramKey;
	}

	/**
	 * Restituisce il campo clientReset.
	 * @return the clientReset
	 */
	public boolean isClientReset() {
		return clientReset;
	}

	/**
	 * Restituisce il campo userSessionReset.
	 * @return the userSessionReset
	 */
	public boolean isUserSessionReset() {
		return userSessionReset;
	}

	/**
	 * Restituisce il campo userReset.
	 * @return the userReset
	 */
	public boolean isUserReset() {
		return userReset;
	}

	/**
	 * Metodo per recuperare l'attributo globalSessionReset.
	 */
	public boolean isGlobalSessionReset() {
		return globalSessionReset;
	}

	/**
	 * Metodo per recuperare l'attributo globalReset.
	 */
	public boolean isGlobalReset() {
		return globalReset;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long value) {
		key = value;
	}
	
	public String serialize() {
		// For example, prefix "APP" with no key and only userReset set gives "px:APP:0:0:1:0:0".
		// The prefix comes before the key, and deserialize expects them in that same order.
		return 
			(appPrefix != null ? "px:" + appPrefix + ":" : "") + 
			(paramKey != null ? "pk:" + paramKey + ":" : "") + 
			(clientReset ? "1" : "0") + ":" +
			(userSessionReset ? "1" : "0") + ":" +
			(userReset ? "1" : "0") + ":" +
			(globalSessionReset ? "1" : "0") + ":" +
			(globalReset ? "1" : "0");
	}

	public void deserialize(String value) {
		// A null value becomes "0:0:0:0", which is only 7 characters long, so the length check
		// below turns it into all five flags set.
		if (value == null)
			value = "0:0:0:0";
		// Strips "px:" and keeps the text up to the next colon as the prefix. If no colon follows,
		// the prefix is left unchanged and the rest is treated as the flag section.
		if (value.startsWith("px:")) {
			value = value.substring(3);
			int idx = value.indexOf(":");
			if (idx >= 0) {
				appPrefix = value.substring(0, idx);
				value = value.substring(idx + 1);
			}
		}
		// The key is only recognised once any "px:" part has been consumed, so "pk:" placed before
		// "px:" is not parsed.
		if (value.startsWith("pk:")) {
			value = value.substring(3);
			int idx = value.indexOf(":");
			if (idx >= 0) {
				paramKey = value.substring(0, idx);
				value = value.substring(idx + 1);
			}
		}
		// Formato non riconosciuto: si resetta su tutti gli scope
		if (value.length() != 9)
			value = "1:1:1:1:1";
		// Flags are read at positions 0, 2, 4, 6 and 8, and the separators between them are not
		// checked. Any character other than '1' means false, so "0:1:0:0:1" sets only the user
		// session and global flags.
		String strClient = value.substring(0, 1);
		String strUserSession = value.substring(2, 3);
		String strUser = value.substring(4, 5);
		String strGlobalSession = value.substring(6, 7);
		String strGlobal = value.substring(8, 9);
		clientReset = "1".equals(strClient);
		userSessionReset = "1".equals(strUserSession);
		userReset = "1".equals(strUser);
		globalSessionReset = "1".equals(strGlobalSession);
		globalReset = "1".equals(strGlobal);
	}

	public boolean needsAck() {
		return false;
	}
	
	@Override
	public String toString() {
		// Builds the text that the handler logs at finest level. For example, "Reset cache client
		// per prefisso 'APP' su scope [USER]" is produced when there is a prefix, no key and only
		// the user flag.
		StringBuffer sb = new StringBuffer("Reset cache client");
		if (appPrefix != null) {
			if (paramKey != null)
				sb.append(" per chiave '" + appPrefix + "/" + paramKey + "'");
			else
				sb.append(" per prefisso '" + appPrefix + "'");
		}
		sb.append(" su scope ");
		if (isClientReset())
			sb.append("[CLIENT]");
		if (isUserSessionReset())
			sb.append("[USER_SESSION]");
		if (isUserReset())
			sb.append("[USER]");
		if (isGlobalSessionReset())
			sb.append("[GLOBAL_SESSION]");
		if (isGlobalReset())
			sb.append("[GLOBAL]");
		return sb.toString();
	}
	
}

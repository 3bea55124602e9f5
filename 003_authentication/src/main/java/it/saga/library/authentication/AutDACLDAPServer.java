/*
 * Holds the settings of one LDAP server entry: description, note, default flag, URL, bind
 * credentials, search base and filter, and security protocol. It is stored and queried as a
 * persistent object. validate clears the message container, sets a missing default flag to false
 * and records one error for each required field that is empty. getSearchInfo offers the
 * description as the only listed and sorted column. serializeAsReference writes just the
 * description with an is_reference marker, and deserializeReference turns that back into the
 * stored entry by querying on the description, so the description acts as the link key and must
 * match exactly one entry.
 */
package it.saga.library.authentication;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

public class AutDACLDAPServer extends CdtDACLogBaseClass implements SchSearchInterface {

	/**
	 * Shared by every instance. initEJB passes the current value to inizializeEJB, keeps whatever
	 * it returns, then creates myEJB from it.
	 */
	private static AutBLGAuthenticationHome home = null;
	
	public void initEJB() throws RemoteException, CreateException {
		home = (AutBLGAuthenticationHome) inizializeEJB(AutBLGAuthenticationHome.class, home);
		myEJB = home.create(); 
	}

	private static final LocLocalizator loc = new LocLocalizator(AutDACLDAPServer.class);

	/**
	 * The label comes from the localizator key col_des and the column is bound to the des
	 * property; getSearchInfo uses it both as the listed column and as the sort column.
	 */
	public static final CtlGridColumnDescriptor COL_DES = new CtlGridColumnDescriptor(loc.get("col_des"), "des");

	private String des;
	private String note;
	/**
	 * A Boolean, so null means not yet set; validate replaces null with FALSE before anything
	 * reads it.
	 */
	private Boolean defaultServer;
	private String serverURL;
	private String serverUsername;
	private String serverPassword;
	private String searchDN;
	private String searchFilter;
	private String securityProtocol;

	public String getDes() {
		return this.des;
	}

	public void setDes(String value) {
		this.des = value;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String value) {
		this.note = value;
	}

	public Boolean isDefaultServer() {
		return this.defaultServer;
	}

	public void setDefaultServer(Boolean value) {
		this.defaultServer = value;
	}

	public String getServerURL() {
		return this.serverURL;
	}

	public void setServerURL(String value) {
		this.serverURL = value;
	}

	public String getServerUsername() {
		return this.serverUsername;
	}

	public void setServerUsername(String value) {
		this.serverUsername = value;
	}

	public String getServerPassword() {
		return this.serverPassword;
	}

	public void setServerPassword(String value) {
		this.serverPassword = value;
	}

	public String getSearchDN() {
		return this.searchDN;
	}

	public void setSearchDN(String value) {
		this.searchDN = value;
	}

	public String getSearchFilter() {
		return this.searchFilter;
	}

	public void setSearchFilter(String value) {
		this.searchFilter = value;
	}

	public String getSecurityProtocol() {
		return this.securityProtocol;
	}

	public void setSecurityProtocol(String value) {
		this.securityProtocol = value;
	}

	public String toString() {
		// A null or empty description falls back to a fixed label, so des "" prints as "LDAP
		// Server".
		if (des != null && des.length() > 0) return des;
		return "LDAP Server";
	}

	public void validate() {

		// Old messages are cleared first, so a repeated validate reports only the current
		// problems; both checks below add without throwing, so one pass collects every error.
		getMessages().deleteAllMessages();

		// An unset flag becomes FALSE, so after validate the field is never null.
		this.defaultServer = (this.defaultServer != null) ? this.defaultServer : Boolean.FALSE;

		// 3 = errore
		if (this.des == null || this.des.length() == 0) {
			getMessages().addNoThrow(new MsgDACMessage(
					3,
					AutDACLDAPServer.class,
					"desIsNull"));
		}

		if (this.serverURL == null || this.serverURL.length() == 0) {
			getMessages().addNoThrow(new MsgDACMessage(
					3,
					AutDACLDAPServer.class,
					"urlIsNull"));
		}

	}

	//----- BEGIN --- Interfaccie di implementazione

	public SchSearchInfo getSearchInfo() {

		// The single description column, and a sort on it; the arguments passed as null are left
		// unset.
		return new SchSearchInfo(AutDACLDAPServer.class, null, new CtlGridColumnDescriptor[] {COL_DES}, null, new CtlGridSortDescriptor[] {new CtlGridSortDescriptor(COL_DES, true)}, null);

	}

	//----- END ----- Interfaccie di implementazione


	//----- BEGIN --- Metodi di serializzazione (per le linked reference tra classi)

	public JSONObject serializeAsReference(AutCFGUserSession session) throws SagaException {
		try {
			JSONObject result = new JSONObject();
			// The marker is what deserializeReference requires. Only des is written, so the
			// receiving side must already hold a server with the same description.
			result.put("is_reference", true);
			result.put("des", des);
			return result;
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	public static AutDACLDAPServer deserializeReference(AutCFGUserSession session, JSONObject jObj, boolean allowMissingReferences, MsgDACContainer messages) throws SagaException {
		try {
			// A JSONException from any read here is wrapped in SagaException by the catch below.
			String des = jObj.getString("des");
			// des is read before the marker check so the message can name it; a missing marker
			// counts as false and is rejected.
			if (!jObj.optBoolean("is_reference", false)) throw new SagaException(new Exception("La serializzazione del server LDAP \""+des+"\" non e' una reference (errore di programmazione)"));
			// Looks the entry up by description through the authentication service, passing des as
			// a bound parameter.
			List<AutDACLDAPServer> list = AutUtils.getBLGAuthentication().readCollection(session, "select l from AutDACLDAPServer l where l.des = ? ", new Object[] {des}).getList();
			// No match: with allowMissingReferences true, the message is added to messages as a
			// warning and null is returned. With false, the same message, at error severity, is
			// thrown instead.
			if (list.isEmpty()) {
				// 2 = warning, 3 = errore
				MsgDACMessage msg = new MsgDACMessage((allowMissingReferences ? 2 : 3), AutDACLDAPServer.class, "deserializeReference_notDefined",
													  new LocParameter("des", des));
				if (!allowMissingReferences) throw new SagaException(msg);
				messages.addNoThrow(msg);
				return null;
			}
			// Two or more entries with the same description are treated as bad data rather than
			// picking one.
			if (list.size() != 1) throw new SagaException(new Exception("Il server LDAP \""+des+"\" e' definito piu' volte nel sistema (errore nei dati)"));
			return list.get(0);
		} catch (JSONException exc) {
			throw new SagaException(exc);
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		}
	}

	//----- END ----- Metodi di serializzazione (per le linked reference tra classi)

}

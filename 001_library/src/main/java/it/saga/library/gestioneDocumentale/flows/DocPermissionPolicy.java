package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.gestioneDocumentale.DocPermessi;

/**
 * Definisce tutti i tipi di accessi di cui dovrà disporre ciascun utente
 * registrato nel sistema.
 * 
 */
public class DocPermissionPolicy {

	public DocPermissionPolicy() {
	}
	/**
	 * Defaults to true, so fascicolo editing is allowed unless explicitly turned off.
	 */
	private boolean permissionFascicoloEdit=true;
	
	/**
	 * Imposta il permesso di modificare i dati dei fascicoli.
	 */
	public void setPermissionFascicoloEdit(boolean permissionFascicoloEdit) {
		this.permissionFascicoloEdit = permissionFascicoloEdit;
	}

	/**
	 * Permesso di modificare i dati dei fascicoli.
	 */
	public boolean userHasPermissionToEditFascicoli() {
		return permissionFascicoloEdit;
	}

	/**
	 * Visualizzare i dati dei fascicoli.
	 * 
	 */
	public boolean userHasPermissionToViewFascicoli() {
		// Always true here; only fascicolo editing and document type management can deny access.
		return true;
	}

	/**
	 * Visualizzare i dati dei documenti associati ai fascicoli.
	 */
	public boolean userHasPermissionToViewDocuments() {
		return true;
	}

	/**
	 * Inserire / modificare / cancellare i dati dei documenti associati ai fascicoli.
	 */
	public boolean userHasPermissionToCreateDocuments() {
		return true;
	}

	/**
	 * L'utente può elencare, inserire, modificare, cancellare i tipi di documenti.
	 * In caso contrario può soltantanto eleggerli.
	 */
	public boolean userHasPermissionToManageTipiDocumento() {
		// The only permission looked up outside this object, by the key "tipi_documento".
		return DocPermessi.userHasPermission("tipi_documento");
	}
}

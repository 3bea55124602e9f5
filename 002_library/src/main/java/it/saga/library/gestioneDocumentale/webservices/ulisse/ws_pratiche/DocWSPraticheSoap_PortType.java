/*
 * Remote port for practices with seven string-returning operations. They cover listing, reading
 * and activating procedures, fetching documents, and the oneri operations.
 */
package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DocWSPraticheSoap_PortType extends Remote {

	public String wm_lista_procedimenti(String ls_cod_fis, String ls_sesid, String ls_dtinizio, String ls_dtfine, String ls_stato) throws RemoteException;

	/**
	 * Identifiers here are long, while the listing and activation calls take only strings.
	 */
	public String wm_procedimento(long li_idproc) throws RemoteException;

	public String wm_attiva_procedimento(String codice_fiscale_titolare, String anagrafica_titolare, String codice_fiscale_richiedente,
			String anagrafica_richiedente, String tipo_procedimento, String dati_procedimento, String argomento, String xml_richiesta)
			throws RemoteException;

	public String wm_doc(long blo_id) throws RemoteException;

	public String wm_lista_oneri(String codice_fiscale, String filtro) throws RemoteException;

	public String wm_oneri(long docid) throws RemoteException;

	public String wm_pagato(String ls_oneri) throws RemoteException;

}

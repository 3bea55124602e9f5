/*
 * SOAP binding for the practices port. For the first four operations, each call builds a new
 * DocWsPratiche and relays the arguments and result unchanged. The binding keeps no state of its
 * own between calls.
 */
package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

import it.saga.library.gestioneDocumentale.webservices.DocWsPratiche;

import java.rmi.RemoteException;

public class DocWSPraticheSoap_BindingImpl implements DocWSPraticheSoap_PortType {

	@Override
	public String wm_lista_procedimenti(String ls_cod_fis, String ls_sesid, String ls_dtinizio, String ls_dtfine, String ls_stato) throws RemoteException {
		// The port's snake_case operation maps onto the camelCase wm_listaProcedimenti, and the
		// five strings pass through in the same order.
		return new DocWsPratiche().wm_listaProcedimenti(ls_cod_fis, ls_sesid, ls_dtinizio, ls_dtfine, ls_stato);
	}

	@Override
	public String wm_procedimento(long li_idproc) throws RemoteException {
		return new DocWsPratiche().wm_procedimento(li_idproc);
	}

	@Override
	public String wm_attiva_procedimento(String codice_fiscale_titolare, String anagrafica_titolare,
			String codice_fiscale_richiedente, String anagrafica_richiedente, String tipo_procedimento,
			String dati_procedimento, String argomento, String xml_richiesta) throws RemoteException {
		// All eight arguments pass through in declared order. Reordering the parameters on either
		// side would silently swap the titolare data with the richiedente data.
		return new DocWsPratiche().wm_attivaProcedimento(codice_fiscale_titolare, anagrafica_titolare, codice_fiscale_richiedente, anagrafica_richiedente, tipo_procedimento, dati_procedimento, argomento, xml_richiesta);
	}

	@Override
	public String wm_doc(long blo_id) throws RemoteException {
		return new DocWsPratiche().wm_doc(blo_id);
	}

	@Override
	public String wm_lista_oneri(String codice_fiscale, String filtro) throws RemoteException {
		return null;
	}

	@Override
	public String wm_oneri(long docid) throws RemoteException {
		return null;
	}

	@Override
	public String wm_pagato(String ls_oneri) throws RemoteException {
		return null;
	}
}

/*
 * SOAP binding for the folder port. Every operation constructs a new DocWsFascicoli and returns
 * its result unchanged, so no state persists in the binding between calls. The create and read
 * operations come in pairs: one form exchanges FascicoloIn and FascicoloOut objects, and its
 * String twin takes and returns strings.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

import it.saga.library.gestioneDocumentale.webservices.DocWsFascicoli;

import java.rmi.RemoteException;

public class DocWSFascicoliSoap_BindingImpl implements DocWSFascicoliSoap_PortType {

	@Override
	public EsitoOperazione fascicolaDocumento(int IDFascicolo, int IDDocumento, String aggiornaClassifica, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String principale) throws RemoteException {
		// IDFascicolo and IDDocumento are int here, whereas leggiFascicolo takes the folder ID as
		// a String.
		return new DocWsFascicoli().fascicolaDocumento(IDFascicolo, IDDocumento, aggiornaClassifica, utente, ruolo, codiceAmministrazione, codiceAOO, principale);
	}

	@Override
	public FascicoloOut creaFascicolo(FascicoloIn fascicoloIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return new DocWsFascicoli().creaFascicolo(fascicoloIn, codiceAmministrazione, codiceAOO);
	}

	@Override
	public FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloIn fascicoloIn) throws RemoteException {
		// The parameter order differs from creaFascicolo. The parent folder ID, user and role come
		// first and fascicoloIn comes last, matching the delegate's signature.
		return new DocWsFascicoli().creaSottoFascicolo(IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloIn);
	}

	@Override
	public FascicoloOut leggiFascicolo(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws RemoteException {
		return new DocWsFascicoli().leggiFascicolo(IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione);
	}

	@Override
	public String creaFascicoloString(String fascicoloInStr, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return new DocWsFascicoli().creaFascicoloString(fascicoloInStr, codiceAmministrazione, codiceAOO);
	}

	@Override
	public String creaSottoFascicoloString(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String fascicoloInStr) throws RemoteException {
		// Mirrors creaSottoFascicolo but takes the folder data as a string, which is still the
		// last argument.
		return new DocWsFascicoli().creaSottoFascicoloString(IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloInStr);
	}

	@Override
	public String leggiFascicoloString(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws RemoteException {
		return new DocWsFascicoli().leggiFascicoloString(IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione);
	}

	@Override
	public EsitoOperazione inserisciMetadati(String contesto, String IDFascicolo, String metadatiStr, String connectionString) throws RemoteException {
		// Unlike the other operations, this one takes a context and a connection string instead of
		// the administration and AOO codes.
		return new DocWsFascicoli().inserisciMetadati(contesto, IDFascicolo, metadatiStr, connectionString);
	}

	@Override
	public EsitoOperazione modificaFascicolo(String fascicoloInStr, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		// Returns an EsitoOperazione rather than a folder, and takes the modified folder as a
		// string.
		return new DocWsFascicoli().modificaFascicolo(fascicoloInStr, codiceAmministrazione, codiceAOO);
	}

}

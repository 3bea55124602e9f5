/*
 * Implements DocWSProcedimentiSoap for the SOAP port with one working operation:
 * protocollaProcedimento builds a DocWSProcedimenti from the parent webservices package and
 * returns its answer. Every other operation ignores its arguments and returns null, the same as
 * DocWSProcedimentiSoap12Impl.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

import java.rmi.RemoteException;

/**
 * Keeps no fields; the only object it uses is created afresh inside protocollaProcedimento on each
 * call.
 */
public class DocWSProcedimentiSoapImpl implements DocWSProcedimentiSoap{

	/**
	 * Yields null whatever the search arguments.
	 */
	@Override
	public ProcedimentiOut listaProcedimenti(String codiceFiscale, String sessionID, String dataInizio,
			String dataFine, String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO)
			throws RemoteException {
		return null;
	}

	@Override
	public ProcedimentiOut dettaglioProcedimento(long IDProcedimento, String utente, String ruolo,
			String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return null;
	}

	/**
	 * Returns null here, so a ProtocolloOut comes from this class only through
	 * protocollaProcedimento.
	 */
	@Override
	public ProtocolloOut attivaProcedimento(ProtocolloIn protoIn, String codiceAmministrazione, String codiceAOO,
			String protocolloAutomatico) throws RemoteException {
		return null;
	}

	@Override
	public DownloadAllegatoOut downloadAllegatoBin(int serial, String codiceAmministrazione, String codiceAOO)
			throws RemoteException {
		return null;
	}

	@Override
	public DownloadAllegatoOut downloadAllegato(int serial, String codiceAmministrazione, String codiceAOO)
			throws RemoteException {
		return null;
	}

	/**
	 * Of all the operations in this class, this is the only one whose result depends on its
	 * inputs.
	 */
	@Override
	public ProtocolloOut protocollaProcedimento(int idDocumento, String utente, String ruolo,
			String codiceAmministrazione, String codiceAOO) throws RemoteException {
		// Delegates to the service implementation outside this client package
		it.saga.library.gestioneDocumentale.webservices.DocWSProcedimenti proc = new it.saga.library.gestioneDocumentale.webservices.DocWSProcedimenti();
		// The fully qualified name is needed because the simple name DocWSProcedimenti in this
		// package refers to the service interface. A new instance is made on each call, so nothing
		// carries over between calls here. All five arguments pass on unchanged, and the returned
		// ProtocolloOut and any exception reach the caller as they are.
		return proc.protocollaProcedimento(idDocumento, utente, ruolo, codiceAmministrazione, codiceAOO);
	}

	/**
	 * The String variants return null, not an empty string.
	 */
	@Override
	public String attivaProcedimentoString(String protocolloInStr, String codiceAmministrazione, String codiceAOO,
			String protocolloAutomatico) throws RemoteException {
		return null;
	}

	@Override
	public String dettaglioProcedimentoString(long IDProcedimento, String utente, String ruolo,
			String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return null;
	}

	@Override
	public String listaProcedimentiString(String codiceFiscale, String sessionID, String dataInizio, String dataFine,
			String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO)
			throws RemoteException {
		return null;
	}

	@Override
	public String downloadAllegatoString(String tipoDownload, int serial, String codiceAmministrazione,
			String codiceAOO) throws RemoteException {
		return null;
	}

	/**
	 * No anagrafica update takes place.
	 */
	@Override
	public String aggiornaAnagrafiche(MittenteDestinatarioIn mittenteDestinatarioIn, String aggiornaAnagrafiche,
			String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return null;
	}

	/**
	 * Returns no EsitoOperazione, so callers get null.
	 */
	@Override
	public EsitoOperazione inserisciDatiUtente(String appartenenza, int identificativo, String datiUtente,
			String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return null;
	}

}

/*
 * Gives a SOAP 1.2 server-side implementation of DocWSProcedimentiSoap in which every operation
 * ignores its arguments and answers null. Nothing is read, stored or forwarded, so a client
 * receives an empty result for each call no matter what it sends.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

import java.rmi.RemoteException;

/**
 * Holds no state, and a caller that dereferences any result from this class gets a
 * NullPointerException.
 */
public class DocWSProcedimentiSoap12Impl implements DocWSProcedimentiSoap{

    /**
     * Produces no list for any codiceFiscale, date range or stato.
     */
    @Override
    public ProcedimentiOut listaProcedimenti(String codiceFiscale, String sessionID, String dataInizio, String dataFine,
            String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO)
            throws RemoteException {
        return null;
    }

    @Override
    public ProcedimentiOut dettaglioProcedimento(long IDProcedimento, String utente, String ruolo,
            String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return null;
    }

    /**
     * protoIn is not inspected, so nothing is registered and no ProtocolloOut is built.
     */
    @Override
    public ProtocolloOut attivaProcedimento(ProtocolloIn protoIn, String codiceAmministrazione, String codiceAOO,
            String protocolloAutomatico) throws RemoteException {
        return null;
    }

    /**
     * Neither download variant looks up the serial; both yield null rather than a
     * DownloadAllegatoOut.
     */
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
     * idDocumento is ignored here, whereas the method of the same name in
     * DocWSProcedimentiSoapImpl forwards its arguments.
     */
    @Override
    public ProtocolloOut protocollaProcedimento(int idDocumento, String utente, String ruolo,
            String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return null;
    }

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

    /**
     * The String variants mirror the typed ones and also yield null, not an empty string.
     */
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
     * No sender or recipient record is changed.
     */
    @Override
    public String aggiornaAnagrafiche(MittenteDestinatarioIn mittenteDestinatarioIn, String aggiornaAnagrafiche,
            String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return null;
    }

    /**
     * No EsitoOperazione is returned, so a caller cannot tell success from failure through this
     * result.
     */
    @Override
    public EsitoOperazione inserisciDatiUtente(String appartenenza, int identificativo, String datiUtente,
            String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        return null;
    }

}

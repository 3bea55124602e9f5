/*
 * Declares the remote operations of the procedimenti service, shared by the stubs and the two
 * server classes. Every operation takes codiceAmministrazione and codiceAOO and declares
 * RemoteException. Several come in pairs, where one returns a typed result object and the other
 * returns the result as a String.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DocWSProcedimentiSoap extends Remote {
    /**
     * Dates and stato travel as plain strings, and nothing in this interface parses or checks
     * them.
     */
    public ProcedimentiOut listaProcedimenti(String codiceFiscale, String sessionID, String dataInizio, String dataFine, String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    public ProcedimentiOut dettaglioProcedimento(long IDProcedimento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    public ProtocolloOut attivaProcedimento(ProtocolloIn protoIn, String codiceAmministrazione, String codiceAOO, String protocolloAutomatico) throws RemoteException;
    public DownloadAllegatoOut downloadAllegatoBin(int serial, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    public DownloadAllegatoOut downloadAllegato(int serial, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    public ProtocolloOut protocollaProcedimento(int idDocumento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    /**
     * Takes the protocol input in string form as protocolloInStr and returns a String instead of a
     * ProtocolloOut.
     */
    public String attivaProcedimentoString(String protocolloInStr, String codiceAmministrazione, String codiceAOO, String protocolloAutomatico) throws RemoteException;
    public String dettaglioProcedimentoString(long IDProcedimento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    /**
     * Takes the same parameters as listaProcedimenti but returns the result as a String.
     */
    public String listaProcedimentiString(String codiceFiscale, String sessionID, String dataInizio, String dataFine, String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    /**
     * Unlike downloadAllegato and downloadAllegatoBin, takes a tipoDownload string ahead of the
     * serial.
     */
    public String downloadAllegatoString(String tipoDownload, int serial, String codiceAmministrazione, String codiceAOO) throws RemoteException;
    public String aggiornaAnagrafiche(MittenteDestinatarioIn mittenteDestinatarioIn, String aggiornaAnagrafiche, String utente, String ruolo, String codiceAmministrazione, String codiceAOO)  throws RemoteException;
    /**
     * The user data arrive as a single string, datiUtente, tied to the record given by
     * appartenenza and identificativo.
     */
    public EsitoOperazione inserisciDatiUtente(String appartenenza, int identificativo, String datiUtente, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws RemoteException;
}

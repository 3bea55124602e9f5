/*
 * Forwards each procedimenti operation to the inherited invoke method. Each call passes the
 * operation name, the parameter names, their declared classes and the argument values as three
 * arrays in the same order, plus the class the reply is cast to. Several typed calls, such as
 * listaProcedimenti, have a ...String twin that sends and receives plain text instead of beans.
 * The constructor sets the namespaces and the SOAP 1.2 mode before any call can be made. That
 * setSoap12 call is the only code difference from DocWSProcedimentiSoapStub.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the procedimenti service over SOAP 1.2: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSProcedimentiSoap12Stub extends DocWSAxisStub implements DocWSProcedimentiSoap {

    /**
     * Passes the same namespace URI twice and a true flag to the base constructor. getSoapAction
     * repeats that URI, so a namespace change has to be made in both places.
     */
    public DocWSProcedimentiSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
        setCapitalizeElements(true);
        setSoap12(true);
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    /**
     * All nine filters, dates included, are sent as strings in the order of the names array. The
     * reply is cast to ProcedimentiOut, and any other type would throw ClassCastException.
     */
    public ProcedimentiOut listaProcedimenti(String codiceFiscale, String sessionID, String dataInizio, String dataFine, String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (ProcedimentiOut) invoke("listaProcedimenti", new String[]{"codiceFiscale", "sessionID", "dataInizio", "dataFine", "stato", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{codiceFiscale, sessionID, dataInizio, dataFine, stato, utente, ruolo, codiceAmministrazione, codiceAOO}, ProcedimentiOut.class);
    }

    /**
     * The long id is boxed to a Long in the values array while long.class stays its declared type,
     * both at index 0.
     */
    public ProcedimentiOut dettaglioProcedimento(long IDProcedimento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (ProcedimentiOut) invoke("dettaglioProcedimento", new String[]{"IDProcedimento", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{long.class, String.class, String.class, String.class, String.class}, new Object[]{IDProcedimento, utente, ruolo, codiceAmministrazione, codiceAOO}, ProcedimentiOut.class);
    }

    /**
     * The ProtocolloIn bean goes as a single parameter, and protocolloAutomatico is passed as
     * text, not as a boolean.
     */
    public ProtocolloOut attivaProcedimento(ProtocolloIn protoIn, String codiceAmministrazione, String codiceAOO, String protocolloAutomatico) throws java.rmi.RemoteException {
        return (ProtocolloOut) invoke("attivaProcedimento", new String[]{"protoIn", "codiceAmministrazione", "codiceAOO", "protocolloAutomatico"}, new Class[]{ProtocolloIn.class, String.class, String.class, String.class}, new Object[]{protoIn, codiceAmministrazione, codiceAOO, protocolloAutomatico}, ProtocolloOut.class);
    }

    public DownloadAllegatoOut downloadAllegatoBin(int serial, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (DownloadAllegatoOut) invoke("downloadAllegatoBin", new String[]{"serial", "codiceAmministrazione", "codiceAOO"}, new Class[]{int.class, String.class, String.class}, new Object[]{serial, codiceAmministrazione, codiceAOO}, DownloadAllegatoOut.class);
    }

    /**
     * The int serial is boxed to Integer, and this call and downloadAllegatoBin both cast their
     * reply to DownloadAllegatoOut.
     */
    public DownloadAllegatoOut downloadAllegato(int serial, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (DownloadAllegatoOut) invoke("downloadAllegato", new String[]{"serial", "codiceAmministrazione", "codiceAOO"}, new Class[]{int.class, String.class, String.class}, new Object[]{serial, codiceAmministrazione, codiceAOO}, DownloadAllegatoOut.class);
    }

    /**
     * idDocumento is an int here, unlike the long id of the detail calls. The reply is the same
     * ProtocolloOut type that attivaProcedimento returns.
     */
    public ProtocolloOut protocollaProcedimento(int idDocumento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (ProtocolloOut) invoke("protocollaProcedimento", new String[]{"idDocumento", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{int.class, String.class, String.class, String.class, String.class}, new Object[]{idDocumento, utente, ruolo, codiceAmministrazione, codiceAOO}, ProtocolloOut.class);
    }

    /**
     * Text twin of attivaProcedimento: the request data travel as one string in protocolloInStr,
     * and the reply comes back as a String rather than a ProtocolloOut.
     */
    public String attivaProcedimentoString(String protocolloInStr, String codiceAmministrazione, String codiceAOO, String protocolloAutomatico) throws java.rmi.RemoteException {
        return (String) invoke("attivaProcedimentoString", new String[]{"protocolloInStr", "codiceAmministrazione", "codiceAOO", "protocolloAutomatico"}, new Class[]{String.class, String.class, String.class, String.class}, new Object[]{protocolloInStr, codiceAmministrazione, codiceAOO, protocolloAutomatico}, String.class);
    }

    /**
     * Takes the same five parameters in the same order as dettaglioProcedimento. Only the
     * operation name and the return class change.
     */
    public String dettaglioProcedimentoString(long IDProcedimento, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (String) invoke("dettaglioProcedimentoString", new String[]{"IDProcedimento", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{long.class, String.class, String.class, String.class, String.class}, new Object[]{IDProcedimento, utente, ruolo, codiceAmministrazione, codiceAOO}, String.class);
    }

    /**
     * Matches listaProcedimenti one for one. Renaming a Java parameter alone leaves the names
     * array unchanged.
     */
    public String listaProcedimentiString(String codiceFiscale, String sessionID, String dataInizio, String dataFine, String stato, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (String) invoke("listaProcedimentiString", new String[]{"codiceFiscale", "sessionID", "dataInizio", "dataFine", "stato", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{codiceFiscale, sessionID, dataInizio, dataFine, stato, utente, ruolo, codiceAmministrazione, codiceAOO}, String.class);
    }

    /**
     * Unlike the two typed download calls, tipoDownload comes first, which shifts serial to index
     * 1 in all three arrays.
     */
    public String downloadAllegatoString(String tipoDownload, int serial, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (String) invoke("downloadAllegatoString", new String[]{"tipoDownload", "serial", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, int.class, String.class, String.class}, new Object[]{tipoDownload, serial, codiceAmministrazione, codiceAOO}, String.class);
    }

    /**
     * The second parameter is also named aggiornaAnagrafiche, the same string as the operation.
     * The reply is a plain String.
     */
    public String aggiornaAnagrafiche(MittenteDestinatarioIn mittenteDestinatarioIn, String aggiornaAnagrafiche, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (String) invoke("aggiornaAnagrafiche", new String[]{"mittenteDestinatarioIn", "aggiornaAnagrafiche", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{MittenteDestinatarioIn.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{mittenteDestinatarioIn, aggiornaAnagrafiche, utente, ruolo, codiceAmministrazione, codiceAOO}, String.class);
    }

    /**
     * identificativo, at index 1, is the only int among the seven parameters, and the reply is
     * cast to EsitoOperazione.
     */
    public EsitoOperazione inserisciDatiUtente(String appartenenza, int identificativo, String datiUtente, String utente, String ruolo, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        return (EsitoOperazione) invoke("inserisciDatiUtente", new String[]{"appartenenza", "identificativo", "datiUtente", "utente", "ruolo", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, int.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{appartenenza, identificativo, datiUtente, utente, ruolo, codiceAmministrazione, codiceAOO}, EsitoOperazione.class);
    }
}

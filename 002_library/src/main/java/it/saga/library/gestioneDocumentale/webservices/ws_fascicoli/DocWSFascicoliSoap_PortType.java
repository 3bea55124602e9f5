/*
 * Declares the fascicoli operations that DocWSFascicoliSoap_BindingStub carries out over SOAP; as
 * the interface extends java.rmi.Remote, every method declares RemoteException, which carries
 * remote failures to the caller.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

/**
 * Remote operations of the fascicoli service; the String variants take and give the fascicolo as
 * XML text.
 */
public interface DocWSFascicoliSoap_PortType extends java.rmi.Remote {
    /**
     * Ids are int here, while leggiFascicolo and inserisciMetadati take IDFascicolo as a String.
     */
    public EsitoOperazione fascicolaDocumento(int IDFascicolo, int IDDocumento, String aggiornaClassifica, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String principale) throws java.rmi.RemoteException;

    public FascicoloOut creaFascicolo(FascicoloIn fascicoloIn, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException;

    /**
     * The parent id comes first and the fascicolo data last, the reverse of the order
     * creaFascicolo uses.
     */
    public FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloIn fascicoloIn) throws java.rmi.RemoteException;

    public FascicoloOut leggiFascicolo(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws java.rmi.RemoteException;

    public String creaFascicoloString(String fascicoloInStr, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException;

    public String creaSottoFascicoloString(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String fascicoloInStr) throws java.rmi.RemoteException;

    public String leggiFascicoloString(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws java.rmi.RemoteException;

    /**
     * Returns only an outcome, with no fascicolo data.
     */
    public EsitoOperazione inserisciMetadati(String contesto, String IDFascicolo, String metadatiStr, String connectionString) throws java.rmi.RemoteException;

    /**
     * Accepts the fascicolo only as text; there is no object form of this change.
     */
    public EsitoOperazione modificaFascicolo(String fascicoloInStr, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException;
}

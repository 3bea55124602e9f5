package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * Port type shared by both bindings; the second operation accepts the filters as a string instead
 * of a RicercaFiltri object.
 */
public interface DocWSRicercheSoap_PortType extends java.rmi.Remote {

    /**
     * Ricerca documenti.
     */
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut ricercaDocumenti(it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri ricercaFiltri, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException;

    /**
     * Ricerca documenti (come il metodo precedente, con i filtri passati
     * come stringa).
     */
    public java.lang.String ricercaDocumentiString(java.lang.String ricercaFiltriStr, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException;
}
